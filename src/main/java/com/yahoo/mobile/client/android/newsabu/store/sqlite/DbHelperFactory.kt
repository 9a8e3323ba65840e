/*
 * Hands out one SQLiteOpenHelper per name and caches it in a map for the life of the process. Each
 * helper opens "stream<name>.db" at version 1 and creates every table on first open. onUpgrade
 * reruns the same statements, and because each one uses IF NOT EXISTS, existing tables and rows
 * are left as they are.
 */
package com.yahoo.mobile.client.android.newsabu.store.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The database behind StreamProvider, one helper per name (StreamProvider uses ""). The tables
 * are the ones StreamProvider joins or bookmark migration reads, with the columns they name.
 */
object DbHelperFactory {
    private const val DATABASE_NAME = "stream"
    private const val DATABASE_VERSION = 1

    /**
     * Read and written only inside the synchronized getDbHelper.
     */
    private val helpers = mutableMapOf<String, SQLiteOpenHelper>()

    @JvmStatic
    @Synchronized
    fun getDbHelper(context: Context, name: String): SQLiteOpenHelper =
        helpers.getOrPut(name) { StreamDbHelper(context.applicationContext, DATABASE_NAME + name) }

    private class StreamDbHelper(context: Context, dbName: String) :
        SQLiteOpenHelper(context, "$dbName.db", null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            // The (category_id, uuid) primary key lets one article appear in several categories,
            // but only once within each.
            db.execSQL("CREATE TABLE IF NOT EXISTS stream (uuid TEXT, cid TEXT, package_news TEXT, category_id TEXT, position INTEGER, PRIMARY KEY (category_id, uuid))")
            db.execSQL("CREATE TABLE IF NOT EXISTS articles (uuid TEXT PRIMARY KEY, cid TEXT, json TEXT)")
            // StreamProviderHelper's tables: smart tops and widgets per category, widget groups, categories
            db.execSQL("CREATE TABLE IF NOT EXISTS smart_top (category_id TEXT, position INTEGER, uuid TEXT, json TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS widget (category_id TEXT, widget_group TEXT, position INTEGER, class_name TEXT, json TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS widget_group (id TEXT PRIMARY KEY, parameters TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS category (id TEXT PRIMARY KEY, display_name TEXT, type INTEGER, parent_id TEXT, is_fixed INTEGER, is_entry INTEGER, themes TEXT, parameters TEXT, position INTEGER)")
            db.execSQL("CREATE TABLE IF NOT EXISTS polls (uuid TEXT PRIMARY KEY)")
            db.execSQL("CREATE TABLE IF NOT EXISTS poll_choices (uuid TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks_article (uuid TEXT PRIMARY KEY, json TEXT, saved_time INTEGER)")
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks_image (uuid TEXT PRIMARY KEY)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Rerunning onCreate adds any missing tables but never changes the columns of tables
            // that already exist.
            onCreate(db)
        }
    }
}
