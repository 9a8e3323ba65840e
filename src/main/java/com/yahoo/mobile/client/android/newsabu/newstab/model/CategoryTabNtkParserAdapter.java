/*
 * Exposes the category-tab NTK parser's parse as a Function1 over JSONObject, casting the argument
 * before it delegates.
 */
package com.yahoo.mobile.client.android.newsabu.newstab.model;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class CategoryTabNtkParserAdapter implements Function1 {
    @Override
    public final Object invoke(Object json) {
        return WidgetResultParseHelper$categoryTabNtkParser$1.parse((JSONObject) json);
    }
}
