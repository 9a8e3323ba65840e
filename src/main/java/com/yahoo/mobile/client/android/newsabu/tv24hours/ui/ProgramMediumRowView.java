/*
 * Builds a list row with a 16:9 cover and a title column beside it, sized in onMeasure so the
 * cover takes about half the width. The constructor runs init before inflate because inflate reads
 * the paddings that init computes. Two bind methods fill the row. The Content version sets only
 * the titles and the image. The Program version also shows a preview tag and play icon, and for
 * upcoming live shows a reminder toggle that a ReminderHelper listener keeps in step. That
 * listener is released when the row is bound again or detached.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ImageResolution;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.ImageFetcher;

public class ProgramMediumRowView extends FrameLayout {
	private static final String TAG = ProgramMediumRowView.class.getSimpleName();

	/**
	 * ReminderHelper listener for the bound upcoming video; null when the bound program is not
	 * upcoming.
	 */
	private ReminderHelper.IReminderChangeListener reminderChangeListener;

	private View viewContent;
	private View viewCover;
	private ImageView ivCover;
	private ImageView ivPlay;
	private TextView tvPreviewTitle;

	private LinearLayout llTitleContainer;

	private ViewGroup reminderContainer;
	private TextView tvTitle;
	private TextView tvMainTile;
	private TextView tvReminderTitle;
	private ImageView ivReminder;
	/**
	 * Row padding in pixels, 6 dp at the sides and 8 dp at top and bottom; inflate also reads
	 * these values, so init must run first.
	 */
	private int paddingHorizontal;
	private int paddingVertical;
	private IReminderStateListener reminderStateListener;

	public ProgramMediumRowView(Context context) {
		super(context);
		init();
		inflate();
	}

	private void inflate() {
		viewContent = inflate(getContext(), R.layout.view_tv_medium, null);
		viewCover = viewContent.findViewById(R.id.vCover);
		ivCover = (ImageView) viewCover.findViewById(R.id.ivCover);

		// The title block inside the cover keeps only the play icon; its own title text is hidden.
		final View titleContainer = viewCover.findViewById(R.id.title_container);
		int padding = DisplayUtils.toPixels(getContext(), 5);
		titleContainer.setPadding(padding, 0, padding, 0);

		((TextView) titleContainer.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
		ivPlay = (ImageView) titleContainer.findViewById(R.id.ivPlay);
		ivPlay.setVisibility(View.VISIBLE);

		// The preview tag is created in code and pinned to the cover's top left, which requires
		// vCover to be a RelativeLayout. Its side padding reuses paddingVertical, which is 8 dp.
		tvPreviewTitle = new TextView(getContext());
		tvPreviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int previewPadding = DisplayUtils.toPixels(getContext(), 3);
		tvPreviewTitle.setPadding(paddingVertical, previewPadding, paddingVertical, previewPadding);
		tvPreviewTitle.setTextColor(getResources().getColor(R.color.white));
		tvPreviewTitle.setBackgroundColor(getResources().getColor(R.color.bg_tv_preview_title));
		tvPreviewTitle.setText(getResources().getString(R.string.tv_preview));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		((RelativeLayout) viewCover).addView(tvPreviewTitle, layoutParams);

		llTitleContainer = (LinearLayout) viewContent.findViewById(R.id.vTitle);
		llTitleContainer.setPadding(paddingHorizontal, 0, 0, 0);
		tvMainTile = (TextView) llTitleContainer.findViewById(R.id.tvMainTitle);
		tvMainTile.setVisibility(VISIBLE);
		tvTitle = (TextView) llTitleContainer.findViewById(R.id.tvTitle);
		// The title is held to two lines, and weight 1 gives it the column's spare space ahead of
		// the reminder row appended below.
		tvTitle.setLines(2);
		LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		titleLayoutParams.weight = 1;
		tvTitle.setLayoutParams(titleLayoutParams);

		reminderContainer = (ViewGroup) inflate(getContext(), R.layout.view_reminder, null);
		tvReminderTitle = (TextView) reminderContainer.findViewById(R.id.tvTitle);
		ivReminder = (ImageView) reminderContainer.findViewById(R.id.ivRemind);
		llTitleContainer.addView(reminderContainer, LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		addView(viewContent, LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void init() {
		paddingHorizontal = DisplayUtils.toPixels(getContext(), 6);
		paddingVertical = DisplayUtils.toPixels(getContext(), 8);
		setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
	}

	/**
	 * Fills only the titles and the cover from a plain content item, preferring the first
	 * thumbnail and falling back to the main image when there are none. The preview tag, play icon
	 * and reminder row keep whatever state they had.
	 */
	public void bind(Content content) {
		tvMainTile.setText(content.getTitle());
		tvTitle.setText(content.getPublisher());

		ImageResolution imageResolution = content.getThumbnails().size() > 0 ? content.getThumbnails().get(0) : content.getMainImage();
		ImageFetcher.getInstance().displayImage(imageResolution.getUrl(), ivCover);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ReminderHelper.getInstance(getContext()).unRegisterListener(reminderChangeListener);
		reminderChangeListener = null;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// Two covers plus a gap would fill the width. For example, with a width of 720 px, side
		// padding totalling 24 px and a 6 dp gap of 12 px: (720 - 48 - 12) / 2 = 330 px wide, and
		// 330 * 9 / 16 + 0.5 rounds to 186 px high.
		int coverWidth = (width - (getPaddingLeft() + getPaddingRight()) * 2 - DisplayUtils.toPixels(getContext(), 6)) / 2;
		int coverHeight = (int) ((float) coverWidth * 9 / 16 + 0.5f);

		final ViewGroup.LayoutParams lp = viewCover.getLayoutParams();
		lp.width = coverWidth;
		lp.height = coverHeight;

		// The title column gets the rest: 720 - 24 - 330 = 366 px in the example above.
		int contentWidth = width - getPaddingLeft() - getPaddingRight() - coverWidth;

		// the title column is at least as tall as the cover
		int contentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
		// An UNSPECIFIED height lets the column report its natural height before that height is
		// compared with the cover height.
		int contentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		llTitleContainer.measure(contentWidthMeasureSpec, contentHeightMeasureSpec);
		final ViewGroup.LayoutParams lpContent = llTitleContainer.getLayoutParams();
		lpContent.height = Math.max(coverHeight, llTitleContainer.getMeasuredHeight());
		llTitleContainer.setLayoutParams(lpContent);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setReminderStateListener(IReminderStateListener listener) {
		reminderStateListener = listener;
	}

	/**
	 * Requires at least one video, because the first video supplies the title and the default
	 * image (first thumbnail, else main image). For upcoming live shows with more than one video,
	 * the last video provides the preview image, and the play icon and preview tag appear. Every
	 * other type hides the reminder row and shows both the play icon and the preview tag.
	 */
	public void bind(final Program program) {
		final ProgramVideo programVideo = program.getVideoList().get(0);
		final Content content = programVideo.getVideoContent();

		ImageResolution imageResolution = content.getThumbnails().size() > 0 ? content.getThumbnails().get(0) : content.getMainImage();

		final ReminderHelper reminderHelper = ReminderHelper.getInstance(getContext());
		// Unregisters the previous bind's listener before a new one is created or the field is
		// cleared.
		if (reminderChangeListener != null) {
			reminderHelper.unRegisterListener(reminderChangeListener);
		}

		if ("live-upcoming".equals(programVideo.getVideoType())) {
			if (program.getVideoList().size() > 1) {
				ProgramVideo previewVideo = program.getVideoList().get(program.getVideoList().size() - 1);
				final Content previewContent = previewVideo.getVideoContent();
				imageResolution = previewContent.getThumbnails().size() > 0 ? previewContent.getThumbnails().get(0) : previewContent.getMainImage();
				ivPlay.setVisibility(View.VISIBLE);
				tvPreviewTitle.setVisibility(VISIBLE);
			} else {
				ivPlay.setVisibility(View.GONE);
				tvPreviewTitle.setVisibility(View.GONE);
			}
	        reminderContainer.setVisibility(VISIBLE);
	        tvReminderTitle.setText(program.getStartTime() + getResources().getString(R.string.video_play));

			ivReminder.setSelected(programVideo.isSubmit());
			// A tap flips the submit flag, adds or removes the VIDEO_LIVE reminder for the content
			// uuid, and reports the program uuid and the new state to reminderStateListener when
			// one is set.
			ivReminder.setOnClickListener(new OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
					programVideo.setSubmit(!programVideo.isSubmit());
					if (programVideo.isSubmit()) {
						ivReminder.setSelected(true);
						reminderHelper.addReminder(ReminderHelper.Type.VIDEO_LIVE, programVideo.getVideoContent().getUuid(), programVideo.getVideoContent().getTitle(), programVideo.getStartSystemTimeMili(), programVideo.getStartElapsedTimeMili());
					} else {
						ivReminder.setSelected(false);
						reminderHelper.removeReminder(ReminderHelper.Type.VIDEO_LIVE, programVideo.getVideoContent().getUuid());
					}
					if (reminderStateListener != null) {
						reminderStateListener.onStateChange(program.getUuid(), programVideo.isSubmit());
					}
	        	}
	        });

	        // Mirrors reminder changes that ReminderHelper reports for this content uuid onto the
	        // flag and the icon.
	        reminderChangeListener = new ReminderHelper.IReminderChangeListener() {
				@Override
				public void onUpdate(String uuid, boolean alarmEnabled) {
					programVideo.setSubmit(alarmEnabled);
					ivReminder.setSelected(alarmEnabled);
				}
			};
			reminderHelper.registerListener(programVideo.getVideoContent().getUuid(), reminderChangeListener);
		} else {
			reminderContainer.setVisibility(GONE);
			// No listener is registered for other types, so the field is cleared and detach has
			// nothing to remove.
			reminderChangeListener = null;
			ivPlay.setVisibility(View.VISIBLE);
			tvPreviewTitle.setVisibility(View.VISIBLE);
		}

		// The main title shows the program name in 14 sp grey and the second line shows the video
		// title in 18 sp white. bind(Content) writes its title and publisher into these same views
		// without restyling them.
		tvMainTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvMainTile.setTextColor(getResources().getColor(R.color.cool_grey));
		tvMainTile.setText(program.getTitle());
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setTextColor(getResources().getColor(R.color.white));
		tvTitle.setText(content.getTitle());

		ImageFetcher.getInstance().displayImage(imageResolution.getUrl(), ivCover);
	}

}
