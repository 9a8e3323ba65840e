/*
 * Publishes a snapshot to the captured ad sessions only when the check against the stored state
 * fails. The background step then stores the snapshot and returns its JSON text. The main-thread
 * step hands that text and the timestamp to each matching session's publisher, then lets the base
 * class notify the listener.
 */
package com.iab.omid.library.yahooinc1.walking.async;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class PublishChangedStateTask extends SnapshotTask
{
    public PublishChangedStateTask(AsyncStateTask.StateProvider dataProvider, HashSet<String> adSessionIds,
               JSONObject jsonData, long timestamp) {
        super(dataProvider, adSessionIds, jsonData, timestamp);
    }

    @Override
    public String doInBackground(Object... params)
    {

        // publish only when the state differs from the stored one
        if (!com.iab.omid.library.yahooinc1.utils.c_2.h(snapshot, stateProvider.getState())) {
            // Stored before returning so the next PublishChangedStateTask compares against this snapshot.
            stateProvider.setState(snapshot);
            return snapshot.toString();
        }

        return null;
    }

    @Override
    public void onPostExecute(String result)
    {
        // A null result means the check passed and nothing was stored. Delivery is skipped, but
        // super.onPostExecute still runs so the listener hears of completion.
        if (!TextUtils.isEmpty(result)) {

            com.iab.omid.library.yahooinc1.internal.c_2 sdkController =
                    com.iab.omid.library.yahooinc1.internal.c_2.c();

            if (sdkController != null) {

                for (com.iab.omid.library.yahooinc1.adsession.a_2 adSession: sdkController.b()) {
                    if (adSessionIds.contains(adSession.getAdSessionId()))
                        adSession.getAdSessionStatePublisher().b(result, timestamp);
                }
            }

        }

        super.onPostExecute(result);
    }

}
