/*
 * Shows a web page in a WebView under a header bar, with a row of share buttons that appears and
 * pops in once the page finishes loading. newInstance packs the URLs, title, summary and category
 * name into arguments. onCreate reads them back, and onCreateView binds the views, styles the
 * buttons and starts loading pageUrl. The nested ContentWebViewClient reports page completion back
 * to the fragment until onDestroyView clears its reference. onClick routes clicks to the listener
 * (back), the share overlay dialog (header share) or a direct app share, while onResume looks up
 * which share apps are installed and logs a screen view.
 */
package com.yahoo.mobile.client.android.newsabu.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.ShareOverlayFragment;
import com.yahoo.mobile.client.android.newsabu.view.ToastManager;
import com.yahoo.mobile.common.util.FujiUiUtils;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.ShareAppUtils;
import com.yahoo.mobile.common.util.Yi13nUtils;

public class WeatherDetailFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = WeatherDetailFragment.class.getSimpleName();

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_PAGE_URL = "key_page_url";
    public static final String KEY_SHARE_URL = "key_share_url";
    public static final String KEY_CATEGORY_NAME = "key_category_name";
    public static final String KEY_SUMMARY = "key_summary";

    /**
     * Passed with SCREEN_NAME to Yi13nUtils.logScreenView in logScreenView.
     */
    private static final long SPACEID = 964321302L;
    private static final String SCREEN_NAME = "weather_detail_view_classic";

    @Nullable
    private String pageUrl;
    @Nullable
    private String shareUrl;
    @Nullable
    private String mTitle;
    @Nullable
    private String mCategoryName;
    @Nullable
    private String mSummary;

    private View vActionBar;
    private View ivBack;
    private View ivShare;
    private TextView tvTitle;

    private WebView wvContent;
    private ContentWebViewClient webViewClient;

    private View shareButtonContainer;
    private ImageView ivShareFacebook;
    private ImageView ivShareLineorWhats;
    private ImageView ivShareTumblr;
    private ImageView ivShareMail;

    /**
     * Both are set in onResume, and null means the app was not found, so launchShare falls back;
     * lineInfo is only looked up when isTW() is true and otherwise stays null.
     */
    private ResolveInfo tumblrInfo;
    private ResolveInfo lineInfo;

    /**
     * Guards startShareButtonAnim, because onPageFinished can fire more than once for one view;
     * onCreateView resets it so a recreated view animates again.
     */
    private boolean alreadyPlayShareAnim = false;

    private WeatherDetailListener listener;

    /**
     * Set true in onCreate and cleared by the first logScreenView, so later resumes of the same
     * instance log nothing.
     */
    private boolean firstIn = true;

    /**
     * The keys written here are the ones initData reads back.
     */
    private static Bundle createArgs(String pageUrl, String shareUrl, String title, String summary, String categoryName) {
        Bundle args = new Bundle();
        args.putString(KEY_PAGE_URL, pageUrl);
        args.putString(KEY_SHARE_URL, shareUrl);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_SUMMARY, summary);
        args.putString(KEY_CATEGORY_NAME, categoryName);
        return args;
    }

    /**
     * Needs non-null extras, as newInstance supplies; calling getString on null would throw, and a
     * missing key just leaves its field null.
     */
    private void initData(Bundle extras) {
        NewsLog.d(TAG, "initData " + extras);

        pageUrl = extras.getString(KEY_PAGE_URL);
        shareUrl = extras.getString(KEY_SHARE_URL);
        mTitle = extras.getString(KEY_TITLE);
        mSummary = extras.getString(KEY_SUMMARY);
        mCategoryName = extras.getString(KEY_CATEGORY_NAME);
    }

    /**
     * Each button background is cast to GradientDrawable, so the layout must give every button
     * that drawable type or this throws ClassCastException.
     */
    private void initShareButton() {
        GradientDrawable drawable = (GradientDrawable) ivShareFacebook.getBackground();
        drawable.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                getResources().getColor(R.color.share_button_facebook));

        // On TW this slot stays LINE; elsewhere it becomes WhatsApp, and its content description
        // is changed too because launchShare picks the target from that text.
        drawable = (GradientDrawable) ivShareLineorWhats.getBackground();
        if (HomerunApplication.isTW()) {
            drawable.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                    getResources().getColor(R.color.share_button_line));
        } else {
            ivShareLineorWhats.setImageResource(R.drawable.share_whatsapp);
            ivShareLineorWhats.setContentDescription(getResources().getString(R.string.whatsapp));
            drawable.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                    getResources().getColor(R.color.share_button_whatsapp));
        }

        drawable = (GradientDrawable) ivShareTumblr.getBackground();
        drawable.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                getResources().getColor(R.color.share_button_tumblr));

        drawable = (GradientDrawable) ivShareMail.getBackground();
        drawable.setStroke((int) getResources().getDimension(R.dimen.share_button_bg_stroke),
                getResources().getColor(R.color.share_button_mail));

        // Zero scale hides the buttons until startShareButtonAnim grows them to full size after
        // the page loads.
        ivShareFacebook.setScaleX(0);
        ivShareFacebook.setScaleY(0);

        ivShareLineorWhats.setScaleX(0);
        ivShareLineorWhats.setScaleY(0);

        ivShareTumblr.setScaleX(0);
        ivShareTumblr.setScaleY(0);

        ivShareMail.setScaleX(0);
        ivShareMail.setScaleY(0);

        ivShareFacebook.setOnClickListener(this);
        ivShareLineorWhats.setOnClickListener(this);
        ivShareTumblr.setOnClickListener(this);
        ivShareMail.setOnClickListener(this);
    }

    /**
     * Chooses the target by comparing the clicked view's content description with localized string
     * resources, so those descriptions must match the strings exactly; a description that matches
     * none does nothing.
     */
    private void launchShare(View v) {
        String name = v.getContentDescription().toString();
        Activity activity = getActivity();
        if (getString(R.string.default_email).equals(name)) {
            ShareAppUtils.launchShareMail(mTitle, shareUrl,
                    activity);
            Yi13nUtils.logClickShareBtn(pageUrl, "outlink", mTitle, "ymail", "unknown");
        } else if (getString(R.string.tumblr).equals(name)) {
            // tumblrInfo comes from onResume; when it is missing, the user is sent to the store
            // listing instead of being shown a toast.
            if (tumblrInfo != null) {
                ShareAppUtils.launchShareApp(tumblrInfo, mTitle, shareUrl,
                        activity);
                Yi13nUtils.logClickShareBtn(pageUrl, "outlink", mTitle, "tumblr", "unknown");
            } else {
                ShareAppUtils.launchAppStore("com.tumblr",
                        activity);
            }

        } else if (getString(R.string.line).equals(name)) {
            if (lineInfo != null) {
                ShareAppUtils.launchShareApp(lineInfo, mTitle, shareUrl,
                        activity);
                Yi13nUtils.logClickShareBtn(pageUrl, "outlink", mTitle, "line", "unknown");
            } else {
                ToastManager.getInstance().show(
                        activity.getApplicationContext(),
                        String.format(getString(R.string.share_app_not_support_text),
                                getString(R.string.line)));
            }

        } else if (getString(R.string.facebook).equals(name)) {
            // Facebook and WhatsApp are launched by package name, so a missing app surfaces as
            // ActivityNotFoundException and becomes a toast instead of a crash.
            try {
                ShareAppUtils.launchShareApp("com.facebook.katana", mTitle, shareUrl, activity);
                Yi13nUtils.logClickShareBtn(pageUrl, "outlink", mTitle, "facebook", "unknown");
            } catch (ActivityNotFoundException e) {
                ToastManager.getInstance().show(
                        activity.getApplicationContext(),
                        String.format(getString(R.string.share_app_not_support_text),
                                getString(R.string.facebook)));
            }
        } else if (getString(R.string.whatsapp).equals(name)) {
            try {
                ShareAppUtils.launchShareApp("com.whatsapp", mTitle, shareUrl, activity);
                Yi13nUtils.logClickShareBtn(pageUrl, "outlink", mTitle, "whatsapp", "unknown");
            } catch (ActivityNotFoundException e) {
                ToastManager.getInstance().show(
                        activity.getApplicationContext(),
                        String.format(getString(R.string.share_app_not_support_text),
                                getString(R.string.whatsapp)));
            }
        }
    }

    /**
     * Opens the share overlay dialog with the title, summary and share URL.
     */
    private void launchShareFragment() {
        FragmentManager mgr = getFragmentManager();
        DialogFragment fragment = ShareOverlayFragment.newInstanceFromWeatherDetail(mTitle, mSummary, shareUrl);
        // show throws IllegalStateException if the FragmentManager has already saved its state;
        // catching it keeps a late click from crashing the app.
        try {
            fragment.show(mgr, "fragment_share_overlay");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void loadContent(String url) {
        wvContent.loadUrl(url);
    }

    /**
     * Sends at most one screen-view event between firstIn being set in onCreate and the next
     * onCreate.
     */
    private void logScreenView() {
        if (!firstIn) {
            return;
        }
        final Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
        Yi13nUtils.logScreenView(SCREEN_NAME, SPACEID, true, eventParams);
        firstIn = false;
    }

    public static WeatherDetailFragment newInstance(String pageUrl, String shareUrl, String title, String summary, String categoryName) {
        Bundle args = createArgs(pageUrl, shareUrl, title, summary, categoryName);
        WeatherDetailFragment fragment = new WeatherDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called through ContentWebViewClient; reveals the container first so the scale animation is
     * visible.
     */
    private void onPageFinished() {
        shareButtonContainer.setVisibility(View.VISIBLE);
        startShareButtonAnim(ivShareFacebook,
                ivShareLineorWhats, ivShareTumblr, ivShareMail);
    }

    /**
     * Plays at most once per created view. Each button scales from 0 to 1 over 200 ms. Start
     * delays step by 50 ms, so with four buttons they start at 0, 50, 100 and 150 ms, and the last
     * one ends at 350 ms.
     */
    private void startShareButtonAnim(View... shareButtonList) {
        if (!alreadyPlayShareAnim) {
            alreadyPlayShareAnim = true;
            // One pair of holders is shared by every animator, since each animator applies them to
            // its own target.
            PropertyValuesHolder hScaleXHolder =
                    PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
            PropertyValuesHolder hScaleYHolder =
                    PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);

            int i = 0;
            long time = 0;
            int count = shareButtonList.length;
            // Sized to the varargs count so every slot passed to playTogether is filled.
            ObjectAnimator[] animators = new ObjectAnimator[count];
            for (View button : shareButtonList) {
                ObjectAnimator buttonScale = ObjectAnimator.ofPropertyValuesHolder(button, hScaleXHolder,
                        hScaleYHolder);
                buttonScale.setDuration(200);
                if (time > 0) {
                    buttonScale.setStartDelay(time);
                }
                animators[i] = buttonScale;
                time += 50;
                i++;
            }

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.start();
        }
    }

    /**
     * Matches by view identity against the fields bound in onCreateView.
     */
    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            if (listener != null) {
                listener.onBackClicked();
            }
        } else if (v == ivShare) {
            launchShareFragment();
        } else if (v == ivShareFacebook
                || v == ivShareLineorWhats
                || v == ivShareTumblr
                || v == ivShareMail) {
            launchShare(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getArguments());
        // Re-arms the one-time screen-view log for this instance.
        firstIn = true;
    }

    /**
     * The WebViewClient is installed before loadContent so the finish callback is not missed, and
     * the share buttons are bound and scaled to zero before the page can finish.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weather_detail, container, false);
        vActionBar = root.findViewById(R.id.llActionBar);
        FujiUiUtils.setHeaderColor(FujiUiUtils.getCategoryDefaultStartColor(getContext()),
                FujiUiUtils.getCategoryDefaultEndColor(getContext()), vActionBar);
        ivBack = root.findViewById(R.id.menu_item_back);
        ivBack.setOnClickListener(this);
        ivShare = root.findViewById(R.id.menu_item_share);
        ivShare.setOnClickListener(this);

        tvTitle = (TextView) root.findViewById(R.id.menu_item_title);
        tvTitle.setText(mCategoryName);

        wvContent = (WebView) root.findViewById(R.id.wvContent);
        // JavaScript is enabled for the loaded page.
        wvContent.getSettings().setJavaScriptEnabled(true);
        webViewClient = new ContentWebViewClient(this);
        wvContent.setWebViewClient(webViewClient);

        shareButtonContainer = root.findViewById(R.id.shareButtonGroup);
        ivShareFacebook = (ImageView) shareButtonContainer.findViewById(R.id.ivShareFacebook);
        ivShareLineorWhats = (ImageView) shareButtonContainer.findViewById(R.id.ivShareLine);
        ivShareTumblr = (ImageView) shareButtonContainer.findViewById(R.id.ivShareTumblr);
        ivShareMail = (ImageView) shareButtonContainer.findViewById(R.id.ivShareMail);
        // Lets this newly created view play the share animation once.
        alreadyPlayShareAnim = false;
        initShareButton();

        loadContent(pageUrl);

        return root;
    }

    /**
     * Detaching the client stops later page callbacks from touching views that belong to the
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webViewClient != null) {
            webViewClient.clear();
        }
    }

    /**
     * Share app lookups are repeated on each resume, so an app installed while the fragment was
     * paused is found.
     */
    @Override
    public void onResume() {
        super.onResume();
        tumblrInfo = ShareAppUtils.getShareAppInfo(
                getString(R.string.tumblr), getActivity().getApplicationContext());
        if (HomerunApplication.isTW()) {
            lineInfo = ShareAppUtils.getShareAppInfo(
                    getString(R.string.line), getActivity().getApplicationContext());
        }

        logScreenView();
    }

    public void setListener(WeatherDetailListener l) {
        listener = l;
    }

    /**
     * Static, with an explicit host reference that clear() drops, so the fragment can cut the link
     * when its view goes away.
     */
    public static class ContentWebViewClient extends WebViewClient {

        private WeatherDetailFragment host;

        public ContentWebViewClient(WeatherDetailFragment host) {
            this.host = host;
        }

        public void clear() {
            host = null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (host != null) {
                host.onPageFinished();
            }
        }
    }
    /**
     * Implemented by the host to handle the header back button; with no listener set, back clicks
     * are ignored.
     */
    public interface WeatherDetailListener {
        void onBackClicked();
    }
}
