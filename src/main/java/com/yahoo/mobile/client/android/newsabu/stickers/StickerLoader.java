/*
 * Loads the sticker list for one category in the background, keeps the latest list and tells
 * registered listeners when it changes. loadStickers starts a StickerLoadTask on the executor
 * shared through StickersManager, unless a task is still pending or running. The task requests the
 * category's stickers and builds a signature by joining the icon URI of each parsed sticker. On
 * the main thread the result goes to updateStickers, which acts only when the signature differs
 * from the last one applied: it prunes sticker history, saves it, stores the list and notifies
 * listeners.
 */
package com.yahoo.mobile.client.android.newsabu.stickers;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.io.request.HrGetRequest;
import com.yahoo.mobile.client.android.newsabu.stickers.callbacks.StickersListener;
import com.yahoo.mobile.client.android.newsabu.stickers.model.Sticker;
import com.yahoo.mobile.client.android.newsabu.stickers.model.StickerHistory;
import com.yahoo.mobile.common.http.NameValuePair;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerLoader {
    private static final String TAG = "StickerLoader";

    /**
     * Joined icon URIs of the last applied load; it stays null until the first successful load, so
     * that first result always counts as a change.
     */
    private String signature;
    private StickerLoadTask stickerLoadTask;
    /**
     * Stays null until a load succeeds.
     */
    private List<Sticker> stickers;
    @NonNull
    private final String categoryId;
    private List<StickersListener> listeners;
    /**
     * Icon URI strings of the current list, kept so the next change can find the URIs that dropped
     * out.
     */
    private Set<String> stickerSet;

    public StickerLoader(@NonNull String categoryId) {
        this.categoryId = categoryId;
        listeners = new ArrayList<>();
        stickerSet = new HashSet<>();
    }

    private void updateStickers(String signature, List<Sticker> stickerList) {
        // Example: loading icons A and B twice gives the signature "AB" both times, so the second
        // result does no work and no listener is called.
        if (!signature.equals(this.signature)) {
            this.signature = signature;
            StickerHistory stickerHistory = StickerHistory.getInstance();
            Set<String> oldStickerSet = stickerSet;
            stickerSet = new HashSet<>();
            for (Sticker sticker : stickerList) {
                stickerSet.add(sticker.getIcon().toString());
            }

            // remove stickers from history that are no longer in this category
            for (String uri : oldStickerSet) {
                if (!stickerSet.contains(uri)) {
                    stickerHistory.remove(uri);
                }
            }
            // History is saved on every change, even when no entry was removed.
            stickerHistory.dumpToFile();

            this.stickers = stickerList;
            for (StickersListener listener : listeners) {
                listener.onStickersUpdate(categoryId, stickers);
            }
        }
    }

    public void addListener(StickersListener listener) {
        if (listener != null) {
            // Removing before adding prevents duplicates and moves a re-added listener to the end
            // of the notification order.
            listeners.remove(listener);
            listeners.add(listener);
        }
    }

    /**
     * Returns null before the first successful load and does not start a load itself.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public void loadStickers() {
        // A new task is created only when none exists or the last one has FINISHED; calls made
        // while a task is pending or running are ignored, and its result still reaches the
        // listeners.
        if (stickerLoadTask == null || AsyncTask.Status.FINISHED.equals(stickerLoadTask.getStatus())) {
            stickerLoadTask = new StickerLoadTask() {
                @Override
                public void onPostExecute(StickerLoadTask.ReturnValue returnValue) {
                    super.onPostExecute(returnValue);
                    // A null result, from a failed request or parse, leaves the list, signature
                    // and history untouched and notifies no one.
                    if (returnValue != null) {
                        updateStickers(returnValue.signature, returnValue.stickers);
                    }
                }
            };
            // getInstance may create the manager at this point, which also starts its category
            // load on the same pool.
            stickerLoadTask.executeOnExecutor(StickersManager.getInstance().getExecutor(), categoryId);
        }
    }

    public void removeListener(StickersListener listener) {
        listeners.remove(listener);
    }

    /**
     * An inner class, so the anonymous subclass in loadStickers can call updateStickers on the
     * outer loader; the private constructor keeps creation inside StickerLoader.
     */
    public class StickerLoadTask extends AsyncTask<String, Void, StickerLoadTask.ReturnValue> {
        private StickerLoadTask() {}

        @Override
        public StickerLoadTask.ReturnValue doInBackground(String... categories) {
            try {
                String category = categories[0];

                List<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("region", "HK"));
                params.add(new NameValuePair("category", category));
                // The stickers are read from category_data.result[0].stickers; a missing key or
                // empty result throws, and the outer catch makes the task return null.
                JSONObject rawCategories = new HrGetRequest("/v1/sticker/get_category", params, false).responseData();
                JSONArray result = rawCategories.getJSONObject("category_data").optJSONArray("result").
                        getJSONObject(0).getJSONArray("stickers");

                List<Sticker> stickerList = new ArrayList<>();
                // An empty sticker array still gives a non-null result with signature "" and an
                // empty list, which differs from the initial null signature, so on a first load
                // listeners receive an empty list.
                String signature = "";
                for (int i = 0; i < result.length(); i++) {
                    // A sticker that fails to parse is skipped and adds nothing to the signature;
                    // the rest of the list is kept.
                    try {
                        Sticker sticker = new Sticker(result.getJSONObject(i), category);
                        signature += sticker.getIcon().toString();
                        stickerList.add(sticker);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                NewsLog.d(TAG, "doInBackground signature = " + signature);
                return new StickerLoadTask.ReturnValue(signature, stickerList);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            return null;
        }

        /**
         * Carries the signature and list from the background thread to onPostExecute.
         */
        public class ReturnValue {
            public final String signature;
            public final List<Sticker> stickers;

            public ReturnValue(String signature, List<Sticker> stickerList) {
                this.signature = signature;
                this.stickers = stickerList;
            }
        }
    };
}
