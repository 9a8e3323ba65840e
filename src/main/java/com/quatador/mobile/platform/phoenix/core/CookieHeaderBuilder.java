/*
 * Builds a Cookie header value for an account from its stored cookies, followed by the formatted
 * extra cookies for its GUID.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.net.HttpCookie;
import java.util.List;

public final class CookieHeaderBuilder {
    @NonNull
    public static String getCookieHeader(@NonNull Context context, IAccount account) {
        // The account is cast to PhoenixAccount to reach its cookie list; each pair ends with a
        // semicolon, e.g. cookies a=1 and b=2 give "a=1;b=2;" before the GUID-based part is
        // appended.
        List<HttpCookie> cookies = ((PhoenixAccount)account).getCookies();
        StringBuffer cookieBuffer = new StringBuffer();
        for (HttpCookie cookie : cookies) {
            cookieBuffer.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
        }
        String retVal = cookieBuffer.toString();

        StringBuffer interimBuffer = new StringBuffer();
        interimBuffer.append(retVal);

        String acookies = GlobalUtils.CookieUtils.getFormattedACookies(context, account.getGUID());
        interimBuffer.append(acookies);
        retVal = interimBuffer.toString();
        return retVal;
    }
}
