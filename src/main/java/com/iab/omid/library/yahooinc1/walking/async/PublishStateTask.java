/*
 * Publishes a snapshot unconditionally and never touches the stored state. doInBackground turns it
 * into text, and onPostExecute passes that text and the timestamp to each ad session whose id was
 * captured at construction.
 */
package com.iab.omid.library.yahooinc1.walking.async;

import java.util.HashSet;

import org.json.JSONObject;

public class PublishStateTask extends SnapshotTask
{
    public PublishStateTask(AsyncStateTask.StateProvider dataProvider, HashSet<String> adSessionIds,
               JSONObject jsonData, long timestamp) {
        super(dataProvider, adSessionIds, jsonData, timestamp);
    }

    @Override
    public String doInBackground(Object... params)
    {
        // Serializes on the background thread; unlike PublishChangedStateTask this always returns the snapshot,
        // without comparing it to stored state.
        return snapshot.toString();
    }

    @Override
    public void onPostExecute(String result)
    {
        com.iab.omid.library.yahooinc1.internal.c_2 sdkController =
                com.iab.omid.library.yahooinc1.internal.c_2.c();

        // A null controller skips delivery, but super.onPostExecute below still runs, so the
        // TaskListener is told either way.
        if (sdkController != null) {

            for (com.iab.omid.library.yahooinc1.adsession.a_2 adSession: sdkController.b()) {
                if (adSessionIds.contains(adSession.getAdSessionId()))
                    adSession.getAdSessionStatePublisher().a(result, timestamp);
            }
        }

        super.onPostExecute(result);
    }

}
