package com.iab.omid.library.yahooinc1.walking.async;

// Clears the stored state
public class d extends b_2
{
    public d(b_2.b_3 dataProvider) {
        super(dataProvider);
    }

    @Override
    public String doInBackground(Object... params)
    {
        b.a(null);
        // No result is produced, so onPostExecute only notifies the listener.
        return null;
    }

}
