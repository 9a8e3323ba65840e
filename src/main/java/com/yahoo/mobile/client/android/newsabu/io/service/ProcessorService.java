/*
 * Routes background work by intent action: each incoming intent's action string is matched against
 * the request constants declared here, and a fresh processor for that action is built and run.
 * onHandleIntent passes the action to getProcessor, which walks an if-else chain of exact string
 * comparisons and returns a new processor, or null when nothing matches. A non-null processor then
 * gets process(this, intent), so it receives both the service and the whole intent, including the
 * action that selected it. The many KEY_ and ACTION_ constants are the shared vocabulary that
 * callers and processors use. getMaxNumOfThreads reports 5 to the BackgroundIntentService base
 * class, and the class is marked @Deprecated.
 */
package com.yahoo.mobile.client.android.newsabu.io.service;

import android.content.Intent;

import com.yahoo.mobile.client.android.newsabu.io.processor.BookmarksProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FetchCardNewsProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FetchCardStackListProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FetchContentByAliasProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FetchPollVotesProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FetchProviderContentProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FetchRelevantProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FetchTagContentProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.FollowsProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.HostedContentProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.InflateContentProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.PrivacySettingsProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.Processor;
import com.yahoo.mobile.client.android.newsabu.io.processor.RefreshPollsProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.RefreshStreamProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.SmartContentProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.StreamRelatedProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.UserSignOutProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.VotePollProcessor;
import com.yahoo.mobile.client.android.newsabu.io.processor.WidgetSlotProcessor;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Dispatches intent actions to the matching {@link Processor}.
 */
@Deprecated
public class ProcessorService extends BackgroundIntentService {

    /**
     * Resolves to the simple class name "ProcessorService" and serves as the log tag for the
     * dispatch line in getProcessor, so it follows the class if it is renamed.
     */
    private static final String TAG = ProcessorService.class.getSimpleName();

    // *** Keys for Processor input arguments
    public static final String KEY_CATEGORY_ID = "key_category_id";
    /**
     * Most key values are the constant's name in lowercase, but some are not, so any code that
     * reads or writes a key must use the constant rather than a string rebuilt from the name.
     */
    public static final String KEY_DATA = "key_data";
    public static final String KEY_TIMESTAMP = "key_timestamp";
    public static final String KEY_PROVIDER_UUID = "key_provider_uuid";
    public static final String KEY_REFRESH = "key_refresh";
    public static final String KEY_SLOT = "key_slot";
    public static final String KEY_CONTENTS_SIZE = "key_contents_size";
    /**
     * The value here is "key_relative_video", singular, while the constant name is plural. It
     * shows why the constant and not its name has to be used as the key.
     */
    public static final String KEY_RELATIVE_VIDEOS = "key_relative_video";
    /**
     * The value keeps mixed case ("viewAlsoView"), and key lookups by string are case-sensitive,
     * so a lowercased copy of this value would not match.
     */
    public static final String KEY_VAV_CONTENT = "key_viewAlsoView_content";
    public static final String KEY_WIDGETS_FOR_STREAM = "key_widgets_for_stream";
    public static final String KEY_WIDGETS_FOR_SMART_TOP = "key_widgets_for_smart_top";
    public static final String KEY_WIDGETS_FOR_MIDDLE = "key_widgets_for_middle";
    public static final String KEY_WIDGETS_FOR_SHORTCUT = "key_widgets_for_shortcut";
    public static final String KEY_CAP_TERMS = "key_cap_terms";
    public static final String KEY_TAG = "key_tag";
    /**
     * KEY_OFFSET and KEY_NEXT_OFFSET are separate strings, so a value stored under one is never
     * found under the other.
     */
    public static final String KEY_OFFSET = "key_offset";
    public static final String KEY_NEXT_OFFSET = "key_next_offset";
	/**
	 * This line and the next two are indented with tabs rather than spaces, but they are ordinary
	 * public constants like their neighbours.
	 */
	public static final String KEY_TYPE = "key_type";
	public static final String KEY_CONTENT = "key_content";
	public static final String KEY_BREAKING_NEWS = "key_breaking_news";
    public static final String KEY_CONTENT_IMAGE = "key_content_image";
    public static final String KEY_CONTENT_TITLE = "key_content_title";
    public static final String KEY_CONTENT_UUID = "key_content_uuid";
    public static final String KEY_CONTENT_LINK = "key_content_link";
    public static final String KEY_CONTENT_PUBLISHER = "key_content_publisher";
    public static final String KEY_CONTENT_TYPE = "key_content_type";
    public static final String KEY_CONTENT_META_INFO = "key_content_meta_info";
    public static final String KEY_CONTENT_EMBED = "key_content_embed";
    public static final String KEY_CONTENT_IB = "key_content_ib";
    public static final String KEY_CONTENT_SLIDESHOW = "key_content_slideshow";
    public static final String KEY_STATUS = "key_status";
    public static final String KEY_EC_SIGNAL = "key_ec_signal";
    public static final String KEY_CONTENT_IDS = "key_content_ids";
    public static final String KEY_RECIPE = "key_recipe";
    public static final String KEY_PRELOAD_IMAGE = "key_preload_image";

