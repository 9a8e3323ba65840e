/*
 * Shows a channel as a vertical stack: a 16:9 cover with gradient, avatar, title and provider; an
 * optional followers view at index 1; a description area; and a dropdown arrow. bind fills in the
 * data, resets the expand state and sets reMeasure. The next onMeasure sizes the cover from the
 * width, places the title, and limits the description to 3 lines, showing the arrow and a fade
 * cover only when the text is longer. Tapping the description or the arrow animates the
 * description container's height, rotates the arrow and fades the cover. It reports the same
 * heights and timing to the IExpandListener so the parent grid can follow. isAnimating blocks taps
 * until the height animation ends, and that end sets isExpand.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Channel;
import com.yahoo.mobile.client.android.newsabu.view.AvatarView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.views.HeaderGridView;

/**
 * View Displays the channel information in cover view and description view.
 */

public class ChannelContentCoverView extends LinearLayout implements HeaderGridView.IExpandable {

    private final static String TAG = ChannelContentCoverView.class.getSimpleName();

    private TextView tvMainTitle;
    private TextView tvProvider;
    private TextView tvDescription;
    private ImageView ivCover;
    private ImageView ivDescriptionCover;
    private ImageView ivDropdown;
    private AvatarView avatarView;

    private View coverContainer;
    private RelativeLayout descriptionContainer;
    private View followersContainer;
    private View titleContainer;
    private View bgGradient;

    private HeaderGridView.IExpandListener expandListener;
    /**
     * Position passed back to the expand listener so the parent knows which child changed size.
     */
    private int indexInParent;

    /**
     * True from the height animation's start until its end; taps are ignored in between.
     */
    private boolean isAnimating;

    /**
     * Set by bind and consumed once by the next onMeasure, so the cover and line sizing run only
     * once per bind.
     */
    private boolean reMeasure;

    /**
     * Set when an animation ends, from its direction: true after growing, false after
     * shrinking. Cleared by bind.
     */
    private boolean isExpand;


    public ChannelContentCoverView(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        // Inflated without a root; its layout params come from addView in init, and onMeasure
        // later overwrites their width and height.
        coverContainer = LinearLayout.inflate(getContext(), R.layout.view_tv_cover, null);
        ivCover = (ImageView)coverContainer.findViewById(R.id.ivCover);

        // Bottom is bg_tv, fading to transparent at the top. The cover gradient and the
        // description cover each get their own drawable with these colors.
        int[] colors = {getResources().getColor(R.color.bg_tv), getResources().getColor(android.R.color.transparent)};
        final GradientDrawable gd =
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);

        bgGradient = coverContainer.findViewById(R.id.ivBgGradient);
        bgGradient.setBackground(gd);

        titleContainer = coverContainer.findViewById(R.id.title_container);
        // onMeasure later sets this rule set's topMargin to position the title inside the cover.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleContainer.setLayoutParams(params);

        LinearLayout titleWrapper = (LinearLayout) titleContainer.findViewById(R.id.title_wrapper);
        titleWrapper.setGravity(Gravity.CENTER_HORIZONTAL);

        // avatar
        avatarView = (AvatarView)titleWrapper.findViewById(R.id.avatar);
        avatarView.setDiameter(DisplayUtils.toPixels(getContext(), 60f));
        avatarView.setVisibility(VISIBLE);

        // maintitle
        tvMainTitle = (TextView)titleWrapper.findViewById(R.id.tvMainTitle);
        tvMainTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMainTitle.setVisibility(VISIBLE);
        int vPadding = DisplayUtils.toPixels(getContext(), 10f);
        tvMainTitle.setPadding(0, vPadding, 0, vPadding);

        // provider
        tvProvider = (TextView) titleWrapper.findViewById(R.id.tvTitle);
        tvProvider.setTextColor(getResources().getColor(R.color.cool_grey));
        tvProvider.setGravity(Gravity.CENTER_HORIZONTAL);
        tvProvider.setVisibility(VISIBLE);
        tvProvider.setPadding(0,0,0,vPadding);

