/*
 * Shows a user's tags as a swipeable card carousel inside a dialog. A card can show a channel with
 * a follow button, and on the user's own tags it shows a delete icon. newInstance packs the tags,
 * the owner flag, the start page and the followed channel ids into arguments. onCreate turns them
 * into one follow-state observer per channel and builds the pager adapter, which shares the tag
 * list and observer map with the click listeners. A follow click flips the button at once, sends
 * the request, records the confirmed result in the observer and reverts the button on failure. A
 * delete click edits the shared list, then refreshes the pager or dismisses the dialog when no
 * tags are left.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.tv24hours;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.fragment.YahooDialogFragment;
import com.yahoo.mobile.client.android.newsabu.io.controller.FollowHelper;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.io.service.ServiceUtils;
import com.yahoo.mobile.client.android.newsabu.model.livechat.UserTag;
import com.yahoo.mobile.client.android.newsabu.tv24hours.IPopupListener;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.DefaultFollowStateObserver;
import com.yahoo.mobile.client.android.newsabu.tv24hours.model.FollowStateObserver;
import com.yahoo.mobile.client.android.newsabu.view.AvatarView;
import com.yahoo.mobile.client.android.newsabu.view.DisplayUtils;
import com.yahoo.mobile.client.android.newsabu.view.present.FollowPopupPresent;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.ImageFetcher;
import com.yahoo.mobile.common.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * onDialogOptionClicked is passed on only when the parent fragment also implements IPopupListener,
 * and cancellations are ignored.
 */
public class UsertagsDialogFragment extends DialogFragment implements IPopupListener {

	private static final String TAG = "UsertagsDialogFragment";
	/**
	 * Argument keys written by newInstance and read back in onCreate and onCreateDialog; ARGS_SELF
	 * decides whether cards show the delete icon.
	 */
	private static final String ARGS_POSITION = "position";
	private static final String ARGS_USERTAGS = "userTags";
	private static final String ARGS_FOLLOWING_CHANNELS = "followingChannels";
	private static final String ARGS_GUID = "guid";
	private static final String ARGS_SELF = "self";

	private FollowHelper channelFollowHelper;
	private Callbacks callbacks;
	@Nullable
	private List<UserTag> userTags;
	private TagsPagerAdapter tagsPagerAdapter;

	private DialogInterface.OnDismissListener onDismissListener;
	/**
	 * Keyed by channel id, so tags that share a channel end up sharing the single observer put
	 * last.
	 */
	private Map<String, FollowStateChangeObserver> followStateObserverMap;

	/**
	 * Receives the question id of a tag after its delete icon has removed it from the list.
	 */
	public interface Callbacks {

		void userTagRemoved(String userTagId);

	}

