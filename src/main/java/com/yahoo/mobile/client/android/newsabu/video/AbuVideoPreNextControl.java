/*
 * Provides previous and next buttons for stepping through a list of videos. The host sets the
 * total and the current index and receives presses through PreNextPressCallbacks. resetViews
 * recomputes the arrows whenever either number changes or the layout is inflated, and does nothing
 * before inflation.
 */
package com.yahoo.mobile.client.android.newsabu.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.R;

public class AbuVideoPreNextControl extends AbuPlaybackControl<LinearLayout> implements View.OnClickListener {

    public interface PreNextPressCallbacks {
        void onPrePressed();

        void onNextPressed();
    }

    private int totalCount;
    private int current;
    private ImageView ivPre;
    private ImageView ivNext;
    private PreNextPressCallbacks pressCallbacks;

    private void resetViews() {
        if (ivNext == null || ivPre == null) {
            return;
        }
        // With totalCount 3, index 0 shows only next, index 2 only previous and index 1 both; a
        // count of 0 or 1 hides both. An index outside 0..totalCount-1 falls to the middle branch
        // and shows both.
        if (totalCount > 1) {
            if (current == 0) {
                ivNext.setVisibility(View.VISIBLE);
                ivPre.setVisibility(View.GONE);
            } else if (current == totalCount - 1) {
                ivNext.setVisibility(View.GONE);
                ivPre.setVisibility(View.VISIBLE);
            } else {
                ivNext.setVisibility(View.VISIBLE);
                ivPre.setVisibility(View.VISIBLE);
            }
        } else {
            ivNext.setVisibility(View.GONE);
            ivPre.setVisibility(View.GONE);
        }
    }

    public int getCurrent() {
        return current;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void onClick(View v) {
        // Presses are ignored without callbacks, and current is not changed here; the host has to
        // call setCurrent.
        if (pressCallbacks == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivNext:
                pressCallbacks.onNextPressed();
                break;
            case R.id.ivPre:
                pressCallbacks.onPrePressed();
                break;
        }
    }

    public void setCallbacks(PreNextPressCallbacks pressCallbacks) {
        this.pressCallbacks = pressCallbacks;
    }


    public void setCurrent(int current) {
        this.current = current;
        resetViews();
    }

    public void setTotalCount(int list) {
        this.totalCount = list;
        resetViews();
    }

    @NonNull
    @Override
    public LinearLayout inflateView(@NonNull ViewGroup container) {
        // The container supplies layout parameters, but the layout is not attached to it here.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.container_video_pre_next, container, false);
        ivPre = layout.findViewById(R.id.ivPre);
        ivNext = layout.findViewById(R.id.ivNext);
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        resetViews();
        return layout;
    }
}
