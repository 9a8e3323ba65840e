/*
 * Caches server data in SQLite tables and reads it back as models. Streams hold ordered ids per
 * category, articles hold each article's JSON by uuid, and getStream and getBookmarks join the
 * two. Smart tops and widgets store their own JSON per category and position. Categories and sub
 * categories share one table and are told apart by parent_id. Each replacing write deletes the old
 * rows and inserts the new ones in one transaction, then notifies a StreamProvider URI so
 * observers reload. Parsing goes through toJson and toContent, which drop rows that fail to parse
 * instead of throwing.
 */
package com.yahoo.mobile.client.android.newsabu.provider

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.yahoo.mobile.client.android.newsabu.model.WidgetGroup
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem
import com.yahoo.mobile.client.android.newsabu.model.content.Category
import com.yahoo.mobile.client.android.newsabu.model.content.Content
import com.yahoo.mobile.client.android.newsabu.model.content.SubCategoryList
import com.yahoo.mobile.client.android.newsabu.store.sqlite.DbHelperFactory
import com.yahoo.mobile.common.util.NewsLog
import org.json.JSONException
import org.json.JSONObject

/**
 * The app's cache of the news server's data in StreamProvider's database: each category's stream
 * (ids in order) and the articles behind it, smart tops, widgets per category and widget group,
 * widget groups, categories and the saved (bookmarked) articles. Contents and widgets are kept as
 * the JSON the server sent and read back into models. Reads and writes block: call them off the
 * main thread where the caller can.
 */
class StreamProviderHelper(context: Context) {

    /**
     * Holding the application context means a helper created from an Activity does not keep that
     * Activity alive.
     */
    private val context = context.applicationContext

    /**
     * Fetched from the factory on every access. Methods that run a transaction copy it into a
     * local first, so begin, set-successful and end all go to one object whatever the getter
     * returns.
     */
    private val db: SQLiteDatabase
        get() = DbHelperFactory.getDbHelper(context, "").writableDatabase

    // --- articles and streams ---

