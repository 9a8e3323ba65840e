/*
 * Implements the Analytics hooks on top of the OathAnalytics library. Experiment names and other
 * batch values become global parameters. SDK data and bad-cache outcomes become "expsdk_data"
 * events with request and error counters attached. Device identifiers come from cached cookie
 * data, and the identifier getters share the cookieData field. Only getBcookie loads it, so the
 * other getters return "" until it has been loaded or set.
 */
package com.yahoo.android.yconfig.internal.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ExperimentsDataStore;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Analytics class helps integration with Snoopy
 */
public class SnoopyAnalytics extends Analytics {

    public static final int CODE_SUCCESS = 0;

    /**
     * This field is public and mutable. getBcookie replaces it with fresh provider data when it or
     * its bCookie is missing, which also changes what the other getters return.
     */
    public CookieData cookieData;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTestBatchParams(Set<String> activeExperiments) {
        // A null or empty set leaves any existing global parameter unchanged rather than clearing
        // it.
        if (null == activeExperiments || 0 == activeExperiments.size()) {
            return;
        }
        // Names are joined with commas, so {a, b} gives "a,b". The set's iteration order decides
        // the order.
        OathAnalytics.setGlobalParameter(EXP_BATCH_PARAM_NAME, TextUtils.join(",", activeExperiments));
    }

    @Override
    public void setTestBatchParams(ExperimentsDataStore data) {

        // A HashSet drops repeated meta info values, so a value shared by two experiments is added
        // once. An empty result sets nothing.
        HashSet<String> set = new HashSet<String>();

        if (data != null && data.getExperimentsMetaInfo() != null) {
            set.addAll(data.getExperimentsMetaInfo().values());
        }

        if(set.size()>0) {
            OathAnalytics.setGlobalParameter(EXP_BATCH_PARAM_NAME, TextUtils.join(",", set));
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAdvertiserID() {
        if (null == cookieData) {
            return "";
        }

        // The second id is used only when the first is empty or equals the fixed string checked
        // here. If both fail, "" is returned.
        if (!Utils.isEmpty(cookieData.advertiserId)
                && !"00000000-0000-0000-0000-000000000000".equals(cookieData.advertiserId)) {
            return cookieData.advertiserId;
        }
        if (!Utils.isEmpty(cookieData.amazonAdvertiserId)
                && !"00000000-0000-0000-0000-000000000000".equals(cookieData.amazonAdvertiserId)) {
            return cookieData.amazonAdvertiserId;
        }
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAndroidID() {
        if (null == cookieData) {
            return "";
        }

        return cookieData.androidId;
    }

    /**
     * {@inheritDoc}
     */
    @WorkerThread
    @Override
    public String getBcookie(Context context) {
        // Reloads from the default provider when nothing is cached or the cached data lacks a
        // bCookie. The annotation marks this method for worker threads.
        if (cookieData == null || cookieData.bCookie == null) {
            cookieData = BCookieProviderFactory.getDefault(context).getCookieData();
        }

        return cookieData.bCookie.getValue();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDeviceID() {
        if (null == cookieData) {
            return "";
        }

        return cookieData.deviceId;
    }

    /** {@inheritDoc} */
    @Override
    public void removeGlobalParameterWithKey(@NonNull final String key) {
        OathAnalytics.removeGlobalParameterWithKey(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logDataReceivedEvent(int code, long time , Map<String, Object> map) {
        // Counters are read at call time. Caller entries are put after the defaults, so a caller
        // key such as "exp_code" replaces the default value.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("exp_code", String.valueOf(code));
        eventParams.put("exp_ms", time);
        eventParams.put("_ycreqcnt", ConfigManagerImpl.getNetworkComCounter());
        eventParams.put("_ycerrcnt", ConfigManagerImpl.getErrorCounter());

        if (null != map) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                eventParams.put(entry.getKey(), entry.getValue());
            }
        }

        // The parameter map is formatted only when verbose logging is enabled, which avoids the
        // string work otherwise.
        if (Log.sLogLevel <= android.util.Log.VERBOSE) {
            Log.v("YCONFIG", String.format("YWA event: %1$s {%2$s}", "expsdk_data", eventParams.toString()));
        }

        OathAnalytics.logEvent("expsdk_data",
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults().
                        userInteraction(false).customParams(eventParams));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logBadCacheEvent(int code, Map<String, Object> map) {
        // Uses the same event name and counters as logDataReceivedEvent, but has no "exp_ms"
        // timing entry.
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("exp_code", String.valueOf(code));
        eventParams.put("_ycreqcnt", ConfigManagerImpl.getNetworkComCounter());
        eventParams.put("_ycerrcnt", ConfigManagerImpl.getErrorCounter());

        if (null != map) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                eventParams.put(entry.getKey(), entry.getValue());
            }
        }
        if (Log.sLogLevel <= android.util.Log.VERBOSE) {
            Log.v("YCONFIG", String.format("YWA event: %1$s {%2$s}", "expsdk_data", eventParams.toString()));
        }

        OathAnalytics.logEvent("expsdk_data",
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults().
                        userInteraction(false).customParams(eventParams));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void logEvent(String eventName, Map<String, Object> actionParams) {
        // actionParams are passed unchanged as the custom parameters.
        OathAnalytics.logEvent(eventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults().
                        userInteraction(false).customParams(actionParams));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBatchParams(String batchName, String batchValue) {
        // An empty name or value skips the call, so no global parameter is set or overwritten.
        if (Util.isEmpty(batchName) || Util.isEmpty(batchValue)) {
            return;
        }

        OathAnalytics.setGlobalParameter(batchName, batchValue);
    }

}
