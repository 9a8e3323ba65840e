package com.yahoo.mobile.common.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.store.sqlite.DbHelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The news categories the app knows: those stored in StreamProvider's "category" table (written
 * by StreamProviderHelper.putCategories), in their stored order, kept in memory once read.
 */
public class NewsCategoryManager {

    private static final String TAG = "NewsCategoryManager";

    /** {@link FetchCallback#onGet} results: the list was read again. */
    public static final int RESULT_SUCCESS = 0;
    /** Reading failed; the list passed is null. */
    public static final int RESULT_ERROR = 1;
    /** Nothing read: the list already held in memory is passed. */
    public static final int RESULT_DONE = 2;

    public interface FetchCallback {
        void onGet(ArrayList<Category> newsCategories, int result);
    }

    private static NewsCategoryManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<Category> cache;

    private NewsCategoryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NewsCategoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewsCategoryManager(context);
        }
        return instance;
    }

    /** The known categories (read from the store on first use); a copy the caller may change. */
    public synchronized List<Category> getCacheCategories() {
        if (cache == null) {
            try {
                cache = readCategories();
            } catch (RuntimeException e) {
                NewsLog.e(TAG, "reading categories failed: " + e.getMessage());
                return new ArrayList<>();
            }
        }
        return new ArrayList<>(cache);
    }

    /**
     * Reads the stored categories again off the main thread when {@code force} is set or none are
     * held yet, and passes them to {@code callback} on the main thread.
     */
    public void fetchCategories(final boolean force, final FetchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Category> result;
                int code;
                synchronized (NewsCategoryManager.this) {
                    if (!force && cache != null) {
                        result = new ArrayList<>(cache);
                        code = RESULT_DONE;
                    } else {
                        try {
                            cache = readCategories();
                            result = new ArrayList<>(cache);
                            code = RESULT_SUCCESS;
                        } catch (RuntimeException e) {
                            NewsLog.e(TAG, "reading categories failed: " + e.getMessage());
                            result = null;
                            code = RESULT_ERROR;
                        }
                    }
                }
                if (callback != null) {
                    final ArrayList<Category> categories = result;
                    final int resultCode = code;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onGet(categories, resultCode);
                        }
                    });
                }
            }
        }, TAG).start();
    }

    private ArrayList<Category> readCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor c = DbHelperFactory.getDbHelper(context, "").getReadableDatabase()
                .query("category", null, null, null, null, null, "position");
        try {
            while (c.moveToNext()) {
                Category category = new Category();
                category.setId(c.getString(c.getColumnIndexOrThrow("id")));
                category.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
                category.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                category.setIsFixed(c.getInt(c.getColumnIndexOrThrow("is_fixed")) == 1);
                category.setIsEntry(c.getInt(c.getColumnIndexOrThrow("is_entry")) == 1);
                category.setThemes(c.getString(c.getColumnIndexOrThrow("themes")));
                category.setParameters(c.getString(c.getColumnIndexOrThrow("parameters")));
                categories.add(category);
            }
        } finally {
            c.close();
        }
        return categories;
    }
}
