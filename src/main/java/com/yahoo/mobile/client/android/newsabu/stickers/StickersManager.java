/*
 * Keeps the sticker category list and one StickerLoader per category as a lazily created
 * singleton. Creating the instance starts a StickerCategoryTask on a two-thread pool that the
 * loaders also use. On the main thread, updateCategories compares a signature made by joining the
 * category ids. When that signature changes, it rebuilds the loader map, removes history stickers
 * whose category is gone, saves the history and notifies category listeners. Calls for one
 * category go to the loader for that id and do nothing when the id is not in the current map, so
 * they depend on categories having loaded.
 */
package com.yahoo.mobile.client.android.newsabu.stickers;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.newsabu.io.request.HrGetRequest;
import com.yahoo.mobile.client.android.newsabu.stickers.callbacks.CategoryListListener;
import com.yahoo.mobile.client.android.newsabu.stickers.callbacks.StickersListener;
import com.yahoo.mobile.client.android.newsabu.stickers.model.Sticker;
import com.yahoo.mobile.client.android.newsabu.stickers.model.StickerCategory;
import com.yahoo.mobile.client.android.newsabu.stickers.model.StickerHistory;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickersManager {
    private static final String TAG = "StickerManager";

    /**
     * Created by the first getInstance call.
     */
    private static StickersManager stickerManager;

    /**
     * Static, so it holds no reference to the manager; loadStickerCategories attaches the
     * manager's handling through an anonymous subclass.
     */
    public static class StickerCategoryTask extends AsyncTask<Void, Void, StickerCategoryTask.ReturnValue> {
        private StickerCategoryTask() {}

        @Override
        public StickerCategoryTask.ReturnValue doInBackground(Void... params) {
            try {
                new Uri.Builder().path("/v1/sticker/category_list");
                List<NameValuePair> queryParams = new ArrayList<>();
                queryParams.add(new NameValuePair("region", "HK"));
                // The request sends region HK, and the list is read from category_list.result; a
                // missing key throws, and the outer catch makes the task return null.
                JSONObject rawCategories = new HrGetRequest("/v1/sticker/category_list", queryParams, false).responseData();
                JSONArray results = rawCategories.getJSONObject("category_list").getJSONArray("result");

                List<StickerCategory> categoryList = new ArrayList<>();
                String signature = "";
                for (int i = 0; i < results.length(); i++) {
                    // An entry without a parsable "category" object is skipped; the signature
                    // joins the ids that did parse, in order, so ids "a" and "bc" give "abc".
                    try {
                        StickerCategory category = new StickerCategory(results.getJSONObject(i).getJSONObject("category"));
                        categoryList.add(category);
                        NewsLog.d(TAG, "doInBackground concat signature = " + category.getId() + " length = " + category.getId().length());
                        signature += category.getId();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                NewsLog.d(TAG, "doInBackground signature = " + signature);
                return new ReturnValue(signature, categoryList);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return null;
        }

        public static class ReturnValue {
            public final String signature;
            public final List<StickerCategory> stickerCategories;

            public ReturnValue(String signature, List<StickerCategory> stickerCategories) {
                this.signature = signature;
                this.stickerCategories = stickerCategories;
            }
        }
    }

    /**
     * A fixed pool of two threads runs both the category task and every loader's sticker task.
     */
    private Executor executor;

    /**
     * Null before the first successful load and again after any failed load.
     */
    private String categoriesSignature;
    private List<StickerCategory> stickerCategories;
    private StickerCategoryTask stickerCategoryTask;

    /**
     * Maps category id to its loader; the whole map is replaced whenever the category signature
     * changes.
     */
    private Map<String, StickerLoader> stickerLoaderMap;
    private List<CategoryListListener> categoryListListeners;

    private StickersManager() {
        executor = Executors.newFixedThreadPool(2);
        stickerLoaderMap = new HashMap<>();
        categoryListListeners = new ArrayList<>();
    }

    public static StickersManager getInstance() {
        if (stickerManager == null) {
            stickerManager = new StickersManager();
            // The load finishes later through onPostExecute, so getStickerCategories returns null
            // right after the first getInstance call.
            stickerManager.loadStickerCategories();
        }
        return stickerManager;
    }

    private void updateCategories(StickerCategoryTask.ReturnValue returnValue) {
        List<StickerCategory> categoryList = new ArrayList<>();
        boolean updated = false;
        if (returnValue != null) {
            String signature = returnValue.signature;
            categoryList = returnValue.stickerCategories;
            // On the first success the stored signature is null, so the list always counts as
            // updated; the same ids in the same order later cause no work and no notification.
            if (!signature.equals(categoriesSignature)) {
                updated = true;
                categoriesSignature = signature;
                stickerCategories = categoryList;

                // update sticker loaders
                Map<String, StickerLoader> oldStickerLoaderMap = stickerLoaderMap;
                stickerLoaderMap = new HashMap<>();
                for (StickerCategory stickerCategory : categoryList) {
                    String id = stickerCategory.getId();
                    // Reusing the loader for a kept id preserves its listeners, stickers and
                    // signature; loaders for dropped ids go away with the old map.
                    StickerLoader stickerLoader = oldStickerLoaderMap.get(id);
                    if (stickerLoader == null) {
                        stickerLoader = new StickerLoader(id);
                    }
                    stickerLoaderMap.put(id, stickerLoader);
                }

                // remove stickers from store once their categories were removed
                Set<String> categorySet = new HashSet<>();
                for (StickerCategory category : categoryList) {
                    categorySet.add(category.getId());
                }
                NewsLog.d(TAG, "updateCategories categorySet " + categorySet);
                StickerHistory stickerHistory = StickerHistory.getInstance();
                for (Map.Entry<String, Sticker> entry : stickerHistory.snapshot().entrySet()) {
                    // A history sticker is removed when its category id is not in the new list.
                    if (!categorySet.contains(entry.getValue().getCategory())) {
                        Sticker sticker = stickerHistory.remove(entry.getKey());
                        NewsLog.d(TAG, "updateCategories remove " + entry.getValue().getCategory() + " removed = " + sticker);
                    }
                }
                stickerHistory.dumpToFile();
            }
        } else {
            // loading failed: listeners are only told when no categories were loaded before
            updated = categoriesSignature == null;
            categoriesSignature = null;
            stickerCategories = categoryList;
        }

        // Listeners receive the new list, or an empty list after a failure.
        if (updated) {
            Iterator<CategoryListListener> it = categoryListListeners.iterator();
            NewsLog.d(TAG, "updateCategories listener count = " + categoryListListeners.size());
            while (it.hasNext()) {
                it.next().onCategoryListUpdate(categoryList);
            }
        }
    }

    public void addCategoryListListener(CategoryListListener listener) {
        if (listener != null) {
            // Removing before adding prevents duplicate notifications for the same listener.
            categoryListListeners.remove(listener);
            categoryListListeners.add(listener);
        }
    }

    public void addStickersListener(String categoryId, StickersListener listener) {
        // Does nothing for ids not in the current map, for example before categories have loaded.
        StickerLoader loader = stickerLoaderMap.get(categoryId);
        if (loader != null) {
            loader.addListener(listener);
        }
    }

    public Executor getExecutor() {
        return executor;
    }

    public List<StickerCategory> getStickerCategories() {
        return stickerCategories;
    }

    /**
     * Starts a background refresh for the category and returns what the loader holds now, which
     * may be null until its first load ends; the fresh list reaches the listeners. Returns null
     * for an unknown id.
     */
    public List<Sticker> getStickers(String categoryId) {
        StickerLoader stickerLoader = stickerLoaderMap.get(categoryId);
        if (stickerLoader != null) {
            stickerLoader.loadStickers();
            return stickerLoader.getStickers();
        }
        return null;
    }

    public void loadStickerCategories() {
        // A new task starts only when none exists or the previous one has FINISHED, so repeated
        // calls during a load are ignored.
        if (stickerCategoryTask == null || AsyncTask.Status.FINISHED.equals(stickerCategoryTask.getStatus())) {
            stickerCategoryTask = new StickerCategoryTask() {
                @Override
                public void onPostExecute(ReturnValue returnValue) {
                    super.onPostExecute(returnValue);
                    updateCategories(returnValue);
                }
            };
            // Runs on the shared pool rather than AsyncTask's default executor.
            stickerCategoryTask.executeOnExecutor(executor);
        }
    }

    public void removeCategoryListListener(CategoryListListener listener) {
        categoryListListeners.remove(listener);
    }

    public void removeStickersListener(String categoryId, StickersListener listener) {
        StickerLoader loader = stickerLoaderMap.get(categoryId);
        if (loader != null) {
            loader.removeListener(listener);
        }
    }
}
