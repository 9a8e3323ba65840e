package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * The "new stories" pill over a stream (layout view_new_stories_notification): shown with the
 * number of stories that came in on top, hidden once the user is back at the top. A tap goes to
 * the listener (which scrolls the stream up).
 */
public class NewStoriesNotificationView extends FrameLayout {

    private final TextView tvNewStories;
    private OnClickListener listener;

    public NewStoriesNotificationView(Context context) {
        this(context, null);
    }

    public NewStoriesNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_new_stories_notification, this);
        tvNewStories = findViewById(R.id.tvNewStories);
        tvNewStories.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (listener != null) {
                    listener.onClick(NewStoriesNotificationView.this);
                }
            }
        });
        setVisibility(GONE);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void show(int count) {
        if (count <= 0) {
            return;
        }
        tvNewStories.setText(getResources().getQuantityString(R.plurals.new_stories_notification, count, count));
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