    public static final String KEY_PROVIDER_INFO = "key_provider_info";
    /**
     * Like the other keys, this is only a name; the type and meaning of the value stored under it
     * are settled by whichever processor reads it, not by this class.
     */
    public static final String KEY_IS_END = "key_is_end";
    
    public static final String KEY_QUESTIONNAIRE_ID = "key_questionnaire_id";
    public static final String KEY_QUESTIONNAIRE_TYPE = "key_questionnaire_type";
    public static final String KEY_ENABLE_MULTIPLE_VOTE = "key_enable_multiple_vote";
    public static final String KEY_RESIZE = "key_resize";
    public static final String KEY_SHEET_JSON = "key_sheet_json";
    public static final String KEY_CATEGORY_LIST = "key_category_list";
    public static final String KEY_SUB_CATEGORY_LIST = "key_sub_category_list";
    public static final String KEY_SMART_TOP_CONTENT_LIST = "key_smart_top_content_list";
    
    public static final String KEY_ALIAS = "key_alias";
    public static final String KEY_ERROR_UUIDS = "key_error_uuids";
    
    public static final String KEY_CATEGORY_OBJ = "key_category_obj";
    public static final String KEY_IS_SUBSCRIBED = "key_is_subscribed";
    public static final String KEY_COUNT = "key_count";
    
    public static final String KEY_ORDER_BY_KEY = "key_order_by_key";
    public static final String KEY_IS_ACTIVE_ONLY = "key_is_active_only";
    
    public static final String KEY_TOTAL = "key_total";
    
    /**
     * The value is "key_interrupt_if_running", which carries an extra word the constant name does
     * not, so only the constant matches it.
     */
    public static final String KEY_INTERRUPT_RUNNING = "key_interrupt_if_running";
    
    public static final String KEY_CURRENT_STREAM_SIZE = "key_current_stream_size";
    
    /**
     * These three keys share no prefix beyond "key_", so they can only be told apart by their full
     * string.
     */
    public static final String KEY_REQUEST_ID = "key_request_id";
    public static final String KEY_WIKI_SEARCH = "key_wiki_search";
    public static final String KEY_REQUEST_TYPE = "key_request_type";
    
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_URI = "key_uri";
    public static final String KEY_USER = "key_user";

    /**
     * Kept apart from the widget keys above, but it is still just an identifier; nothing in this
     * class reads it.
     */
    public static final String KEY_WIDGET_GROUP_ID = "key_widget_group_id";
    
    // [Follows] keys for Processor input arguments
    public static final String KEY_FOLLOWED = "key_followed";
    /**
     * KEY_FOLLOWED and KEY_UNFOLLOWED differ only by the "un" prefix, so a one-letter typo in a
     * hand-written key would silently address the other value.
     */
    public static final String KEY_UNFOLLOWED = "key_unfollowed";
    
