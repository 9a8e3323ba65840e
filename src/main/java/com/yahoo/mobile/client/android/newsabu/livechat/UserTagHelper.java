/*
 * Reads and writes a user's live-chat check-in tags and following list through HomeRun endpoints
 * under /v1/tv, with the region fixed to HK. Each public call packs its arguments into a parameter
 * object or array and runs a one-shot AsyncTask on the shared thread-pool executor. The parsed
 * result goes to an optional callback from onPostExecute on the main thread. Network and parsing
 * failures are caught inside the tasks and surface as an error callback or a false result rather
 * than an exception.
 */
package com.yahoo.mobile.client.android.newsabu.livechat;

import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.livechat.core.model.firebase.CheckIn;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;
import com.yahoo.mobile.client.android.newsabu.account.ICookieManager;
import com.yahoo.mobile.client.android.newsabu.io.request.JsonHttpClientFactory;
import com.yahoo.mobile.client.android.newsabu.model.livechat.UserFollowingList;
import com.yahoo.mobile.client.android.newsabu.model.livechat.UserTag;
import com.yahoo.mobile.common.http.JsonHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTagHelper {
    private final static String TAG = "UserTagHelper";
    /**
     * Created lazily without locking. The helper holds no state, so it only groups the calls.
     */
    private static UserTagHelper instance;

    private UserTagHelper() {
    }

    public static UserTagHelper getInstance() {
        if (instance == null) {
            instance = new UserTagHelper();
        }
        return instance;
    }

    /**
     * Passes start and count to the server as paging parameters. A null task result, produced by
     * any exception in the task, becomes onGetError.
     */
    public void getFollowingList(final String guid, int start, int count, final GetFollowingChannelCallback callback) {
        GetFollowingListTask task = new GetFollowingListTask() {
            @Override
            public void onPostExecute(UserFollowingList userFollowingList) {
                super.onPostExecute(userFollowingList);
                if (callback != null) {
                    if (userFollowingList != null) {
                        callback.onGetResult(userFollowingList);
                    } else {
                        callback.onGetError();
                    }
                }
            }
        };
        GetFollowingListTask.Param param = new GetFollowingListTask.Param(guid, start, count);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    public void getUserTags(String guid, GetOptionCallback callback) {
        getUserTags(guid, null, callback);
    }

    /**
     * Builds a SET request from the check-in and its option at index: the question and video ids,
     * the option's look and text, and the channel fields only when the check-in has a live
     * channel. A missing tint icon URL is sent as an empty string. The callback gets the check-in
     * id and whether the server answered status 200.
     */
    public void setUserTag(final String guid, final CheckIn checkIn, int index, String videoId, final SetOptionCallback callback) {
        SetUserTagTask.Param param = new SetUserTagTask.Param();
        param.method = SetUserTagTask.Param.METHOD_SET;
        param.guid = guid;
        param.region = "HK";

        param.qid = checkIn.getId();
        param.videoId = videoId;
        if (checkIn.getLiveChannel() != null) {
            param.channelId = checkIn.getLiveChannel().getUuid();
            param.channelName = checkIn.getLiveChannel().getTitle();
            param.channelAvatar = checkIn.getLiveChannel().getAvatar();
        }

        CheckIn.Option option = checkIn.getOptions().get(index);
        param.type = checkIn.getType();
        param.oid = option.getId();
        param.color = option.getColorString();
        param.iconUrl = option.getIconUrl();
        param.tintColorUrl = option.getTintIconUrl() == null ? "" : option.getTintIconUrl();
        param.name = option.getName();
        param.desc = option.getDescription();
        SetUserTagTask task = new SetUserTagTask() {
            @Override
            public void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (callback != null) {
                    callback.onGetSettingResult(guid, checkIn.getId(), isSuccess);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    /**
     * Sends a DEL request with only guid, region and question id set. The other Param fields stay
     * null, so org.json's put leaves them out of the JSON body.
     */
    public void deleteUserTag(final String guid, String questionId, final SetOptionCallback callback) {
        SetUserTagTask.Param param = new SetUserTagTask.Param();
        param.method = SetUserTagTask.Param.METHOD_DEL;
        param.guid = guid;
        param.region = "HK";
        param.qid = questionId;
        SetUserTagTask task = new SetUserTagTask() {
            @Override
            public void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                if (callback != null) {
                    callback.onGetSettingResult(guid, questionId, isSuccess);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, param);
    }

    public void deleteUserTag(final String guid, final CheckIn checkIn, final SetOptionCallback callback) {
        deleteUserTag(guid, checkIn.getId(), callback);
    }

    /**
     * questionId may be null, in which case no qid is sent. The varargs order guid, questionId,
     * region must match the indexes doInBackground reads.
     */
    public void getUserTags(final String guid, String questionId, final GetOptionCallback callback) {
        GetUserTagTask task = new GetUserTagTask() {
            @Override
            public void onPostExecute(Return aReturn) {
                super.onPostExecute(aReturn);
                if (callback != null) {
                    // doInBackground always returns a Return object, so only its error flag
                    // decides between the two callbacks.
                    if (!aReturn.error) {
                        callback.onGetOptions(guid, aReturn.isSelf, aReturn.isPublic, aReturn.userTagList);
                    } else {
                        callback.onGetError();
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, guid, questionId, "HK");
    }

    /**
     * The private constructor means only UserTagHelper can create it, through the anonymous
     * subclasses above.
     */
    public static class GetUserTagTask extends AsyncTask<String, Void, GetUserTagTask.Return> {

        private GetUserTagTask() {
        }

        /**
         * Expects params as guid, qid (nullable), region. isSelf and isPublic are filled only when
         * tv_user_setting has a result; otherwise they stay false. The tag list comes from the
         * tagList of the first tv_user_tags result. An empty tv_user_tags result, a missing key or
         * any other exception sets error.
         */
        @Override
        public Return doInBackground(String... params) {
            JSONObject requestJSON = new JSONObject();
            Return aReturn = new Return();
            try {
                requestJSON.put("guid", params[0]);
                requestJSON.put("region", params[2]);
                if (params[1] != null) {
                    requestJSON.put("qid", params[1]);
                }
                String response = JsonHttpClientFactory.getHrClient().postJson("/v1/tv/get_user_tag", requestJSON);
                JSONObject json = new JSONObject(response);
                JSONObject userSettingJson = json.getJSONObject("tv_user_setting");
                if (userSettingJson.getJSONArray("result").length() > 0) {
                    userSettingJson = userSettingJson.getJSONArray("result").getJSONObject(0);
                    aReturn.isSelf = userSettingJson.getBoolean("isSelf");
                    aReturn.isPublic = userSettingJson.getBoolean("isPublic");
                }
                json = json.getJSONObject("tv_user_tags");

                if (json != null && json.getJSONArray("result").length() > 0) {
                    JSONArray tagListArray = json.getJSONArray("result").getJSONObject(0).getJSONArray("tagList");
                    int count = tagListArray.length();
                    for (int i = 0; i < count; i++) {
                        UserTag userTag = new UserTag();
                        userTag.fillFromJson(tagListArray.getJSONObject(i));
                        aReturn.userTagList.add(userTag);
                    }
                } else {
                    // Reaching here means there is no tag record, which is reported as an error
                    // even if the setting part parsed.
                    aReturn.error = true;
                    return aReturn;
                }

            } catch (Exception e) {
                e.printStackTrace();
                aReturn.error = true;
            }
            return aReturn;
        }

        /**
         * error, isSelf and isPublic default to false and the list starts empty, which is what
         * callers see when those sections are absent.
         */
        public static class Return {
            public boolean error;
            public boolean isSelf = false;
            public boolean isPublic = false;
            public List<UserTag> userTagList = new ArrayList<>();
        }


    }

    public static class SetUserTagTask extends AsyncTask<SetUserTagTask.Param, Void, Boolean> {

        private SetUserTagTask() {
        }

        /**
         * Posts the tag change as JSON to /v1/tv/set_user_tag with the method as a query
         * parameter, after ensureCookiesValidate and copying the cookies onto the HomeRun client.
         * org.json's put drops null fields from the body. Success means
         * tv_user_tags.result[0].ydht.status.code equals 200; any missing key, network error or
         * other exception yields false.
         */
        @Override
        public Boolean doInBackground(Param... params) {
            JSONObject requestJSON = new JSONObject();
            try {
                String method = params[0].method;
                requestJSON.put("guid", params[0].guid);
                requestJSON.put("region", params[0].region);
                requestJSON.put("qid", params[0].qid);
                requestJSON.put("videoId", params[0].videoId);


                requestJSON.put("channelId", params[0].channelId);
                requestJSON.put("channelName", params[0].channelName);
                requestJSON.put("channelAvatar", params[0].channelAvatar);


                // Option fields are sent only for SET, and isPublic is always 1 for tags set this
                // way.
                if (params[0].method.equals(Param.METHOD_SET)) {
                    requestJSON.put("type", params[0].type);
                    requestJSON.put("oid", params[0].oid);
                    requestJSON.put("color", params[0].color);
                    requestJSON.put("iconUrl", params[0].iconUrl);
                    requestJSON.put("tintIconUrl", params[0].tintColorUrl);
                    requestJSON.put("name", params[0].name);
                    requestJSON.put("desc", params[0].desc);
                    requestJSON.put("isPublic", 1);
                }
                Uri.Builder builder = new Uri.Builder();
                builder.path("/v1/tv/set_user_tag");
                builder.appendQueryParameter("method", method);
                JsonHttpClient client = JsonHttpClientFactory.getHrClient();
                ICookieManager cookieManager = HomerunAccountManager.getInstance().getCookieManager();
                cookieManager.ensureCookiesValidate();
                client.setCookies(cookieManager.getCookies());
                String response = client.postJson(builder.build().toString(), requestJSON);
                requestJSON = new JSONObject(response);
                requestJSON = requestJSON.getJSONObject("tv_user_tags");
                requestJSON = requestJSON.getJSONArray("result").getJSONObject(0);
                requestJSON = requestJSON.getJSONObject("ydht");
                requestJSON = requestJSON.getJSONObject("status");
                int statusCode = requestJSON.getInt("code");
                return statusCode == 200;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * A plain holder that UserTagHelper fills field by field. method must be METHOD_SET or
         * METHOD_DEL; a null method makes the equals call throw, and doInBackground then returns
         * false.
         */
        public static class Param {
            public static final String METHOD_SET = "SET";
            public static final String METHOD_DEL = "DEL";
            public String method;
            public String guid;
            public String region;
            public String qid;
            public String videoId;
            public String channelId;
            public String channelName;
            public String channelAvatar;
            public String type;
            public String oid;
            public String color;
            public String iconUrl;
            public String tintColorUrl;
            public String name;
            public String desc;

        }
    }

    public static class GetFollowingListTask extends AsyncTask<GetFollowingListTask.Param, Void, UserFollowingList> {

        private GetFollowingListTask() {
        }

        /**
         * Builds /v1/tv/user_following with region HK, guid, start and count as encoded query
         * parameters. For guid g, start 0 and count 20, the path is
         * /v1/tv/user_following?region=HK&guid=g&start=0&count=20. The setting and following
         * sections are filled only when their result arrays are non-empty, but a missing top-level
         * key throws and the whole call returns null.
         */
        @Override
        public UserFollowingList doInBackground(Param... params) {
            Param param = params[0];
            UserFollowingList userFollowingList = null;
            Uri.Builder builder = new Uri.Builder();
            builder.path("/v1/tv/user_following");
            builder.appendQueryParameter("region", "HK");
            builder.appendQueryParameter("guid", param.guid);
            builder.appendQueryParameter("start", Integer.toString(param.start));
            builder.appendQueryParameter("count", Integer.toString(param.count));
            try {
                JSONObject json = JsonHttpClientFactory.getHrClient().get(builder.build().toString());
                userFollowingList = new UserFollowingList();
                JSONObject userSettingJson = json.getJSONObject("tv_user_setting");
                if (userSettingJson != null && userSettingJson.getJSONArray("result").length() > 0) {
                    JSONObject settingJsonObject = userSettingJson.getJSONArray("result").getJSONObject(0);
                    userFollowingList.fillUserSetting(settingJsonObject);
                }
                json = json.getJSONObject("following_list");

                if (json != null && json.getJSONArray("result").length() > 0) {
                    userFollowingList.fillFromJson(json.getJSONArray("result").getJSONObject(0));
                }
                return userFollowingList;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Immutable paging request; start and count are sent as decimal strings.
         */
        public static class Param {
            public final String guid;
            public final int start;
            public final int count;

            public Param(String guid, int start, int count) {
                this.guid = guid;
                this.start = start;
                this.count = count;
            }
        }

    }

    /**
     * result is true only when the server answered status code 200.
     */
    public interface SetOptionCallback {
        void onGetSettingResult(String guid, String checkInId, boolean result);
    }

    public interface GetOptionCallback {
        void onGetOptions(String guid, boolean isSelf, boolean isPublic, List<UserTag> userTags);

        void onGetError();
    }

    /**
     * onGetResult can receive a list without setting or following data when those result arrays
     * were empty.
     */
    public interface GetFollowingChannelCallback {
        void onGetResult(UserFollowingList userFollowingList);

        void onGetError();
    }
}
