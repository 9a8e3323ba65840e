/*
 * Turns an OkHttp response into a status code and body text that are read once at construction, so
 * getResponseText and isSuccess never touch the network. A null response leaves the text null and
 * the status at its 404 default, which makes isSuccess false.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.OkHttpUtil;

import java.net.HttpURLConnection;

import okhttp3.Response;

public class YHttpResponse implements HttpResponse {

    public Response mResponse;
    public String mResponseText;
    public int mStatusCode = 404;

    public YHttpResponse(@Nullable Response response) {

        if(null == response) {
            return;
        }
        this.mResponse = response;
        this.mResponseText = OkHttpUtil.getResponseBody(mResponse);
        this.mStatusCode = mResponse.code();
    }

    @Override
    public String getResponseText() {

        return mResponseText;
    }

    /**
     * Only exactly 200 counts as success; another 2xx code such as 201 reports false.
     */
    @Override
    public boolean isSuccess() {

        return mStatusCode == HttpURLConnection.HTTP_OK;
    }

    @Override
    public String toString() {

        return "Status Code: " +
                mStatusCode +
                ", Response: " +
                mResponseText;
    }

}
