/*
 * Fetches the TV channel navigation categories for region HK on a background thread and parses
 * each JSON entry into a ChannelCategory. A successful fetch is kept in three static places shared
 * by every task instance: a soft reference to the whole list, an LRU cache keyed by uuid, and a
 * "uuid,title,url,alias" string per entry, joined with ";" and written to SharedStore. If the
 * request or parsing fails, the task first returns the soft-referenced list if it is still held.
 * Otherwise it rebuilds the list from the stored string, reusing LRU entries by uuid. It returns
 * null when no source yields a list.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.LruCache;

import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ChannelCategory;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to fetch navigation channel data from server.
 */

public class NavigationChannelFetchTask extends AsyncTask<Void,Void,List<ChannelCategory>>{

    /**
     * LruCache's default sizeOf counts each entry as 1, so at most 15 categories are held and the
     * least recently used are evicted first.
     */
    private static final int CACHE_SIZE = 15;

    /**
     * Key under which the joined category string is stored in SharedStore.
     */
    private static final String CACHE_NAVIGATION = "cache_navigation";

    /**
     * A soft reference lets the collector reclaim the list under memory pressure, so the fallback
     * must check get() for null.
     */
    private static SoftReference<List<ChannelCategory>> navChannelCategoriesRef;

    /**
     * Created lazily on the first successful fetch and stays null until then, which the fallback
     * at the uuid lookup accounts for.
     */
    private static LruCache<String, ChannelCategory> categoryCache;

    /**
     * Guards the writes to the three caches so concurrent tasks do not interleave them.
     */
    private static Object sLock = new Object();

    public NavigationChannelFetchTask(){
    }

    @Override
    public List<ChannelCategory> doInBackground(Void... params) {
        Uri.Builder requestBuilder = new Uri.Builder();
        requestBuilder.path("/v1/tv/channel_nav");
        requestBuilder.appendQueryParameter("region", "HK");
        try {
            JSONObject object = JsonHttpClientFactory.getHrClient().get(requestBuilder.build().toString());

            JSONArray categoryArray = object.getJSONObject("tv_channel_nav").getJSONArray("result")
                    .getJSONObject(0).getJSONArray("channels");

            ChannelCategory channelCategory = null;
            ArrayList<ChannelCategory> categoryList = new ArrayList<>();
            ArrayList<String> cacheList = new ArrayList<>();
            // An entry that fails to parse is skipped by the empty catch, so one bad entry does
            // not drop the rest of the list.
            for (int i = 0; i < categoryArray.length(); i++) {
                try{
                    channelCategory = new ChannelCategory();
                    channelCategory.fillFromJson(categoryArray.getJSONObject(i));
                    categoryList.add(channelCategory);
                    // category cache
                    cacheList.add(StringUtils.join(new String[]
                            {channelCategory.getUuid(), ",", channelCategory.getTitle(), ",", channelCategory.getUrl(),",",channelCategory.getAlias()}));
                }catch(Exception e) {
                }
            }
            // The soft reference is replaced, but LRU entries from earlier fetches remain unless
            // evicted or overwritten by the same uuid.
            synchronized (sLock) {
                // category cache in memory
                // cache the original list in softreference for later use
                navChannelCategoriesRef = new SoftReference<>(categoryList);

                if(categoryCache == null) {
                    categoryCache = new LruCache<>(CACHE_SIZE);
                }
                for (ChannelCategory cat : categoryList) {
                    categoryCache.put(cat.getUuid(), cat);
                }

                // category cache in sharepreferences
                SharedStore.getInstance().setString(CACHE_NAVIGATION, StringUtils.join(cacheList.toArray(), ";"));
            }
            return categoryList;
        } catch (Exception e) {
            e.printStackTrace();
            // in any exception case, try get from cache
            List<ChannelCategory> categoryList = null;
            // Any exception, whether from the network or the JSON shape, falls back to the
            // in-memory list first.
            if(navChannelCategoriesRef != null) {
                categoryList = navChannelCategoriesRef.get();
            }
            if(categoryList != null) {
                return categoryList;
            }

            try{
                // read from sharepreferences to build navigation
                SharedStore sharedStore = SharedStore.getInstance();
                String stream = sharedStore.getString(CACHE_NAVIGATION, "");

                if(!StringUtils.isEmpty(stream))
                {
                    // rebuild the cache list
                    categoryList = new ArrayList<>();
                    // splitPreserveAllTokens keeps empty tokens, so an empty field does not shift
                    // the positions of the fields that follow it.
                    String[] channelCaches = StringUtils.splitPreserveAllTokens(stream, ";");
                    String entry = null;
                    for(int i = 0; i< channelCaches.length; i++) {
                        // A ";" inside a title splits one entry into fragments, so fragments are
                        // rejoined until there are at least 4 comma fields; the last token is
                        // processed regardless. Example: "a,x;y,u,al;b,t,u2,al2" gives "a,x" (2
                        // fields, continue), then "a,x;y,u,al" (4 fields, processed), then
                        // "b,t,u2,al2".
                        entry = entry == null ? channelCaches[i] : entry + ";" + channelCaches[i];
                        String[] dataValue = StringUtils.splitPreserveAllTokens(entry, ",");
                        if(dataValue.length < 4 && i < channelCaches.length - 1) {
                            continue;
                        }
                        entry = null;
                        // The cached object is preferred over one rebuilt from the four stored
                        // strings.
                        ChannelCategory category = categoryCache == null ? null : categoryCache.get(dataValue[0]);
                        if(category == null) {
                            // The uuid is the first field and url and alias are the last two, so
                            // any commas in the title are restored by joining fields 1 to
                            // length-3. Example: "a,T,1,u,al" gives the title "T,1".
                            String title = StringUtils.join(dataValue, ",", 1, dataValue.length - 2);
                            category = new ChannelCategory(dataValue[0], title, dataValue[dataValue.length - 2], dataValue[dataValue.length - 1], null);
                        }
                        categoryList.add(category);
                    }
                    return categoryList;
                }
            } catch (Exception e1) {
                // A failure while rebuilding, including an index error on a malformed last entry,
                // falls through to return null.
                e1.printStackTrace();
            }
        }
        return null;
    }

}