    /** Stores (or replaces) articles by their "uuid". */
    fun putArticles(articles: List<JSONObject>) {
        val database = db
        // One transaction covers the whole batch: either every article is stored or, when an
        // insert throws, none is. SQLite also commits once instead of once per row.
        database.beginTransaction()
        try {
            for (json in articles) {
                // An article without a uuid (optString yields an empty string) is skipped rather
                // than stored.
                val uuid = json.optString("uuid").ifEmpty { null } ?: continue
                val values = ContentValues()
                values.put("uuid", uuid)
                // cid falls back to the uuid when the JSON has none.
                values.put("cid", json.optString("cid", uuid))
                // The whole object is kept as text; reads rebuild a Content from it through
                // toContent.
                values.put("json", json.toString())
                database.insertWithOnConflict("articles", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
        } finally {
            // If setTransactionSuccessful has not run, endTransaction rolls the batch back, and
            // the propagating exception skips notifyChange.
            database.endTransaction()
        }
        // Notifies only after the commit, so observers that reload see the new rows.
        notifyChange(StreamProvider.ARTICLE_URI)
    }

    /** The stored articles of these uuids, in the order given; unknown uuids are left out. */
    fun getContents(uuids: Array<String>): MutableList<Content> {
        val byId = HashMap<String, Content>()
        // Chunks of 500 keep each IN list's ? placeholders under SQLite's bound-parameter limit.
        // For example, 1200 uuids run as three queries of 500, 500 and 200.
        for (chunk in uuids.toList().chunked(500)) {
            val marks = chunk.joinToString(",") { "?" }
            db.rawQuery("SELECT uuid, json FROM articles WHERE uuid IN ($marks)", chunk.toTypedArray()).use { c ->
                while (c.moveToNext()) {
                    // Rows whose JSON fails to parse never enter the map, so they are left out of
                    // the result.
                    toContent(c.getString(1))?.let { byId[c.getString(0)] = it }
                }
            }
        }
        // Mapping over the input rather than the cursor restores the caller's order, which IN does
        // not keep. A uuid given twice yields the same Content twice.
        return uuids.mapNotNullTo(ArrayList()) { byId[it] }
    }

    /** Replaces a category's stream by these ids (in order); their articles go in with putArticles. */
    fun putStream(categoryId: String, uuids: List<String>) {
        val database = db
        database.beginTransaction()
        try {
            // The delete and the inserts commit together, so a failed write leaves the old stream
            // in place.
            database.delete("stream", "category_id = ?", arrayOf(categoryId))
            // distinct keeps the first of each id, so positions run from 0 without gaps: [a, b, a,
            // c] becomes a at 0, b at 1, c at 2.
            uuids.distinct().forEachIndexed { position, uuid ->
                val values = ContentValues()
                values.put("uuid", uuid)
                values.put("cid", uuid)
                values.put("category_id", categoryId)
                values.put("position", position)
                // CONFLICT_IGNORE skips a row that would break a table constraint instead of
                // failing the whole transaction.
                database.insertWithOnConflict("stream", null, values, SQLiteDatabase.CONFLICT_IGNORE)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        notifyChange(StreamProvider.STREAM_URI)
    }

    /** All ids of a category's stream, in order. */
    fun getStreamIds(categoryId: String): List<String> =
        db.rawQuery("SELECT uuid FROM stream WHERE category_id = ? ORDER BY position", arrayOf(categoryId)).use { c ->
            buildList { while (c.moveToNext()) add(c.getString(0)) }
        }

    /** The cached articles of a category's stream, in stream order (ids without an article are left out). */
    fun getStream(categoryId: String): MutableList<Content> =
        db.rawQuery(
            "SELECT articles.json FROM stream JOIN articles ON stream.uuid = articles.uuid " +
                "WHERE stream.category_id = ? ORDER BY stream.position",
            arrayOf(categoryId),
        ).use { c -> readContents(c) }

    /** Drops every cached stream, article, smart top and widget (bookmarks and categories stay). */
    fun clearStream() {
        val database = db
        database.delete("stream", null, null)
        // Bookmarked articles are kept so getBookmarks can still fall back to them when a bookmark
        // has no JSON of its own.
        database.delete("articles", "uuid NOT IN (SELECT uuid FROM bookmarks_article)", null)
        database.delete("smart_top", null, null)
        database.delete("widget", null, null)
        notifyChange(StreamProvider.STREAM_URI)
    }

    // --- smart top ---

    fun putSmartTop(categoryId: String, contents: List<JSONObject>) {
        val database = db
        database.beginTransaction()
        try {
            // Old smart tops of the category go first in the same transaction, so positions
            // restart at 0 and a failure keeps the old list.
            database.delete("smart_top", "category_id = ?", arrayOf(categoryId))
            contents.forEachIndexed { position, json ->
                val values = ContentValues()
                values.put("category_id", categoryId)
                values.put("position", position)
                values.put("uuid", json.optString("uuid"))
                // Smart tops keep their own JSON, so getSmartTopContents reads them without
                // touching the articles table.
                values.put("json", json.toString())
                database.insert("smart_top", null, values)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        notifyChange(StreamProvider.STREAM_SMART_TOP_URI)
    }

    /**
     * Returns the smart tops in the order they were put; rows that fail to parse are left out.
     */
    fun getSmartTopContents(categoryId: String): MutableList<Content> =
        db.rawQuery("SELECT json FROM smart_top WHERE category_id = ? ORDER BY position", arrayOf(categoryId))
            .use { c -> readContents(c) }

    // --- widgets ---

    /** Replaces the widgets a category shows in one widget group (smarttop, shortcut, middle, stream). */
    fun putWidgets(categoryId: String, widgetGroupId: String, widgetItems: ArrayList<WidgetItem>) {
        val database = db
        database.beginTransaction()
        try {
            // Only the rows for this category and group are replaced; other groups of the same
            // category stay.
            database.delete("widget", "category_id = ? AND widget_group = ?", arrayOf(categoryId, widgetGroupId))
            widgetItems.forEachIndexed { position, item ->
                val json = item.json ?: return@forEachIndexed
                val values = ContentValues()
                values.put("category_id", categoryId)
                values.put("widget_group", widgetGroupId)
                values.put("position", position)
                values.put("class_name", item.javaClass.name)
                values.put("json", json)
                database.insert("widget", null, values)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        notifyChange(StreamProvider.WIDGET_URI)
    }

    /**
     * Each row is rebuilt by WidgetItem.newInstanceByJson. Rows with bad JSON, or for which it
     * returns null, are left out.
     */
    fun getWidgets(categoryId: String, widgetGroupId: String): ArrayList<WidgetItem> =
        db.rawQuery(
            "SELECT json FROM widget WHERE category_id = ? AND widget_group = ? ORDER BY position",
            arrayOf(categoryId, widgetGroupId),
        ).use { c ->
            val result = ArrayList<WidgetItem>()
            while (c.moveToNext()) {
                toJson(c.getString(0))?.let { WidgetItem.newInstanceByJson(it) }?.let { result.add(it) }
            }
            result
        }

    fun putWidgetGroup(widgetGroup: WidgetGroup) {
        val values = ContentValues()
        values.put("id", widgetGroup.id)
        values.put("parameters", widgetGroup.parameters)
        // A group that clashes with a stored row on a table constraint replaces that row.
        db.insertWithOnConflict("widget_group", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        notifyChange(StreamProvider.WIDGET_GROUP_URI)
    }

    /**
     * Only the first matching row is read; the result is null when none matches.
     */
    fun getWidgetGroupById(id: String): WidgetGroup? =
        db.rawQuery("SELECT id, parameters FROM widget_group WHERE id = ?", arrayOf(id)).use { c ->
            if (c.moveToFirst()) WidgetGroup(c.getString(0), c.getString(1)) else null
        }

    // --- categories ---

    /** Replaces the stored categories (standard and sub categories), keeping their order. */
    fun putCategories(categories: List<Category>) {
        val database = db
        database.beginTransaction()
        try {
            // Only rows with no parent_id are cleared, so sub categories stored by
            // putSubCategories survive a refresh of the top-level list.
            database.delete("category", "parent_id IS NULL", null)
            // position is the index in the given list, and it is what the reads order by.
            categories.forEachIndexed { position, category ->
                val values = categoryValues(category, position)
                database.insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        notifyChange(StreamProvider.CATEGORY_URI)
    }

    /** Replaces the sub categories shown under a category, keeping their order. */
    fun putSubCategories(parentId: String, categories: List<Category>) {
        val database = db
        database.beginTransaction()
        try {
            // Only this parent's sub categories are replaced; those of other parents stay.
            database.delete("category", "parent_id = ?", arrayOf(parentId))
            categories.forEachIndexed { position, category ->
                val values = categoryValues(category, position)
                // These override what categoryValues set, so every row stored here is a sub
                // category of parentId.
                values.put("type", Category.TYPE_SUB)
                values.put("parent_id", parentId)
                database.insertWithOnConflict("category", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        notifyChange(StreamProvider.CATEGORY_URI)
    }

    /** The sub categories of a category, in order (empty when it has none). */
    fun getSubCategoryList(categoryId: String): SubCategoryList =
        db.query("category", null, "parent_id = ?", arrayOf(categoryId), null, null, "position").use { c ->
            val list = ArrayList<Category>()
            while (c.moveToNext()) list.add(readCategory(c))
            // An empty cursor gives an empty SubCategoryList, never null.
            SubCategoryList(list)
        }

    /**
     * Matches the id together with the standard type. The type is bound in its string form because
     * query arguments are strings.
     */
    fun getCategoryByIdForStandard(id: String): Category? =
        queryCategory("id = ? AND type = ?", arrayOf(id, Category.TYPE_STANDARD.toString()))

    /**
     * Display names are matched exactly, with the same standard-type filter.
     */
    fun getCategoryByDisplayNameForStandard(displayName: String): Category? =
        queryCategory("display_name = ? AND type = ?", arrayOf(displayName, Category.TYPE_STANDARD.toString()))

    /**
     * LIMIT 1 with ORDER BY position returns the earliest-positioned match when several rows
     * qualify, or null when none do.
     */
    private fun queryCategory(selection: String, args: Array<String>): Category? =
        db.query("category", null, selection, args, null, null, "position", "1").use { c ->
            if (c.moveToFirst()) readCategory(c) else null
        }

    /**
     * Booleans go in as 1 and 0, the form readCategory turns back into true only for 1.
     */
    private fun categoryValues(category: Category, position: Int) = ContentValues().apply {
        put("id", category.id)
        put("display_name", category.displayName)
        put("type", category.type)
        put("is_fixed", if (category.isFixed) 1 else 0)
        put("is_entry", if (category.isEntry) 1 else 0)
        put("themes", category.themes)
        put("parameters", category.parameters)
        put("position", position)
    }

    /**
     * Columns are looked up by name, so their order in the cursor does not matter.
     * getColumnIndexOrThrow throws if a column is missing from the projection.
     */
    private fun readCategory(c: Cursor): Category = Category().apply {
        setId(c.getString(c.getColumnIndexOrThrow("id")))
        setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")))
        setType(c.getInt(c.getColumnIndexOrThrow("type")))
        setIsFixed(c.getInt(c.getColumnIndexOrThrow("is_fixed")) == 1)
        setIsEntry(c.getInt(c.getColumnIndexOrThrow("is_entry")) == 1)
        setThemes(c.getString(c.getColumnIndexOrThrow("themes")))
        setParameters(c.getString(c.getColumnIndexOrThrow("parameters")))
    }

    // --- bookmarks ---

    /** Marks an article saved; its JSON (when given) is kept so the saved list shows it offline. */
    fun putBookmark(uuid: String, json: JSONObject?) {
        val values = ContentValues()
        values.put("uuid", uuid)
        // json may be null; getBookmarks then falls back to the cached article in the articles
        // table.
        values.put("json", json?.toString())
        // The save time in milliseconds orders getBookmarks newest first. When a row is replaced
        // on a second save, it gets the new time.
        values.put("saved_time", System.currentTimeMillis())
        db.insertWithOnConflict("bookmarks_article", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        notifyChange(StreamProvider.BOOKMARKS_ARTICLE_URI)
    }

    fun removeBookmarks(uuids: Collection<String>) {
        val database = db
        // Runs one delete per uuid, and unknown uuids delete nothing. The change is notified once
        // after the loop, even for an empty collection.
        for (uuid in uuids) {
            database.delete("bookmarks_article", "uuid = ?", arrayOf(uuid))
        }
        notifyChange(StreamProvider.BOOKMARKS_ARTICLE_URI)
    }

    fun clearBookmarks() {
        db.delete("bookmarks_article", null, null)
        notifyChange(StreamProvider.BOOKMARKS_ARTICLE_URI)
    }

    fun isInBookmarks(uuid: String?): Boolean {
        // A null uuid is answered without a query.
        if (uuid == null) return false
        // moveToFirst is true when at least one row matched.
        return db.rawQuery("SELECT 1 FROM bookmarks_article WHERE uuid = ?", arrayOf(uuid)).use { it.moveToFirst() }
    }

    /** The saved articles, newest first: their own JSON, else the cached article. */
    fun getBookmarks(): MutableList<Content> =
        db.rawQuery(
            "SELECT COALESCE(bookmarks_article.json, articles.json) FROM bookmarks_article " +
                "LEFT JOIN articles ON bookmarks_article.uuid = articles.uuid ORDER BY saved_time DESC",
            null,
        ).use { c -> readContents(c) }

    // --- helpers ---

    private fun readContents(c: Cursor): MutableList<Content> {
        val result = ArrayList<Content>()
        while (c.moveToNext()) {
            // Reads column 0 of each row. Null or unparseable rows are skipped, so the list can be
            // shorter than the cursor.
            toContent(c.getString(0))?.let { result.add(it) }
        }
        return result
    }

    private fun toJson(text: String?): JSONObject? =
        text?.let {
            try {
                JSONObject(it)
            } catch (e: JSONException) {
                // Bad JSON is logged and turned into null, so one broken row does not fail a whole
                // read.
                NewsLog.w(TAG, "bad cached json: $e")
                null
            }
        }

    private fun toContent(text: String?): Content? =
        toJson(text)?.let { json ->
            try {
                // A JSONException while filling the Content also yields null, but without a log
                // line.
                Content().apply { fillFromJson(json) }
            } catch (e: JSONException) {
                null
            }
        }

    private fun notifyChange(uri: android.net.Uri) {
        // Passing null as the observer means no observer is excluded: every observer registered on
        // the URI is told.
        context.contentResolver.notifyChange(uri, null)
    }

    companion object {
        private const val TAG = "StreamProviderHelper"
    }
}
