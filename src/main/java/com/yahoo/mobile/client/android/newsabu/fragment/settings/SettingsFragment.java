/*
 * Builds and drives the app's settings screen from the preference_settings XML, wiring each
 * preference to this fragment as its change or click listener. onCreate inflates the hierarchy,
 * then prunes or hides entries depending on mute state, region, remote config, privacy rules and
 * whether the message subscription manager is ready. User toggles are partly written straight into
 * SharedStore or the notify manager, while headline and digest subscriptions are only pushed to
 * MessageSubscribeManager in onStop. A local broadcast receiver, registered per view and
 * unregistered in onDestroyView, refreshes the topic summary and switches when subscription
 * requests start or finish. Clicks on navigation entries open child fragments, activities or
 * dialogs, and dialog results come back through the SingleChoiceListener callbacks.
 */
package com.yahoo.mobile.client.android.newsabu.fragment.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.quatador.mobile.privacy.PrivacyLink;
import com.quatador.mobile.privacy.PrivacyManager;
import com.quatador.mobile.privacy.PrivacySettingsFragment;
import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.activity.SettingsActivity;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.SingleChoiceDialogFragment;
import com.yahoo.mobile.client.android.newsabu.io.dataprocessor.WidgetGroupProcessor;
import com.yahoo.mobile.client.android.newsabu.notification.FlurryNotifyControlManager;
import com.yahoo.mobile.client.android.newsabu.notification.MessageSubscribeManager;
import com.yahoo.mobile.client.android.newsabu.notification.NotificationUtils;
import com.yahoo.mobile.client.android.newsabu.notification.Topic;
import com.yahoo.mobile.client.android.newsabu.view.FujifySwitchPreference;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.ConfigManager;
import com.yahoo.mobile.common.util.ConnectivityUtil;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.Arrays;
import java.util.List;

