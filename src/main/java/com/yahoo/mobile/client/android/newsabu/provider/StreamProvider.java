/*
 * Exposes one SQLite database through content URIs under a single authority. A static UriMatcher
 * turns each URI path into an int code, and insert, bulkInsert, query, update and delete each map
 * that code to a table name or join expression through their own switch before calling
 * SQLiteDatabase. Each call asks DbHelperFactory for the database, so the provider holds no
 * connection of its own. The rawQuery URI parameter lets query and delete run caller-supplied SQL
 * instead of the mapped table, and the limit parameter is read only by query. Writes to a mapped
 * URI notify observers registered on the exact URI passed in.
 */
package com.yahoo.mobile.client.android.newsabu.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.yahoo.mobile.client.android.newsabu.store.sqlite.DbHelperFactory;

public class StreamProvider extends ContentProvider {

  private static final String TAG = StreamProvider.class.getSimpleName();

  /**
   * Query-parameter name whose value, when present, is run as SQL by query and delete in place of
   * the table chosen from the URI; insert, bulkInsert and update never read it.
   */
  public static final String PARAM_RAWQUERY = "rawQuery";

  /**
   * Query-parameter name read only by query and passed through unchanged as the LIMIT string, so a
   * URI ending in stream?limit=20 returns at most 20 rows; when absent the value is null and no
   * limit applies.
   */
  public static final String PARAM_LIMIT = "limit";

  public static final String AUTHORITY = "com.yahoo.infohub";

  /**
   * The public URIs callers pass in. Their paths must stay in step with the addURI calls in the
   * static block, because a path that is not registered matches no case in any of the switches
   * below.
   */
  public static final Uri CATEGORY_URI = Uri.parse(String.format("content://%s/category", AUTHORITY));

  public static final Uri WIDGET_GROUP_URI = Uri.parse(String.format("content://%s/widget_group",
      AUTHORITY));

  public static final Uri STREAM_URI = Uri.parse(String.format("content://%s/stream", AUTHORITY));

  public static final Uri STREAM_CONTENT_URI = Uri.parse(String.format("content://%s/stream_content",
      AUTHORITY));

  public static final Uri ARTICLE_URI = Uri.parse(String.format("content://%s/article", AUTHORITY));

  public static final Uri POLL_URI = Uri.parse(String.format("content://%s/poll", AUTHORITY));

  public static final Uri POLL_CHOICE_URI = Uri.parse(String.format("content://%s/poll/choice",
      AUTHORITY));

  public static final Uri POLL_CHOICE_JOIN_URI = Uri.parse(String.format("content://%s/poll_choice_join",
      AUTHORITY));

  public static final Uri IMAGE_URI = Uri.parse(String.format("content://%s/images", AUTHORITY));

  public static final Uri STREAM_SMART_TOP_URI = Uri.parse(String.format("content://%s/smart_top",
      AUTHORITY));

  public static final Uri BOOKMARKS_ARTICLE_URI = Uri.parse(String.format("content://%s/bookmarks_article",
      AUTHORITY));

  public static final Uri BOOKMARKS_IMAGE_URI = Uri.parse(String.format("content://%s/bookmarks_image",
      AUTHORITY));

  public static final Uri FOLLOW_URI = Uri.parse(String.format("content://%s/follow", AUTHORITY));

  public static final Uri FOLLOW_PROVIDER_URI = Uri.parse(String.format("content://%s/follow_provider",
      AUTHORITY));

  public static final Uri FOLLOW_TAG_URI = Uri.parse(String.format("content://%s/follow_tag",
      AUTHORITY));

  public static final Uri WIDGET_URI = Uri.parse(String.format("content://%s/widget",
      AUTHORITY));

  public static final Uri RECOMMENDED_TAGS_URI = Uri.parse(String.format("content://%s/recommended_tags",
      AUTHORITY));

  public static final Uri RECOMMENDED_PROVIDERS_URI = Uri.parse(String.format("content://%s/recommended_providers",
      AUTHORITY));

