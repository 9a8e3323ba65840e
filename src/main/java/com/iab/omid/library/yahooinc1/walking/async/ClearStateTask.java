/*
 * Empties the shared StateProvider on the executor's thread, so a later task reading getState
 * receives null.
 */
package com.iab.omid.library.yahooinc1.walking.async;

// Clears the stored state
public class ClearStateTask extends AsyncStateTask
{
    public ClearStateTask(AsyncStateTask.StateProvider dataProvider) {
        super(dataProvider);
    }

    @Override
    public String doInBackground(Object... params)
    {
        stateProvider.setState(null);
        return null;
    }

}