	/**
	 * Both lists are copied into ArrayLists because Bundle stores parcelable and string lists only
	 * as ArrayList; defaultPosition is the page the carousel opens on.
	 */
	public static UsertagsDialogFragment newInstance(@NonNull String guid, boolean self,
													 @NonNull List<UserTag> userTags, int defaultPosition,
													 @NonNull List<String> followingChannels) {
		Bundle args = new Bundle();
		args.putString(ARGS_GUID, guid);
		ArrayList<UserTag> usertags = new ArrayList<>();
		usertags.addAll(userTags);

		ArrayList<String> followingChannelList = new ArrayList<>();
		followingChannelList.addAll(followingChannels);

		args.putParcelableArrayList(ARGS_USERTAGS, usertags);
		args.putBoolean(ARGS_SELF, self);
		args.putInt(ARGS_POSITION, defaultPosition);
		args.putStringArrayList(ARGS_FOLLOWING_CHANNELS, followingChannelList);

		UsertagsDialogFragment fragment = new UsertagsDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * ORs isStateChanged over all observers, so this is true if any channel's confirmed follow
	 * state differs from its state at opening; following and then unfollowing the same channel
	 * leaves it false. The map is built in onCreate, so this must not be called before it.
	 */
	public boolean isFollowStateChanged() {
		boolean changed = false;
		for (FollowStateChangeObserver observer: followStateObserverMap.values()) {
			changed |= observer.isStateChanged();
		}
		return changed;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelFollowHelper = FollowHelper.getInstance(getContext());
		Bundle args = getArguments();
		userTags = args.getParcelableArrayList(ARGS_USERTAGS);

		List<String> followingChannels = args.getStringArrayList(ARGS_FOLLOWING_CHANNELS);
		// Each distinct channel id starts with an observer in the unfollowed state.
		followStateObserverMap = new HashMap<>();
		if (userTags != null) {
			for (UserTag userTag: userTags) {
				followStateObserverMap.put(userTag.getChannelId(),
						new FollowStateChangeObserver(userTag.getChannelId()));
			}
		}

		if (followingChannels != null) {
			for (String channelId: followingChannels) {
				FollowStateChangeObserver observer = followStateObserverMap.get(channelId);
				// Followed channels without a tag in this dialog have no observer
				if (observer == null) {
					continue;
				}
				// Current and initial state are both set, so a channel that was already followed
				// does not count as changed.
				observer.setFollow(true);
				observer.setInitialFollowState(true);
			}
		}

		// The adapter receives the same list and map instances, so edits made through the
		// listeners show up in the pager.
		tagsPagerAdapter = new TagsPagerAdapter(
								userTags,
								args.getBoolean(ARGS_SELF),
								followStateObserverMap,
								followClickListener,
								removeTagListener);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog builds its pager in its own onCreate and jumps to the saved position there.
		return new UserTagCarouselDialog(getActivity() ,getArguments().getInt(ARGS_POSITION), tagsPagerAdapter);
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // requestFeature only takes effect if it is called before a content view is set on the
        // window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // Clear Dialog background
        (getDialog().getWindow()).setBackgroundDrawable(new BitmapDrawable(getResources()));
        // Returning null leaves the dialog's own content layout in place of a fragment view.
        return null;
    }

	@Override
	public void onDialogOptionClicked(int dialogId, int option, String answer) {
		if (getParentFragment() instanceof IPopupListener) {
			((IPopupListener) getParentFragment()).onDialogOptionClicked(dialogId, option, answer);
		}
	}

	@Override
	public void onDialogCancelled(int dialogId) {
		// Do nothing.
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if (onDismissListener != null) {
			onDismissListener.onDismiss(dialog);
		}
	}

	private View.OnClickListener followClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A true result means the sign-in screen was opened, so the click is dropped and the
			// button stays as it was.
			if (requestLogin()) {
				return;
			}

			// Channel id and name were stored on the button under separate keys by
			// instantiateItem.
			String channelId = (String) v.getTag(R.id.uuid);
			String channelName = (String) v.getTag(R.id.title);
			// Selected means following, so the target state is the opposite one; the button flips
			// before the request answers.
			final boolean follow = !v.isSelected();
			if (v instanceof TextView) {
				((TextView) v).setText(follow ? R.string.tracking : R.string.track);
			}

			v.setSelected(follow);
			final View button = v;
			FollowHelper.RequestCallback callback = new FollowHelper.RequestCallback() {
				@Override
				public void onSuccess(String channelId, boolean shouldFollow) {
					// Only a confirmed request updates the observer, which is what
					// isFollowStateChanged and rebuilt pages read.
					FollowStateChangeObserver observer = followStateObserverMap.get(channelId);
					if (observer != null) {
						observer.setFollow(shouldFollow);
					}
				}

				@Override
				public void onFail(String channelId) {
					// Restore the button to the state it had before the click
					button.setSelected(!follow);
					if (button instanceof TextView) {
						((TextView) button).setText(!follow ? R.string.tracking : R.string.track);
					}
				}
			};

			// The tutorial check runs only when following, before the follow request is sent.
			if (follow) {
				startFollowTutorial(channelName);
				channelFollowHelper.requestFollowChannel(channelId, callback);
			} else {
				channelFollowHelper.requestUnFollow(channelId, callback);
			}
		}
	};

	/**
	 * Returns the value of openSignInScreen; the follow listener treats true as handled and stops.
	 */
	public boolean requestLogin() {
		HomerunAccountManager accountManager = HomerunAccountManager.getInstance();
		return accountManager.openSignInScreen();
	}

	private View.OnClickListener removeTagListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The close icon carries its UserTag as its plain view tag, set in instantiateItem.
			UserTag userTag = (UserTag) v.getTag();

			if (userTag != null && userTags != null) {
				// The adapter holds this same list, so getCount drops by one straight after the
				// removal.
				userTags.remove(userTag);
				// With tags left the pager is refreshed; removing the last one dismisses the
				// dialog rather than showing an empty carousel.
				if (userTags.size() > 0) {
					Dialog dialog = getDialog();
					if (dialog != null) {
						((UserTagCarouselDialog) dialog).dataSetChange();
					}
				} else {
					dismiss();
				}

				if (callbacks != null) {
					// The callback gets the tag's question id, not its channel id.
					callbacks.userTagRemoved(userTag.getQuestionId());
				}
			}
		}
	};

	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.onDismissListener = listener;
	}

	/**
	 * Pages are ViewHolder objects rather than views; isViewFromObject matches them through the
	 * view_holder tag on each page view.
	 */
	public static class TagsPagerAdapter extends PagerAdapter {
		private List<UserTag> userTags;
		private Map<String, ? extends FollowStateObserver> followStateObserverMap;
		private View.OnClickListener followClickListener;
		private View.OnClickListener userTagDeleteListener;
		private boolean isSelf;

		public TagsPagerAdapter(@NonNull List<UserTag> userTags, boolean self,
								Map<String, ? extends FollowStateObserver> followStateObserverMap,
								View.OnClickListener followClickListener,
								View.OnClickListener userTagDeleteListener) {

			this.userTags = userTags;
			this.followStateObserverMap = followStateObserverMap;
			this.followClickListener = followClickListener;
			this.userTagDeleteListener = userTagDeleteListener;
			this.isSelf = self;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(((ViewHolder) object).view);
		}

		@Override
		public int getCount() {
			return userTags.size();
		}

		/**
		 * Lets notifyDataSetChanged move or drop pages. A holder whose tag is still listed takes
		 * its new index, and a removed one gets POSITION_NONE and is destroyed. With tags [A, B,
		 * C] and B removed, A stays at 0, C moves to 1 and B's page goes.
		 */
		@Override
		public int getItemPosition(Object object) {
			ViewHolder viewHolder = (ViewHolder) object;

			if (userTags == null) {
				return POSITION_NONE;
			}

			int position = userTags.indexOf(viewHolder.userTag);
			return position >= 0 ? position : POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final Context context = container.getContext();
			Resources resources = context.getResources();
			UserTag userTag = userTags.get(position);

			// Inflated without a parent; the view is added to the container at the end with
			// MATCH_PARENT size.
			View view = ViewGroup.inflate(context, R.layout.view_card_usertag, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userTag = userTag;
			viewHolder.view = view;

			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			tvName.setTextColor(ContextCompat.getColor(context, R.color.user_tag_dialog_text));
			tvName.setText(userTag.getName());

			TextView tvDesc = (TextView) view.findViewById(R.id.tvDescription);
			tvDesc.setTextColor(tvName.getTextColors());
			tvDesc.setText(userTag.getDesc());

			View divider = view.findViewById(R.id.divider);
			int margin = resources.getDimensionPixelSize(R.dimen.userTag_carousel_margin);
			View channelProvider = view.findViewById(R.id.channelProvider);
			channelProvider.setPadding(0, margin, 0, margin);
			AvatarView avatarView = (AvatarView) channelProvider.findViewById(R.id.avatar);
			final TextView tvFollow = (TextView) channelProvider.findViewById(R.id.tvFollow);
			TextView tvTitle = (TextView) channelProvider.findViewById(R.id.tvTitle);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tvTitle.setTextColor(ContextCompat.getColor(context, R.color.cool_grey));

			ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
			// The delete icon is visible only for the owner's own tags, but its listener and tag
			// are set either way.
			ivClose.setVisibility(isSelf ? View.VISIBLE : View.GONE);
			ivClose.setOnClickListener(userTagDeleteListener);
			ivClose.setTag(userTag);

			// The channel row appears only when both channel id and name are non-empty; otherwise
			// every channel view is hidden.
			if (!StringUtils.isEmpty(userTag.getChannelId()) && !StringUtils.isEmpty(userTag.getChannelName())) {
				int paddingHorizontal = DisplayUtils.toPixels(context, 12.0f);
				int paddingVertical = DisplayUtils.toPixels(context, 5.0f);
				tvFollow.setVisibility(View.VISIBLE);
				// Button state comes from the observer filled in onCreate and updated on confirmed
				// requests, so pages rebuilt after scrolling show the latest confirmed state.
				boolean alreadyFollowing = followStateObserverMap.get(userTag.getChannelId()).isFollow();
				tvFollow.setSelected(alreadyFollowing);
				tvFollow.setText(alreadyFollowing ? R.string.tracking : R.string.track);
				tvFollow.setTextColor(resources.getColor(R.color.bright_blue));
				tvFollow.setBackgroundResource(R.drawable.bg_usertag_follow);
				tvFollow.setTag(R.id.uuid, userTag.getChannelId());
				tvFollow.setTag(R.id.title, userTag.getChannelName());
				tvFollow.setOnClickListener(followClickListener);
				tvFollow.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(userTag.getChannelName());
				divider.setVisibility(View.VISIBLE);

				String avatarUrl = userTag.getChannelAvatar();
				// The avatar is shown only for a non-null, non-empty URL, and the title then gets
				// left padding to clear the 24dp avatar.
				if (avatarUrl != null && !avatarUrl.equals("")) {
					tvTitle.setPadding(DisplayUtils.toPixels(context, 8.0f), 0, 0, 0);
					avatarView.setDiameter(DisplayUtils.toPixels(context, 24.0f));
					avatarView.bind(userTag.getChannelAvatar(), userTag.getChannelId(), userTag.getChannelName());
					avatarView.setVisibility(View.VISIBLE);
				} else {
					avatarView.setVisibility(View.GONE);
				}
			} else {
				tvFollow.setVisibility(View.GONE);
				tvTitle.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				avatarView.setVisibility(View.GONE);
			}

			FrameLayout fl = (FrameLayout) view.findViewById(R.id.flUsertag);
			ImageView ivIcon = (ImageView) fl.findViewById(R.id.ivIcon);

			// Prefers the tint icon URL and falls back to the plain icon when the tint URL is null
			// or empty.
			String url = StringUtils.isEmpty(userTag.getTintIconUrl()) ? userTag.getIconUrl() :
					userTag.getTintIconUrl();
			ImageFetcher.getInstance().displayImage(url, ivIcon);

			// An oval in the tag's colour, sized from userTag_card_option_size, becomes the
			// background behind the icon.
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.OVAL);
			gradientDrawable.setColor(userTag.getColor());
			int size = resources.getDimensionPixelSize(R.dimen.userTag_card_option_size);
			gradientDrawable.setSize(size, size);

			fl.setBackground(gradientDrawable);

			// isViewFromObject compares the view_holder tag; FadePageTransformer reads the
			// position tag.
			view.setTag(R.id.view_holder, viewHolder);
			view.setTag(R.id.position, Integer.valueOf(position));

			container.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			return viewHolder;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.getTag(R.id.view_holder) == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every page title is a bullet, so the tab strip draws one dot per tag.
			return "\u2022"; // Tab Indicator
		}

		public class ViewHolder {
			public UserTag userTag;
			public View view;
		}
	}

	/**
	 * Sets page alpha from distance to centre, with initPosition shifting ViewPager's page
	 * position to account for the pager's side padding.
	 */
	public static class FadePageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_ALPHA = 0.5f;
		private float initPosition = 0f;

		public FadePageTransformer(float initPosition) {
			this.initPosition = initPosition;
		}

		@Override
		public void transformPage(View view, float position) {
			int positionTag = ((Integer) view.getTag(R.id.position)).intValue();

			// With initPosition 0.1, position 0.6 gives 0.5 and alpha 1 − 0.25 = 0.75, while
			// position −0.4 gives −0.5 and alpha 0.25 + 0.5 = 0.75. A page at exactly 0 keeps
			// alpha 1, and anything at ±1 or beyond gets 0.5.
			float adjustedPosition = position - initPosition;
			float alpha = 1f;

			if (adjustedPosition < 1 && adjustedPosition > -1) {
				if (adjustedPosition != 0) {
					alpha = adjustedPosition > 0 ? 1 - (adjustedPosition * MIN_ALPHA)
							: ((adjustedPosition + 1) * MIN_ALPHA) + MIN_ALPHA;
				}
			} else {
				alpha = MIN_ALPHA;
			}

			view.setAlpha(alpha);
		}
	}


	public static class UserTagCarouselDialog extends Dialog {

		private Activity parentActivity;
		private ViewPager viewPager;
		private PagerAdapter pagerAdapter;
		private PagerSlidingTabStrip pagerSlidingTabStrip;
		private int position;

		public UserTagCarouselDialog(Activity activity, int position, PagerAdapter pagerAdapter) {
			super(activity);
			parentActivity = activity;
			this.pagerAdapter = pagerAdapter;
			this.position = position;
		}

		/**
		 * initCarousel must have run first, because the strip and pager are looked up there.
		 */
		private void dataSetChange() {
			pagerSlidingTabStrip.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
		}

		private void initCarousel() {
			viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setAdapter(pagerAdapter);

			Resources resources = getContext().getResources();
			int gap = resources.getDimensionPixelSize(R.dimen.userTag_carousel_margin);
			viewPager.setPageMargin(gap);
			int carouselPadding = resources.getDimensionPixelSize(R.dimen.userTag_carousel_padding);
			viewPager.setPadding(carouselPadding, 0, carouselPadding, 0);

			int displayWidth = DisplayUtils.getDisplayWidthPixels(getContext());
			int cardMargin =resources.getDimensionPixelSize(R.dimen.userTag_card_margin_vertical);
			// Height is the width left for a card plus one vertical card margin; width 1080,
			// padding 100 and margin 20 give 1080 − 200 + 20 = 900.
			int height = displayWidth - (2 * carouselPadding) + cardMargin;

			// Padding as a fraction of screen width, 100 / 1080 ≈ 0.093, handed to
			// FadePageTransformer as its neutral position.
			float initialPosition = (float) carouselPadding / displayWidth;

			ViewGroup.LayoutParams params = viewPager.getLayoutParams();
			params.height = height;
			viewPager.setLayoutParams(params);
			// Fade the outer pages
			viewPager.setPageTransformer(false, new FadePageTransformer(initialPosition));

			pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab_strip);
			pagerSlidingTabStrip.setTabGravity(PagerSlidingTabStrip.TAB_GRAVITY_CENTER);
			// The strip is bound to a pager that already has its adapter, so it can read the page
			// count and titles.
			pagerSlidingTabStrip.setViewPager(viewPager);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Content must be set before initCarousel looks up views by id.
			setContentView(R.layout.view_usertag_carousel);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// An animation resource of 0 turns window animations off for this dialog.
			getWindow().setWindowAnimations(0);
			initCarousel();
			// Opening page from newInstance's defaultPosition, applied once the adapter is
			// attached.
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Shows the follow tutorial popup only while the stored flag is false; the flag is set before
	 * the popup is shown, so later follows skip it. Returns whether it was shown, though the
	 * follow listener ignores the value.
	 */
	public boolean startFollowTutorial(String channelName) {
        SharedStore store = SharedStore.getInstance();
        boolean popupDisplayed = false;

        if (!store.getBoolean("channel_follow_popup_displayed", false)) {
            store.setBoolean("channel_follow_popup_displayed", true);
            YahooDialogFragment popup = YahooDialogFragment.getInstance(
                    0, new FollowPopupPresent(), channelName,
                    getString(R.string.msg_channel_follow_popup),
                    getResources().getStringArray(R.array.followPopupOptions));

            popup.show(getFragmentManager(), "popup_tutorial");
            popupDisplayed = true;

            // Make sure privacy setting following channels is true
            HomerunAccountManager manager = HomerunAccountManager.getInstance();
            // Only for a logged-in user are the account guid and the following-channels privacy
            // flag sent to ProcessorService.
            if (manager.isUserLoggedIn()) {
                Intent intent = new Intent(getContext(), ProcessorService.class);
                intent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_PRIVACY_SETTINGS");
                intent.putExtra("key_privacy_user_guid", manager.getAccount().getGUID());
                intent.putExtra("key_privacy_following_channels", true);
                ServiceUtils.startServiceSafely(getContext(), intent);
            }
        }

        return popupDisplayed;
    }

	/**
	 * Keeps the follow state a channel had when the dialog opened alongside its current state, and
	 * isStateChanged compares the two.
	 */
	public static class FollowStateChangeObserver extends DefaultFollowStateObserver {
		private boolean initialFollowState = false;

		public FollowStateChangeObserver(String channelId) {
			super(channelId);
			// Starts unfollowed; onCreate then sets both values to true for channels already
			// followed.
			setFollow(false);
		}

		public void setInitialFollowState(boolean initialFollowState) {
			this.initialFollowState = initialFollowState;
		}

		public boolean isStateChanged() {
			return initialFollowState != isFollow();
		}
	}
}
