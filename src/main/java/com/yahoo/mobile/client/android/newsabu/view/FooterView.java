package com.yahoo.mobile.client.android.newsabu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.newsabu.R;

/**
 * The footer row of the stream and collection lists: a loading spinner while the next page is
 * fetched, or a message area (containerMessage, with tv_message1 and tv_message2); hidden
 * otherwise.
 */
public class FooterView extends FrameLayout {

    private final View loader;
    private final View containerMessage;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_footer, this, true);
        loader = findViewById(R.id.footer_loader);
        containerMessage = findViewById(R.id.containerMessage);
        hide();
    }

    /** Shows the spinner in place of the message. */
    public void showLoader() {
        containerMessage.setVisibility(GONE);
        loader.setVisibility(VISIBLE);
    }

    /** Hides both the spinner and the message. */
    public void hide() {
        loader.setVisibility(GONE);
        containerMessage.setVisibility(GONE);
    }
}