    public static final String KEY_RESULT_ID = "key_result_id";
    
    // [Privacy] keys for Processor input arguments
    public static final String KEY_PRIVACY_USER_GUID = "key_privacy_user_guid";
    public static final String KEY_PRIVACY_FOLLOWING_CHANNELS = "key_privacy_following_channels";
    /**
     * The value repeats the constant's spelling exactly, so the constant and a literal copy of its
     * value are interchangeable only as long as both stay in step.
     */
    public static final String KEY_PRIVACY_FOLLOWING_YOUCARDRS = "key_privacy_following_youcardrs";
    public static final String KEY_PRIVACY_YOUCARD_FOLLOWERS = "key_privacy_youcard_followers";
    public static final String KEY_PRIVACY_CHECKIN_BADGES = "key_privacy_checkin_badges";

    
    // *** Intent Actions ***
    
    // **** ACTION_REFRESH_STREAM ****
    public static final String ACTION_REFRESH_STREAM = "com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM";
    /**
     * Of each request/success/failure trio, only the request action is matched in getProcessor. An
     * intent carrying a _SUCCESS or _FAILURE value therefore gets a null processor, and
     * onHandleIntent does nothing with it.
     */
    public static final String ACTION_REFRESH_STREAM_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM_SUCCESS";
    public static final String ACTION_REFRESH_STREAM_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REFRESH_STREAM_FAILURE";
    /**
     * This success action has no request counterpart in this class, so no intent with it is ever
     * routed to a processor here.
     */
    public static final String ACTION_FETCH_NEW_STORIES_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_NEW_STORIES_SUCCESS";
    
    // **** ACTION_FETCH_STREAM_RELATED ****
    public static final String ACTION_FETCH_STREAM_RELATED = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED";
    /**
     * The stream-related request below is dispatched to StreamRelatedProcessor; its success and
     * failure values, like every result action, never reach a processor here.
     */
    public static final String ACTION_FETCH_STREAM_RELATED_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED_SUCCESS";
    public static final String ACTION_FETCH_STREAM_RELATED_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_STREAM_RELATED_FAILURE";
    
    // **** ACTION_INFLATE_CONTENTS ****
    public static final String ACTION_INFLATE_CONTENTS = "com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS";
    /**
     * ACTION_INFLATE_CONTENTS is one of the requests whose processor is constructed with the
     * service itself.
     */
    public static final String ACTION_INFLATE_CONTENTS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS_SUCCESS";
    public static final String ACTION_INFLATE_CONTENTS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_INFLATE_CONTENTS_FAILURE";
    
    // **** ACTION_FETCH_PROVIDER_CONTENTS ****
    public static final String ACTION_FETCH_PROVIDER_CONTENTS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS";
    public static final String ACTION_FETCH_PROVIDER_CONTENTS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS_SUCCESS";
    public static final String ACTION_FETCH_PROVIDER_CONTENTS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PROVIDER_CONTENTS_FAILURE";
    
    // **** ACTION_FETCH_TAG_CONTENTS ****
    public static final String ACTION_FETCH_TAG_CONTENTS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_TAG_CONTENTS";
    public static final String ACTION_FETCH_TAG_CONTENTS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_TAG_CONTENTS_SUCCESS";
    public static final String ACTION_FETCH_TAG_CONTENTS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_TAG_CONTENTS_FAILURE";

    // **** ACTION_FETCH_HOSTED_CONTENT ****
    public static final String ACTION_FETCH_HOSTED_CONTENT = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_HOSTED_CONTENT";
    /**
     * Declared in the same pattern as the others, but its request action is the last one tested in
     * getProcessor's chain.
     */
    public static final String ACTION_FETCH_HOSTED_CONTENT_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_HOSTED_CONTENT_SUCCESS";
    public static final String ACTION_FETCH_HOSTED_CONTENT_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_HOSTED_CONTENT_FAILURE";

