/*
 * One shared helper, created on first use under the class lock, asks an account for its access
 * token and posts the outcome through a main-looper handler to the caller's ICallbacks. A token
 * that arrives empty is turned into an error there, so callers see either a usable token or
 * onGetError.
 */
package com.yahoo.mobile.client.android.newsabu.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.quatador.mobile.platform.phoenix.core.IAccount;
import com.quatador.mobile.platform.phoenix.core.OnGetTokenResponse;

/**
 * Gets the token a live chat sign-in needs: the account's own access token, refreshed by the
 * account when due. Answers on the main thread.
 */
public class FetchTokenHelper {

    public interface ICallbacks {
        void onGetToken(String token);

        void onGetError();
    }

    private static FetchTokenHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FetchTokenHelper(Context context) {
        // The singleton outlives any one screen, so it keeps the application context rather than
        // the caller's, and holds no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance and their context
     * is ignored.
     */
    public static synchronized FetchTokenHelper getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FetchTokenHelper(context);
        }
        return instance;
    }

    /**
     * A null account, or a failed or empty token, answers onGetError.
     */
    public void getToken(@NonNull final ICallbacks callbacks, final IAccount account) {
        if (account == null) {
            // Even this immediate failure is posted, not called directly, so the callback runs on
            // the main thread and never inside getToken itself.
            mainHandler.post(callbacks::onGetError);
            return;
        }
        account.getToken(context, new OnGetTokenResponse() {
            @Override
            public void onTokenReceived(final String token) {
                // The empty-token check runs inside the posted task, on the main thread, next to
                // the callbacks it chooses between.
                mainHandler.post(() -> {
                    if (token == null || token.isEmpty()) {
                        callbacks.onGetError();
                    } else {
                        callbacks.onGetToken(token);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                mainHandler.post(callbacks::onGetError);
            }
        });
    }
}
