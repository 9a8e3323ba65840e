/*
 * Shows the daily-info widget cards of one category in a list and keeps them fresh.
 * fetchEverydayData asks the shared StreamController for related widgets and for a stream refresh.
 * The answers come back as local broadcasts: one receiver fills widgetItems, keyed by id, and
 * another builds cardSequence, the ordered widget uuids. updateUiIfNecessary merges the two into
 * sortedWidgetItems and the adapter. A Handler-posted runnable repeats the fetch every five
 * minutes while the fragment is resumed, and the first fetch waits until cold-start timing is
 * logged. Card button clicks record the clicked card and button so that the settings dialog's
 * onSelected can act on them later.
 */
package com.yahoo.mobile.client.android.newsabu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.adapter.EverydayCardHomeAdapter;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.MainActivityController;
import com.yahoo.mobile.client.android.newsabu.fragment.controller.StreamFragmentController;
import com.yahoo.mobile.client.android.newsabu.fragment.deeplink.DeeplinkProcessor;
import com.yahoo.mobile.client.android.newsabu.fragment.deeplink.DeeplinkProcessorFactory;
import com.yahoo.mobile.client.android.newsabu.fragment.listener.PageStateListener;
import com.yahoo.mobile.client.android.newsabu.fragment.tv24hours.ChannelContentFragment;
import com.yahoo.mobile.client.android.newsabu.io.controller.StreamController;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.factory.StreamControllerFactory;
import com.yahoo.mobile.client.android.abuwebbrowser.MiniBrowserActivity;
import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.model.content.Content;
import com.yahoo.mobile.client.android.newsabu.model.content.ContentListWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.NewsFeed;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.AUHeadlineEverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HoroscopeAUCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.HoroscopeCard;
import com.yahoo.mobile.client.android.newsabu.view.everyday.CardView;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.NewsLog;
import com.yahoo.mobile.common.util.PerformanceUtils;
import com.yahoo.mobile.common.util.Yi13nUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * One object serves as the cards' button listener, the pager's page-state listener, the settings
 * dialog's result listener and the stream container's child.
 */
