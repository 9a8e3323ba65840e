/*
 * Shows the youcards of one category as a list of titles and opens a tapped card. launchCategory
 * passes the category as an intent extra. onCreate builds the list, then starts a CallbackTask
 * that fetches the cards in the background. Its result callback fills two parallel lists: ids gets
 * each card's id, and the adapter gets its title at the same index.
 */
package com.yahoo.mobile.client.android.newsabu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.yahoo.mobile.client.android.newsabu.fragment.youcard.YouCardFragment;
import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.io.request.UriBuilderKt;
import com.yahoo.mobile.common.callbacktask.Callback;
import com.yahoo.mobile.common.callbacktask.CallbackTask;
import com.yahoo.mobile.common.callbacktask.Result;
import com.yahoo.mobile.common.http.JsonHttpClient;
import com.yahoo.mobile.common.http.JsonHttpClientUtilsKt;
import com.yahoo.mobile.common.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The youcards of one category (from the youcard server), by title; a tap opens the card on top.
 * Server answer: {"youcards": {"result": [{"id", "title"}, ...]}}.
 */
public class YouCardListActivity extends AppCompatActivity {

    private static final String KEY_CATEGORY = "key_category";

    private static final String URI_YOUCARDS = "/v1/youcards";

    /**
     * Card ids by row position. Rows are only ever appended to ids and to the adapter together, so
     * index i in both refers to the same card.
     */
    private final List<String> ids = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    public static void launchCategory(Context context, String category) {
        Intent intent = new Intent(context, YouCardListActivity.class);
        intent.putExtra(KEY_CATEGORY, category);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the activity is started without the extra; the request below then
        // sends an empty category.
        final String category = getIntent().getStringExtra(KEY_CATEGORY);
        setTitle(category);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position indexes ids directly. The card is added over the list
                // with a back-stack entry, so Back returns to the list.
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, YouCardFragment.getInstance(ids.get(position)))
                        .addToBackStack(null)
                        .commit();
            }
        });
        setContentView(listView);

        new CallbackTask<JSONArray>("getYouCards", new Callback<JSONArray>() {
            @Override
            public void onResult(Result<JSONArray> result) {
                // If the fetch failed or the activity is finishing, the list stays as it is;
                // nothing is retried or reported to the user.
                if (isFinishing() || !result.success) {
                    return;
                }
                for (int i = 0; i < result.data.length(); i++) {
                    JSONObject card = result.data.optJSONObject(i);
                    // Entries that are not JSON objects are skipped. A card without an id or title
                    // still gets a row, filled with optString's default value.
                    if (card != null) {
                        ids.add(card.optString("id"));
                        adapter.add(card.optString("title"));
                    }
                }
            }
        }) {
            @Override
            public Result<JSONArray> doInBackground() throws Throwable {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("category", category == null ? "" : category));
                JsonHttpClient client = JsonHttpClientFactory.get(JsonHttpClientFactory.TYPE_YOUCARD);
                JsonHttpClientUtilsKt.injectCookies(client);
                JSONObject response = client.get(UriBuilderKt.buildUri(URI_YOUCARDS, params).toString());
                // getJSONObject and getJSONArray throw when the "youcards" or "result" key is
                // missing, so a malformed answer ends doInBackground with an exception rather than
                // a result.
                return resultSuccess(response.getJSONObject("youcards").getJSONArray("result"));
            }
        }.execute();
    }
}
