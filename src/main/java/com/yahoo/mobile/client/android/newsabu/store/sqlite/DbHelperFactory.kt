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

    private val helpers = mutableMapOf<String, SQLiteOpenHelper>()

    @JvmStatic
    @Synchronized
    fun getDbHelper(context: Context, name: String): SQLiteOpenHelper =
        helpers.getOrPut(name) { StreamDbHelper(context.applicationContext, DATABASE_NAME + name) }

    private class StreamDbHelper(context: Context, dbName: String) :
        SQLiteOpenHelper(context, "$dbName.db", null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS stream (uuid TEXT PRIMARY KEY, cid TEXT, package_news TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS articles (uuid TEXT PRIMARY KEY, cid TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS polls (uuid TEXT PRIMARY KEY)")
            db.execSQL("CREATE TABLE IF NOT EXISTS poll_choices (uuid TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks_article (uuid TEXT PRIMARY KEY)")
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks_image (uuid TEXT PRIMARY KEY)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            onCreate(db)
        }
    }
}