    // **** ACTION_FETCH_CONTENT_BY_ALIAS ****
    public static final String ACTION_FETCH_CONTENT_BY_ALIAS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS";
    public static final String ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_SUCCESS";
    public static final String ACTION_FETCH_CONTENT_BY_ALIAS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CONTENT_BY_ALIAS_FAILURE";

    // **** ACTION_FETCH_CARD_NEWS ****
    public static final String ACTION_FETCH_CARD_NEWS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS";
    /**
     * ACTION_FETCH_CARD_NEWS and ACTION_FETCH_CARD_NEWS_LIST are distinct values and go to two
     * different processors, so the list suffix matters for routing.
     */
    public static final String ACTION_FETCH_CARD_NEWS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS_SUCCESS";
    public static final String ACTION_FETCH_CARD_NEWS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS_FAILURE";

    // **** ACTION_FETCH_CARD_NEWS_LIST ****
    public static final String ACTION_FETCH_CARD_NEWS_LIST = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS_LIST";
    public static final String ACTION_FETCH_CARD_NEWS_LIST_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS_LIST_SUCCESS";
    public static final String ACTION_FETCH_CARD_NEWS_LIST_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_CARD_NEWS_LIST_FAILURE";

    // **** ACTION_FETCH_WIDGET_SLOT ****
    public static final String ACTION_FETCH_WIDGET_SLOT = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_WIDGET_SLOT";
    /**
     * The widget slot request is routed to WidgetSlotProcessor, built with no constructor
     * arguments.
     */
    public static final String ACTION_FETCH_WIDGET_SLOT_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_WIDGET_SLOT_SUCCESS";
    public static final String ACTION_FETCH_WIDGET_SLOT_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_WIDGET_SLOT_FAILURE";

    // **** ACTION_HANDLE_USER_SIGNOUT ****
    public static final String ACTION_HANDLE_USER_SIGNOUT = "com.yahoo.mobile.client.android.newstw.action.ACTION_HANDLE_USER_SIGNOUT";
    
    // **** [INTERACT] ****
    // Fetch new poll categories
    public static final String ACTION_FETCH_NEW_POLL_CATEGORIES_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_NEW_POLL_CATEGORIES_SUCCESS";
    /**
     * The poll-categories pair has no request action here, so neither value selects a processor.
     */
    public static final String ACTION_FETCH_NEW_POLL_CATEGORIES_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_NEW_POLL_CATEGORIES_FAILURE";

    // **** [INTERACT] ****
    // Refresh polls
    public static final String ACTION_REFRESH_POLLS = "com.yahoo.mobile.client.android.newsabu.action.ACTION_REFRESH_POLLS";
    /**
     * Unlike most actions in this class, the poll actions in this group and the next two use the
     * "newsabu" prefix rather than "newstw". Because getProcessor compares whole strings with
     * equals, a hand-built string with the other prefix would match nothing and be dropped.
     */
    public static final String ACTION_REFRESH_POLLS_SUCCESS = "com.yahoo.mobile.client.android.newsabu.action.ACTION_REFRESH_POLLS_SUCCESS";
    public static final String ACTION_REFRESH_POLLS_FAILURE = "com.yahoo.mobile.client.android.newsabu.action.ACTION_REFRESH_POLLS_FAILURE";
    // Fetch poll vote data (result)
    public static final String ACTION_FETCH_POLL_VOTES = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_POLL_VOTES";
    /**
     * Poll vote fetching is dispatched to FetchPollVotesProcessor, which is built with the service
     * passed in.
     */
    public static final String ACTION_FETCH_POLL_VOTES_SUCCESS = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_POLL_VOTES_SUCCESS";
    public static final String ACTION_FETCH_POLL_VOTES_FAILURE = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_POLL_VOTES_FAILURE";
    
