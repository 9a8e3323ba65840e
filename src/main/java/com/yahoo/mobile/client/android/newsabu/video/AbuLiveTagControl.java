/*
 * Shows a live tag and, once loaded, a viewer-count label, polling a counts endpoint while the
 * control is not gone. setIsGone(false) posts the load runnable, which starts one background task
 * for the current uuid. When that task finishes it fills the label and schedules the next run 30
 * seconds later. setIsGone(true) removes pending runs and cancels the task, and polling does
 * nothing until setVideoUuid has supplied a uuid.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.common.http.JsonHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AbuLiveTagControl extends AbuPlaybackControl<View> {

    private static final String TAG = "AbuLiveTagControl";
    private static final int MSG_LOAD_CONCURRENCY_NUMBER = 0;
    /**
     * 30 seconds between loads, counted from each completed load rather than from its start.
     */
    private static final int MILI_QUERY_INTERVAL = 30 * 1000;
    private String videoUuid;
    private TextView tvLiveTag;
    private TextView tvViewerCount;
    private ViewerCountLoadingTask loadingTask;
    private Handler handler = new Handler();
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips when no uuid is set or a load is still running, so at most one request is in
            // flight. A skipped run does not reschedule itself; the running task's completion
            // posts the next one, while a null uuid stops polling until setIsGone(false) is called
            // again.
            if (videoUuid == null || loadingTask != null && loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                return;
            }
            loadingTask = new ViewerCountLoadingTask() {
                @Override
                public void onPostExecute(List<Long> counts) {
                    super.onPostExecute(counts);
                    // counts holds viewerCount at index 0 and viewCount at index 1, and the label
                    // shows index 1. A null result from a failed request leaves the label
                    // unchanged but still reschedules.
                    if (counts != null && counts.size() >= 2 && tvViewerCount != null) {
                        tvViewerCount.setText(tvViewerCount.getResources().getString(R.string.tv_live_viewers, counts.get(1)));
                        tvViewerCount.setVisibility(View.VISIBLE);
                    }
                    handler.postDelayed(loadRunnable, MILI_QUERY_INTERVAL);
                }
            };
            loadingTask.execute(videoUuid);
        }
    };

    @NonNull
    @Override
    public View inflateView(@NonNull ViewGroup container) {
        // The viewer count starts hidden and appears only after the first successful load.
        View root = View.inflate(container.getContext(), R.layout.live_tag_container, null);
        tvLiveTag = root.findViewById(R.id.tv_live_tag);
        tvViewerCount = root.findViewById(R.id.tv_live_viewer_count);
        tvViewerCount.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void setIsGone(boolean isGone) {
        super.setIsGone(isGone);
        // Pending runs are removed first, so showing twice does not start two polling loops.
        handler.removeCallbacks(loadRunnable);
        if (!isGone) {
            handler.post(loadRunnable);
        } else if (loadingTask != null) {
            // cancel(false) lets the request finish, but AsyncTask then calls onCancelled instead
            // of onPostExecute, so no further run is scheduled.
            loadingTask.cancel(false);
            loadingTask = null;
        }
    }

    public void setVideoUuid(String videoUuid) {
        this.videoUuid = videoUuid;
    }

    public static class ViewerCountLoadingTask extends AsyncTask<String, Void, List<Long>> {
        /**
         * Shared by all tasks and created lazily on the first background run.
         */
        private static JsonHttpClient jsonHttpClient;

        private ViewerCountLoadingTask() {
        }

        @Override
        public List<Long> doInBackground(String... args) {
            // Builds a path-only URI with the uuid as id, reads counts.result[0] and returns
            // [viewerCount, viewCount], with missing fields read as 0 by optLong; any exception,
            // including a missing key or an empty result array, yields null.
            String uuid = args[0];
            try {
                if (jsonHttpClient == null) {
                    jsonHttpClient = new JsonHttpClient("video-api.example", -1, true);
                    jsonHttpClient.init("");
                }
                Uri.Builder builder = new Uri.Builder();
                builder.path("/v1/video/viewercounts");
                builder.appendQueryParameter("id", uuid);
                String uri = builder.build().toString();
                JSONObject root = jsonHttpClient.get(uri);
                JSONObject videoCountJson = root.getJSONObject("counts").getJSONArray("result").getJSONObject(0);
                long viewerCount = videoCountJson.optLong("viewerCount");
                long viewCount = videoCountJson.optLong("viewCount");
                List<Long> counts = new ArrayList<>();
                counts.add(viewerCount);
                counts.add(viewCount);
                return counts;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
