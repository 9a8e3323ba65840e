/*
 * Exposes the multi-stream parser's parseList as a Function1 over JSONObject.
 * MultiStreamItemParserAdapter wraps parseItem of the same parser.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.model;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class MultiStreamListParserAdapter implements Function1 {
    @Override
    public final Object invoke(Object json) {
        return WidgetResultParseHelper$multiStreamStreamParser$1.parseList((JSONObject) json);
    }
}