    // **** [INTERACT] ****
    // Vote poll
    public static final String ACTION_VOTE_POLL_CHOICE = "com.yahoo.mobile.client.android.newsabu.action.ACTION_VOTE_POLL_CHOICE";
    /**
     * The vote request goes to VotePollProcessor. Only this request string, not its result values,
     * is tested in getProcessor.
     */
    public static final String ACTION_VOTE_POLL_CHOICE_SUCCESS = "com.yahoo.mobile.client.android.newsabu.action.ACTION_VOTE_POLL_CHOICE_SUCCESS";
    public static final String ACTION_VOTE_POLL_CHOICE_FAILURE = "com.yahoo.mobile.client.android.newsabu.action.ACTION_VOTE_POLL_CHOICE_FAILURE";

    // **** [INTERACT] ****
    // Fetch canvass & comment data
    public static final String ACTION_FETCH_CANVASS_COMMENT_SUCCESS = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_CANVASS_COMMENT_SUCCESS";
    /**
     * Like the poll-categories pair, these canvass/comment values have no request action and no
     * processor in this class.
     */
    public static final String ACTION_FETCH_CANVASS_COMMENT_FAILURE = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_CANVASS_COMMENT_FAILURE";

    // **** ACTION_FETCH_RELEVANT_NEWS ****
    public static final String ACTION_FETCH_RELEVANT_NEWS = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS";
    /**
     * The relevant-news request goes to FetchRelevantProcessor, whose constructor takes no
     * arguments.
     */
    public static final String ACTION_FETCH_RELEVANT_NEWS_SUCCESS = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_SUCCESS";
    public static final String ACTION_FETCH_RELEVANT_NEWS_FAILURE = "com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_RELEVANT_NEWS_FAILURE";
    
    // **** ACTION_SAVE_USER_INTERESTS ****
    public static final String ACTION_SAVE_USER_INTERESTS = "com.yahoo.mobile.client.android.newstw.action.ACTION_SAVE_USER_INTERESTS";
    
    // **** [BOOKMARK] ****
    // Single stream content bookmarks
    public static final String ACTION_ADD_BOOKMARK = "com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_BOOKMARK";
    /**
     * Five bookmark requests share one BookmarksProcessor: add, remove, sync, fetch, and
     * remove-list. Their success and failure values are not dispatched.
     */
    public static final String ACTION_ADD_BOOKMARK_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_BOOKMARK_SUCCESS";
    public static final String ACTION_ADD_BOOKMARK_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_BOOKMARK_FAILURE";
    public static final String ACTION_REMOVE_BOOKMARK = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK";
    public static final String ACTION_REMOVE_BOOKMARK_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_SUCCESS";
    public static final String ACTION_REMOVE_BOOKMARK_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_FAILURE";
    /**
     * This state-update action is not among the strings getProcessor tests, so an intent carrying
     * it is not processed here.
     */
    public static final String ACTION_BOOKMARK_STATE_UPDATED = "com.yahoo.mobile.client.android.newstw.action.ACTION_BOOKMARK_STATE_UPDATED";
    // Batch actions
    public static final String ACTION_REMOVE_BOOKMARK_LIST = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST";
    /**
     * The batch removal request is one of the five bookmark actions routed to BookmarksProcessor.
     */
    public static final String ACTION_REMOVE_BOOKMARK_LIST_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST_SUCCESS";
    public static final String ACTION_REMOVE_BOOKMARK_LIST_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_BOOKMARK_LIST_FAILURE";
    public static final String ACTION_SYNC_BOOKMARK = "com.yahoo.mobile.client.android.newstw.action.ACTION_SYNC_BOOKMARK";
    public static final String ACTION_SYNC_BOOKMARK_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_SYNC_BOOKMARK_SUCCESS";
    public static final String ACTION_SYNC_BOOKMARK_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_SYNC_BOOKMARK_FAILURE";
    public static final String ACTION_FETCH_BOOKMARK = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK";
    public static final String ACTION_FETCH_BOOKMARK_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK_SUCCESS";
    public static final String ACTION_FETCH_BOOKMARK_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_BOOKMARK_FAILURE";

