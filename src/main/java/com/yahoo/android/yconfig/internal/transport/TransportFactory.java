package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.transport.cookie.SharedPreferencesCookieJar;
import com.yahoo.android.yconfig.internal.utils.Utils;

/**
 * Factory class to instantiate the appropriate transport.
 */
public class TransportFactory {

    public final Context context;

    public TransportFactory(final Context context) {
        this.context = context;
    }

    /**
     * The factory method to determine the appropriate transport to use.
     * @param cfgFileSource A url or filename that determines the transport to use.
     * @param parameterProvider Provides the data to append to the request.
     * @return The Transport.
     */
    public Transport createTransport(String cfgFileSource, ParameterProvider parameterProvider) {
        Transport transport;
        // A null source reads the default asset file.
        if (cfgFileSource == null) {
            transport = new LocalAssetsTransport(context, null);
        } else if (cfgFileSource.startsWith("http://") || cfgFileSource.startsWith("https://")) {
            // The instance is not kept.
            new SharedPreferencesCookieJar(context);
            HttpTransport httpTransport = new HttpTransport();
            httpTransport.context = context;
            // With a null context, the endpoint stays "" and no parameters are set.
            if (context != null) {
                httpTransport.endpoint = cfgFileSource;
                httpTransport.parameters = parameterProvider;
                String[] appInfo = Utils.getAppInfo(context);
                // userAgent is static, so the latest call sets it for every HttpTransport.
                HttpTransport.userAgent = context.getString(R.string.YCONFIG_SDK_NAME)
                        + "/6.17.2 (" + appInfo[0] + "/" + appInfo[1] + ") (Android "
                        + Build.VERSION.RELEASE + "/" + Build.ID + ")";
                // The sdk query is appended directly to the configured URL.
                httpTransport.endpoint = httpTransport.endpoint
                        + (httpTransport.endpoint.contains("?") ? "&" : "?") + "sdk=6.17.2";
            }
            transport = httpTransport;
        } else {
            transport = new LocalAssetsTransport(context, cfgFileSource);
        }
        return transport;
    }
}