  /**
   * Match codes returned by uriMatcher. Only their distinctness matters, since they are compared
   * in the switch statements and never stored.
   */
  private static final int URI_STREAM = 1;

  private static final int URI_STREAM_CONTENT = 11;

  private static final int URI_STREAM_RICH_CONTENT = 12;

  private static final int URI_ARTICLE = 3;

  private static final int URI_FOLLOW = 4;

  private static final int URI_FOLLOW_PROVIDER = 41;

  private static final int URI_FOLLOW_TAG = 42;

  private static final int URI_CATEGORY = 6;

  private static final int URI_WIDGET_GROUP = 61;

  private static final int URI_POLL = 7;

  private static final int URI_POLL_CHOICE = 71;

  private static final int URI_POLL_CHOICE_JOIN = 73;

  private static final int URI_IMAGE = 9;

  private static final int URI_STREAM_SMART_TOP = 131;

  private static final int URI_BOOKMARKS_ARTICLE = 80;

  private static final int URI_BOOKMARKS_IMAGE = 81;

  private static final int URI_BREAKING_NEWS = 20;

  private static final int URI_WIDGET = 91;

  private static final int URI_RECOMMENDED_TAGS = 92;

  private static final int URI_RECOMMENDED_PROVIDERS = 93;

  /**
   * Static and filled once when the class loads; match returns NO_MATCH for any URI whose
   * authority and path were not added below, which falls to the default branches.
   */
  private static final UriMatcher uriMatcher = new UriMatcher(
      UriMatcher.NO_MATCH);

  static {
    uriMatcher.addURI(AUTHORITY, "stream", URI_STREAM);
    uriMatcher.addURI(AUTHORITY, "stream_content", URI_STREAM_CONTENT);
    uriMatcher.addURI(AUTHORITY, "article", URI_ARTICLE);
    uriMatcher.addURI(AUTHORITY, "poll", URI_POLL);
    uriMatcher.addURI(AUTHORITY, "poll/choice", URI_POLL_CHOICE);
    uriMatcher.addURI(AUTHORITY, "poll_choice_join", URI_POLL_CHOICE_JOIN);
    uriMatcher.addURI(AUTHORITY, "category", URI_CATEGORY);
    uriMatcher.addURI(AUTHORITY, "widget_group", URI_WIDGET_GROUP);
    uriMatcher.addURI(AUTHORITY, "breaking_news", URI_BREAKING_NEWS);
    uriMatcher.addURI(AUTHORITY, "images", URI_IMAGE);
    uriMatcher.addURI(AUTHORITY, "smart_top", URI_STREAM_SMART_TOP);
    uriMatcher.addURI(AUTHORITY, "bookmarks_article", URI_BOOKMARKS_ARTICLE);
    uriMatcher.addURI(AUTHORITY, "bookmarks_image", URI_BOOKMARKS_IMAGE);
    uriMatcher.addURI(AUTHORITY, "follow", URI_FOLLOW);
    uriMatcher.addURI(AUTHORITY, "follow_provider", URI_FOLLOW_PROVIDER);
    uriMatcher.addURI(AUTHORITY, "follow_tag", URI_FOLLOW_TAG);
    uriMatcher.addURI(AUTHORITY, "widget", URI_WIDGET);
    uriMatcher.addURI(AUTHORITY, "recommended_tags", URI_RECOMMENDED_TAGS);
    uriMatcher.addURI(AUTHORITY, "recommended_providers", URI_RECOMMENDED_PROVIDERS);

  }

  @Override
  public boolean onCreate() {
    return false;
  }

