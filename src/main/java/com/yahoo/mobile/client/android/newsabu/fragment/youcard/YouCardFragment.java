/*
 * Shows one youcard, whose id comes from the fragment arguments, in a scrolling column of title,
 * author, spinner and body built in code. onViewCreated starts a CallbackTask: doInBackground
 * requests /v1/youcard with the id as a query parameter and returns the first object of the
 * answer's result array. onResult then hides the spinner and fills the three text views, or puts
 * the error message into the body. Results that arrive after the view is gone are dropped.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.youcard;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

import org.json.JSONObject;

/**
 * One youcard (a card a user wrote) full page: its title, author and text, fetched by id from the
 * youcard server. Server answer: {"youcard": {"result": [{"id", "title", "author", "body"}]}}.
 */
public class YouCardFragment extends Fragment {

    /**
     * Argument key that getInstance writes and onViewCreated reads.
     */
    private static final String KEY_YOUCARD_ID = "key_youcard_id";

    /**
     * Path given to buildUri together with the id parameter.
     */
    private static final String URI_YOUCARD = "/v1/youcard";

    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvBody;
    private ProgressBar progressBar;

    public static YouCardFragment getInstance(String youCardId) {
        YouCardFragment fragment = new YouCardFragment();
        Bundle args = new Bundle();
        args.putString(KEY_YOUCARD_ID, youCardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        // An opaque white, clickable root keeps touches and the screen below from showing through.
        scrollView.setBackgroundColor(0xFFFFFFFF);
        scrollView.setClickable(true);
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, for example 32 px at a density of 2.0. It is reused as the
        // top gap above the body.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        tvTitle = new TextView(inflater.getContext());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        layout.addView(tvTitle);
        tvAuthor = new TextView(inflater.getContext());
        tvAuthor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        layout.addView(tvAuthor);
        // Sits between the author and the body, and stays visible until onResult hides it.
        progressBar = new ProgressBar(inflater.getContext());
        layout.addView(progressBar);
        tvBody = new TextView(inflater.getContext());
        tvBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvBody.setPadding(0, padding, 0, 0);
        layout.addView(tvBody);
        scrollView.addView(layout);
        return scrollView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the id is null and is still sent as the id parameter.
        final String id = getArguments() != null ? getArguments().getString(KEY_YOUCARD_ID) : null;
        new CallbackTask<JSONObject>("getYouCard", new Callback<JSONObject>() {
            @Override
            public void onResult(Result<JSONObject> result) {
                // No view means the fragment's view was destroyed before the answer came, so the
                // stored text views no longer show anything.
                if (getView() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // optString gives an empty string for a missing key, so an answer without, say, an
                // author leaves that line blank.
                if (result.success && result.data != null) {
                    tvTitle.setText(result.data.optString("title"));
                    tvAuthor.setText(result.data.optString("author"));
                    tvBody.setText(result.data.optString("body"));
                } else {
                    // On failure the title and author stay empty, and the body holds the error
                    // message.
                    tvBody.setText(result.errorMsg);
                }
            }
        }) {
            @Override
            public Result<JSONObject> doInBackground() throws Throwable {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new NameValuePair("id", id));
                JsonHttpClient client = JsonHttpClientFactory.get(JsonHttpClientFactory.TYPE_YOUCARD);
                // Called on the client before the GET, so the request goes out with whatever it
                // adds.
                JsonHttpClientUtilsKt.injectCookies(client);
                JSONObject response = client.get(UriBuilderKt.buildUri(URI_YOUCARD, params).toString());
                // A missing "youcard" or "result" key, or an empty array, makes these getters
                // throw a JSONException instead of returning a result.
                return resultSuccess(response.getJSONObject("youcard").getJSONArray("result").getJSONObject(0));
            }
        }.execute();
    }
}
