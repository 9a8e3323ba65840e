/*
 * Deserializes the text value of an ID3 text frame as JSON into an AdBreak using one shared Gson
 * instance, and returns a default AdBreak when Gson reports a syntax error.
 */
package com.dratemex.mobile.client.android.player.util;

import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dratemex.mobile.client.android.InternalApi;
import com.dratemex.mobile.client.android.player.AdBreak;

@InternalApi
public class LiveAdBreakParser {

    /**
     * Built once in the static block and reused by every parse call.
     */
    public static final Gson GSON;

    static {
        GSON = new Gson();
    }

    public static final AdBreak parse(final TextInformationFrame textInformationFrame) {
        try {
            return GSON.fromJson(textInformationFrame.value, AdBreak.class);
        } catch (JsonSyntaxException e) {
            // Unparsable payload yields an empty ad break
            return new AdBreak();
        }
    }

}
