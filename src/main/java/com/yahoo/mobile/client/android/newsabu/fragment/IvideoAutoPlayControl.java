package com.yahoo.mobile.client.android.newsabu.fragment;

/**
 * The host of a list whose video rows play by themselves: it picks the row that plays
 * (triggerVideoViewcalculated, after the rows changed), opens a tapped video and hears when the
 * player leaves or re-enters its row.
 */
public interface IvideoAutoPlayControl {

    void onClickVideoView(int position);

    void onWindowStateChanged(boolean isInWindow);

    void triggerVideoViewcalculated();
}