public class SettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener,
                   Preference.OnPreferenceClickListener,
                   SingleChoiceDialogFragment.SingleChoiceListener,
                   MessageSubscribeManager.MessageSubscribeManagerInitListener {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Request id passed to the autoplay SingleChoiceDialogFragment; onSelected matches on it so
     * results from other dialogs are ignored.
     */
    public static final int AUTOPLAY_DIALOG_REQ_ID = 1;

    /**
     * Number of taps on the version entry that reveals the developer category, counted only while
     * canOpenDevelop is true.
     */
    private static final int COUNT_TO_OPEN_DEVELOP = 10;
    private static final boolean canOpenDevelop = false;

    public static final String KEY_SETTINGS_SCREEN = "settings_screen";

    public static final String KEY_PUSH_NOTIFICATION_MUTE_ALL = "push_notification_mute_all";
    public static final String KEY_PUSH_NOTIFICATION_TOPIC_HEADLINE = "push_notification_topic_headline";
    public static final String KEY_PUSH_NOTIFICATION_TOPIC_DIGEST = "push_notification_topic_digest";
    public static final String KEY_PUSH_NOTIFICATION_CATEGORY = "category_push_notification";
    public static final String KEY_PUSH_NOTIFICATION_CATEGORY_IS_INITIALIZING  =
            "category_push_notification_is_initializing";

    public static final String KEY_PUSH_NOTIFICATION_FLURRY = "key_flurry_notification_push";

    public static final String KEY_PUSH_SUBSCRIBE_TOPICS = "push_subscribe_topics";

    public static final String KEY_DEVELOP = "develop";
    public static final String KEY_VERSION = "version";
    public static final String KEY_EXPERIMENT = "experiments";
    public static final String KEY_VIDEO_AUTOPLAY = "video_autoplay";
    public static final String KEY_TYPHOON = "typhoon";
    public static final String KEY_CONTENT_COMMENTS = "content_comments_preference";
    public static final String KEY_PRIVACY = "privacy";
    public static final String KEY_PRIVACY_GDPR = "privacy_gdpr";
    public static final String KEY_PRIVACY_DO_NOT_SELL_LINK = "privacy_do_not_sell_link";
    public static final String KEY_CATEGORY_NORMAL = "category_normal";
    private static final String KEY_CATEGORY_OTHER = "categoryOther";

    /**
     * Counts version taps for the developer unlock; it is never reset, so it keeps counting past
     * the threshold for the fragment's lifetime.
     */
    private int clickCountOfVersion = 0;
    /**
     * Read once at construction; it decides whether the digest switch is kept, registered and
     * shown anywhere in this fragment.
     */
    private boolean isTW = HomerunApplication.isTW();
    private MessageSubscribeManager topicManager;
    private PreferenceScreen      settingsScreen;
    private Preference            videoPreference;
    private Preference            privacyPreference;
    private Preference            gdprPreference;
    private Preference doNotSellMyLinkPreference;

    private PreferenceCategory notificationPreference;
    private FujifySwitchPreference muteAllPreference;
    private FujifySwitchPreference headlinePreference;
    private FujifySwitchPreference digestPreference;
    private FujifySwitchPreference flurryPreference;
    private Preference topicsPreference;
    private Preference notificationInitializingPreference;

    /**
     * True when the headline topic was subscribed or at least one topic summary entry was shown
     * when the screen was first built.
     */
    private boolean initSubscriptionState;

    private Preference developPreference;

    /**
     * Refreshes notification UI from topicManager when a subscription request starts or finishes,
     * so the summary and switches track the server-side state rather than what the user last
     * tapped.
     */
    private BroadcastReceiver topicUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fragment may be detached from activity, so make sure it is added to an activity before UI update
            if (isAdded()) {
                if (topicsPreference != null) {
                    String summary = composeTopicsPreferenceSummary(context, topicManager);
                    // An empty summary means no topic qualified, so the placeholder string is
                    // shown instead of a blank line.
                    if (summary.isEmpty()) {
                        topicsPreference.setSummary(R.string.not_selected);
                    } else {
                        topicsPreference.setSummary(summary);
                    }
                }

                if (headlinePreference != null) {
                    headlinePreference.setChecked(topicManager.isHeadlineTopicSubscribed());
                }

                // digestPreference is set to null on non-TW builds, which is why this refresh is
                // guarded.
                if (digestPreference != null) {
                    digestPreference.setChecked(topicManager.isDigestTopicSubscribed());
                }

                if (canOpenDevelop && notificationPreference != null) {
                    notificationPreference.setTitle(
                            context.getString(R.string.setting_category_notification)
                    );
                }
            }
        }
    };

    /**
     * Joins the display names of topics that should show as subscribed and whose type is 1, with
     * the localized separator placed only between entries. For two matching topics A and B the
     * result is A, separator, B; with none it returns an empty string, which both callers turn
     * into the not_selected text.
     */
    public static String composeTopicsPreferenceSummary(Context context, MessageSubscribeManager topicManager) {
        int topicNum = 0;
        List<Topic> topics = topicManager.getTopicList(0);
        String separator = context.getString(R.string.push_topic_setting_summary_separator);
        StringBuilder builder = new StringBuilder();
        for (Topic topic : topics) {
            if (topic.shouldUiShowSubscribed() && topic.getType() == 1) {
                // Skipping the separator before the first match avoids a leading separator;
                // topicNum counts matches, not loop iterations.
                if (topicNum > 0) {
                    builder.append(separator);
                }
                builder.append(topic.getName(context));
                topicNum++;
            }
        }
        return builder.toString();
    }

    /**
     * Maps the stored autoplay value to its label in video_autoplay_options, which must hold at
     * least three entries. Any value outside 0 to 2, for example 5 or -1, is coerced to 1, so the
     * summary shows items[1] without indexing out of bounds.
     */
    private String getVideoAutoPlaySummary(int selectedTag) {
        String[] items = getResources().getStringArray(R.array.video_autoplay_options);
        int count = selectedTag;
        // fall back to the second option for unknown settings
        if (count != 0 &&
            count != 1 &&
            count != 2) {
            count = 1;
        }
        return items[count];
    }

    /**
     * The comment category is always hidden.
     */
    private void setContentCommentPreference() {
        HomerunApplication.hasCommentFeature();
        // Removal goes through the root preference screen, so KEY_CATEGORY_NORMAL must be a direct
        // child of it in the XML.
        Preference category = findPreference(KEY_CATEGORY_NORMAL);
        getPreferenceScreen().removePreference(category);
    }

    /**
     * Wires the experiments and typhoon entries before the developer category is detached, so that
     * if it is re-added from onPreferenceClick its children already have listeners and a current
     * summary.
     */
    private void setDevelopPreference() {
        developPreference = findPreference(KEY_DEVELOP);
        findPreference(KEY_EXPERIMENT).setOnPreferenceClickListener(this);

        Preference typhoon = findPreference(KEY_TYPHOON);
        // The summary reflects the current mock flag from WidgetGroupProcessor; onPreferenceClick
        // flips the flag and rewrites this text.
        typhoon.setSummary(WidgetGroupProcessor.getMockTyphoon() ? "開" : "關");
        typhoon.setOnPreferenceClickListener(this);

        // initially hide developer options
        getPreferenceScreen().removePreference(developPreference);
    }

    /**
     * Looks up every notification preference, syncs each switch with stored state, and decides
     * whether the category or the initializing placeholder stays on screen. It depends on
     * settingsScreen already being resolved by onCreate.
     */
    private void setNotificationPreference() {
        topicManager = MessageSubscribeManager.getInstance();

        notificationPreference = (PreferenceCategory) findPreference(KEY_PUSH_NOTIFICATION_CATEGORY);
        muteAllPreference = (FujifySwitchPreference) findPreference(KEY_PUSH_NOTIFICATION_MUTE_ALL);
        headlinePreference = (FujifySwitchPreference) findPreference(KEY_PUSH_NOTIFICATION_TOPIC_HEADLINE);
        digestPreference = (FujifySwitchPreference) findPreference(KEY_PUSH_NOTIFICATION_TOPIC_DIGEST);
        flurryPreference = (FujifySwitchPreference) findPreference(KEY_PUSH_NOTIFICATION_FLURRY);
        topicsPreference = findPreference(KEY_PUSH_SUBSCRIBE_TOPICS); // this is not a switch preference
        notificationInitializingPreference = findPreference(KEY_PUSH_NOTIFICATION_CATEGORY_IS_INITIALIZING);

        boolean isMute = NotificationUtils.isMute();
        // Runs before the digest switch may be removed below; showNotificationPreferences only
        // touches digestPreference when isTW, so the later null assignment cannot reach it.
        showNotificationPreferences(!isMute);

        // initialize topic subscription preferences based on known states
        muteAllPreference.setChecked(isMute);
        muteAllPreference.setOnPreferenceChangeListener(this);

        boolean isHeadlineTopicSubscribed = topicManager.isHeadlineTopicSubscribed();
        headlinePreference.setChecked(isHeadlineTopicSubscribed);
        headlinePreference.setOnPreferenceChangeListener(this);

        if (isTW) {
            boolean isDigestTopicSubscribed = topicManager.isDigestTopicSubscribed();
            digestPreference.setChecked(isDigestTopicSubscribed);
            digestPreference.setOnPreferenceChangeListener(this);
        } else {
            // remove digest topic preference on non-TW builds
            notificationPreference.removePreference(digestPreference);
            // Nulling the field is what later code in onStop and the receiver tests to know the
            // digest topic is not offered.
            digestPreference = null;
        }

        // The flurry switch state comes from FlurryNotifyControlManager rather than from
        // SharedStore, unlike the mute state.
        flurryPreference.setChecked(FlurryNotifyControlManager.getShouldShowNotify(getActivity()));
        flurryPreference.setOnPreferenceChangeListener(this);

        topicsPreference.setOnPreferenceClickListener(this);
        initSubscriptionState = isHeadlineTopicSubscribed;
        String summary = composeTopicsPreferenceSummary(getActivity(), topicManager);
        if (summary.isEmpty()) {
            topicsPreference.setSummary(R.string.not_selected);
        } else {
            topicsPreference.setSummary(summary);
            initSubscriptionState = true;
        }

        // If the manager is not ready, the whole category is hidden and this fragment registers
        // for the init callback, which swaps the placeholder for the category; onDestroyView
        // removes the listener again.
        if (topicManager.isNotificationFunctionReady()) {
            settingsScreen.removePreference(notificationInitializingPreference);
        } else {
            // hide the notification category until the manager is initialized
            settingsScreen.removePreference(notificationPreference);
            topicManager.addInitListener(this);
        }
    }

    /**
     * Sets the autoplay summary and the privacy entries; the dashboard entry and the do-not-sell
     * link are removed from categoryOther when config or privacy rules disable them.
     */
    private void setOtherPreference() {
        videoPreference = findPreference(KEY_VIDEO_AUTOPLAY);
        videoPreference.setSummary(getVideoAutoPlaySummary(ConnectivityUtil.getAutoPlaySetting()));
        videoPreference.setOnPreferenceClickListener(this);

        privacyPreference = findPreference(KEY_PRIVACY);
        privacyPreference.setOnPreferenceClickListener(this);

        // set up privacy dashboard preference if it's enabled
        gdprPreference = findPreference(KEY_PRIVACY_GDPR);
        // The title is set even when the entry is about to be removed, since it is taken from
        // PrivacyManager rather than the XML.
        gdprPreference.setTitle(PrivacyManager.getPrivacyDashboardLinkText(HomerunApplication.getAppContext()));
        boolean enablePrivacyDashboard = ConfigManager.getInstance(HomerunApplication.getAppContext()).isPrivacyDashboardEnable();
        if (!enablePrivacyDashboard) {
            PreferenceCategory category = (PreferenceCategory) findPreference(KEY_CATEGORY_OTHER);
            category.removePreference(gdprPreference);
        } else {
            gdprPreference.setOnPreferenceClickListener(this);
        }

        setUpDoNotSellMyDataLink();
    }

    /**
     * Shows the do-not-sell link only when remote config enables it and PrivacyTrapsManager says
     * it should be shown for the current account; if either is false the entry is removed from
     * categoryOther. The title and click listener are set first either way.
     */
    private void setUpDoNotSellMyDataLink() {
        doNotSellMyLinkPreference = findPreference(KEY_PRIVACY_DO_NOT_SELL_LINK);
        Context context = HomerunApplication.getAppContext();
        boolean enableDNSLink = ConfigManager.getInstance(context).isDoNotSellLinkEnable();
        IAccount account = HomerunAccountManager.getInstance().getAccount();
        boolean shouldShowDNSLink = PrivacyTrapsManager.with(context).shouldShowDoNotSellLink(account);
        String dnsLinkText = PrivacyManager.getDoNotSellLinkText(context);

        doNotSellMyLinkPreference.setTitle(dnsLinkText);
        doNotSellMyLinkPreference.setOnPreferenceClickListener(this);

        if (!enableDNSLink || !shouldShowDNSLink) {
            PreferenceCategory category = (PreferenceCategory) findPreference(KEY_CATEGORY_OTHER);
            category.removePreference(doNotSellMyLinkPreference);
        }
        NewsLog.d(TAG, "setUpDoNotSellMyDataLink(): enabled " + enableDNSLink + " shouldShow " + shouldShowDNSLink);
    }

    /**
     * Formats version_format with a fixed version name and code and makes the entry clickable so
     * taps can be counted.
     */
    private void setVersionInfo() {
        Preference version = findPreference(KEY_VERSION);
        final String versionStr = getResources().getString(R.string.version_format,
                "3.51.0", Integer.valueOf(351022974));
        version.setSummary(versionStr);
        version.setOnPreferenceClickListener(this);
    }

    /**
     * Adds or removes the notification children other than the mute switch. Adding is skipped when
     * the headline entry is already found, which prevents duplicate entries when unmute is applied
     * twice; this relies on the children being added and removed together.
     */
    private void showNotificationPreferences(boolean show) {
        if (show) {
            if (findPreference(KEY_PUSH_NOTIFICATION_TOPIC_HEADLINE) == null) {
                notificationPreference.addPreference(headlinePreference);
                if (isTW) {
                    // digest is TW only
                    notificationPreference.addPreference(digestPreference);
                }
                notificationPreference.addPreference(flurryPreference);
                notificationPreference.addPreference(topicsPreference);
            }
        } else {
            // Removing preferences that are already absent is harmless, so a repeated mute needs
            // no guard.
            notificationPreference.removePreference(headlinePreference);
            if (isTW) {
                // digest is TW only
                notificationPreference.removePreference(digestPreference);
            }
            notificationPreference.removePreference(flurryPreference);
            notificationPreference.removePreference(topicsPreference);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hierarchy must be inflated before any findPreference call in the setup helpers
        // below.
        addPreferencesFromResource(R.xml.preference_settings);

        // Resolved before setNotificationPreference, which removes the category or placeholder
        // from this screen.
        settingsScreen = (PreferenceScreen) findPreference(KEY_SETTINGS_SCREEN);

        setVersionInfo();

        setDevelopPreference();

        setNotificationPreference();

        setContentCommentPreference();

        setOtherPreference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // set background color of preference list
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fujify_settings_bg));
            // The XML-backed PreferenceFragment layout is expected to contain android.R.id.list;
            // its default padding is cleared here.
            View listView = view.findViewById(android.R.id.list);
            int padding = 0;
            listView.setPadding(padding, padding, padding, padding);
        }

        // The receiver is registered on each view creation and paired with the unregister in
        // onDestroyView, so it only updates UI while a view exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("topic_subscription_request_started");
        intentFilter.addAction("topic_subscription_request_finished");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(topicUpdateReceiver, intentFilter);

        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(topicUpdateReceiver);
        // Safe to call even if the fragment never registered as an init listener, as long as the
        // manager tolerates removing an absent listener.
        topicManager.removeInitListener(this);
        super.onDestroyView();
    }

    @Override
    public void onMessageSubscribeManagerInitialized() {
        settingsScreen.addPreference(notificationPreference);
        settingsScreen.removePreference(notificationInitializingPreference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        NewsLog.d(TAG, "onPreferenceChange - " + key + ": " + newValue);

        switch (key) {
            case KEY_PUSH_NOTIFICATION_MUTE_ALL:
                if (newValue instanceof Boolean) {
                    boolean mute = (Boolean) newValue;
                    // Comparing with the stored flag avoids re-adding or re-removing children when
                    // the value has not actually changed.
                    if (SharedStore.getInstance().getBoolean("key_notification_mute_all", false)
                            != mute) {
                        SharedStore.getInstance().setBoolean("key_notification_mute_all", mute);
                        showNotificationPreferences(!mute);
                    }
                    muteAllPreference.setChecked(mute);
                    // The mute state lives under key_notification_mute_all in SharedStore, not
                    // under the preference key, so the framework write is suppressed and the
                    // switch is set by hand.
                    return false;
                }
                break;

            case KEY_PUSH_NOTIFICATION_FLURRY:
                // The cast assumes the switch always delivers a Boolean; this branch has no
                // instanceof check unlike the others.
                FlurryNotifyControlManager.setShouldShowNotify(getActivity(), (Boolean) newValue);
                flurryPreference.setChecked((Boolean) newValue);
                return false;

            // headline/digest topic subscriptions are applied in onStop()
            case KEY_CONTENT_COMMENTS:
            default:
                // Headline, digest and comment switches land here: the value is saved in
                // SharedStore under the preference key and accepted. Non-boolean values are
                // rejected and leave the preference unchanged.
                if (newValue instanceof Boolean) {
                    boolean isEnabled = (Boolean) newValue;
                    SharedStore.getInstance().setBoolean(key, isEnabled);
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        NewsLog.d(TAG, "onPreferenceClick key = " + key);

        switch (key) {
            case KEY_VIDEO_AUTOPLAY:
                List< String > items = Arrays.asList(getResources().getStringArray(R.array.video_autoplay_options));
                SingleChoiceDialogFragment fragment = SingleChoiceDialogFragment.getInstance(AUTOPLAY_DIALOG_REQ_ID);
                fragment.setTitle(
                        getResources().getString(R.string.video_autoplay_settings_title));
                fragment.setChoices(items);
                fragment.setButtonStyle(SingleChoiceDialogFragment.BUTTON_STYLE_CANCEL);
                fragment.setFixedScrollViewHeight(false);
                // Preselects the current autoplay value; the choice arrives later in onSelected
                // with AUTOPLAY_DIALOG_REQ_ID.
                fragment.setDefaultSelected(ConnectivityUtil.getAutoPlaySetting());
                fragment.setListener(this);

                // Assumes the host is SettingsActivity so that its support fragment manager can
                // show the dialog; another host would throw ClassCastException.
                fragment.show(((SettingsActivity) getActivity()).getSupportFragmentManager(), "SingleChoiceDialogFragment");

                return true;

            case KEY_VERSION:
                if (canOpenDevelop) {
                    // Uses equality, so the developer category is added only on exactly the tenth
                    // tap, for example taps 1 to 9 do nothing and taps after 10 do not add it
                    // again.
                    if (++clickCountOfVersion == COUNT_TO_OPEN_DEVELOP) {
                        getPreferenceScreen().addPreference(developPreference);
                    }
                    return true;
                }
                break;

            case KEY_PUSH_SUBSCRIBE_TOPICS: {
                ((SettingsActivity)getActivity()).getSupportFragmentManager()
                        .beginTransaction()
                        .add(android.R.id.content, new PushTopicSettingFragment(), PushTopicSettingFragment.TAG)
                        .addToBackStack(null)
                        .commit();
                return true;
            }

            case KEY_EXPERIMENT:
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                // Reopens SettingsActivity with a dedicated action, which that activity must
                // recognise to show the experiments screen.
                intent.setAction("com.yahoo.android.newsabu.action.preference.experiments");
                getActivity().startActivity(intent);
                return true;

            case KEY_TYPHOON:
                final Preference typhoon = findPreference(KEY_TYPHOON);
                // Toggles the mock flag and rewrites the summary with the same two strings used in
                // setDevelopPreference so they stay in sync.
                if (WidgetGroupProcessor.getMockTyphoon()) {
                    WidgetGroupProcessor.setMockTyphoon(false);
                    typhoon.setSummary("關");
                } else {
                    WidgetGroupProcessor.setMockTyphoon(true);
                    typhoon.setSummary("開");
                }
                return true;

            case KEY_PRIVACY:
                FragmentManager fragmentManager = ((SettingsActivity)getActivity()).getSupportFragmentManager();
                PrivacySettingsFragment privacySettingsFragment = new PrivacySettingsFragment();
                fragmentManager.beginTransaction()
                        .add(android.R.id.content, privacySettingsFragment, "PrivacySettingsFragment")
                        .addToBackStack(null)
                        .commit();
                return true;

            case KEY_PRIVACY_GDPR:
                ((SettingsActivity)getActivity()).handlePrivacyDashboardClicked();
                return true;

            case KEY_PRIVACY_DO_NOT_SELL_LINK:
                // Builds the do-not-sell intent, adding a login hint, the account and its brand
                // only when each is available, so it still works when signed out.
                PrivacyLink.DoNotSellIntentBuilder builder = new PrivacyLink.DoNotSellIntentBuilder();
                final HomerunAccountManager accountManager = HomerunAccountManager.getInstance();
                String username = accountManager.getUsername();
                if (username != null) {
                    builder.loginHint(username);
                }

                IAccount account = accountManager.getAccount();
                if (account != null) {
                    builder.privacyAccount(account);
                    String brand = account.getBrand();
                    if (brand != null) {
                        builder.brand(brand);
                    }
                }
                startActivity(builder.build(getActivity()));
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onCanceled(int dialogReqId, int selectedTag) {
        // no ops
    }

    @Override
    public void onSelected(int dialogReqId, int selectedTag) {
        if (dialogReqId == AUTOPLAY_DIALOG_REQ_ID) {
            ConnectivityUtil.setAutoPlaySetting(selectedTag);
            videoPreference.setSummary(getVideoAutoPlaySummary(selectedTag));
        }
    }

    @Override public void onStop() {
        super.onStop();

        // Headline and digest choices are only pushed to the manager when it is ready; if it never
        // became ready, switch changes made on this screen are not sent.
        if (topicManager.isNotificationFunctionReady()) {
            boolean shouldSubscribeHeadline = headlinePreference.isChecked();
            topicManager.setHeadlineTopicSubscription(shouldSubscribeHeadline);

            if (digestPreference != null) {
                boolean shouldSubscribeDigest = digestPreference.isChecked();
                topicManager.setDigestTopicSubscription(shouldSubscribeDigest);
            }
        }

        // Re-applies the flurry switch on stop; this duplicates the write done in
        // onPreferenceChange and keeps the manager aligned with the visible state.
        if (flurryPreference != null) {
            FlurryNotifyControlManager.setShouldShowNotify(getActivity(), flurryPreference.isChecked());
        }
    }
}