    // [SMART CONTENT]
    public static final String ACTION_REQUEST_SMART_CONTENT = "com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT";
    /**
     * The smart-content request goes to SmartContentProcessor; its result values are not matched.
     */
    public static final String ACTION_REQUEST_SMART_CONTENT_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT_SUCCESS";
    public static final String ACTION_REQUEST_SMART_CONTENT_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REQUEST_SMART_CONTENT_FAILURE";

    // [FOLLOW]
    public static final String ACTION_ADD_FOLLOW = "com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW";
    /**
     * Ten follow-related requests route to the same FollowsProcessor: add, remove, the three batch
     * removals, fetch, query status, update, fetch provider, and fetch tag. The processor gets the
     * full intent, so the chosen action is still available to it.
     */
    public static final String ACTION_ADD_FOLLOW_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW_SUCCESS";
    public static final String ACTION_ADD_FOLLOW_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_ADD_FOLLOW_FAILURE";
    public static final String ACTION_REMOVE_FOLLOW = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW";
    public static final String ACTION_REMOVE_FOLLOW_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_SUCCESS";
    public static final String ACTION_REMOVE_FOLLOW_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_FAILURE";
    public static final String ACTION_REMOVE_FOLLOW_BATCH = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH";
    public static final String ACTION_REMOVE_FOLLOW_BATCH_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_SUCCESS";
    public static final String ACTION_REMOVE_FOLLOW_BATCH_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_FAILURE";
    public static final String ACTION_REMOVE_FOLLOW_PROVIDER_BATCH = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_PROVIDER_BATCH";
    public static final String ACTION_REMOVE_FOLLOW_PROVIDER_BATCH_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_PROVIDER_SUCCESS";
    public static final String ACTION_REMOVE_FOLLOW_PROVIDER_BATCH_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_PROVIDER_FAILURE";
    public static final String ACTION_REMOVE_FOLLOW_TAG_BATCH = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_TAG_BATCH";
    public static final String ACTION_REMOVE_FOLLOW_TAG_BATCH_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_TAG_SUCCESS";
    public static final String ACTION_REMOVE_FOLLOW_TAG_BATCH_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_REMOVE_FOLLOW_BATCH_TAG_FAILURE";
    public static final String ACTION_FETCH_FOLLOW = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW";
    public static final String ACTION_FETCH_FOLLOW_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_SUCCESS";
    public static final String ACTION_FETCH_FOLLOW_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_FAILURE";
    public static final String ACTION_QUERY_FOLLOW_STATUS = "com.yahoo.mobile.client.android.newstw.action.ACTION_QUERY_FOLLOW_STATUS";
    public static final String ACTION_QUERY_FOLLOW_STATUS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_QUERY_FOLLOW_STATUS_SUCCESS";
    public static final String ACTION_QUERY_FOLLOW_STATUS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_QUERY_FOLLOW_STATUS_FAILURE";
    public static final String ACTION_UPDATE_FOLLOW = "com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_FOLLOW";
    public static final String ACTION_UPDATE_FOLLOW_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_FOLLOW_SUCCESS";
    public static final String ACTION_UPDATE_FOLLOW_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_FOLLOW_FAILURE";
    public static final String ACTION_FETCH_FOLLOW_PROVIDER = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_PROVIDER";
    public static final String ACTION_FETCH_FOLLOW_PROVIDER_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_PROVIDER_SUCCESS";
    public static final String ACTION_FETCH_FOLLOW_PROVIDER_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_PROVIDER_FAILURE";
    public static final String ACTION_FETCH_FOLLOW_TAG = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_TAG";
    public static final String ACTION_FETCH_FOLLOW_TAG_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_TAG_SUCCESS";
    public static final String ACTION_FETCH_FOLLOW_TAG_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_FOLLOW_TAG_FAILURE";
    /**
     * This action is not one of the ten follow requests tested in getProcessor, so it selects no
     * processor.
     */
    public static final String ACTION_RECOMMEND_FOLLOW_FINISHED = "com.yahoo.mobile.client.android.newstw.action.ACTION_RECOMMEND_FOLLOW_FINISHED";
    