public class EverydayCardHomeFragment extends Fragment implements CardView.OnButtonsClickListener,
        PageStateListener,
        SingleChoiceDialogFragment.SingleChoiceListener,
        IStreamControl {

    private static final String TAG = "EverydayCardHomeFragment";
    @NonNull
    private List<WidgetItem> sortedWidgetItems = new ArrayList<>();
    /**
     * Built in onCreate. Each run fetches and then reposts itself, so polling continues until
     * removeCallbacks runs in onPause or onDestroyView.
     */
    private Runnable pollingRunnable;
    private static final String KEY_CATEGORY = "category";
    /**
     * 5 * 60 * 1000 = 300000 ms between fetches.
     */
    private static final int LIST_POLLING_INTERVAL_MILLISECONDS = 5 * 60 * 1000; //5 minutes

    // default location/horoscope
    public static final String EVERYDAY_CARD_DEFAULT_WEATHER_WOEID = "2165352";
    /**
     * Public fallback values; getSavedWeatherWoeid returns the weather one whenever no valid saved
     * location exists.
     */
    public static final String EVERYDAY_CARD_DEFAULT_HOROSCOPE = "aquarius";

    /**
     * Read from the arguments in onCreate and replaceable through setCategory. Every broadcast
     * receiver compares its id against the incoming category.
     */
    private Category category;

    private EverydayCardHomeAdapter everydayCardHomeAdapter;

    private ListView lvContainer;

    @Nullable
    private String anchorCardId;

    @Nullable
    private LinkedHashMap<String, WidgetItem> widgetItems;

    @Nullable
    private List<String> cardSequence;

    private StreamFragmentController streamFragmentController;

    private ProgressBar progressBar;

    /**
     * elapsedRealtime of the last fetch; onResume subtracts it from the current time to work out
     * how long to wait before polling again.
     */
    private long lastPollingTime; // for implement cold start + 5 minutes refresh
    private Handler mHandler;

    private CardView cardView;
    private Resources resources;
    private int positionInStreamControl;

    /**
     * View id of the last clicked card button; onSelected acts only when it is the settings
     * button.
     */
    private int btnAction = 0;

    private int previousY;
    /**
     * Starts at 1, so the first positive delta counts as the same direction and moves the header.
     */
    private int previousDeltaY = 1;
    /**
     * Set when onCreate skips the first fetch; onPageScrolledIn then performs that fetch once.
     */
    private boolean needPostLoaded = false;

    /**
     * Handles related-widget success: rebuilds the id-to-widget map, then tries to redraw in
     * stream order.
     */
    private final BroadcastReceiver everydayCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final Category category = intent.getParcelableExtra("key_category_obj");
            // Broadcasts are shared by all category fragments, so ones for another category, or
            // ones arriving while detached, are ignored.
            if (!isAdded() || !EverydayCardHomeFragment.this.category.getId().equals(category.getId())) {
                return;
            }

            final List<WidgetItem> widgetItems = intent.getParcelableArrayListExtra("key_widgets_for_stream");
            // The existing map is reused but emptied, so widgets missing from the new batch
            // disappear instead of lingering.
            if (EverydayCardHomeFragment.this.widgetItems == null) {
                EverydayCardHomeFragment.this.widgetItems = new LinkedHashMap<>();
            } else {
                if (!EverydayCardHomeFragment.this.widgetItems.isEmpty()) {
                    EverydayCardHomeFragment.this.widgetItems.clear();
                }
            }
            // On a duplicate id the later widget replaces the value, but the entry keeps the
            // position of the first one.
            for (final WidgetItem item: widgetItems) {
                EverydayCardHomeFragment.this.widgetItems.put(item.getId(), item);
            }

            // true means order by cardSequence, so nothing is shown until the sequence broadcast
            // has also arrived.
            updateUiIfNecessary(true);
        }
    };

    private final BroadcastReceiver everydayCardFailureReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Failure only logs; the map and the list keep their previous contents.
            NewsLog.d(TAG, TAG + ": received broadcast failure");
        }
    };

    private final BroadcastReceiver cardSequenceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            final Category category = intent.getParcelableExtra("key_category_obj");
            if (!isAdded() || !EverydayCardHomeFragment.this.category.getId().equals(category.getId())) {
                return;
            }

            final NewsFeed newsFeed = intent.getParcelableExtra("key_content");
            final List<Content> contents = newsFeed.getContents();
            if (contents != null && !contents.isEmpty()) {
                // The list is sized for every content, but only widget entries are added; for
                // example, 10 contents with 3 widgets yield 3 uuids.
                cardSequence = new ArrayList<>(contents.size());

                for (final Content content : contents) {
                    if ("widget".equals(content.getType())) {
                        cardSequence.add(content.getUuid());
                    }
                }
                updateUiIfNecessary(true);
            } else {
                // With no contents the earlier sequence is left untouched and the list falls back
                // to map order.
                updateUiIfNecessary(false);
            }
        }
    };

    private final BroadcastReceiver cardSequenceFailureReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Category category = intent.getParcelableExtra("key_category_obj");
            if (!isAdded() || !EverydayCardHomeFragment.this.category.getId().equals(category.getId())) {
                return;
            }
            // On refresh failure the cards are still shown, in map order, if any are loaded.
            updateUiIfNecessary(false);
        }
    };

    public EverydayCardHomeFragment() {
        // Do not add anything here. Use onCreate() instead.
    }

    /**
     * Starts two asynchronous requests; results arrive only as the broadcasts registered in
     * registerReceivers. The 25 passed is the refresh size, and the timestamp marks when polling
     * last ran.
     */
    private void fetchEverydayData() {
        final StreamController streamController = StreamControllerFactory.getStreamController();
        streamController.fetchStreamRelated(category);
        streamController.startRefreshStream(category, 25, true, System.currentTimeMillis());
        lastPollingTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns the saved location only when it is non-empty and appears in the resource array of
     * allowed ids. An empty value stores the default first. An unknown saved value, or no store,
     * yields the default without writing.
     */
    private String getSavedWeatherWoeid(){
        final SharedStore sharedStore = SharedStore.getInstance();

        if (sharedStore != null) {
            final String  savedWoeid = sharedStore.getString("everyday_weather_location", "");
            if (!savedWoeid.equals("")) {
                final String[] locationArrayCodes = resources.getStringArray(R.array.everydayWeatherLocationsWoeid);
                if (ArrayUtils.contains(locationArrayCodes, savedWoeid)){
                    return savedWoeid;
                }
            } else {
                sharedStore.setString("everyday_weather_location", EVERYDAY_CARD_DEFAULT_WEATHER_WOEID);
            }
        }

        return EVERYDAY_CARD_DEFAULT_WEATHER_WOEID;
    }

    @Override
    public Category getCategory() {
        return this.category;
    }

    @Override
    public int getPositionInStreamControl() {
        return this.positionInStreamControl;
    }

    /**
     * The value is measured from the current first visible row only: a row whose top sits at -40
     * gives 40. It drops back toward 0 when another row becomes first.
     */
    private int getScroll() {
        if (lvContainer != null) {
            View c = lvContainer.getChildAt(0); //this is the first visible row
            if (c == null) {
                return 0;
            }
            int scrollY = 0 - c.getTop();
            return scrollY;
        }
        return 0;
    }

    /**
     * Logs a click with the fixed category label plus the card's id and type. Both are empty
     * strings when the view has no card, and nothing is logged without a view.
     */
    private void logYI13NClick(String eventName, CardView cardView) {
        if (cardView != null) {
            Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();

            String id = "";
            String type = "";
            WidgetItem card = cardView.getCard();
            if (card != null) {
                id = card.getId();
                type = card.getType();
            }
            eventParams.addToStore("news_cat", "每日情報");
            eventParams.addToStore("pstaid", id);
            eventParams.addToStore("type", type);

            Yi13nUtils.logEvent(eventName, true, eventParams);
            NewsLog.d("YI13N", "event name: " + eventName + ", news_cat: 每日情報, type: " + type + ", pstaid: " + id);
        }
    }

    /**
     * The category travels in the arguments Bundle so that onCreate can read it, including when
     * the framework re-creates the fragment.
     */
    public static EverydayCardHomeFragment newInstance(final Category category) {
        final EverydayCardHomeFragment fragment = new EverydayCardHomeFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registered in onCreateView and removed in onDestroyView. Related-widget success and failure
     * map to the map receivers; stream-refresh success and failure map to the sequence receivers.
     */
    private void registerReceivers() {

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        final IntentFilter streamFilter = new IntentFilter();
        streamFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED_SUCCESS");
        localBroadcastManager.registerReceiver(everydayCardReceiver, streamFilter);

        final IntentFilter failureFilter = new IntentFilter();
        failureFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED_FAILURE");
        localBroadcastManager.registerReceiver(everydayCardFailureReceiver, failureFilter);

        final IntentFilter zeroTapWidgetsFilter = new IntentFilter();
        zeroTapWidgetsFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM_SUCCESS");
        localBroadcastManager.registerReceiver(cardSequenceReceiver, zeroTapWidgetsFilter);

        final IntentFilter zeroTapWidgetsFailureFilter = new IntentFilter();
        zeroTapWidgetsFailureFilter.addAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM_FAILURE");
        localBroadcastManager.registerReceiver(cardSequenceFailureReceiver, zeroTapWidgetsFailureFilter);
    }

    private void unregisterReceivers() {

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        localBroadcastManager.unregisterReceiver(everydayCardReceiver);
        localBroadcastManager.unregisterReceiver(everydayCardFailureReceiver);
        localBroadcastManager.unregisterReceiver(cardSequenceReceiver);
        localBroadcastManager.unregisterReceiver(cardSequenceFailureReceiver);
    }

    /**
     * With notify false the list follows map order. With notify true it follows cardSequence and
     * skips uuids missing from the map: sequence [a, c, x] with map {a, b, c} shows [a, c]. It
     * needs the adapter, which exists because receivers are only registered after onCreateView
     * creates it.
     */
    private void updateUiIfNecessary(final boolean notify) {
        if (widgetItems == null || widgetItems.isEmpty()) {
            return;
        }

        List<WidgetItem> items = null;
        if (!notify) {
            items = new ArrayList<>(widgetItems.values());

        } else {
            // do not update ui until cardSequence becomes available
            if (cardSequence == null) {
                // Returning here leaves the progress bar visible until the sequence arrives.
                return;
            }

            items = new ArrayList<>();

            for (final String uuid : cardSequence) {
                final WidgetItem widget = widgetItems.get(uuid);
                if (widget != null) {
                    items.add(widget);
                }
            }
        }

        // The list is refilled in place because onButtonsClick and scrollToCard read it.
        if (!sortedWidgetItems.isEmpty()) {
            sortedWidgetItems.clear();
        }

        sortedWidgetItems.addAll(items);

        everydayCardHomeAdapter.update(items);

        // A scroll request that arrived before the data is applied now that the list has rows.
        if (lvContainer !=null && widgetItems != null && anchorCardId != null) {
            scrollToCard();
            anchorCardId = null;
        }

        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the controller wins over the activity.
        if (getParentFragment() instanceof StreamFragmentController) {
            streamFragmentController = (StreamFragmentController)getParentFragment();
        } else if (getActivity() instanceof StreamFragmentController){
            streamFragmentController = (StreamFragmentController)getActivity();
        }

        // Passes whatever position setCategory stored before attaching, or 0 if it was never
        // called.
        streamFragmentController.streamAttach(this, positionInStreamControl);
    }

    @Override
    public void onButtonsClick(View view) {
        // The clicked view carries its CardView as a tag. The card and the button id are kept in
        // fields so the later dialog callback knows which card and action it answers.
        cardView = (CardView)view.getTag();
        btnAction = view.getId();
        switch (view.getId()) {
            case R.id.ivSetting:
                if (cardView != null) {

                    final SingleChoiceDialogFragment dialog = SingleChoiceDialogFragment.getInstance();
                    final List<String> choices = cardView.getSettingOptions();
                    dialog.setChoices(choices);
                    dialog.show(getChildFragmentManager(), "SingleChoiceDialogFragment");
                    dialog.setButtonStyle(SingleChoiceDialogFragment.BUTTON_STYLE_TWO);
                    // Short option lists of three or fewer get a dialog without a fixed scroll
                    // height; the choice comes back through onSelected.
                    if (choices.size() <= 3) {
                        dialog.setFixedScrollViewHeight(false);
                    }

                    int default_option = cardView.getSettingsDefaultOption();
                    dialog.setDefaultSelected(default_option);

                    logYI13NClick("stream_everyday_setting_click", cardView);
                }

                break;
            case R.id.vMore:
                logYI13NClick("stream_everyday_more_click", cardView);

                // onMoreClicked returns false when the card does not handle the click itself; the
                // more URL then opens in the in-app browser with slide-in and slide-out
                // animations.
                if (cardView != null && !cardView.onMoreClicked()) {
                    final Intent webIntent = MiniBrowserActivity.Companion.getDataIntent(getContext(), cardView.getMoreUrl(), false);
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webIntent.setAction(Intent.ACTION_VIEW);
                    webIntent.putExtra("USE_START_ANIMATION", true);
                    webIntent.putExtra("START_ENTER_ANIMATION_ID", R.anim.slide_left_in);
                    webIntent.putExtra("USE_FINISH_ANIMATION", true);
                    webIntent.putExtra("FINISH_EXIT_ANIMATION_ID", R.anim.slide_right_out);
                    getContext().startActivity(webIntent);
                }
                break;
            case R.id.ivShare:
                // Sharing needs both a card and resources. The title is built from the app label
                // and the card title, and the URL falls back to the card's share URL, then to "".
                WidgetItem card = cardView != null ? cardView.getCard() : null;
                Resources res = getContext() != null ? getContext().getResources() : null;
                if (card != null && res != null) {

                    String title = res.getString(R.string.app_label) + "APP - " + cardView.getTitle();
                    if (HomerunApplication.isHK()) {
                        title = "Yahoo" + title;
                    }
                    String summary = res.getString(R.string.everyday_share_summary);
                    String id = card.getId();
                    String type = card.getType();
                    String bucketName = category.getDisplayName();
                    String originUrl = card.getUrl();

                    if (StringUtils.isEmpty(originUrl)) {
                        String shareUrl = cardView.getShareUrl();
                        originUrl = StringUtils.isEmpty(shareUrl) ? "" : shareUrl;
                    }

                    // The position is the card's index in the displayed list. When no id matches
                    // it equals the list size, for example 4 for a 4-card list.
                    int position = 0;
                    for (WidgetItem widgetItem : sortedWidgetItems) {
                        if(id != null && id.equals(widgetItem.getId())) {
                            break;
                        }
                        position++;
                    }

                    ShareOverlayFragment fragment = ShareOverlayFragment.newInstanceFromStream(
                            title, summary, id, originUrl, position, type, bucketName);
                    fragment.show(getChildFragmentManager(), "fragment_share_overlay");
                }
                break;
            // A horoscope card's video opens in the TV content screen, only when the host activity
            // is a MainActivityController and the card has video.
            case R.id.rlVideoContent:
                if (cardView != null && getActivity() instanceof MainActivityController){
                    if (cardView.getCard() instanceof HoroscopeCard){
                        HoroscopeCard horoscopeCard = (HoroscopeCard)cardView.getCard();
                        Content videoContent = horoscopeCard.getVideoContent();
                        if (videoContent != null) {
                            ArrayList<Content> addCont = new ArrayList<>();
                            addCont.add(videoContent);
                            ContentControlFragment.launchForTV(0, addCont,
                                    ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_start),
                                    ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_end),
                                    getFragmentManager(), (MainActivityController) getActivity());
                            logYI13NClick("stream_everyday_extension_click", cardView);
                        }
                    }
                }
                break;
            case R.id.tvVideoAction:
                if (cardView != null && getActivity() instanceof MainActivityController){
                    if (cardView.getCard() instanceof HoroscopeCard){
                        HoroscopeCard horoscopeCard = (HoroscopeCard)cardView.getCard();
                        ChannelContentFragment.launch(getFragmentManager(), (MainActivityController) getActivity(),
                                horoscopeCard.getMoreChannelUuid());
                        logYI13NClick("stream_everyday_extension_more_click", cardView);
                    }
                }
                break;
            // Both views are rows of the headline card and carry their row index under
            // R.id.position. The click is logged, with the outlink URL or else the uuid as the
            // gallery id. The headline text then goes through the deeplink processor, while the
            // trending-video row opens in the TV content screen.
            case R.id.clTrendingVideo:
            case R.id.tvAUHeadLine:
                if (cardView != null && cardView.getCard() instanceof AUHeadlineEverydayCard){
                    AUHeadlineEverydayCard auHeadlineEverydayCard = (AUHeadlineEverydayCard)cardView.getCard();
                    if (view.getTag(R.id.position) instanceof Integer) {
                        int position = (int)view.getTag(R.id.position);
                        ContentListWidgetItem contentListWidgetItem = auHeadlineEverydayCard.getContentListWidgetItem();
                        Content content = contentListWidgetItem.get(position);
                        String articleLink = content.getLink();
                        Yi13nUtils.EventParams eventParams = new Yi13nUtils.EventParams();
                        String wType = contentListWidgetItem.getType();
                        String pstaid = cardView.getCard().getId();
                        String galId = "outlink".equals(content.getType()) ?
                                content.getLink() : content.getUuid();

                        eventParams.addToStore("news_cat", "每日情報");
                        eventParams.addToStore("type", wType);
                        eventParams.addToStore("pstaid", pstaid);
                        eventParams.addToStore("g", galId);
                        eventParams.addToStore("title", content.getTitle());
                        eventParams.addToStore("cpos", position);

                        Yi13nUtils.logEvent("stream_everyday_content_click", true, eventParams);
                        if (!TextUtils.isEmpty(articleLink) && getContext() != null){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(articleLink));
                            if (view.getId() == R.id.tvAUHeadLine) {
                                DeeplinkProcessor deeplinkProcessor = DeeplinkProcessorFactory.getProcessor(intent);
                                if (deeplinkProcessor == null) {
                                    NewsLog.w(TAG, "Fail to open, unknown link type");
                                } else {
                                    // This cast and the MainActivityController cast below assume
                                    // the fragment's context is the hosting activity.
                                    deeplinkProcessor.goToTargetPage((FragmentActivity) getContext());
                                }
                            } else {
                                MainActivityController mainActivityController = (MainActivityController) getContext();
                                ArrayList<Content> addCont = new ArrayList<>();
                                addCont.add(content);
                                ContentControlFragment.launchForTV(0, addCont,
                                        ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_start),
                                        ContextCompat.getColor(getContext(), R.color.bg_actionbar_tv_end),
                                        getActivity().getSupportFragmentManager(),
                                        mainActivityController);

                            }
                        }
                    }
                }
                break;
            // The horoscope card's link is resolved by the deeplink processor; links with no
            // processor are only logged.
            case R.id.content_item_horoscope_au:
                if (cardView != null && cardView.getCard() instanceof HoroscopeAUCard) {
                    HoroscopeAUCard horoscopeAUCard = (HoroscopeAUCard) (cardView.getCard());
                    String fxLink = horoscopeAUCard.getLink();
                    if (!TextUtils.isEmpty(fxLink)) {
                        Intent fxIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fxLink));
                        DeeplinkProcessor deeplinkProcessor = DeeplinkProcessorFactory.getProcessor((fxIntent));
                        if (deeplinkProcessor == null) {
                            NewsLog.w(TAG, "Fail to open, unknown link type");
                        } else {
                            deeplinkProcessor.goToTargetPage((FragmentActivity) getContext());
                        }
                    }
                }
                break;

        }
        // Clearing the tag drops the CardView reference the clicked view was carrying.
        view.setTag(null);
    }

    /**
     * The polling runnable is built here. It runs at once only when cold-start fresh-content
     * timing is already logged; otherwise it waits for onPageScrolledIn.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        category = getArguments().getParcelable(KEY_CATEGORY);
        mHandler = new Handler();

        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                // The adapter is null when this runs from onCreate, which keeps it from touching
                // progressBar before onCreateView assigns it. Progress shows only while no cards
                // are displayed.
                if (everydayCardHomeAdapter != null && everydayCardHomeAdapter.getCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                fetchEverydayData();
                // Rescheduling itself makes the fetch repeat every interval.
                mHandler.postDelayed(this, LIST_POLLING_INTERVAL_MILLISECONDS);
            }
        };

        // for post loaded
        if (PerformanceUtils.isColdStartFreshContentTimeLogged()) {
            pollingRunnable.run();
        } else {
            needPostLoaded = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Receivers are registered only after the adapter exists, since updateUiIfNecessary calls
        // it without a check.
        final View rootView = inflater.inflate(R.layout.fragment_everyday_card_home, container, false);

        everydayCardHomeAdapter = new EverydayCardHomeAdapter(getContext());
        everydayCardHomeAdapter.setOnSettingsClickListener(this);
        lvContainer = (ListView)rootView.findViewById(R.id.lvCardsContainer);
        lvContainer.setAdapter(everydayCardHomeAdapter);
        lvContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Scrolls are relayed only when the parent is a StreamControlFragment that
                // currently shows this category.
                if (!(getParentFragment() instanceof StreamControlFragment)) {
                    return;
                }
                StreamControlFragment parentControlFragment = (StreamControlFragment) getParentFragment();

                // If the current category is not mine, skip scroll listener
                if (!category.getId().equals(parentControlFragment.getCurrentCategoryId())) {
                    return;
                }
                int scrollY = getScroll();

                // notify main feed
                parentControlFragment.notifyScroll(scrollY);

                // For example, previousY 100 and scrollY 130 give deltaY 30. If the last delta was
                // 20, the product 600 is positive and the header moves by 30; if it was -5, the
                // header stays put. A zero delta also blocks the following move.
                int deltaY = scrollY - previousY;
                // if the user changes scroll direction, do not translate header
                if (previousDeltaY*deltaY > 0) {
                    parentControlFragment.setHeaderTranslation(deltaY);
                }

                previousDeltaY = deltaY;
                previousY = scrollY;
            }
        });

        progressBar = (ProgressBar)rootView.findViewById(R.id.progress);

        registerReceivers();

        return rootView;
    }

    /**
     * Stops polling and unhooks the listener and receivers, so no broadcast reaches the adapter
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(pollingRunnable);
        everydayCardHomeAdapter.setOnSettingsClickListener(null);

        unregisterReceivers();

        cardView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches with the same position used in streamAttach.
        streamFragmentController.streamDetach(positionInStreamControl);
    }

    @Override
    public void onPageScrolledIn() {
        // Runs the fetch deferred in onCreate a single time; the runnable then keeps polling by
        // itself.
        if (needPostLoaded){
            pollingRunnable.run();
            needPostLoaded = false;
        }
    }

    @Override
    public void onPageScrolledOut() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while paused; onResume resumes it based on elapsed time.
        mHandler.removeCallbacks(pollingRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When cold-start timing is logged, it polls now once a full interval has passed;
        // otherwise it schedules the remainder. A poll 2 minutes ago gives a delay of 300000 -
        // 120000 = 180000 ms. needPostLoaded is cleared because polling is now handled here.
        long tempTime = SystemClock.elapsedRealtime();
        long timeSinceLastPoll = tempTime - lastPollingTime;
        if (PerformanceUtils.isColdStartFreshContentTimeLogged()) {
            if (timeSinceLastPoll >= LIST_POLLING_INTERVAL_MILLISECONDS) {
                pollingRunnable.run();
            } else {
                mHandler.postDelayed(pollingRunnable, LIST_POLLING_INTERVAL_MILLISECONDS - timeSinceLastPoll);
            }
            needPostLoaded = false;
        }
    }

    /**
     * Acts only after the settings button. It stores the chosen option id under the card's own
     * save key. Horoscope and weather cards then refetch related widgets; other cards just redraw.
     */
    @Override
    public void onSelected(int dialogId, int index) {
        if (cardView == null) {
            return;
        }
        SharedStore sharedDataSource = SharedStore.getInstance();
        if(btnAction == R.id.ivSetting) {
            String selectedValue;
            if (cardView != null) {
                selectedValue = cardView.getSettingsOptionId(index);
                sharedDataSource.setString(cardView.getSettingsSaveKey(), selectedValue);

                WidgetItem card = cardView.getCard();
                if (card != null) {
                    int widgetType = card.getWidgetType();
                    if (widgetType == WidgetItem.TYPE_HOROSCOPE ||
                            widgetType == WidgetItem.TYPE_HOROSCOPE_AU) {
                        updateHoroscope(selectedValue);
                    } else if (widgetType == WidgetItem.TYPE_WEATHER) {
                        updateWeather(selectedValue);
                    } else {
                        cardView.updateUI();
                    }
                }

            }
        }
    }

    @Override
    public void onCanceled(int dialogReqId, int selectedTag) {

    }

    @Override
    public void onStreamScrolledIn() {
        // The stream container's callbacks reuse the pager callbacks, so a deferred first fetch
        // also runs when the stream scrolls this page in.
        onPageScrolledIn();
    }

    @Override
    public void onStreamScrolledOut() {
        onPageScrolledOut();
    }

    @Override
    public void onStreamScrollStateChanged(int newState) {
        onPageScrollStateChanged(newState);
    }

    /**
     * Stores the target and scrolls now if the list and data exist. Otherwise updateUiIfNecessary
     * applies the target when data arrives.
     */
    public void scrollToCard(final String anchorCardId) {
        this.anchorCardId = anchorCardId;
        if(lvContainer != null && widgetItems != null) {
            scrollToCard();
        }
    }

    /**
     * Supplies the category and the position that onAttach and onDetach pass to the stream
     * controller.
     */
    public void setCategory(final Category category, final int positionInStreamControl){
        this.category = category;
        this.positionInStreamControl = positionInStreamControl;
    }

    @Override
    public void setStreamCategory(Category fragmentCategory, int positionInControl) {
        setCategory(fragmentCategory, positionInControl);
    }

    /**
     * Refetches related widgets for the "cardhome" category. The result reaches
     * everydayCardReceiver, which accepts it only if that category's id equals this fragment's.
     * The selected value is already saved by onSelected before this call.
     */
    public void updateHoroscope(String selectedValue){
        final StreamController streamController = StreamControllerFactory.getStreamController();
        Category everydayCategory = ContentProviderFactory.getContentProvider().
            getCategoryByIdForStandard("cardhome");
        streamController.fetchStreamRelated(everydayCategory);
    }

    public void updateWeather(String selectedValue){
        final StreamController streamController = StreamControllerFactory.getStreamController();
        Category everydayCategory = ContentProviderFactory.getContentProvider().
            getCategoryByIdForStandard("cardhome");
        streamController.fetchStreamRelated(everydayCategory);
    }

    /**
     * Searches the displayed list linearly and selects the first row whose id matches. The anchor
     * is cleared whether or not a match is found, but an empty list returns first and keeps it for
     * later.
     */
    private void scrollToCard() {
        if (anchorCardId == null || sortedWidgetItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < sortedWidgetItems.size(); i++) {
            if (sortedWidgetItems.get(i).getId().equals(anchorCardId)) {
                lvContainer.setSelection(i);
                break;
            }
        }
        anchorCardId = null;
    }
}