        // description container
        descriptionContainer = new RelativeLayout(getContext());
        int left = DisplayUtils.toPixels(getContext(), 12f);
        int top = DisplayUtils.toPixels(getContext(), 6f);

        // description
        tvDescription = new TextView(getContext());
        tvDescription.setTextColor(getResources().getColor(R.color.white));
        // Unlimited lines let a measure pass report the full line count before it is cut to 3.
        tvDescription.setMaxLines(Integer.MAX_VALUE);
        tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        tvDescription.setLineSpacing(0, 1.3f);
        tvDescription.setPadding(left, top, left, top);

        // description cover
        ivDescriptionCover = new ImageView(getContext());
        // Sits over the text with the same bottom-to-top gradient, so cut-off text fades into the
        // background; its alpha is animated on each toggle.
        ivDescriptionCover.setBackground(
                new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors));

        descriptionContainer.addView(tvDescription, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the text, so it is drawn on top of it.
        descriptionContainer.addView(ivDescriptionCover, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // dropdown arrow
        ivDropdown = new ImageView(getContext());
        // Padding takes the values in swapped order: 6dp left and right, 12dp top and bottom.
        ivDropdown.setPadding(top, left, top, left);
        ivDropdown.setImageResource(R.drawable.ic_dropdown);
        ivDropdown.setScaleType(ImageView.ScaleType.CENTER);
        // Made visible only by onMeasure, when the description runs past 3 lines.
        ivDropdown.setVisibility(GONE);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int targetHeight = 0;
                int currentHeight = 0;

                if(isAnimating) {
                    return;
                }

                ObjectAnimator alphaAnimator = null;
                // The current width with unbounded height gives the text's natural height at that
                // width.
                int width = View.MeasureSpec.makeMeasureSpec(tvDescription.getWidth(), View.MeasureSpec.AT_MOST);
                int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                currentHeight = tvDescription.getHeight();

                ObjectAnimator rotationAnimator;
                AnimatorListenerAdapter adapter;
                float fromDegree;
                float toDegree;
                if(isExpand) {
                    // shrink
                    tvDescription.setMaxLines(3);
                    tvDescription.measure(width, height);
                    targetHeight = tvDescription.getMeasuredHeight();
                    tvDescription.setMaxLines(Integer.MAX_VALUE);

                    // alpha animator
                    alphaAnimator = ObjectAnimator.ofFloat(ivDescriptionCover, "alpha", 0f, 1f);
                    adapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tvDescription.setMaxLines(3);
                        }
                    };
                    fromDegree = 180f;
                    toDegree = 0f;
                } else {
                    //expand
                    tvDescription.setMaxLines(Integer.MAX_VALUE);
                    tvDescription.measure(width, height);

                    // alpha animator
                    alphaAnimator = ObjectAnimator.ofFloat(ivDescriptionCover, "alpha", 1f, 0f);
                    targetHeight = tvDescription.getMeasuredHeight();
                    adapter = null;
                    fromDegree = 0f;
                    toDegree = 180f;
                }
                // The container's layout height is animated, starting from the TextView's current
                // height, over 300ms with a linear curve.
                ValueAnimator valueAnimator = createExpandAnimator(descriptionContainer, currentHeight, targetHeight,
                        300, new LinearInterpolator(), adapter);
                valueAnimator.start();

                rotationAnimator = ObjectAnimator.ofFloat(ivDropdown, "rotation", fromDegree, toDegree);
                AnimatorSet animatorSet = new AnimatorSet().setDuration(300);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.playTogether(alphaAnimator, rotationAnimator);
                animatorSet.start();

                // The listener gets the same start and end heights, interpolator and 300ms
                // duration, so a parent can resize in step with this view.
                if(expandListener != null) {
                    expandListener.onExpand(indexInParent, currentHeight, targetHeight, new LinearInterpolator(), 300L);
                }
            }
        };

        descriptionContainer.setOnClickListener(listener);
        ivDropdown.setOnClickListener(listener);

        addView(coverContainer);
        addView(descriptionContainer);
        addView(ivDropdown);

        // init flag
        reMeasure = false;
    }

    /**
     * Requires the avatar, banner and their thumbs to be non-null. The provider and description
     * hide themselves when null or empty. Resets any earlier expand: wrap-content height,
     * unlimited lines, arrow at 0°, collapsed state.
     */
    public void bind(Channel channel) {
        avatarView.bind(channel.getAvatar().getThumb().getUrl(), "", channel.getProvider());
        tvMainTitle.setText(channel.getTitle());
        tvProvider.setText(channel.getProvider());
        tvProvider.setVisibility(channel.getProvider() != null && !channel.getProvider().isEmpty()
                                ? VISIBLE : GONE);
        tvDescription.setText(channel.getDescription());
        descriptionContainer.setVisibility(channel.getDescription() != null && !channel.getDescription().isEmpty()
                ? VISIBLE : GONE);
        ImageFetcher.getInstance().displayImage(channel.getBanner().getThumb().getUrl(), ivCover);
        // The height animator leaves a fixed pixel height, so wrap-content is restored for the new
        // text.
        ViewGroup.LayoutParams descParams = descriptionContainer.getLayoutParams();
        descParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        descriptionContainer.setLayoutParams(descParams);
        tvDescription.setMaxLines(Integer.MAX_VALUE);
        ivDropdown.setRotation(0f);
        isExpand = false;
        // The sizing work happens in the next onMeasure call, not here.
        reMeasure = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (reMeasure) {
            // cover view
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = (int) (9f / 16f * width + 0.5f);
            ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams = bgGradient.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;

            int widthMode = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            int heightMode = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            titleContainer.measure(widthMode, heightMode);
            // A title at least half the cover's height is bottom-aligned (margin = height − title
            // height); a shorter one starts at the middle. With a height of 608: a 200px title
            // gives a margin of 304, and a 400px title gives 208.
            int h = titleContainer.getMeasuredHeight() >= height / 2 ? (height - titleContainer.getMeasuredHeight()) : height / 2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
            params.topMargin = h;

            // description view
            tvDescription.measure(widthMode, heightMode);
            int lines = tvDescription.getLineCount();
            // setLines fixes both the minimum and maximum, so the collapsed text is exactly 3
            // lines tall, with the arrow and the fully opaque cover shown.
            if(lines > 3) {
                ivDropdown.setVisibility(VISIBLE);
                ivDescriptionCover.setVisibility(VISIBLE);
                ivDescriptionCover.setAlpha(1);
                tvDescription.setLines(3);
            } else {
                ivDropdown.setVisibility(GONE);
                ivDescriptionCover.setVisibility(GONE);
                tvDescription.setOnClickListener(null);
                tvDescription.setClickable(false);
                // Short text keeps exactly its own line count and gets no arrow or cover.
                tvDescription.setLines(tvDescription.getLineCount());
            }
            reMeasure = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Animates v's layout height from start to end, setting LayoutParams on each frame, and
     * forwards start and end to the optional adapter. It marks isAnimating for the duration, and
     * at the end sets isExpand from the direction: for example, 90 to 300 means expanded, while
     * equal heights give collapsed.
     */
    private ValueAnimator createExpandAnimator(final View v, int start, int end, long duration,
                                               TimeInterpolator interpolator,
                                               final AnimatorListenerAdapter adapter) {
        final int startHeight = start;
        final int endHeight = end;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
                if(adapter != null) {
                    adapter.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isExpand = startHeight < endHeight;
                isAnimating = false;
                if(adapter != null) {
                    adapter.onAnimationEnd(animation);
                }
            }
        });
        return animator;
    }

    @Override
    public void setExpandListener(HeaderGridView.IExpandListener listener, int indexInParent) {
        expandListener = listener;
        this.indexInParent = indexInParent;
    }

    /**
     * A null container is ignored; a new one replaces the previous one and is inserted at index 1,
     * between the cover and the description.
     */
    public void setFollowersContainer(@Nullable View container) {
        if(container == null) return;
        if(followersContainer != null) {
            removeView(followersContainer);
        }
        followersContainer = container;
        addView(container, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
