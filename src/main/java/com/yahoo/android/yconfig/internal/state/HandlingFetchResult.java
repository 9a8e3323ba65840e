/*
 * Handles a completed config fetch as one state of a command-driven state machine. For a
 * FetchCommand, each return comes after a request to move to Done. A 304 response only updates
 * bookkeeping and reports success. Otherwise the payload is parsed twice, into raw experiments and
 * a ParserResult, and the result is stored under the ETag. A forced refresh for an inactive user
 * stops after storing. The normal path applies experiments, schedule, overrides, analytics and the
 * change index, then reports success. Parse, IO and other failures go to the listener and also end
 * in Done.
 */
package com.yahoo.android.yconfig.internal.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.android.yconfig.internal.Experiments;
import com.yahoo.android.yconfig.internal.ExperimentsDataStore;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.Parser;
import com.yahoo.android.yconfig.internal.ParserResult;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.ScheduledConfigUpdater;
import com.yahoo.android.yconfig.internal.SnapShots;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlingFetchResult implements ControlState {

    @Nullable
    @Override
    public Object onCommand(@NonNull Object command, @NonNull CommandExecution commandExecution) {
        // Commands of other types are ignored: no transition is requested and null is returned.
        if (!FetchCommand.class.isInstance(command)) {
            return null;
        }
        FetchCommand fetchCommand = FetchCommand.class.cast(command);

        String changeIndex = null;
        ConfigMeta configMeta = commandExecution.getSystem().getCollaborator(ConfigMeta.class);
        ConfigManagerError error;
        String semanticVersion = "";
        String reason = "";
        long duration = 0;
        ParserResult parserResult = null;
        String requestID = null;
        List<Experiment> rawPropertyValues = null;
        FeatureMetaTagProcessor featureMetaTagProcessor = commandExecution.getSystem().getCollaborator(FeatureMetaTagProcessor.class);

        try {
            // Nothing is parsed or applied on this path. Retry state is cleared and the GUID is
            // recorded as a successful fetch, with "LOGGED_OUT_GUID" stored when the fetcher
            // returns none.
            if (fetchCommand.fetcher.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                Log.d("YCONFIG", "304 response code received");

                configMeta.clearRetry();
                configMeta.recordCurrentAppDetails();
                if (IOUtils.isNotifyFetchListeners(fetchCommand) && fetchCommand.listener != null) {
                    fetchCommand.listener.onSuccess();
                }

                String GUID = fetchCommand.fetcher.getGUID();
                IOUtils.storeGUIDSuccessfulFetch(!Utils.isEmpty(GUID) ? GUID : "LOGGED_OUT_GUID");

                commandExecution.requestTransitionTo(Done.class, command);
                return null;
            }

            String responseString = fetchCommand.fetcher.getPayload();
            JSONObject responseJson = fetchCommand.fetcher.getJsonPayload();
            if (configMeta.isDebug()) {
                Log.d("YCONFIG", "JSON body: " + String.valueOf(responseJson));
            }

            //process property value, meta tag, path tag
            Parser parser = new Parser();
            // Both parses read the same response string. rawPropertyValues feeds the experiments
            // store later, while parserResult drives storage, scheduling and analytics.
            rawPropertyValues = parser.parseExperimentsJson(featureMetaTagProcessor, responseString, null);
            parserResult = parser.parsePayload(featureMetaTagProcessor, responseString, null);
            requestID = (fetchCommand.fetcher.getRequestId());
            duration = fetchCommand.fetcher.getDuration();
            // The ETag is the version key under which the parsed data is stored. When the ETag is
            // empty, the data is not stored, but the YUID mapping is still updated.
            semanticVersion = fetchCommand.fetcher.getETag();
            String userId = fetchCommand.fetcher.getYUID();
            reason = fetchCommand.fetcher.getReasonCode();

            String GUID = fetchCommand.fetcher.getGUID();
            // The GUID is recorded only when the payload parsed to a non-empty result.
            if (parserResult != null &&
                    !parserResult.isEmpty()) {
                IOUtils.storeGUIDSuccessfulFetch(!Utils.isEmpty(GUID)? GUID : "LOGGED_OUT_GUID");
            }

            // For a mail-forced refresh whose user is not the active one, the data is stored for
            // that user and the method stops. The experiments store, schedule and analytics are
            // left alone, and neither clearRetry nor the listener is called.
            if (NetworkRequestType.MAIL_FORCE_REFRESH.equals(fetchCommand.requestType) && !IOUtils.isActiveUser(userId)) {
                if ((parserResult != null) && (!parserResult.isEmpty())) {
                    if (!Utils.isEmpty(semanticVersion)) {
                        IOUtils.storeParsedData(new Gson().toJson(parserResult), semanticVersion);
                    }
                    IOUtils.updateYUIDMapping(fetchCommand);
                }
                commandExecution.requestTransitionTo(Done.class, command);
                return null;
            }

            // log update time
            if ((parserResult != null) && (!parserResult.isEmpty())) {
                if (ConfigManagerImpl.getAnalytics() != null) {
                    // The update time is recorded only when the payload produced something to
                    // store.
                    ConfigManagerImpl.getAnalytics().setBatchParams("_ycupd", String.valueOf(System.currentTimeMillis()));
                }
                if (!Utils.isEmpty(semanticVersion)) {
                    IOUtils.storeParsedData(new Gson().toJson(parserResult), semanticVersion);
                }
                IOUtils.updateYUIDMapping(fetchCommand);
            }

            // store changeIndex
            if (responseJson != null) {
                // optString yields an empty string when the key is missing, and the checks below
                // treat that the same as no change index.
                changeIndex = responseJson.optString("changeIndex");
            } else {
                changeIndex = null;
            }
        } catch (JSONException e) {
            Log.e("YCONFIG", "Json parse error", e);
            // The JSON and IO handlers differ only in error category and analytics detail. Each
            // counts the error and logs a data-received event with the time elapsed since the
            // fetch started. Each then notifies the listener and clears retry state before moving
            // to Done.
            error = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());
            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put(Analytics.PARAM_DETAIL, "JSON Exception");
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(error.getCode(), System.currentTimeMillis() - fetchCommand.startTime, params);
            }
            if (IOUtils.isNotifyFetchListeners(fetchCommand) && fetchCommand.listener != null) {
                fetchCommand.listener.onError(error);
            }
            configMeta.clearRetry();
            commandExecution.requestTransitionTo(Done.class, command);
            return null;
        } catch (IOException e) {
            Log.e("YCONFIG", "IO Exception", e);
            error = new ConfigManagerError(ConfigManagerError.Category.IO, e.toString());
            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put(Analytics.PARAM_DETAIL, "IO Exception");
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(error.getCode(), System.currentTimeMillis() - fetchCommand.startTime, params);
            }
            if (IOUtils.isNotifyFetchListeners(fetchCommand) && fetchCommand.listener != null) {
                fetchCommand.listener.onError(error);
            }
            configMeta.clearRetry();
            commandExecution.requestTransitionTo(Done.class, command);
            return null;
        } catch (Exception e) {
            // Any other failure is counted and reported to the listener but, unlike the two
            // handlers above, logs no analytics event.
            ConfigManagerImpl.increaseErrorCounter();
            e.printStackTrace();
            error = new ConfigManagerError(ConfigManagerError.Category.OTHER, e.toString());
            if (IOUtils.isNotifyFetchListeners(fetchCommand) && fetchCommand.listener != null) {
                fetchCommand.listener.onError(error);
            }
            configMeta.clearRetry();
            commandExecution.requestTransitionTo(Done.class, command);
            return null;
        }

        //notify
        Experiments experimentsStore = commandExecution.getSystem().getCollaborator(Experiments.class);

        // An empty or missing ParserResult skips applying, scheduling, override handling and
        // bucket analytics. The change index and success notification below still run.
        if (parserResult != null && !parserResult.isEmpty()) {
            if(rawPropertyValues != null) {
                experimentsStore.apply(rawPropertyValues, configMeta);
            }

            final SnapShots snapshots = commandExecution.getSystem().getCollaborator(SnapShots.class);
            ScheduledConfigUpdater scheduledConfigUpdater = commandExecution.getSystem().getCollaborator(ScheduledConfigUpdater.class);

            // set the schedule
            scheduledConfigUpdater.applyNewSchedule(
                    parserResult.getPropertyValues(),
                    parserResult.getExperimentsMetaInfo(),
                    parserResult.getCheckPoints(),
                    parserResult.getLogString(),
                    false);

            // if overriding, update the overridden buckets
            ExperimentsDataStore dataStore = snapshots.getLatestSnapshot();
            // Entries are scanned in the store's iteration order. The loop stops at the first key
            // equal to "__OVERRIDE" or "__RESET_GUID", ignoring case, so only one of the two
            // actions runs even if both keys are present.
            if (dataStore != null) {
                for (Object experimentsDataEntry : dataStore.getExperimentsData().entrySet()) {
                    Map.Entry<?, ?> entry = (Map.Entry<?, ?>) experimentsDataEntry;
                    PropertyKey key = (PropertyKey) entry.getKey();
                    if ("__OVERRIDE".equalsIgnoreCase(key.getKey())) {
                        // Keeps this snapshot as the original so that its buckets can be reported
                        // as the "_t" batch parameter.
                        snapshots.setOriginalSnapshot(dataStore);
                        if (ConfigManagerImpl.getAnalytics() != null) {
                            ConfigManagerImpl.getAnalytics().setBatchParams("_t", TextUtils.join(",", snapshots.getOriginalBuckets()));
                        }
                        break;
                    } else if("__RESET_GUID".equalsIgnoreCase(key.getKey())) {
                        ConfigManagerImpl.resetGuidMap();
                        break;
                    }
                }
            }

            // set analytics test batch parameters used to report test assignments
            if (ConfigManagerImpl.getAnalytics() != null) {
                Set<String> testPP = snapshots.getTestPP();
                if(testPP != null && !testPP.isEmpty()) {
                    ConfigManagerImpl.getAnalytics().setTestBatchParams(testPP);
                }
                // log data received
                HashMap<String, Object> params = new HashMap<>();

                // Event code 0 marks success. The request id, its duration and the reason code are
                // added only when the fetcher returned a request id.
                params.put("_Tnew", TextUtils.join(",", snapshots.getLatestBuckets()));
                if (!Utils.isEmpty(requestID)) {
                    params.put("_exprid", requestID);
                    params.put("_exprt", (new Long(duration).toString()));
                    params.put("reason", reason);
                }
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(0, System.currentTimeMillis() - fetchCommand.startTime, params);
            }
        }

        // Set latest change index
        if(changeIndex != null && !changeIndex.equals("")) {
            experimentsStore.setLatestChangeIndex(changeIndex);
        }

        if (ConfigManagerImpl.getAnalytics() != null && changeIndex != null && !changeIndex.equals("")) {
            ConfigManagerImpl.getAnalytics().setBatchParams("_ycupdidx", changeIndex);
        }

        // Reached only when the response was handled without a failure and was not a 304 or an
        // inactive-user forced refresh.
        configMeta.recordCurrentAppDetails();
        configMeta.clearRetry();

        // Success is reported through the same IOUtils.isNotifyFetchListeners gate used on the 304
        // path and in the failure handlers.
        if (IOUtils.isNotifyFetchListeners(fetchCommand) && fetchCommand.listener != null) {
            fetchCommand.listener.onSuccess();
        }

        commandExecution.requestTransitionTo(Done.class, command);
        return null;
    }

    @NonNull
	@Override
	public String toString() {
		// Fixed name of this state, returned as its string form.
		return "HANDLING_FETCH_RESULT";
    }
}
