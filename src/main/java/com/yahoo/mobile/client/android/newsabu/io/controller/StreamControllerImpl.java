/*
 * Turns each stream, follow, bookmark, poll and questionnaire request into an Intent addressed to
 * ProcessorService and hands it to ServiceUtils.startServiceSafely, so these methods only queue
 * work and return nothing. Each method sets one action string plus its own extras. Methods that
 * touch a user's follows or bookmarks also call putUser to attach the signed-in account's GUID.
 * Every questionnaire method sends the same action and is told apart by an int request type. The
 * one method that works in place is clearStreamIfExpired, which uses the content provider from
 * ContentProviderFactory and a timestamp kept in SharedStore to clear cached stream and image
 * data.
 */
package com.yahoo.mobile.client.android.newsabu.io.controller;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.application.HomerunApplication;
import com.yahoo.mobile.client.android.newsabu.io.factory.ContentProviderFactory;
import com.yahoo.mobile.client.android.newsabu.io.service.ProcessorService;
import com.yahoo.mobile.client.android.newsabu.io.service.ServiceUtils;
import com.yahoo.mobile.client.android.newsabu.model.WidgetGroup;
import com.yahoo.mobile.client.android.newsabu.model.content.Category;
import com.yahoo.mobile.client.android.newsabu.provider.StreamProviderHelper;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.android.abu.common.store.SharedStore;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StreamControllerImpl implements StreamController {

    private static final String TAG = "StreamControllerImpl";

    /**
     * Equals 6 * 3600 * 1000 = 21,600,000 ms, six hours, which fits in int arithmetic before
     * widening to long; clearStreamIfExpired compares elapsed-since-boot differences against it.
     */
    private static final long REFRESH_FREQUENCY_IN_MS = 6 * 3600 * 1000;
    private static final int CLEARCACHE_FREQUENCY_IN_DAY = 1;

    /**
     * Set once in the constructor and used only by clearStreamIfExpired; every other method talks
     * to ProcessorService instead.
     */
    private StreamProviderHelper contentProvider;

    /**
     * Read from the application when the instance is created, so all intents are built on the
     * application context rather than on any caller's activity.
     */
    private Context context = HomerunApplication.getAppContext();

    public StreamControllerImpl() {
        this.contentProvider = ContentProviderFactory.getContentProvider();
    }

    /**
     * Every caller ignores the returned boolean, so none of the public methods tell their caller
     * whether the service actually started.
     */
    private static boolean startServiceSafely(Context context, Intent serviceIntent) {
        return ServiceUtils.startServiceSafely(context, serviceIntent);
    }

    /**
     * Adds "key_user" only when an account is signed in and its GUID is non-empty; otherwise the
     * intent carries no user extra at all, not an empty one.
     */
    private void putUser(Intent serviceIntent) {
        IAccount currentAccount = HomerunAccountManager.getInstance().getAccount();

        if (currentAccount != null) {
            String userGuid = currentAccount.getGUID();
            if (!StringUtils.isEmpty(userGuid)) {
                serviceIntent.putExtra("key_user", userGuid);
            }
        }
    }

    /**
     * The offset is an int here, while the stream refresh methods pass a long timestamp converted
     * to a String; link goes under "key_order_by_key" and workGroup under "key_tag" as they stand.
     */
    @Override
    public void fetchCardNewsList(int offsetTimestamp, String workGroup, boolean resizeImage, String link) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS_LIST");
        serviceIntent.putExtra("key_offset", offsetTimestamp);
        serviceIntent.putExtra("key_tag", workGroup);
        serviceIntent.putExtra("key_resize", resizeImage);
        serviceIntent.putExtra("key_order_by_key", link);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void fetchCardNews(String workKey) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS");
        serviceIntent.putExtra("key_content_uuid", workKey);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void fetchTagContents(String tag, int offset) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_TAG_CONTENTS");
        serviceIntent.putExtra("key_tag", tag);
        serviceIntent.putExtra("key_offset", offset);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Uses commons-lang3 StringUtils.join, so ["a","b"] becomes "a,b", an empty list becomes ""
     * and a null list becomes null, which putExtra then stores as a null String.
     */
    private String getParameterizedUuids(List<String> contentUuids) {
        return StringUtils.join(contentUuids, ",");
    }

    @Override
    public void fetchContentByAlias(String contentType, String alias) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS");
        serviceIntent.putExtra("key_alias", alias);
        serviceIntent.putExtra("key_type", contentType);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void fetchProviderContents(String providerUuid, int offset) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS");
        serviceIntent.putExtra("key_provider_uuid", providerUuid);
        serviceIntent.putExtra("key_offset", offset);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Sends the account GUID along, so the service can tie the follow to the signed-in user.
     */
    @Override
    public void addFollow(String contentUuid, String contentType, @Nullable String capTerms) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW");
        serviceIntent.putExtra("key_content_uuid", contentUuid);
        serviceIntent.putExtra("key_type", contentType);
        // A null or empty capTerms is normalised to "", so the service always finds a non-null
        // String under "key_cap_terms".
        serviceIntent.putExtra("key_cap_terms", StringUtils.isEmpty(capTerms) ? "" : capTerms);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Note that the type goes under "key_content_type" here, whereas addFollow and
     * fetchContentByAlias use "key_type".
     */
    @Override
    public void addBookmark(String contentUuid, String contentType) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_BOOKMARK");
        serviceIntent.putExtra("key_content_uuid", contentUuid);
        serviceIntent.putExtra("key_content_type", contentType);
        // The "single_in_pool" flag is set on every bookmark method and on the follow list
        // fetches, and on handleUserSignOut; the follow add, remove and query methods do not set
        // it.
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * optIn goes under "key_is_subscribed" and the provider name under "key_content_title",
     * alongside the provider UUID and the user GUID.
     */
    @Override
    public void updateFollowSubscription(String providerUuid, boolean optIn, String providerName) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_FOLLOW");
        serviceIntent.putExtra("key_content_uuid", providerUuid);
        serviceIntent.putExtra("key_is_subscribed", optIn);
        serviceIntent.putExtra("key_content_title", providerName);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Builds the same comma-joined string as getParameterizedUuids, by hand; for ["a","b","c"] the
     * first element is written alone and each later one gets a leading comma, giving "a,b,c".
     */
    @Override
    public void queryFollowStatus(List<String> contentUuid) {
        // A null or empty list sends nothing at all, and putUser is never reached, so the service
        // receives no request to answer.
        if (contentUuid == null || contentUuid.size() == 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(contentUuid.get(0));

        for (int i = 1; i < contentUuid.size(); i++) {
            builder.append(",");
            builder.append(contentUuid.get(i));
        }

        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_QUERY_FOLLOW_STATUS");
        serviceIntent.putExtra("key_content_uuid", builder.toString());
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void removeFollow(String contentUuid) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW");
        serviceIntent.putExtra("key_content_uuid", contentUuid);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * The type argument picks which batch action is sent: 1 for follows, 2 for followed providers,
     * 3 for followed tags.
     */
    @Override
    public void removeFollowsBatch(List<String> contentUuids, int type) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);

        switch (type) {
            case 1:
                serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH");
                break;
            case 2:
                serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_PROVIDER_BATCH");
                break;
            case 3:
                serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_TAG_BATCH");
                break;
            // Any other type returns before the ids or user are added and before the service is
            // started, so the call has no effect.
            default:
                return;
        }
        // A list of ["x","y"] reaches the service as the single string "x,y" under
        // "key_content_ids".
        serviceIntent.putExtra("key_content_ids", getParameterizedUuids(contentUuids));
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Paged by an int offset, with the user GUID attached; fetchBookmarks, fetchFollowProvider and
     * fetchFollowTag build the same shape of intent with their own actions.
     */
    @Override
    public void fetchFollows(int offset) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW");
        serviceIntent.putExtra("key_offset", offset);
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void fetchBookmarks(int offset) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK");
        serviceIntent.putExtra("key_offset", offset);
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Carries no content id or offset, only the pool flag and the user GUID when one is signed in.
     */
    @Override
    public void syncBookmarks() {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_SYNC_BOOKMARK");
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void removeBookmark(String uuid) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK");
        serviceIntent.putExtra("key_content_uuid", uuid);
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Unlike removeBookmark, which sends one id under "key_content_uuid", this joins the ids with
     * commas under "key_content_ids".
     */
    @Override
    public void removeBookmarks(List<String> contentIds) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST");
        serviceIntent.putExtra("key_content_ids", getParameterizedUuids(contentIds));
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void fetchFollowProvider(int offset) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_PROVIDER");
        serviceIntent.putExtra("key_offset", offset);
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    @Override
    public void fetchFollowTag(int offset) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_TAG");
        serviceIntent.putExtra("key_offset", offset);
        serviceIntent.putExtra("single_in_pool", true);
        putUser(serviceIntent);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Does not call putUser, so the sign-out request never carries a user GUID.
     */
    @Override
    public void handleUserSignOut() {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_HANDLE_USER_SIGNOUT");
        serviceIntent.putExtra("single_in_pool", true);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * The poll id travels under "key_content_uuid", the same key the content and follow methods
     * use for their ids.
     */
    @Override
    public void fetchPollVotes(String pollId) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_POLL_VOTES");
        serviceIntent.putExtra("key_content_uuid", pollId);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * The choice is stored as an int extra under "key_content_ids", a key the batch methods fill
     * with a comma-joined String.
     */
    @Override
    public void votePollChoice(String pollId, int choiceId) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_VOTE_POLL_CHOICE");
        serviceIntent.putExtra("key_content_uuid", pollId);
        serviceIntent.putExtra("key_content_ids", choiceId);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Only the category id is sent; no timestamp or interrupt flag is attached, unlike
     * startRefreshStream.
     */
    @Override
    public void startRefreshPolls(String categoryId) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_REFRESH_POLLS");
        serviceIntent.putExtra("key_category_id", categoryId);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * The slot object is put directly as an extra, so WidgetGroup.Slot must be a type
     * Intent.putExtra accepts.
     */
    @Override
    public void fetchWidgetSlot(WidgetGroup.Slot slot) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_WIDGET_SLOT");
        serviceIntent.putExtra("key_slot", slot);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * The Category object goes in whole under "key_category_obj", and isInitialLoad is stored
     * under "key_refresh".
     */
    @Override
    public void startRefreshStream(Category category, int count, boolean isInitialLoad, long timestamp) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM");
        serviceIntent.putExtra("key_category_obj", category);
        serviceIntent.putExtra("key_count", count);
        serviceIntent.putExtra("key_refresh", isInitialLoad);
        // The long is sent as a String, so 1700 becomes "1700"; removeProcessor uses the same
        // conversion, so equal longs give equal strings under "key_timestamp".
        serviceIntent.putExtra("key_timestamp", String.valueOf(timestamp));
        // False here, while fetchRelevantNews sends true under the same key.
        serviceIntent.putExtra("key_interrupt_if_running", false);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * The text argument is placed under "key_category_id", and the list is joined with commas
     * under "key_content_uuid".
     */
    @Override
    public void startInflateContents(String text, List<String> list) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS");
        serviceIntent.putExtra("key_category_id", text);
        serviceIntent.putExtra("key_content_uuid", getParameterizedUuids(list));
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Sends only the Category object, with no count, timestamp or interrupt flag.
     */
    @Override
    public void fetchStreamRelated(Category category) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED");
        serviceIntent.putExtra("key_category_obj", category);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * questionnaireId goes under "key_type" and categoryId under "key_category_id", with the id
     * under "key_content_uuid".
     */
    @Override
    public void fetchRelevantNews(String id, String questionnaireId, String categoryId, long timestamp) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS");
        serviceIntent.putExtra("key_content_uuid", id);
        serviceIntent.putExtra("key_type", questionnaireId);
        serviceIntent.putExtra("key_category_id", categoryId);
        serviceIntent.putExtra("key_timestamp", String.valueOf(timestamp));
        // True here, whereas startRefreshStream sends false under the same key.
        serviceIntent.putExtra("key_interrupt_if_running", true);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Carries only the timestamp, converted to a String the same way as in startRefreshStream and
     * fetchRelevantNews.
     */
    @Override
    public void removeProcessor(long timestamp) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newsabu.action.ACTION_REMOVE_PROCESSOR");
        serviceIntent.putExtra("key_timestamp", String.valueOf(timestamp));
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Clears the cached stream and image cache at most once per REFRESH_FREQUENCY_IN_MS, and also
     * after a reboot. The interval is measured on SystemClock.elapsedRealtime(), which counts from
     * device boot, not wall-clock time.
     */
    @Override
    public void clearStreamIfExpired() {
        Log.d(TAG, "Checking to see if contents have expired.");
        // Stays false unless the caches are cleared, so the stored timestamp records the last
        // clear, not the last check.
        boolean saveNeeded = false;
        long lastRefreshTimestamp = 0;

        // After an upgrade or fresh install the stored value is reset to 0 and the local value
        // stays 0, so the next comparison measures against boot time.
        if (HomerunApplication.isAppUpgradedOrFreshInstall()) {
            SharedStore.getInstance().setLong("key_last_refresh_timestamp", 0L);
        } else {
            lastRefreshTimestamp = SharedStore.getInstance().getLong("key_last_refresh_timestamp", 0L);
        }

        // Milliseconds since boot; for example, 5,000,000 ms (about 83 minutes) after boot on a
        // fresh install gives 5,000,000 - 0 < 21,600,000, so nothing is cleared.
        long currTimestamp = SystemClock.elapsedRealtime();


        // The first test catches a counter that went backwards after a reboot: a stored 30,000,000
        // with a current 1,000,000 clears at once. Otherwise a stored 10,000,000 clears only when
        // the current value reaches 31,600,000.
        if (currTimestamp < lastRefreshTimestamp
                || currTimestamp - lastRefreshTimestamp >= REFRESH_FREQUENCY_IN_MS) {
            contentProvider.clearStream();
            ImageFetcher.getInstance().clearChache();
            saveNeeded = true;
        }

        // Writing only after a clear means repeated checks inside the six-hour window keep
        // measuring from the same starting point.
        if (saveNeeded) {
            SharedStore.getInstance().setLong("key_last_refresh_timestamp", currTimestamp);
        }
    }
    /**
     * The link is sent as given under "key_content_link", with no user GUID attached.
     */
    @Override
    public void fetchHostedContent(String contentLink) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_HOSTED_CONTENT");
        serviceIntent.putExtra("key_content_link", contentLink);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * This method and the four that follow all send the same action and differ by
     * "key_request_type": 0 here, 1 for the list, 2 for one questionnaire, 3 for stats, 4 for
     * validatePoll and 5 for answers.
     */
    @Override
    public void fetchQuestionnaireCategoryList(int requestId) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT");
        serviceIntent.putExtra("key_request_id", requestId);
        serviceIntent.putExtra("key_request_type", 0);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * questionnaireTypes is sent as an int array, and isEnabledOnly goes under
     * "key_is_active_only".
     */
    @Override
    public void fetchQuestionnaireList(int requestId, int[] questionnaireTypes, String categoryUuid, int offset, boolean isEnabledOnly) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT");
        serviceIntent.putExtra("key_request_id", requestId);
        serviceIntent.putExtra("key_request_type", 1);
        serviceIntent.putExtra("key_questionnaire_type", questionnaireTypes);
        serviceIntent.putExtra("key_category_id", categoryUuid);
        serviceIntent.putExtra("key_offset", offset);
        serviceIntent.putExtra("key_is_active_only", isEnabledOnly);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Request type 2 with a single questionnaire UUID; requestId is passed through unchanged.
     */
    @Override
    public void fetchQuestionnaire(int requestId, String questionnaireUuid) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT");
        serviceIntent.putExtra("key_request_id", requestId);
        serviceIntent.putExtra("key_request_type", 2);
        serviceIntent.putExtra("key_questionnaire_id", questionnaireUuid);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Same extras as fetchQuestionnaire but request type 3, so the service can only tell the two
     * apart by that number.
     */
    @Override
    public void fetchQuestionnaireStats(int requestId, String questionnaireUuid) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT");
        serviceIntent.putExtra("key_request_id", requestId);
        serviceIntent.putExtra("key_request_type", 3);
        serviceIntent.putExtra("key_questionnaire_id", questionnaireUuid);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Request type 5; resultStatus is stored as an int under "key_type", and isEnableMultipleVote
     * is an int, not a boolean.
     */
    @Override
    public void answerQuestionnaire(int requestId, String questionnaireUuid, String resultId, String sheetJson, int resultStatus, int isEnableMultipleVote) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT");
        serviceIntent.putExtra("key_request_id", requestId);
        serviceIntent.putExtra("key_request_type", 5);
        serviceIntent.putExtra("key_questionnaire_id", questionnaireUuid);
        serviceIntent.putExtra("key_result_id", resultId);
        serviceIntent.putExtra("key_sheet_json", sheetJson);
        serviceIntent.putExtra("key_type", resultStatus);
        serviceIntent.putExtra("key_enable_multiple_vote", isEnableMultipleVote);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Request type 4 with the questionnaire UUID, sent under the shared questionnaire action.
     */
    @Override
    public void validatePoll(int requestId, String questionnaireUuid) {
        Intent serviceIntent = new Intent(context, ProcessorService.class);
        serviceIntent.setAction("com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT");
        serviceIntent.putExtra("key_request_id", requestId);
        serviceIntent.putExtra("key_request_type", 4);
        serviceIntent.putExtra("key_questionnaire_id", questionnaireUuid);
        startServiceSafely(context, serviceIntent);
    }
}