    // [PRIVACY]
    public static final String ACTION_FETCH_PRIVACY_SETTINGS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PRIVACY_SETTINGS";
    /**
     * Fetch and update of privacy settings both route to PrivacySettingsProcessor.
     */
    public static final String ACTION_FETCH_PRIVACY_SETTINGS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PRIVACY_SETTINGS_SUCCESS";
    public static final String ACTION_FETCH_PRIVACY_SETTINGS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_FETCH_PRIVACY_SETTINGS_FAILURE";
    public static final String ACTION_UPDATE_PRIVACY_SETTINGS = "com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_PRIVACY_SETTINGS";
    public static final String ACTION_UPDATE_PRIVACY_SETTINGS_SUCCESS = "com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_PRIVACY_SETTINGS_SUCCESS";
    public static final String ACTION_UPDATE_PRIVACY_SETTINGS_FAILURE = "com.yahoo.mobile.client.android.newstw.action.ACTION_UPDATE_PRIVACY_SETTINGS_FAILURE";

    // **** ACTION_ERROR_UNKNOWN ****
    public static final String ACTION_ERROR_UNKNOWN = "com.yahoo.mobile.client.android.newstw.action.ACTION_ERROR_UNKNOWN";
    
    // **** ACTION_ERROR_DATA ****
    public static final String ACTION_ERROR_DATA  = "com.yahoo.mobile.client.android.newstw.action.ACTION_ERROR_DATA";

    /**
     * Declared after the action constants rather than with the other keys, but it is the same kind
     * of plain string key.
     */
    public static final String KEY_SYNC_FAILURE_REASON = "key_sync_failure_reason";
    
    /**
     * An explicit public no-argument constructor; Android instantiates Service subclasses through
     * such a constructor.
     */
    public ProcessorService(){}

