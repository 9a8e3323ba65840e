/*
 * Fetches the products tied to one uuid and splits them into featured and related lists, taken
 * from two optional blocks of the response. Each list is built by getList, which skips any entry
 * whose Product construction throws, so one bad entry does not drop the rest. The task returns
 * null only when the request or top-level parsing fails.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.task;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.livechat.core.model.ec.Product;
import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcProductFetchTask extends AsyncTask<String, Void, EcProductFetchTask.Value> {

  private static final String TAG = "EcProductFetchTask";
  /**
   * Sent as the region query parameter of the request.
   */
  public static final String YQL_REGION = "HK";

  @Override
  public Value doInBackground(String... params) {
    Uri.Builder uriBuilder = new Uri.Builder();
    uriBuilder.path("/v1/tv/ec_product");
    uriBuilder.appendQueryParameter("uuid", params[0]);
    uriBuilder.appendQueryParameter("region", YQL_REGION);
    try {
      JsonHttpClientFactory.getHrClient().getRaw(uriBuilder.build().toString());
      JSONObject rootJson = JsonHttpClientFactory.getHrClient().get(uriBuilder.build().toString());
      Value value = new EcProductFetchTask.Value();
      // Both lists are created before parsing, so a returned Value always has non-null lists, left
      // empty when a block is absent.
      value.featuredList = new ArrayList<>();
      value.relatedList = new ArrayList<>();
      JSONObject featuredListObject = rootJson.optJSONObject("ec_featured_list");
      if (featuredListObject != null) {
        // optJSONArray yields null for a missing result, and getList treats that the same as an
        // empty array.
        JSONArray featuredListArray = featuredListObject.optJSONArray("result");
        value.featuredList.addAll(getList(featuredListArray, "ec_featured_list"));
      }
      JSONObject relatedListObject = rootJson.optJSONObject("ec_related_list");
      if (relatedListObject != null) {
        JSONArray relatedListArray = relatedListObject.optJSONArray("result");
        value.relatedList.addAll(getList(relatedListArray, "ec_related_list"));
      }
      return value;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Builds one Product per array entry, passing the given string as its second argument. Null or
   * empty input gives an empty list. An entry that throws is printed and skipped: with three
   * entries where the second throws, the list holds two.
   */
  private List<Product> getList(JSONArray ecArray, String mediaUuid) {
    List<Product> ecList = new ArrayList<>();
    if (ecArray != null && ecArray.length() > 0) {
      for (int i = 0; i < ecArray.length(); i++) {
        try {
          ecList.add(new Product(ecArray.getJSONObject(i), mediaUuid));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return ecList;
  }

  /**
   * Fields are assigned only inside doInBackground, which sets both before returning the Value.
   */
  public static class Value {

    @Nullable
    private List<Product> featuredList;
    @Nullable
    private List<Product> relatedList;

    @Nullable
    public List<Product> getFeaturedList() {
      return featuredList;
    }

    @Nullable
    public List<Product> getRelatedList() {
      return relatedList;
    }
  }

}