  /**
   * Writes every row into one table inside a single transaction, so the rows are committed
   * together, or an exception rolls all of them back. The result counts only rows for which
   * insertWithOnConflict did not return -1.
   */
  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) {

    int numInserted = 0;
    String table = null;
    // Default for every table except stream: a row whose key clashes replaces the existing row.
    int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
    int match = uriMatcher.match(uri);
    SQLiteDatabase db = DbHelperFactory.getDbHelper(
        getContext(), "").getWritableDatabase();

    switch (match) {
      case URI_STREAM:
        table = "stream";
        // Stream rows that clash with an existing key keep the old row and drop the new one. For
        // example, 10 values of which 3 are reported as -1 return 7.
        conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
        break;
      case URI_ARTICLE:
        table = "articles";
        break;
      case URI_FOLLOW:
        table = "follow";
        break;
      case URI_FOLLOW_PROVIDER:
        table = "follow_provider";
        break;
      case URI_FOLLOW_TAG:
        table = "follow_tag";
        break;
      case URI_CATEGORY:
        table = "category";
        break;
      case URI_WIDGET_GROUP:
        table = "widget_group";
        break;
      case URI_POLL:
        table = "polls";
        break;
      case URI_POLL_CHOICE:
        table = "poll_choices";
        break;
      case URI_STREAM_SMART_TOP:
        table = "smart_top";
        break;
      case URI_IMAGE:
        table = "images";
        break;
      case URI_BOOKMARKS_ARTICLE:
        table = "bookmarks_article";
        break;
      case URI_BOOKMARKS_IMAGE:
        table = "bookmarks_image";
        break;
      case URI_WIDGET:
        table = "widget";
        conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        break;
      case URI_RECOMMENDED_TAGS:
        table = "recommended_tags";
        conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        break;
      case URI_RECOMMENDED_PROVIDERS:
        table = "recommended_providers";
        conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        break;
      default:
        break;
    }

    // An unmatched URI skips the database entirely and returns 0 without notifying observers.
    if (table != null) {
      db.beginTransaction();
      try {
        for (ContentValues value : values) {
          long id = db.insertWithOnConflict(table, null, value, conflictAlgorithm);
          if (id != -1) {
            numInserted++;
          }
        }
        db.setTransactionSuccessful();
        // Notification happens inside the try before endTransaction, so it is skipped if any
        // insert throws.
        getContext().getContentResolver().notifyChange(uri, null);
      } finally {
        // endTransaction commits only if setTransactionSuccessful ran; otherwise the whole batch
        // is rolled back.
        db.endTransaction();
      }
    }

    return numInserted;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    int count = 0;
    String table = null;
    int match = uriMatcher.match(uri);
    SQLiteDatabase db = DbHelperFactory.getDbHelper(getContext(),
        "").getWritableDatabase();
    // When present, the raw SQL takes precedence over the matched table, even for a URI that
    // matches no table. execSQL returns no row count, so delete returns 0 on that path.
    String rawSql = uri.getQueryParameter(PARAM_RAWQUERY);

    switch (match) {
      case URI_ARTICLE:
        table = "articles";
        break;
      case URI_CATEGORY:
        table = "category";
        break;
      case URI_WIDGET_GROUP:
        table = "widget_group";
        break;
      case URI_FOLLOW:
        table = "follow";
        break;
      case URI_FOLLOW_PROVIDER:
        table = "follow_provider";
        break;
      case URI_FOLLOW_TAG:
        table = "follow_tag";
        break;
      case URI_POLL:
        table = "polls";
        break;
      case URI_STREAM:
        table = "stream";
        break;
      case URI_IMAGE:
        table = "images";
        break;
      case URI_STREAM_SMART_TOP:
        table = "smart_top";
        break;
      case URI_BOOKMARKS_ARTICLE:
        table = "bookmarks_article";
        break;
      case URI_BOOKMARKS_IMAGE:
        table = "bookmarks_image";
        break;
      case URI_WIDGET:
        table = "widget";
        break;
      case URI_RECOMMENDED_TAGS:
        table = "recommended_tags";
        break;
      case URI_RECOMMENDED_PROVIDERS:
        table = "recommended_providers";
        break;
      default:
        break;
    }

    if (rawSql != null) {
      // The two-argument execSQL rejects a null bind-argument array, so the one-argument form is
      // used when there are no selectionArgs.
      if (selectionArgs == null) {
        db.execSQL(rawSql);
      } else {
        db.execSQL(rawSql, selectionArgs);
      }
      getContext().getContentResolver().notifyChange(uri, null);
    } else if (table != null) {
      // Returns the number of rows removed. A null selection deletes every row of the table.
      count = db.delete(table, selection, selectionArgs);
      getContext().getContentResolver().notifyChange(uri, null);
    }

    return count;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    String table = null;
    int match = uriMatcher.match(uri);
    int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
    SQLiteDatabase db = DbHelperFactory.getDbHelper(
        getContext(), "").getWritableDatabase();

    switch (match) {
      case URI_ARTICLE:
        table = "articles";
        break;
      case URI_FOLLOW:
        table = "follow";
        break;
      case URI_FOLLOW_PROVIDER:
        table = "follow_provider";
        break;
      case URI_FOLLOW_TAG:
        table = "follow_tag";
        break;
      case URI_CATEGORY:
        table = "category";
        break;
      case URI_WIDGET_GROUP:
        table = "widget_group";
        break;
      case URI_POLL:
        table = "polls";
        break;
      case URI_POLL_CHOICE:
        table = "poll_choices";
        break;
      case URI_STREAM:
        table = "stream";
        // Same policy as bulkInsert: an existing stream row wins over the incoming one.
        conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;
        break;
      case URI_IMAGE:
        table = "images";
        break;
      case URI_STREAM_SMART_TOP:
        table = "smart_top";
        break;
      case URI_BOOKMARKS_ARTICLE:
        table = "bookmarks_article";
        break;
      case URI_BOOKMARKS_IMAGE:
        table = "bookmarks_image";
        break;
      case URI_WIDGET:
        table = "widget";
        conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        break;
      case URI_RECOMMENDED_TAGS:
        table = "recommended_tags";
        conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        break;
      case URI_RECOMMENDED_PROVIDERS:
        table = "recommended_providers";
        conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        break;
      default:
        break;
    }

    db.insertWithOnConflict(table, null, values, conflictAlgorithm);
    // Observers are notified whether or not the row was actually written.
    getContext().getContentResolver().notifyChange(uri, null);

    return uri;
  }

  /**
   * Picks a FROM expression and an optional GROUP BY column from the match code, then runs either
   * the caller's raw SQL or a structured query. An unmatched URI without rawQuery returns null
   * instead of a cursor.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {

    Cursor cursor = null;
    String table = "stream";
    String columnsGroupBy = null;
    int match = uriMatcher.match(uri);
    SQLiteDatabase db = DbHelperFactory.getDbHelper(
        getContext(), "").getReadableDatabase();
    String rawSql = uri.getQueryParameter(PARAM_RAWQUERY);
    String limit = uri.getQueryParameter(PARAM_LIMIT);

    switch (match) {
      case URI_STREAM:
        table = "stream";
        break;
      case URI_ARTICLE:
        table = "articles";
        break;
      case URI_STREAM_CONTENT:
        // Joins each stream row to its article by uuid. Both tables have a uuid column, so
        // projections and selections should qualify names such as stream.uuid.
        table = "stream JOIN articles ON stream.uuid = articles.uuid ";
        break;
      case URI_STREAM_RICH_CONTENT:
        // stream items joined with their articles plus the articles of any packaged news
        table = "stream" + " JOIN " + "articles" + " ON stream.cid = articles.cid "
            + " LEFT JOIN " + "articles"
            + " AS packages ON stream.package_news != '' AND stream.package_news LIKE '%'||packages.cid||'%' ";
        // The LEFT JOIN yields one row per package article whose cid occurs in package_news, so a
        // stream row listing two cids gives two joined rows; grouping by stream.cid folds them
        // back into one row.
        columnsGroupBy = "stream.cid";
        break;
      case URI_POLL:
        table = "polls";
        break;
      case URI_POLL_CHOICE:
        // The LEFT JOIN keeps polls that have no choices, with null choice columns. A poll with 3
        // choices yields 3 rows.
        table = "polls" + " LEFT JOIN " + "poll_choices" + " ON polls.uuid = poll_choices.uuid";
        break;
      case URI_POLL_CHOICE_JOIN:
        // The INNER JOIN drops polls without choices, and grouping by polls.uuid returns one row
        // per poll. Aggregate columns in the projection, such as COUNT(poll_choices.uuid), then
        // summarise that poll's choices.
        table = "polls" + " INNER JOIN " + "poll_choices" + " ON (polls.uuid =poll_choices.uuid) ";
        columnsGroupBy = "polls.uuid";
        break;
      case URI_CATEGORY:
        table = "category";
        break;
      case URI_WIDGET_GROUP:
        table = "widget_group";
        break;
      case URI_FOLLOW:
        table = "follow";
        break;
      case URI_FOLLOW_PROVIDER:
        table = "follow_provider";
        break;
      case URI_FOLLOW_TAG:
        table = "follow_tag";
        break;
      case URI_IMAGE:
        table = "images";
        break;
      case URI_STREAM_SMART_TOP:
        table = "smart_top";
        break;
      case URI_BOOKMARKS_ARTICLE:
        table = "bookmarks_article";
        break;
      case URI_BOOKMARKS_IMAGE:
        table = "bookmarks_image";
        break;
      case URI_WIDGET:
        table = "widget";
        break;
      case URI_RECOMMENDED_TAGS:
        table = "recommended_tags";
        break;
      case URI_RECOMMENDED_PROVIDERS:
        table = "recommended_providers";
        break;
      default:
        table = null;
        break;
    }

    if (rawSql != null) {
      // Raw SQL ignores projection, selection, sortOrder, limit and any grouping; only
      // selectionArgs are bound to its ? placeholders.
      cursor = db.rawQuery(rawSql, selectionArgs);
    } else if (table != null) {
      // HAVING is always null here. GROUP BY is set only for the grouped joins and is otherwise
      // null.
      cursor = db.query(table, projection, selection, selectionArgs,
          columnsGroupBy, null, sortOrder, limit);
    }

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    int count = 0;
    String table = null;
    int match = uriMatcher.match(uri);
    SQLiteDatabase db = DbHelperFactory.getDbHelper(
        getContext(), "").getWritableDatabase();

    switch (match) {
      case URI_STREAM:
        table = "stream";
        break;
      case URI_ARTICLE:
        table = "articles";
        break;
      case URI_FOLLOW:
        table = "follow";
        break;
      case URI_FOLLOW_PROVIDER:
        table = "follow_provider";
        break;
      case URI_FOLLOW_TAG:
        table = "follow_tag";
        break;
      case URI_POLL:
        table = "polls";
        break;
      case URI_POLL_CHOICE:
        table = "poll_choices";
        break;
      case URI_CATEGORY:
        table = "category";
        break;
      case URI_WIDGET_GROUP:
        table = "widget_group";
        break;
      case URI_STREAM_SMART_TOP:
        table = "smart_top";
        break;
      case URI_IMAGE:
        table = "images";
        break;
      case URI_BOOKMARKS_ARTICLE:
        table = "bookmarks_article";
        break;
      case URI_BOOKMARKS_IMAGE:
        table = "bookmarks_image";
        break;
      case URI_WIDGET:
        table = "widget";
        break;
      case URI_RECOMMENDED_TAGS:
        table = "recommended_tags";
        break;
      case URI_RECOMMENDED_PROVIDERS:
        table = "recommended_providers";
        break;
    }

    if (table != null) {
      // Returns the number of rows changed. A null selection updates every row of the table with
      // the given values.
      count = db.update(table, values, selection, selectionArgs);
      getContext().getContentResolver().notifyChange(uri, null);
    }

    return count;
  }

}
