/*
 * Shows a full-screen, tap-to-dismiss tip overlay as a frameless, transparent dialog. Callers
 * build it with one of the two getInstance factories, which put the tip type and either a
 * highlight circle or an Options object into the arguments. onCreateView reads these back, or
 * reads the saved state that onSaveInstanceState writes under the same keys, and builds the view
 * through createViewForType, which hands the custom type to createViewFromOptions. HightlightMask
 * dims the screen and clears a circle over the target. A tap on the root or a posted timer
 * dismisses the dialog, and onDismiss then records in SharedStore that the tip was seen.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.NewsLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;

/**
 * The TIP_* constants are the type codes. TIP_FIRST_SAVE_IN_STREAM and TIP_FIRST_SAVE_IN_ARTICLE
 * share one seen flag, while TIP_CUSTOM uses the key in its Options.
 */
public class TipDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * These are the values for Options.alignToAnchor. Only ALIGN_HORIZONTAL has a placement branch
     * in createViewFromOptions.
     */
    public static final int ALIGN_HORIZONTAL = 0;
    public static final int ALIGN_VERTICAL = 1;
    public static final int DEFAULT_TIMEOUT_MILI = 5000;
    public static final String TAG = "TipDialogFragment";
    /**
     * The arguments and the saved state use the same Bundle keys, so onCreateView can read either
     * bundle the same way.
     */
    private static final String KEY_HIGHLIGHT_CX = "highlight_cx";
    private static final String KEY_HIGHLIGHT_CY = "highlight_cy";
    private static final String KEY_HIGHLIGHT_R = "highlight_r";
    private static final String KEY_OPTIONS = "tip_options";
    private static final String KEY_TIP_TYPE = "tip_type";
    public static final int TIP_CUSTOM = 2;
    public static final int TIP_FIRST_SAVE_IN_ARTICLE = 1;
    public static final int TIP_FIRST_SAVE_IN_STREAM = 0;
    /**
     * The highlight circle, in pixels, is used by the non-custom types. options is set only for
     * TIP_CUSTOM.
     */
    private float highlightCenterX;
    private float highlightCenterY;
    private float highlightRadius;
    private Options options;
    public int type;

    /**
     * Builds the overlay for the current type. The default branch stacks three things in a
     * RelativeLayout: the dimming mask with its cleared circle, a white Done label at the top
     * right, and a text bubble at the bottom right whose triangle points at the circle.
     * TIP_FIRST_SAVE_IN_ARTICLE yields no view, and TIP_CUSTOM delegates to createViewFromOptions.
     */
    private View createViewForType(final LayoutInflater inflater, ViewGroup parent) {
        final Context context = getContext();
        final Resources res = context.getResources();
        RelativeLayout contentRoot = null;
        // Any unknown type falls into the same branch as TIP_FIRST_SAVE_IN_STREAM.
        switch (type) {
            case TIP_FIRST_SAVE_IN_STREAM:
            default:
                contentRoot = new RelativeLayout(context);
                HightlightMask hightlightLayer = new HightlightMask(context);
                hightlightLayer.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_dialog_default_mask));
                hightlightLayer.setCircle(highlightCenterX, highlightCenterY, highlightRadius);
                ViewGroup.LayoutParams hightlightParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                hightlightLayer.setLayoutParams(hightlightParams);
                contentRoot.addView(hightlightLayer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                TextView tvDone = new TextView(context);
                tvDone.setText(R.string.done);
                tvDone.setTextColor(Color.WHITE);
                tvDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tip_dialog_done_textsize));
                RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                doneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                doneParams.topMargin = res.getDimensionPixelSize(R.dimen.tip_dialog_done_margin_top);
                doneParams.rightMargin = res.getDimensionPixelSize(R.dimen.tip_dialog_done_margin_right);
                contentRoot.addView(tvDone, doneParams);
                View firstSaveBubbleView = inflater.inflate(R.layout.view_text_bubble, contentRoot, false);
                TextView tvBubbleMsg = (TextView) firstSaveBubbleView.findViewById(R.id.tvBubbleMsg);
                View vTriangle = firstSaveBubbleView.findViewById(R.id.vTriangle);
                int triangleHalfWidth = res.getDimensionPixelSize(R.dimen.bubble_triangle_size) / 2;
                int screenWidth = DisplayUtils.getDisplayWidthPixels(context);
                tvBubbleMsg.setText(R.string.tip_first_save_has_follow_feature);
                RelativeLayout.LayoutParams firstSaveBubbleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                firstSaveBubbleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                firstSaveBubbleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The bottom margin is the circle's diameter minus half the triangle width. With
                // radius 50 and a 24 px triangle, this is 100 - 12 = 88 px.
                firstSaveBubbleParams.bottomMargin = (int) (2 * highlightRadius) - triangleHalfWidth;
                firstSaveBubbleParams.rightMargin = res.getDimensionPixelSize(R.dimen.tip_first_save_bubble_margin_right);
                // The triangle's right margin is measured inside the bubble, so the bubble's own
                // right margin is subtracted. With a 1080 px screen, center x 980, half width 12
                // and a bubble margin of 40, the margin is 1080 - 980 - 12 - 40 = 48 px.
                ViewGroup.MarginLayoutParams triangleMarginParams = (ViewGroup.MarginLayoutParams) vTriangle.getLayoutParams();
                // Point the bubble's triangle at the highlighted circle's center
                triangleMarginParams.rightMargin = (int) (((screenWidth - highlightCenterX) - triangleHalfWidth) - firstSaveBubbleParams.rightMargin);
                // A clickable bubble consumes its own taps, so only taps outside it reach the root
                // listener and dismiss the dialog.
                firstSaveBubbleView.setClickable(true);
                contentRoot.setOnClickListener(this);
                contentRoot.addView(firstSaveBubbleView, firstSaveBubbleParams);
                return contentRoot;
            case TIP_FIRST_SAVE_IN_ARTICLE:
                return null;
            case TIP_CUSTOM:
                return createViewFromOptions();
        }
    }

    /**
     * Builds the TIP_CUSTOM overlay from options, so onCreateView must restore options first. It
     * picks an anchor box, which is either the highlight circle's bounds or cordAnchor with
     * anchorSize. It then adds the mask or a dimmed background, the optional anchor image, the
     * finger and the Done label, and finally places a triangle and message bubble beside the box.
     */
    private View createViewFromOptions() {
        int anchorImageSize;
        Context context = getContext();
        Resources res = getResources();
        RelativeLayout contentRoot = new RelativeLayout(context);
        int[] cordAnchor = this.options.cordAnchor;
        int anchorSize = this.options.anchorSize;
        int closePaddingRight = res.getDimensionPixelSize(R.dimen.tip_dialog_done_margin_right);
        int closePaddingTop = res.getDimensionPixelSize(R.dimen.tip_dialog_done_margin_top);
        int anchorMargin = getResources().getDimensionPixelSize(R.dimen.tooltips_anchor_margin);
        // The finger view is created here but added only after the mask, so it draws on top of the
        // mask.
        RelativeLayout.LayoutParams fingerUpParam = null;
        ImageView finger = null;
        if (this.options.showFingerUp) {
            finger = new ImageView(context);
            finger.setImageResource(R.drawable.ic_tv_gesture_touch);
            fingerUpParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            fingerUpParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            fingerUpParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // By default the finger sits at the anchor point, pushed down by anchorMargin.
            fingerUpParam.leftMargin = cordAnchor[0];
            fingerUpParam.topMargin = cordAnchor[1] + anchorMargin;
        }
        // A highlight needs both flags. With showHighLight alone, the code takes the else branch.
        if (this.options.showHighLight && this.options.isHighLightAsAnchor) {
            // Worked example: center (300, 500) and anchorSize 100 give a circle of radius 50. The
            // finger's top is 500 + 37, since 50 * 3 / 4 is truncated, and the anchor corner
            // becomes (250, 450).
            cordAnchor = this.options.cordHighLightCenter;
            int halfAnchorSize = this.options.anchorSize / 2;
            HightlightMask hightlightMask = new HightlightMask(context);
            hightlightMask.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_dialog_default_mask));
            hightlightMask.setCircle(cordAnchor[0], cordAnchor[1], halfAnchorSize);
            contentRoot.addView(hightlightMask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (this.options.showFingerUp) {
                fingerUpParam.leftMargin = cordAnchor[0] - (anchorMargin * 2);
                fingerUpParam.topMargin = cordAnchor[1] + ((int) ((halfAnchorSize * 3.0f) / 4.0f));
            }
            // From here on the anchor is the top-left corner of the highlight's bounds
            cordAnchor[0] = cordAnchor[0] - halfAnchorSize;
            // Because cordAnchor now refers to cordHighLightCenter, these writes change the array
            // held by options.
            cordAnchor[1] = cordAnchor[1] - halfAnchorSize;
        } else {
            // Without a highlight, the whole root is dimmed instead of using a separate mask view.
            contentRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_dialog_default_mask));
            if (this.options.hasAnchorResource) {
                ImageView imageView = new ImageView(context);
                imageView.setId(R.id.tooltips_anchor);
                imageView.setImageResource(this.options.anchorResource);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                contentRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.tip_dialog_default_mask));
                // A negative size, including the default of -1, maps to WRAP_CONTENT. Passing -1
                // directly would mean MATCH_PARENT.
                if (anchorSize >= 0) {
                    anchorImageSize = anchorSize;
                } else {
                    anchorImageSize = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
                RelativeLayout.LayoutParams anchorImageParams = new RelativeLayout.LayoutParams(anchorImageSize, anchorImageSize);
                anchorImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                anchorImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                anchorImageParams.leftMargin = cordAnchor[0];
                anchorImageParams.topMargin = cordAnchor[1];
                contentRoot.addView(imageView, anchorImageParams);
            }
        }
        // fingerUpParam is non-null here because the same flag created it above.
        if (this.options.showFingerUp) {
            contentRoot.addView(finger, fingerUpParam);
        }
        // The anchor box is grown by anchorMargin on every side. For example, corner (250, 450),
        // size 100 and margin 8 give (242, 442, 358, 558).
        Rect anchorContour = new Rect(cordAnchor[0] - anchorMargin, cordAnchor[1] - anchorMargin, (cordAnchor[0] + anchorSize) + anchorMargin, (cordAnchor[1] + anchorSize) + anchorMargin);
        TextView tvDone = new TextView(context);
        // A null or empty doneText falls back to the localized Done string.
        tvDone.setText(StringUtils.isEmpty(this.options.doneText) ? getString(R.string.done) : this.options.doneText);
        tvDone.setTextColor(Color.WHITE);
        tvDone.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.tip_dialog_done_textsize));
        RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        doneParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        doneParams.topMargin = closePaddingTop;
        doneParams.rightMargin = closePaddingRight;
        // The label is always built but added only when showCloseButton is true. closePaddingTop
        // still serves below as the message's top and bottom margin.
        if (this.options.showCloseButton) {
            contentRoot.addView(tvDone, doneParams);
        }
        // The triangle gets an id so the message can be laid out LEFT_OF or RIGHT_OF it.
        View triangle = new View(context);
        int triangleSize = res.getDimensionPixelSize(R.dimen.bubble_triangle_size);
        triangle.setId(R.id.vTriangle);
        triangle.setBackgroundResource(R.drawable.bg_tip_bubble_triangle);
        RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams(triangleSize, triangleSize);
        TextView msg = new TextView(context);
        msg.setPadding(res.getDimensionPixelSize(R.dimen.tooltips_description_padding_horizontal), res.getDimensionPixelSize(R.dimen.tooltips_description_padding_top), res.getDimensionPixelSize(R.dimen.tooltips_description_padding_horizontal), res.getDimensionPixelSize(R.dimen.tooltips_description_padding_bottom));
        // 16.0f is in scaled pixels, the TextView default unit, unlike the Done label's raw pixel
        // size.
        msg.setTextSize(16.0f);
        msg.setTextColor(res.getColor(R.color.tooltips_description));
        msg.setBackgroundResource(R.drawable.bg_tip_bubble_msg);
        msg.setText(this.options.description);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int screenWidth = DisplayUtils.getDisplayWidthPixels(context);
        int screenHeight = DisplayUtils.getDisplayHeightPixels(context);
        // Only horizontal alignment gets position rules. For any other value, the triangle and
        // message are added with no rules and sit at the top left of the layout.
        if (this.options.alignToAnchor == ALIGN_HORIZONTAL) {
            // Worked example: on a 1080 px screen with contour (242, 442, 358, 558), 242 is not
            // greater than 1080 - 358 = 722, so the bubble goes to the right of the anchor.
            boolean leftOfAnchor;
            int toppadding;
            int bubbleBottom;
            // Put the bubble on whichever side of the anchor has more room
            if (anchorContour.left > screenWidth - anchorContour.right) {
                leftOfAnchor = true;
            } else {
                leftOfAnchor = false;
            }
            triangleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Centers the triangle vertically on the anchor box. With anchorSize 100, a 24 px
            // triangle and top 450, the top margin is 450 + 38 = 488.
            triangleParams.topMargin = ((anchorSize - triangleSize) / 2) + cordAnchor[1];
            NewsLog.d(TAG, "createViewFromOptions leftOfAnchor = " + leftOfAnchor);
            if (leftOfAnchor) {
                // The rotation turns the triangle drawable to point back at the anchor: 90 degrees
                // when the bubble is on the left, 270 when it is on the right.
                triangle.setRotation(90.0f);
                triangleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // A right margin equal to the distance from the contour's left edge to the
                // screen's right edge puts the triangle's right edge on that left edge.
                triangleParams.rightMargin = screenWidth - anchorContour.left;
                // The message is measured before layout, capped at the free width beside the
                // anchor, so its height can be used to center it on the anchor.
                msg.measure(View.MeasureSpec.makeMeasureSpec((anchorContour.left - closePaddingRight) - triangleSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                msgParams.addRule(RelativeLayout.LEFT_OF, R.id.vTriangle);
                msgParams.rightMargin = res.getDimensionPixelSize(R.dimen.tooltips_triangle_margin);
                // toppadding is the top that centers the message on the anchor, and bubbleBottom
                // is the matching bottom. With top 450, anchorSize 100 and a 200 px message, these
                // are 400 and 600.
                toppadding = cordAnchor[1] + ((anchorSize - msg.getMeasuredHeight()) / 2);
                bubbleBottom = cordAnchor[1] + ((msg.getMeasuredHeight() + anchorSize) / 2);
            } else {
                triangle.setRotation(270.0f);
                triangleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Starts the triangle at the contour's right edge.
                triangleParams.leftMargin = anchorContour.right;
                msg.measure(View.MeasureSpec.makeMeasureSpec(((screenWidth - triangleParams.leftMargin) - closePaddingRight) - triangleSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                msgParams.addRule(RelativeLayout.RIGHT_OF, R.id.vTriangle);
                msgParams.leftMargin = res.getDimensionPixelSize(R.dimen.tooltips_triangle_margin);
                toppadding = cordAnchor[1] + ((anchorSize - msg.getMeasuredHeight()) / 2);
                bubbleBottom = cordAnchor[1] + ((msg.getMeasuredHeight() + anchorSize) / 2);
            }
            // If the centered bubble would run past the screen bottom, it is pinned to the bottom
            // instead. Otherwise it is pinned to the top at the centered offset, but never closer
            // to the top than closePaddingTop.
            if (bubbleBottom > screenHeight) {
                msgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                msgParams.bottomMargin = closePaddingTop;
            } else {
                msgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (toppadding < closePaddingTop) {
                    msgParams.topMargin = closePaddingTop;
                } else {
                    msgParams.topMargin = toppadding;
                }
            }
        }
        // None of the child views here is made clickable, so a tap anywhere on the overlay reaches
        // this listener and dismisses the tip.
        contentRoot.setOnClickListener(this);
        contentRoot.addView(triangle, triangleParams);
        contentRoot.addView(msg, msgParams);
        return contentRoot;
    }

    /**
     * Factory for the non-custom types. cx, cy and r describe the highlight circle in the
     * coordinates of the full-screen mask view.
     */
    public static TipDialogFragment getInstance(int type, float cx, float cy, float r) {
        TipDialogFragment frag = new TipDialogFragment();
        Bundle args = new Bundle();
        args.putFloat(KEY_HIGHLIGHT_CX, cx);
        args.putFloat(KEY_HIGHLIGHT_CY, cy);
        args.putFloat(KEY_HIGHLIGHT_R, r);
        args.putInt(KEY_TIP_TYPE, type);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Both non-custom types set the same flag, so seeing either tip counts for both.
     */
    private static void markTipDone(int type) {
        if (type != TIP_CUSTOM) {
            SharedStore.getInstance().setBoolean("has_seen_first_save_tip", true);
        }
    }

    /**
     * TIP_CUSTOM always returns false here, because its seen state lives under its Options key,
     * which this method does not check.
     */
    public static boolean shouldShowTip(int type) {
        return type != TIP_CUSTOM && !SharedStore.getInstance().getBoolean("has_seen_first_save_tip", false);
    }

    /**
     * This is the root click handler registered by both view builders.
     */
    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless, transparent-themed dialog lets the overlay cover the screen without dialog
        // chrome.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Transparent);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation the arguments are read instead; both bundles use the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        this.highlightCenterX = savedInstanceState.getFloat(KEY_HIGHLIGHT_CX);
        this.highlightCenterY = savedInstanceState.getFloat(KEY_HIGHLIGHT_CY);
        this.highlightRadius = savedInstanceState.getFloat(KEY_HIGHLIGHT_R);
        // A missing type reads as TIP_FIRST_SAVE_IN_STREAM.
        this.type = savedInstanceState.getInt(KEY_TIP_TYPE, TIP_FIRST_SAVE_IN_STREAM);
        if (this.type == TIP_CUSTOM) {
            // options stays null for the other types, and onDismiss and onSaveInstanceState both
            // check for that.
            this.options = savedInstanceState.getParcelable(KEY_OPTIONS);
        }
        // Auto-dismisses after DEFAULT_TIMEOUT_MILI ms. A new timer is posted on
        // every view creation. The isAdded check skips fragments already removed. Allowing state
        // loss avoids an exception if state has already been saved.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TipDialogFragment.this.isAdded()) {
                    TipDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        }, DEFAULT_TIMEOUT_MILI);
        return createViewForType(inflater, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.type == TIP_CUSTOM) {
            if (this.options != null) {
                // Marks the custom tip as seen under its own key. With no options, nothing is
                // stored.
                SharedStore.getInstance().setBoolean(this.options.key, true);
            }
        } else {
            markTipDone(this.type);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that getInstance uses, so onCreateView restores either source the
        // same way. options is written only when present.
        super.onSaveInstanceState(outState);
        outState.putFloat(KEY_HIGHLIGHT_CX, this.highlightCenterX);
        outState.putFloat(KEY_HIGHLIGHT_CY, this.highlightCenterY);
        outState.putFloat(KEY_HIGHLIGHT_R, this.highlightRadius);
        outState.putInt(KEY_TIP_TYPE, this.type);
        if (this.options != null) {
            outState.putParcelable(KEY_OPTIONS, this.options);
        }
    }

    /**
     * Factory for TIP_CUSTOM. The Options object travels in the arguments as a Parcelable and is
     * read back in onCreateView.
     */
    public static TipDialogFragment getInstance(Options options) {
        TipDialogFragment frag = new TipDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TIP_TYPE, TIP_CUSTOM);
        args.putParcelable(KEY_OPTIONS, options);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Holds the settings for a custom tip, and each setter returns this so calls can be chained.
     * key names the SharedStore flag that is set when the tip is dismissed.
     */
    public static class Options implements Parcelable {
        /**
         * This creator is used when the Options object is read back from a Bundle.
         */
        public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel source) {
                return new Options(source);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
        private int alignToAnchor;
        private int anchorResource;
        /**
         * The side of the square anchor box, in pixels. The default of -1 means unset and sizes
         * the anchor image to its content.
         */
        private int anchorSize;
        /**
         * The anchor point as {x, y} in pixels. Both coordinate arrays are stored as the same
         * array objects passed to the setters.
         */
        private int[] cordAnchor;
        private int[] cordHighLightCenter;
        private String description;
        private boolean hasAnchorResource;
        private final String key;
        private boolean isHighLightAsAnchor;
        private String doneText;
        private boolean ShowDescription;
        private boolean showFingerUp;
        private boolean showHighLight;
        private boolean showCloseButton;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Defaults: no highlight, anchor at (0, 0), horizontal alignment, unset size, and the
         * close button shown.
         */
        public Options(String key) {
            this.key = key;
            this.showHighLight = false;
            this.cordHighLightCenter = new int[]{0, 0};
            this.ShowDescription = false;
            this.description = null;
            this.isHighLightAsAnchor = false;
            this.cordAnchor = new int[]{0, 0};
            this.alignToAnchor = 0;
            this.showFingerUp = false;
            this.doneText = null;
            this.hasAnchorResource = false;
            this.anchorSize = -1;
            this.showCloseButton = true;
        }

        public Options setShowHighLight(boolean showHighLight) {
            this.showHighLight = showHighLight;
            return this;
        }

        public Options setCordHighLightCenter(int[] cordHighLightCenter) {
            this.cordHighLightCenter = cordHighLightCenter;
            return this;
        }

        /**
         * A radius is stored as its diameter in anchorSize, and createViewFromOptions halves it
         * again to draw the circle.
         */
        public Options setHighLightRadius(int radius) {
            setAnchorSize(radius * 2);
            return this;
        }

        public Options setShowDescription(boolean ShowDescription) {
            this.ShowDescription = ShowDescription;
            return this;
        }

        public Options setDescription(String description) {
            this.description = description;
            return this;
        }

        public Options setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public Options setHighLightAsAnchor(boolean isHighLightAsAnchor) {
            this.isHighLightAsAnchor = isHighLightAsAnchor;
            return this;
        }

        public Options setAlignToAnchor(int alignToAnchor) {
            this.alignToAnchor = alignToAnchor;
            return this;
        }

        public Options setCordAnchor(int[] cordAnchor) {
            this.cordAnchor = cordAnchor;
            return this;
        }

        public Options setAnchorSize(int anchorSize) {
            this.anchorSize = anchorSize;
            return this;
        }

        public Options setShowFingerUp(boolean showFingerUp) {
            this.showFingerUp = showFingerUp;
            return this;
        }

        public Options setDoneText(String doneText) {
            this.doneText = doneText;
            return this;
        }

        /**
         * Setting a resource also turns on hasAnchorResource, so a resource id of 0 still counts
         * as set.
         */
        public Options setAnchorResource(int anchorResource) {
            this.anchorResource = anchorResource;
            this.hasAnchorResource = true;
            return this;
        }

        /**
         * The write order must match Options(Parcel) exactly: key, showHighLight, highlight
         * center, ShowDescription, description, isHighLightAsAnchor, cordAnchor, alignToAnchor,
         * showFingerUp, hasAnchorResource, anchorResource, anchorSize, doneText, showCloseButton.
         * Booleans are written as the bytes 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            byte flagByte;
            byte closeButtonByte = 1;
            dest.writeString(this.key);
            if (this.showHighLight) {
                flagByte = 1;
            } else {
                flagByte = 0;
            }
            dest.writeByte(flagByte);
            dest.writeIntArray(this.cordHighLightCenter);
            if (this.ShowDescription) {
                flagByte = 1;
            } else {
                flagByte = 0;
            }
            dest.writeByte(flagByte);
            dest.writeString(this.description);
            if (this.isHighLightAsAnchor) {
                flagByte = 1;
            } else {
                flagByte = 0;
            }
            dest.writeByte(flagByte);
            dest.writeIntArray(this.cordAnchor);
            dest.writeInt(this.alignToAnchor);
            if (this.showFingerUp) {
                flagByte = 1;
            } else {
                flagByte = 0;
            }
            dest.writeByte(flagByte);
            if (this.hasAnchorResource) {
                flagByte = 1;
            } else {
                flagByte = 0;
            }
            dest.writeByte(flagByte);
            dest.writeInt(this.anchorResource);
            dest.writeInt(this.anchorSize);
            dest.writeString(this.doneText);
            if (!this.showCloseButton) {
                closeButtonByte = 0;
            }
            dest.writeByte(closeButtonByte);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them, and any nonzero byte reads as
         * true.
         */
        public Options(Parcel in) {
            boolean flag;
            boolean showClose = true;
            this.key = in.readString();
            if (in.readByte() != 0) {
                flag = true;
            } else {
                flag = false;
            }
            this.showHighLight = flag;
            this.cordHighLightCenter = in.createIntArray();
            if (in.readByte() != 0) {
                flag = true;
            } else {
                flag = false;
            }
            this.ShowDescription = flag;
            this.description = in.readString();
            if (in.readByte() != 0) {
                flag = true;
            } else {
                flag = false;
            }
            this.isHighLightAsAnchor = flag;
            this.cordAnchor = in.createIntArray();
            this.alignToAnchor = in.readInt();
            if (in.readByte() != 0) {
                flag = true;
            } else {
                flag = false;
            }
            this.showFingerUp = flag;
            if (in.readByte() != 0) {
                flag = true;
            } else {
                flag = false;
            }
            this.hasAnchorResource = flag;
            this.anchorResource = in.readInt();
            this.anchorSize = in.readInt();
            this.doneText = in.readString();
            if (in.readByte() == 0) {
                showClose = false;
            }
            this.showCloseButton = showClose;
        }
    }

    /**
     * Fills its parent with its background color and then clears a circle, leaving a see-through
     * hole over the target.
     */
    public static class HightlightMask extends View {
        private float cx;
        private float cy;
        private Paint hightlightPaint = new Paint();
        private float r;

        public HightlightMask(Context context) {
            super(context);
            // Alpha 0 combined with CLEAR erases the pixels under the circle rather than painting
            // over them.
            this.hightlightPaint.setColor(0);
            // Punches a transparent hole through the mask background
            this.hightlightPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Skips the circle until the view has been laid out with a nonzero size.
            int w = getWidth();
            int h = getHeight();
            if (w != 0 && h != 0) {
                canvas.drawCircle(this.cx, this.cy, this.r, this.hightlightPaint);
            }
        }

        /**
         * Only stores the circle and does not request a redraw, so callers set it before the view
         * is first shown.
         */
        public void setCircle(float cx, float cy, float r) {
            this.cx = cx;
            this.cy = cy;
            this.r = r;
        }
    }

    /**
     * A source-only annotation with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipType {
    }
}
