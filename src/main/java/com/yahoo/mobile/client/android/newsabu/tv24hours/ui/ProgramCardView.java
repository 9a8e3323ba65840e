/*
 * Builds one program card: a cover image kept at 16:9, three title blocks, a reminder row and two
 * action buttons, all inflated once in the constructor and then filled again by each bind. bind
 * reads the program's first video and changes the layout by its video type. An upcoming live show
 * gets a reminder toggle tied to ReminderHelper, a live show gets chat and share buttons wired to
 * the caller's listeners, and a cavideo hides the top block. The ReminderHelper listener is the
 * only shared state, and both bind and detach unregister the previous one so a re-bound card stops
 * following the old program.
 */
package com.yahoo.mobile.client.android.newsabu.tv24hours.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.tv24hours.ReminderHelper;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.Program;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.ProgramVideo;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.common.util.ImageFetcher;

public class ProgramCardView extends FrameLayout {

	/**
	 * Listener registered with ReminderHelper for the bound upcoming video; kept so the next bind
	 * or a detach can unregister it.
	 */
	private ReminderHelper.IReminderChangeListener reminderChangeListener;

	private ViewGroup coverContainer;
	private ImageView ivCover;
	private ImageView ivPlay;

	private ViewGroup titleContainer1;
	private TextView tvTitleTop1;
	private TextView tvTitleTop2;

	private ViewGroup titleContainer2;
	private TextView tvTitleBottom1;
	private TextView tvTitleBottom2;

	private ViewGroup titleContainer3;
	private TextView tvTitleBottom3;
    private View tagSponsor;
	private ImageView ivBtnBottom1;

	private ImageView ivBtnBottom2;
	private ViewGroup reminderContainer;
	private TextView tvReminderTitle;
	private ImageView ivReminder;
	/**
	 * Optional callback, which may be null, that receives the program uuid and the new reminder
	 * state after the user taps the reminder icon.
	 */
	private IReminderStateListener reminderStateListener;

	public ProgramCardView(Context context) {
		super(context);
		inflate();
	}