    /**
     * Returns a newly constructed processor for a known request action, or null for anything else.
     * No instance is reused between calls, so each intent gets its own processor object. Several
     * distinct actions map to the bookmarks, follows, and privacy processors, so the returned type
     * alone does not identify the action.
     */
    public Processor getProcessor(String intentAction) {
        // The log call runs before any matching, so unknown actions are logged too. String.format
        // is evaluated on every call whatever the logging level.
        Log.d(TAG, String.format("Handling intent action: %s.", intentAction));
        // The first equals is called on intentAction itself, so a null action throws
        // NullPointerException here instead of returning null. Callers must set an action on the
        // intent.
        if(intentAction.equals(ACTION_REFRESH_STREAM)) {
            // The first seven processors in the chain take the service in their constructor; the
            // rest are built with no arguments. Each one still receives the service again as the
            // first argument of process.
            return new RefreshStreamProcessor(this);
        } else if(intentAction.equals(ACTION_INFLATE_CONTENTS)) {
            return new InflateContentProcessor(this);
        } else if(intentAction.equals(ACTION_FETCH_PROVIDER_CONTENTS)) {
            return new FetchProviderContentProcessor(this);
        } else if(intentAction.equals(ACTION_FETCH_TAG_CONTENTS)) {
            return new FetchTagContentProcessor(this);
        } else if(intentAction.equals(ACTION_REFRESH_POLLS)) {
            return new RefreshPollsProcessor(this);
        } else if(intentAction.equals(ACTION_FETCH_POLL_VOTES)) {
            return new FetchPollVotesProcessor(this);
		} else if (intentAction.equals(ACTION_VOTE_POLL_CHOICE)) {
			return new VotePollProcessor(this);
		} else if (intentAction.equals(ACTION_FETCH_RELEVANT_NEWS)) {
			// From here on, processors are constructed without the service; they get it only
			// through process(this, intent) in onHandleIntent.
			return new FetchRelevantProcessor();
		} else if (intentAction.equals(ACTION_FETCH_STREAM_RELATED)) {
			return new StreamRelatedProcessor();
		} else if (intentAction.equals(ACTION_FETCH_CARD_NEWS)) {
			return new FetchCardNewsProcessor();
		} else if (intentAction.equals(ACTION_FETCH_CARD_NEWS_LIST)) {
            // This branch is for ACTION_FETCH_CARD_NEWS_LIST and is distinct from the
            // ACTION_FETCH_CARD_NEWS branch just above it.
            return new FetchCardStackListProcessor();
        } else if (intentAction.equals(ACTION_FETCH_CONTENT_BY_ALIAS)) {
			return new FetchContentByAliasProcessor();
		} else if (intentAction.equals(ACTION_FETCH_WIDGET_SLOT)) {
			return new WidgetSlotProcessor();
		} else if (intentAction.equals(ACTION_HANDLE_USER_SIGNOUT)) {
			return new UserSignOutProcessor();
		} else if (intentAction.equals(ACTION_ADD_BOOKMARK) ||
		           intentAction.equals(ACTION_REMOVE_BOOKMARK) ||
		           intentAction.equals(ACTION_SYNC_BOOKMARK) ||
		           intentAction.equals(ACTION_FETCH_BOOKMARK) ||
		           intentAction.equals(ACTION_REMOVE_BOOKMARK_LIST)) {
			// Any of the five bookmark actions reaches this branch. For example,
			// ACTION_SYNC_BOOKMARK fails the first three tests in the condition and matches the
			// fourth.
			return new BookmarksProcessor();
		} else if (intentAction.equals(ACTION_REQUEST_SMART_CONTENT)) {
		    return new SmartContentProcessor();
        } else if (intentAction.equals(ACTION_ADD_FOLLOW) ||
                intentAction.equals(ACTION_REMOVE_FOLLOW) ||
                intentAction.equals(ACTION_REMOVE_FOLLOW_BATCH) ||
                intentAction.equals(ACTION_REMOVE_FOLLOW_PROVIDER_BATCH) ||
                intentAction.equals(ACTION_REMOVE_FOLLOW_TAG_BATCH) ||
                intentAction.equals(ACTION_FETCH_FOLLOW) ||
                intentAction.equals(ACTION_QUERY_FOLLOW_STATUS) ||
                intentAction.equals(ACTION_UPDATE_FOLLOW) ||
                intentAction.equals(ACTION_FETCH_FOLLOW_PROVIDER) ||
                intentAction.equals(ACTION_FETCH_FOLLOW_TAG)) {
            // All ten follow actions in the condition share this branch; adding another follow
            // request means adding it to this condition, or it falls through to null.
            return new FollowsProcessor();
        } else if (intentAction.equals(ACTION_FETCH_PRIVACY_SETTINGS) ||
                intentAction.equals(ACTION_UPDATE_PRIVACY_SETTINGS)) {
            // Both privacy actions return the same processor type.
            return new PrivacySettingsProcessor();
        } else if (intentAction.equals(ACTION_FETCH_HOSTED_CONTENT)) {
            // The last match tested; an action not caught by any earlier branch is compared here
            // before falling through.
            return new HostedContentProcessor();
        }
        // Reached by every string not listed above, for example ACTION_REFRESH_STREAM_SUCCESS,
        // which matches no request constant.
        return null;
    }

    /**
     * Entry point invoked through the BackgroundIntentService base class; it does the lookup and
     * the run in one step.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // intent.getAction() is passed straight through, so an intent with no action reaches the
        // null check inside getProcessor and throws.
        Processor processor = getProcessor(intent.getAction());
        // A null processor means the action matched nothing, and the intent is dropped silently
        // apart from the debug log line.
        if(processor != null) {
            // The service passes itself as the first argument, so processors built without
            // constructor arguments still receive it here.
            processor.process(this, intent);
        }
    }
    
    /**
     * Overrides a hook from the BackgroundIntentService base class. The value returned is a fixed
     * constant and does not depend on the intent or its action.
     */
    @Override
    public int getMaxNumOfThreads() {
        // A fixed 5, independent of which action arrives or how many processors exist.
        return 5;
    }
}
