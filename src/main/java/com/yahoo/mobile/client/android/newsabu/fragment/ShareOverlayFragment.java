/*
 * Shows a dialog pinned to the bottom of the screen that lists every activity able to receive a
 * plain-text ACTION_SEND, and passes the chosen app the content title, summary and URL. Each
 * static factory packs its entry point's fields into arguments, and onCreate unpacks them and may
 * start a short-link fetch that replaces articleURL. onActivityCreated then sets the header,
 * builds one tile per app, and lays the tiles out in rows of four. Preferred apps go first in a
 * fixed order. After a tap, the style string chosen by the factory decides which analytics event
 * logShareEvent sends.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.view.ShareAppRowView;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.ShareAppUtils;
import com.yahoo.mobile.common.util.ShortenLinkManager;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareOverlayFragment extends DialogFragment {

    /**
     * Assigned in onAttach only when the host activity implements it, and set back to null in
     * onDetach.
     */
    public interface OnSharePreferenceClickListener {
        void onLikeClick();
        void onDislikeClick();
        void onSaveClick();
    }

    private static final String TAG = ShareOverlayFragment.class.getSimpleName();

    /**
     * Each of these is read from the arguments in onCreate. A shortened-link callback may later
     * overwrite articleURL, and a tap shares whatever value articleURL holds at that moment.
     */
    @Nullable private String contentTitle;
    @Nullable private String contentSummary;
    @Nullable private String contentId;
    @Nullable private String contentType;
    @Nullable private String articleURL;
    @Nullable private String category;
    @Nullable private String shareStyle;
    /**
     * Holds -1 unless the article or stream factory supplied KEY_INDEX.
     */
    private int position;

	/**
	 * These values are stored under KEY_SHARE_STYLE. logShareEvent switches on them, and bot and
	 * web_browser take its default branch.
	 */
	private static final String SHARE_STYLE_ARTICLE = "article";
    private static final String SHARE_STYLE_BOT = "bot";
    private static final String SHARE_STYLE_STREAM = "stream";
    private static final String SHARE_STYLE_WEATHER_DETAIL = "weather_detail";
    private static final String SHARE_STYLE_WEB_BROWSER = "web_browser";
    private static final String SHARE_STYLE_LIVECHAT = "livechat";

	private static final String KEY_SHARE_STYLE = "key_share_style";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SUMMARY = "key_summary";
    private static final String KEY_ID = "key_id";
    private static final String KEY_URL = "key_url";
    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_PARENT_SPACE_ID = "key_parent_spaceid";

	private View shareView;
	private OnSharePreferenceClickListener listener;

	/**
	 * After getAppsForSharing, allApps holds preferredApps at its front followed by every other
	 * tile, and it is the only list that gets laid out.
	 */
	private List<ResolveInfo> appList;
	private List<View> preferredApps;
	private List<View> allApps;
	private ScrollView svshareViews;
	private LinearLayout llShareViews;
	private View firstLineSeperatorView;
	private View secondLineSeperatorView;
	private TextView tvMoreAppsTitle;
	/**
	 * Only the live chat factory stores this, so for every other style getLong returns 0.
	 */
	private long parentSpaceId;

	private static final int HEADER_MAX_LINES = 1;

	/**
	 * Together these cap the visible grid. More than 4 × 3 = 12 tiles fixes the scroll view at
	 * three item heights, so 13 tiles make four rows, three of them visible.
	 */
	private static final int APP_COUNTS_PER_ROW = 4;
	private static final int APP_COUNTS_MAX_ROW = 3;

	/**
	 * Stores the same fields as newInstanceFromStream, including index and category, and differs
	 * only in the style string.
	 */
	public static ShareOverlayFragment newInstanceFromArticle(String title, String summary, String contentId, String articleURL, int position, String contentType, String category) {
		Bundle data = new Bundle();
		data.putString(KEY_SHARE_STYLE, SHARE_STYLE_ARTICLE);
		data.putString(KEY_TITLE, title);
		data.putString(KEY_SUMMARY, summary);
		data.putString(KEY_ID, contentId);
		data.putString(KEY_URL, articleURL);
        data.putInt(KEY_INDEX, position);
        data.putString(KEY_TYPE, contentType);
		data.putString(KEY_CATEGORY, category);

		ShareOverlayFragment shareOverlayFragment = new ShareOverlayFragment();
		shareOverlayFragment.setArguments(data);
		return shareOverlayFragment;
	}

	/**
	 * Stores parentSpaceId in place of position and category, so onCreate falls back to "unknown"
	 * for category and -1 for position.
	 */
	public static ShareOverlayFragment newInstanceFromLiveChat(String title, String summary, String contentId, String articleURL, long parentSpaceId, String contentType) {
		ShareOverlayFragment shareOverlayFragment = new ShareOverlayFragment();
		Bundle data = new Bundle();
		data.putString(KEY_SHARE_STYLE, SHARE_STYLE_LIVECHAT);
		data.putString(KEY_TITLE, title);
		data.putString(KEY_SUMMARY, summary);
		data.putString(KEY_ID, contentId);
		data.putString(KEY_URL, articleURL);
		data.putLong(KEY_PARENT_SPACE_ID, parentSpaceId);
		data.putString(KEY_TYPE, contentType);
		shareOverlayFragment.setArguments(data);
		return shareOverlayFragment;
	}

	public static ShareOverlayFragment newInstanceFromStream(String title, String summary, String contentId, String articleURL, int position, String contentType, String category) {
		Bundle data = new Bundle();
		data.putString(KEY_SHARE_STYLE, SHARE_STYLE_STREAM);
		data.putString(KEY_TITLE, title);
		data.putString(KEY_SUMMARY, summary);
		data.putString(KEY_ID, contentId);
		data.putString(KEY_URL, articleURL);
		data.putInt(KEY_INDEX, position);
		data.putString(KEY_TYPE, contentType);
		data.putString(KEY_CATEGORY, category);

		ShareOverlayFragment shareOverlayFragment = new ShareOverlayFragment();
		shareOverlayFragment.setArguments(data);
		return shareOverlayFragment;
	}

	/**
	 * Supplies neither index nor category, so both fall back to their defaults in onCreate.
	 */
	public static ShareOverlayFragment newInstanceFromBot(String title, String summary, String contentId, String contentType, String articleURL) {
        Bundle data = new Bundle();
        data.putString(KEY_SHARE_STYLE, SHARE_STYLE_BOT);
        data.putString(KEY_TITLE, title);
        data.putString(KEY_SUMMARY, summary);
        data.putString(KEY_ID, contentId);
        data.putString(KEY_URL, articleURL);
        data.putString(KEY_TYPE, contentType);

        ShareOverlayFragment shareOverlayFragment = new ShareOverlayFragment();
        shareOverlayFragment.setArguments(data);
        return shareOverlayFragment;
    }

	/**
	 * Supplies no summary or id, so contentSummary is null and onCreate starts no short-link
	 * fetch. The type is fixed to "outlink".
	 */
	public static ShareOverlayFragment newInstanceFromWebBrowser(String title, String articleURL) {
		Bundle data = new Bundle();
		data.putString(KEY_SHARE_STYLE, SHARE_STYLE_WEB_BROWSER);
		data.putString(KEY_TITLE, title);
		data.putString(KEY_URL, articleURL);
		data.putString(KEY_TYPE, "outlink");
		ShareOverlayFragment shareOverlayFragment = new ShareOverlayFragment();
		shareOverlayFragment.setArguments(data);
		return shareOverlayFragment;
	}


	/**
	 * Like the web browser factory, this has no id, so the URL is shared unshortened. The type is
	 * fixed to "outlink".
	 */
	public static ShareOverlayFragment newInstanceFromWeatherDetail(String title, String summary, String articleURL) {
		Bundle data = new Bundle();
		data.putString(KEY_SHARE_STYLE, SHARE_STYLE_WEATHER_DETAIL);
		data.putString(KEY_TITLE, title);
		data.putString(KEY_SUMMARY, summary);
		data.putString(KEY_URL, articleURL);
		data.putString(KEY_TYPE, "outlink");
		ShareOverlayFragment shareOverlayFragment = new ShareOverlayFragment();
		shareOverlayFragment.setArguments(data);
		return shareOverlayFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is dereferenced without a check, so the fragment must be built through one
		// of the factories above.
		contentTitle = getArguments().getString(KEY_TITLE);
		contentSummary = getArguments().getString(KEY_SUMMARY);
		contentId = getArguments().getString(KEY_ID);
		articleURL = getArguments().getString(KEY_URL);
		contentType = getArguments().getString(KEY_TYPE);
		// The "unknown" default applies to every style except article and stream.
		category = getArguments().getString(KEY_CATEGORY, "unknown");
		shareStyle = getArguments().getString(KEY_SHARE_STYLE);
		position = getArguments().getInt(KEY_INDEX, -1);
		parentSpaceId = getArguments().getLong(KEY_PARENT_SPACE_ID);

		// The fetch runs only when an id was supplied, which happens through the article, live
		// chat, stream and bot factories. The callback writes the field directly, so a tap made
		// before it runs shares the original URL.
		if (contentId != null) {
			ShortenLinkManager.getInttance().fetchLink(contentId, contentType, new ShortenLinkManager.FetchResultCallBack() {
				@Override
				public void onResult(int errorCode, String shortenedLink) {
					// Any result code other than 1 replaces the URL with the shortened link
					if (errorCode != 1) {
						articleURL = shortenedLink;
					}
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		shareView = inflater.inflate(R.layout.fragment_share_overlay, container, false);
		firstLineSeperatorView = inflater.inflate(R.layout.line_seperator, null);
		tvMoreAppsTitle = (TextView) inflater.inflate(R.layout.share_overlay_more_apps, null);

		// A window feature has to be requested before the dialog's content is set, which is why
		// this happens here and not later in the lifecycle.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);

		// A BitmapDrawable built with no bitmap draws nothing, so only the inflated layout is
		// visible over the screen behind it.
		getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable(getResources()));

		return shareView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: showAppsForSharing reads allApps and svshareViews state that
		// getAppsForSharing and the inflated shareView must already provide.
		super.onActivityCreated(savedInstanceState);
		setHeaderText();
		getAppsForSharing();
		showAppsForSharing();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host leaves listener null.
		if (activity instanceof OnSharePreferenceClickListener) {
			listener = (OnSharePreferenceClickListener) activity;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	private void setHeaderText() {
		// A null title from the web browser or weather factories simply leaves the header empty.
		TextView tvHeader = (TextView) shareView.findViewById(R.id.share_overlay_header);
		tvHeader.setText(contentTitle);
		tvHeader.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Apps are classified by a case-insensitive comparison of their visible label with string
	 * resources, so a label that differs from those strings lands in the general list. The four
	 * preferred matches are keyed into preferredAppsMap. A yahooMailAppString match is filed under
	 * the latestEmailAppString key and labelled with yahooMailAppShownString.
	 */
	private void getAppsForSharing() {
		PackageManager packageManager = getActivity().getPackageManager();
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		appList = packageManager.queryIntentActivities(sharingIntent, 0);
        preferredApps = new ArrayList<View>();
        allApps = new ArrayList<View>();
        String yahooMailAppString = getResources().getString(R.string.yahoo_mail);
        String lineAppString = getResources().getString(R.string.line);
        String facebookAppString = getResources().getString(R.string.facebook);
        String tumblrAppString = getResources().getString(R.string.tumblr);
        String appStoreAppString = getResources().getString(R.string.default_mail);
        String latestEmailAppString = getResources().getString(R.string.default_email);
        String yahooMailAppShownString = getResources().getString(R.string.yahoo_mail_display);

        RelativeLayout relativeLayout;
        String title;
        Drawable icon;
        RelativeLayout layoutEmail = null;
        HashMap<String, RelativeLayout> preferredAppsMap = new HashMap<String, RelativeLayout>();
        // Slot order for preferred tiles: email, line, facebook, tumblr. The yahoo mail tile, when
        // present, fills the email slot.
        String order[] = { latestEmailAppString, lineAppString, facebookAppString, tumblrAppString };

        for (ResolveInfo resolveInfo : appList) {
			title = resolveInfo.loadLabel(packageManager).toString();
			icon = resolveInfo.loadIcon(packageManager);
			if (title.equalsIgnoreCase(tumblrAppString) ) {
				relativeLayout = (RelativeLayout) createShareAppView(resolveInfo, R.drawable.icn_tumblr, title) ;
				preferredAppsMap.put(tumblrAppString, relativeLayout);
			} else if (title.equalsIgnoreCase(yahooMailAppString)) {
				relativeLayout = (RelativeLayout) createShareAppView(resolveInfo, R.drawable.icn_email, yahooMailAppShownString);
				preferredAppsMap.put(latestEmailAppString, relativeLayout);
			} else if (title.equalsIgnoreCase(lineAppString)) {
				relativeLayout = (RelativeLayout) createShareAppView(resolveInfo, icon, title);
				preferredAppsMap.put(lineAppString, relativeLayout);
			} else if (title.equalsIgnoreCase(facebookAppString)) {
				relativeLayout = (RelativeLayout) createShareAppView(resolveInfo, R.drawable.icn_facebook, title);
				preferredAppsMap.put(facebookAppString, relativeLayout);
			} else if ((!title.equalsIgnoreCase(appStoreAppString)) && (!title.equalsIgnoreCase(latestEmailAppString))) {
                relativeLayout = (RelativeLayout) createShareAppView(resolveInfo, icon, title);
                allApps.add(relativeLayout);
            }
            else {

                // Each such match overwrites layoutEmail, so only the last one in appList
                // survives.
                layoutEmail = (RelativeLayout) createShareAppView(resolveInfo, R.drawable.icn_email, latestEmailAppString);
            }
        }
        // When no installed activity matched the tumblr label, a tile that opens the store page is
        // added so that slot is still filled.
        if (preferredAppsMap.get(tumblrAppString) == null) {
            relativeLayout = (RelativeLayout) createShareAppViewForTumblr(R.drawable.icn_tumblr, tumblrAppString);
            preferredAppsMap.put(tumblrAppString, relativeLayout);
        }
        // The generic email tile takes the email slot only if a yahoo mail match did not already
        // fill it. Otherwise it goes into the general list.
        if (layoutEmail != null) {
            if (preferredAppsMap.get(latestEmailAppString) == null) {
                preferredAppsMap.put(latestEmailAppString, layoutEmail);
            }
            else {
                allApps.add(layoutEmail);
            }
        }

            // The bound 4 equals the length of order, and keys with no tile are skipped. For
            // example, with only the tumblr store tile and a generic email tile, preferredApps
            // becomes [email, tumblr].
            for (int i=0; i<4; i++) {
                relativeLayout = preferredAppsMap.get(order[i]);
                if (relativeLayout != null) {
                    preferredApps.add(relativeLayout);
                }
            }
        // Inserting at index 0 keeps the preferred order, so those tiles fill the first row.
        allApps.addAll(0, preferredApps);
	}


	private void showAppsForSharing() {
		svshareViews = (ScrollView) shareView.findViewById(R.id.svshareViews);
		llShareViews = (LinearLayout) shareView.findViewById(R.id.llshareViews);
		// Clearing first means a repeat call rebuilds the rows instead of stacking new ones under
		// the old.
		llShareViews.removeAllViews();
		addAppViews(allApps, llShareViews);
	}

    private void addLineSeperator(LinearLayout parent, View seperator) {
        parent.addView(seperator);
    }


    private void addAppViews(List<View> appViews, LinearLayout parent) {
		// The height is changed only past 12 tiles. Below that the scroll view keeps its layout
		// height.
		if (appViews.size() > (APP_COUNTS_PER_ROW * APP_COUNTS_MAX_ROW)) {
			ViewGroup.LayoutParams linearLayoutParams = svshareViews.getLayoutParams();
			int maxHeight = getResources().getDimensionPixelSize(R.dimen.share_app_item_height) * APP_COUNTS_MAX_ROW;
			linearLayoutParams.height = maxHeight;
		}

		ShareAppRowView horizontalLayout = new ShareAppRowView(getActivity(), APP_COUNTS_PER_ROW);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		horizontalLayout.setLayoutParams(layoutParams);
		// A row is added to the parent only when a fifth tile arrives, so 9 tiles give rows of 4,
		// 4 and 1. The last row is added after the loop, which means an empty list still adds one
		// empty row.
		for (int i = 0, size = appViews.size(); i < size; i++) {
			if (horizontalLayout.getChildCount() >= APP_COUNTS_PER_ROW) {
				parent.addView(horizontalLayout);
				horizontalLayout = new ShareAppRowView(getActivity(), APP_COUNTS_PER_ROW);
				horizontalLayout.setLayoutParams(layoutParams);
			}
			horizontalLayout.addView(appViews.get(i));
		}

		parent.addView(horizontalLayout);
	}

	/**
	 * The two overloads differ only in where the icon comes from: a Drawable loaded from the
	 * package manager, or a drawable resource id.
	 */
	private View createShareAppView(ResolveInfo resolveInfo, Drawable drawable, final String viewTitle) {
		RelativeLayout shareAppView = (RelativeLayout) createViewForShareRow(drawable, viewTitle);
		shareAppView.setOnClickListener(createLayoutOnClickListener(resolveInfo, viewTitle));
		return shareAppView;
	}

	private View createShareAppView(ResolveInfo resolveInfo, int icon, final String viewTitle) {
		RelativeLayout shareAppView = (RelativeLayout) createViewForShareRow(icon, viewTitle);
		shareAppView.setOnClickListener(createLayoutOnClickListener(resolveInfo, viewTitle));
		return shareAppView;
	}

    /**
     * This tile has no ResolveInfo. A tap opens the store for the fixed package, dismisses the
     * dialog, and logs the tile label as the destination.
     */
    private View createShareAppViewForTumblr(int icon, final String viewTitle) {
        RelativeLayout shareAppView = (RelativeLayout) createViewForShareRow(icon, viewTitle);
        shareAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareAppUtils.launchAppStore("com.tumblr", getActivity());
                getDialog().dismiss();
				logShareEvent(viewTitle);
            }
        });
        return shareAppView;
    }


	/**
	 * The dialog is dismissed before launching. A SecurityException from the launch is logged and
	 * swallowed, and the share event is still logged afterwards.
	 */
	private View.OnClickListener createLayoutOnClickListener(final ResolveInfo app, final String shareOption) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				try {
					ShareAppUtils.launchShareApp(app, contentTitle, contentSummary, articleURL, getActivity());
				} catch (SecurityException e) {
					NewsLog.e(TAG, "SecurityException: " + e.getMessage());
				}
				logShareEvent(shareOption);
			}
		};

	}

	/**
	 * Here title is a string resource id, not text.
	 */
	private View createViewForShareRow(int icon, int title) {
		RelativeLayout layout = (RelativeLayout) View.inflate(getActivity(), R.layout.share_overlay_item, null);
		ImageView appImageView = (ImageView) layout.findViewById(R.id.appImageView);
		appImageView.setImageResource(icon);

		TextView appTitleView = (TextView) layout.findViewById(R.id.appTitleView);
		appTitleView.setText(title);
		return layout;
	}

    private View createViewForShareRow(int icon, String title) {
        RelativeLayout layout = (RelativeLayout) View.inflate(getActivity(), R.layout.share_overlay_item, null);
        ImageView appImageView = (ImageView) layout.findViewById(R.id.appImageView);
        appImageView.setImageResource(icon);

        TextView appTitleView = (TextView) layout.findViewById(R.id.appTitleView);
        appTitleView.setText(title);
        return layout;
    }

    private View createViewForShareRow(Drawable icon, String title) {
		RelativeLayout layout = (RelativeLayout) View.inflate(getActivity(), R.layout.share_overlay_item, null);
		ImageView appImageView = (ImageView) layout.findViewById(R.id.appImageView);
		appImageView.setImageDrawable(icon);

		TextView appTitleView = (TextView) layout.findViewById(R.id.appTitleView);
		appTitleView.setText(title);
		return layout;
	}

	/**
	 * The common fields are stored before the style check, and pstaid and title may be null for
	 * the web browser and weather styles.
	 */
	private void logShareEvent(String dest) {
		Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
		eventParams.addToStore("pstaid", contentId);
		eventParams.addToStore("type", contentType);
		eventParams.addToStore("title", contentTitle);
		eventParams.addToStore("dest", dest);

		// A missing style returns here with nothing logged.
		if (shareStyle == null) {
			return;
		}

        switch (shareStyle) {
			case SHARE_STYLE_STREAM:
				eventParams.addToStore("news_cat", category);
				// cpos is the position from the arguments, or -1 when no index was supplied.
				eventParams.addToStore("cpos", position);
				Yi13nUtils.logEvent("stream_share_click", true, eventParams);
				break;
			case SHARE_STYLE_ARTICLE:
				eventParams.addToStore("sn", "Article_Detail");
				Yi13nUtils.logEvent("article_share_click", true, eventParams);
				break;
			case SHARE_STYLE_LIVECHAT:
				// Live chat uses the logEvent overload that also takes parentSpaceId.
				Yi13nUtils.logEvent("Live_Sharebtn_Click", parentSpaceId, true, eventParams);
				break;
			case SHARE_STYLE_WEATHER_DETAIL:
				// In the weather detail case pstaid is overwritten with the page URL, since this
				// style never has a content id.
				eventParams.addToStore("news_cat", "unknown");
				eventParams.addToStore("pstaid", articleURL);
				break;
			default:
				break;
		}
	}
}
