/*
 * Implements the video SDK's overlay with views that render creates on its first call and then
 * reuses. The two visibility setters store the wanted state as well as applying it, so calls made
 * before render take effect when the views are built, and each render applies them again. The
 * preview URL can be replaced at any time; the image is loaded into the existing view, or at first
 * render if no view exists yet.
 */
package com.yahoo.mobile.client.android.newsabu.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.common.util.ImageFetcher;

/**
 * Layer over a video before it plays (and after it ends): the preview image on the cover colour, and a
 * progress spinner while the video loads.
 */
public class VideoPrePlayOverlay implements YCustomOverlay {
    /**
     * Not final, because setPreViewUrl replaces it.
     */
    private String preViewUrl;
    /**
     * Index 0 is the width and index 1 the height, in pixels; a missing or non-positive entry
     * falls back to MATCH_PARENT.
     */
    private final int[] screenSize;
    private final int coverColorRes;
    private FrameLayout root;
    private ImageView preview;
    private ProgressBar progress;
    /**
     * By default the preview is shown and the spinner is hidden.
     */
    private int previewVisibility = View.VISIBLE;
    private int progressVisibility = View.GONE;

    public VideoPrePlayOverlay(String preViewUrl, int[] screenSize, int coverColorRes) {
        this.preViewUrl = preViewUrl;
        this.screenSize = screenSize;
        this.coverColorRes = coverColorRes;
    }

    @Override
    public View render(ViewGroup parent) {
        // The views are built only once; later calls return the same root.
        if (root == null) {
            root = new FrameLayout(parent.getContext());
            preview = new ImageView(parent.getContext());
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A value of 0 means no background resource is set.
            if (coverColorRes != 0) {
                preview.setBackgroundResource(coverColorRes);
            }
            // For example, {1080, 608} gives a centred 1080×608 preview, while a null array makes
            // it fill the overlay.
            int width = screenSize != null && screenSize.length >= 2 && screenSize[0] > 0 ? screenSize[0] : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = screenSize != null && screenSize.length >= 2 && screenSize[1] > 0 ? screenSize[1] : ViewGroup.LayoutParams.MATCH_PARENT;
            root.addView(preview, new FrameLayout.LayoutParams(width, height, android.view.Gravity.CENTER));
            progress = new ProgressBar(parent.getContext());
            root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            // The image can load only now that the preview view exists; before this, loadPreview
            // does nothing.
            loadPreview();
        }
        // Applies the stored visibilities, including any set before the first render.
        preview.setVisibility(previewVisibility);
        progress.setVisibility(progressVisibility);
        return root;
    }

    public void setPreviewVisibility(int visibility) {
        previewVisibility = visibility;
        if (preview != null) {
            // Before the first render the visibility is only stored.
            preview.setVisibility(visibility);
        }
    }

    public void setProgressVisibility(int visibility) {
        progressVisibility = visibility;
        if (progress != null) {
            progress.setVisibility(visibility);
        }
    }

    public void setPreViewUrl(String preViewUrl) {
        this.preViewUrl = preViewUrl;
        // Before the first render this only stores the URL, and render loads it.
        loadPreview();
    }

    private void loadPreview() {
        // A null or empty URL leaves the current image in place.
        if (preview != null && preViewUrl != null && !preViewUrl.isEmpty()) {
            ImageFetcher.getInstance().displayImage(preViewUrl, preview);
        }
    }
}