	/**
	 * Inflates view_tv_card and styles its parts once. The three title containers reuse the ids
	 * tvMainTitle and tvTitle, so each lookup is scoped to its own container rather than to the
	 * whole layout. The top main title becomes the live tag with 5 dp side padding, and the
	 * padding variable is then reused at 8 dp for all three containers. The reminder layout is
	 * inflated separately and appended to the second container.
	 */
	private void inflate() {
		final View view1 = inflate(getContext(), R.layout.view_tv_card, null);

		titleContainer1 = (ViewGroup) view1.findViewById(R.id.title_conainer1);

		int padding = DisplayUtils.toPixels(getContext(), 5);
		tvTitleTop1 = (TextView) titleContainer1.findViewById(R.id.tvMainTitle);
		tvTitleTop1.setText(R.string.video_live);
		tvTitleTop1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tvTitleTop1.setBackgroundColor(getResources().getColor(R.color.bg_tv_live));
		tvTitleTop1.setTextColor(getResources().getColor(R.color.white));
		tvTitleTop1.setPadding(padding, 0, padding, 0);
		tvTitleTop1.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

		tvTitleTop2 = (TextView) titleContainer1.findViewById(R.id.tvTitle);

		padding = DisplayUtils.toPixels(getContext(), 8);
		titleContainer1.setPadding(padding, padding, padding, padding);

		coverContainer = (ViewGroup) view1.findViewById(R.id.vCover);
		ivCover = (ImageView) coverContainer.findViewById(R.id.ivCover);
		ivPlay = (ImageView) coverContainer.findViewById(R.id.ivPlay);

		titleContainer2 = (ViewGroup) view1.findViewById(R.id.title_container2);
		titleContainer2.setPadding(padding, padding, padding, padding);
		tvTitleBottom1 = (TextView) titleContainer2.findViewById(R.id.tvMainTitle);
		tvTitleBottom1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvTitleBottom1.setTextColor(getResources().getColor(R.color.cool_grey));

		tvTitleBottom2 = (TextView) titleContainer2.findViewById(R.id.tvTitle);
		tvTitleBottom2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitleBottom2.setTextColor(getResources().getColor(R.color.white));

		reminderContainer = (ViewGroup) inflate(getContext(), R.layout.view_reminder, null);
		tvReminderTitle = (TextView) reminderContainer.findViewById(R.id.tvTitle);
		ivReminder = (ImageView) reminderContainer.findViewById(R.id.ivRemind);
		titleContainer2.addView(reminderContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		titleContainer3 = (ViewGroup) view1.findViewById(R.id.title_container3);
		titleContainer3.setPadding(padding, padding, padding, padding);
		tvTitleBottom3 = (TextView) titleContainer3.findViewById(R.id.tvTitle);
		tvTitleBottom3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tvTitleBottom3.setTextColor(getResources().getColor(R.color.cool_grey));
        tagSponsor = titleContainer3.findViewById(R.id.tagSponsor);
		ivBtnBottom1 = (ImageView) view1.findViewById(R.id.iv_btn1);
		ivBtnBottom1.setImageResource(R.drawable.ic_live_chat);
		ivBtnBottom2 = (ImageView) view1.findViewById(R.id.iv_btn2);
		ivBtnBottom2.setImageResource(R.drawable.ic_live_share);

		addView(view1, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Fills the card from program. The program must hold at least one video, because get(0)
	 * supplies the titles and publisher and would throw on an empty list. Visibility and click
	 * listeners are set again in each branch because the same card can be bound later to a
	 * different video type. btnListener1 and btnListener2 are attached only for live videos.
	 */
	public void bind(final Program program, OnClickListener btnListener1, OnClickListener btnListener2) {
		final ProgramVideo programVideo = program.getVideoList().get(0);
		final Content content = programVideo.getVideoContent();

		// Restores the blocks that an earlier bind may have hidden; each type branch below then
		// hides what its mode does not use.
		titleContainer1.setVisibility(VISIBLE);
		titleContainer2.setVisibility(VISIBLE);
		tvTitleBottom1.setVisibility(VISIBLE);
		tvTitleBottom2.setVisibility(VISIBLE);

		tvTitleBottom1.setText(program.getTitle());
		tvTitleBottom2.setText(content.getTitle());
		tvTitleBottom3.setText(content.getPublisher());
        tagSponsor.setVisibility(programVideo.isSponsored() ? VISIBLE : GONE);

		String imageUrl = content.getMainImage().getUrl();

		final ReminderHelper reminderHelper = ReminderHelper.getInstance(getContext());
		// Drops the previous bind's listener before a new one is made, so the old program's
		// reminder updates no longer reach this icon.
		if (reminderChangeListener != null) {
			reminderHelper.unRegisterListener(reminderChangeListener);
			reminderChangeListener = null;
		}

		// Upcoming live: with more than one video, the last video acts as a preview, its image
		// replaces the cover and the play icon shows; with a single video the play icon is hidden.
		if ("live-upcoming".equals(programVideo.getVideoType())) {
			if (program.getVideoList().size() > 1) {
				ProgramVideo previewVideo = program.getVideoList().get(program.getVideoList().size() - 1);
				final Content previewContent = previewVideo.getVideoContent();
				imageUrl = previewContent.getMainImage().getUrl();
				ivPlay.setVisibility(VISIBLE);
			} else {
				ivPlay.setVisibility(GONE);
			}

			tvTitleTop1.setVisibility(GONE);
			tvTitleTop2.setText(program.isToday()? R.string.tv_live_coming: R.string.tv_live_upcoming);
			tvTitleTop2.setTextColor(getResources().getColor(R.color.cool_grey));
			tvTitleTop2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			titleContainer2.setVisibility(VISIBLE);
			reminderContainer.setVisibility(VISIBLE);
			titleContainer3.setVisibility(GONE);
			ivBtnBottom1.setOnClickListener(null);
			ivBtnBottom2.setOnClickListener(null);
			tvReminderTitle.setText(program.getStartTime() + getResources().getString(R.string.video_play));
			ivReminder.setSelected(programVideo.isSubmit());
	        // Each tap flips the video's submit flag, adds or removes the VIDEO_LIVE reminder
	        // keyed by the content uuid, and then reports the program uuid and the new state to
	        // reminderStateListener.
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

	        // Keeps the icon and the submit flag in step whenever ReminderHelper reports a change
	        // for this content uuid.
	        reminderChangeListener = new ReminderHelper.IReminderChangeListener() {
				@Override
				public void onUpdate(String uuid, boolean alarmEnabled) {
					programVideo.setSubmit(alarmEnabled);
					ivReminder.setSelected(alarmEnabled);
				}
			};
			reminderHelper.registerListener(programVideo.getVideoContent().getUuid(), reminderChangeListener);
		} else if ("live".equals(programVideo.getVideoType())) {
			ivPlay.setVisibility(VISIBLE);

			tvTitleTop1.setVisibility(VISIBLE);
			tvTitleTop2.setText(content.getTitle());
			tvTitleTop2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvTitleTop2.setTextColor(getResources().getColor(R.color.white));

			titleContainer2.setVisibility(GONE);
			titleContainer3.setVisibility(VISIBLE);
			final Content liveContent = programVideo.getVideoContent();
			// The buttons carry the live content and its uuid as tags, so the shared listeners can
			// read from the clicked view which content it belongs to.
			ivBtnBottom1.setTag(liveContent);
			ivBtnBottom1.setTag(R.id.uuid, liveContent.getUuid());
			ivBtnBottom1.setOnClickListener(btnListener1);
			ivBtnBottom2.setTag(liveContent);
			ivBtnBottom2.setTag(R.id.uuid, liveContent.getUuid());
			ivBtnBottom2.setOnClickListener(btnListener2);
	        ivReminder.setOnClickListener(null);
		} else if ("cavideo".equals(programVideo.getVideoType())) {
			ivPlay.setVisibility(VISIBLE);
			titleContainer1.setVisibility(GONE);
			reminderContainer.setVisibility(GONE);
			titleContainer3.setVisibility(VISIBLE);
			ivBtnBottom1.setOnClickListener(null);
			ivBtnBottom2.setOnClickListener(null);
			ivReminder.setOnClickListener(null);
		}

		ImageFetcher.getInstance().displayImage(imageUrl, ivCover);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters on detach so the helper stops calling into this view; the next bind
		// registers a fresh listener.
		ReminderHelper.getInstance(getContext()).unRegisterListener(reminderChangeListener);
		reminderChangeListener = null;
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width inside the card's own padding; the cover takes all of it.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        // keep the cover at a 16:9 aspect ratio
        final ViewGroup.LayoutParams lp = coverContainer.getLayoutParams();
        lp.width = width;
        // Rounds to the nearest pixel: a 360 px width gives 360 * 9 / 16 = 202.5, and adding 0.5
        // then truncating yields 203 px.
        lp.height = (int) ((float) width * 9 / 16 + 0.5f);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	public void setReminderStateListener(IReminderStateListener listener) {
		reminderStateListener = listener;
	}

}
