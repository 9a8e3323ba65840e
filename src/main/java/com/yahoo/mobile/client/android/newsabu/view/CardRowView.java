package com.yahoo.mobile.client.android.newsabu.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.fragment.IvideoAutoPlayControl;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.video.ContentVideoManager;
import com.yahoo.mobile.common.util.ImageFetcher;

/**
 * One story of a stream in card style (layout view_card_row): a wide image (or, for a video, its
 * player), the title, the publisher and, when asked for, a save button. A video row plays when its
 * host picks it (autoPlayVideo); its position is kept across recycling (saveVideoState).
 */
public class CardRowView extends FrameLayout implements View.OnClickListener {

    public interface OnSaveButtonClickListener {
        /**
         * @return false when the click was not taken (e.g. sign-in opened instead); the button
         * keeps its old state then.
         */
        boolean onSaveButtonClicked(Content content, boolean isActive, int position);
    }

    private final FrameLayout videoRoot;
    private final ImageView ivImage;
    private final ImageView ivPlay;
    private final TextView tvTitle;
    private final TextView tvPublisher;
    private final ImageButton ibSave;

    private Content content;
    private int position;
    private boolean withSaveButton;
    private OnSaveButtonClickListener saveButtonClickListener;
    private IvideoAutoPlayControl videoControl;

    private ContentVideoManager videoManager;
    private ContentVideoManager.RetainedState videoState;

    public CardRowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_card_row, this);
        videoRoot = findViewById(R.id.flCardVideoRoot);
        ivImage = findViewById(R.id.ivCardImage);
        ivPlay = findViewById(R.id.ivCardPlay);
        tvTitle = findViewById(R.id.tvCardTitle);
        tvPublisher = findViewById(R.id.tvCardPublisher);
        ibSave = findViewById(R.id.ibCardSave);
        ibSave.setOnClickListener(this);
    }

    public void bind(Content content, int position, boolean withSaveButton, int themeColor) {
        if (this.content != content) {
            unBindVideo();
            videoState = null;
        }
        this.content = content;
        this.position = position;
        this.withSaveButton = withSaveButton;

        String title = content.isYahooAd() ? content.getAd().getHeadline() : content.getTitle();
        tvTitle.setText(title);
        tvPublisher.setText(content.getPublisher());
        tvPublisher.setTextColor(themeColor);

        String imageUrl = getImageUrl(content);
        if (imageUrl != null) {
            ImageFetcher.getInstance().displayImage(imageUrl, ivImage);
        } else {
            ivImage.setImageDrawable(null);
        }
        ivPlay.setVisibility(content.isVideo() ? VISIBLE : GONE);

        ibSave.setVisibility(hasSaveButton() ? VISIBLE : GONE);
        updateSaveState();
    }

    private static String getImageUrl(Content content) {
        ImageResolution image = content.isVideo() && content.getVideoImage() != null
                ? content.getVideoImage() : content.getMainImage();
        if (image == null && content.getThumbnails() != null && !content.getThumbnails().isEmpty()) {
            image = content.getThumbnails().get(content.getThumbnails().size() - 1);
        }
        return image != null ? image.getUrl() : null;
    }

    public Content getContent() {
        return content;
    }

    public void setOnSaveButtonClickListener(OnSaveButtonClickListener listener) {
        saveButtonClickListener = listener;
    }

    public void setVideoControl(IvideoAutoPlayControl videoControl) {
        this.videoControl = videoControl;
    }

    /** Ads have no save button. */
    public boolean hasSaveButton() {
        return withSaveButton && content != null && !content.isAd();
    }

    /** Redraws the save button from the story's saved flag. */
    public void updateSaveState() {
        if (content != null) {
            ibSave.setSelected(content.isSaved());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ibSave && content != null) {
            boolean active = !ibSave.isSelected();
            if (saveButtonClickListener == null
                    || saveButtonClickListener.onSaveButtonClicked(content, active, position)) {
                ibSave.setSelected(active);
            }
        } else if (videoControl != null) {
            // a tap on the playing video opens the story, as a tap on the row does
            videoControl.onClickVideoView(position);
        }
    }

    /**
     * How much of the image/video area is on screen, in percent (0-100), inside the list that
     * holds this row; the top headerHeight pixels count as covered while the header shows.
     */
    public int getVideoVisibilityPercents(boolean isHeaderHiding, int headerHeight) {
        if (!(getParent() instanceof ViewGroup)) {
            return 0;
        }
        int height = videoRoot.getHeight();
        if (height <= 0) {
            return 0;
        }
        ViewGroup list = (ViewGroup) getParent();
        int top = getTop() + videoRoot.getTop();
        int bottom = top + height;
        int visibleTop = Math.max(top, isHeaderHiding ? 0 : headerHeight);
        int visibleBottom = Math.min(bottom, list.getHeight());
        int visible = visibleBottom - visibleTop;
        if (visible <= 0) {
            return 0;
        }
        return visible * 100 / height;
    }

    /** Plays the row's video, from where it stopped if its state was kept. Not a video: nothing. */
    public void autoPlayVideo() {
        if (content == null || !content.isVideo()) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        if (videoManager == null) {
            videoManager = new ContentVideoManager();
            int width = getWidth() > 0 ? getWidth() : DisplayUtils.getDisplayWidthPixels(getContext());
            int[] size = new int[]{width, videoRoot.getHeight()};
            if (videoState != null) {
                videoManager.initializeFromState("Stream_List", videoRoot, videoState, activity, 0,
                        size, ivPlay, null, this, false, "feed-content");
            } else {
                String uuid = content.getVideoUuid() != null ? content.getVideoUuid() : content.getUuid();
                videoManager.initializeVideoElements("Stream_List", videoRoot, uuid, activity,
                        getImageUrl(content), size, ivPlay, null, "feed-content");
            }
            videoManager.setMute(true);
        }
        videoManager.playVideo();
    }

    public void pauseVideo() {
        if (videoManager != null) {
            videoManager.pauseVideo();
        }
    }

    /** Keeps the playing position, so a later autoPlayVideo goes on from there. */
    public void saveVideoState() {
        if (videoManager != null) {
            videoState = videoManager.retainState();
        }
    }

    /** Releases the player; the row shows its image again. */
    public void unBindVideo() {
        if (videoManager != null) {
            videoManager.pauseVideo();
            videoManager.unbindVideoContainer();
            videoManager = null;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
