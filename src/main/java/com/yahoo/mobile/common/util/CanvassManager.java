/*
 * Wraps the Canvass comments SDK. The constructor initialises the SDK singleton with cookies,
 * theme, API credentials and the current sign-in state, and the instance then builds CanvassParams
 * for each screen. createBuilder holds the settings every screen shares, and createParams and
 * createCarouselParams add screen-specific options on top. Sign-in changes reach the SDK only
 * between listenLoginBehavior and stopListenLoginBehavior, which add and remove a single account
 * listener.
 */
package com.yahoo.mobile.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.canvass.api.Canvass;
import com.yahoo.canvass.api.CookieProvider;
import com.yahoo.canvass.api.CookieRefreshListener;
import com.yahoo.canvass.api.CustomTheme;
import com.yahoo.canvass.stream.external.api.CanvassParams;
import com.yahoo.canvass.stream.ui.view.enums.CanvassInputType;
import com.yahoo.canvass.stream.ui.view.enums.SortType;
import com.yahoo.canvass.stream.utils.rx.Rx3Transformers;
import com.yahoo.canvass.widget.carousel.external.api.CarouselListener;
import com.yahoo.infohub.R;
import com.yahoo.mobile.client.android.newsabu.account.HomerunAccountManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CanvassManager {
    public static final String TAG = "CanvassManager";

    public Canvass canvass;

    public Context context;

    public HomerunAccountManager accountManager;

    public HomerunAccountManager.AccountStateListener accountStateListener;

    /**
     * The retention is source-only, so the annotation only guides lint. At run time any int is
     * accepted, and createBuilder treats unknown values as DEFAULT.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DEFAULT, YOUCARD})
    public @interface NamespaceType {}
    public static final int DEFAULT = 0;
    public static final int YOUCARD = 1;

    /**
     * canvass is assigned only here, so an instance must be constructed before any other method is
     * used. Canvass.Companion.init runs again on every construction.
     */
    public CanvassManager(Context context, String key, String secret) {
        this.context = context;
        accountManager = HomerunAccountManager.getInstance();

        // Hands the SDK the account's Y and T cookies as one string, for example "Y=abc;T=xyz;".
        // It returns null if either cookie is empty, so a partial pair is never sent.
        // refreshCookies forces a refresh and notifies the SDK once it finishes, whether or not it
        // succeeded.
        CookieProvider cookieProvider = new CookieProvider() {
            @Nullable
            @Override
            public String getYTCookies() {
                String yCookie = accountManager.getCookieManager().getAccountCookie("Y");
                String tCookie = accountManager.getCookieManager().getAccountCookie("T");
                if (!TextUtils.isEmpty(yCookie) && !TextUtils.isEmpty(tCookie)) {
                    return String.format("Y=%s;T=%s;", yCookie, tCookie);
                }
                return null;
            }

            @Override
            public void refreshCookies(@NotNull CookieRefreshListener cookieRefreshListener) {
                HomerunAccountManager.getInstance().getCookieManager()
                        .forceRefreshAccountCookies(succeed -> cookieRefreshListener.onCookieRefreshed());
            }
        };

        // define theme
        CustomTheme theme = new CustomTheme.Builder()
                .toolbarDrawable(ContextCompat.getDrawable(context, R.drawable.bg_actionbar_gradient_45))
                .statusBarColor(R.color.yahoo_color_statusbar)
                .build();

        // init canvass singleton with the api key/secret
        Canvass.Companion.init(
                new Canvass.Config.Builder()
                        .context(context)
                        .cookieProvider(cookieProvider)
                        .customTheme(theme)
                        .oAuthApiKey(key)
                        .oAuthApiSecret(secret)
                        .userAuthenticationListener(activity -> accountManager.openSignInScreen())
                        .build()
        );

        // usage of Canvass, get the instance
        canvass = Canvass.Companion.getInstance();

        // This syncs the state only once. Later logins and logouts reach the SDK only after
        // listenLoginBehavior.
        if (accountManager.isUserLoggedIn()) {
            // tell canvass (sdk) that the user is signed in into your app
            canvass.userSignedIn();
        } else {
            // tell canvass (sdk) that the user is signed out of your app
            canvass.userSignedOut();
        }
    }

    public Canvass getCanvass() {
        return canvass;
    }

    /**
     * Starts from the shared builder, then adds the guideline text from remote config when there
     * is one and the display title.
     */
    public final CanvassParams createParams(@NamespaceType int namespaceType, String contextId, String title) {
        // build params
        CanvassParams.Builder builder = createBuilder(namespaceType, contextId);

        SpannableString guidelinesText = ConfigManager.getInstance(context).getCanvassGuidelinesText();
        if (guidelinesText != null) {
            builder.customGuidelinesText(guidelinesText);
        }

        CanvassParams params = builder
                // display title to be shown in the UI
                .displayTitle(title)
                .build();

        return params;
    }

    /**
     * DEFAULT passes the id through into "yahoo_content". YOUCARD prefixes it, so contextId "123"
     * becomes "yahoo_youcard-123" in "yahoo_youcard". Every builder gets text input, popular sort,
     * HK region and zh-Hant-HK language, and is returned unbuilt so callers can add options.
     */
    public final CanvassParams.Builder createBuilder(@NamespaceType int namespaceType, String contextId) {
        CanvassParams.Builder builder = new CanvassParams.Builder();
        switch (namespaceType) {
            case DEFAULT:
            default:
                builder.contextId(contextId)
                        .namespace("yahoo_content");
                break;
            case YOUCARD:
                builder.contextId("yahoo_youcard-" + contextId)
                        .namespace("yahoo_youcard");
                break;
        }
        List<CanvassInputType> inputTypeList = new ArrayList<>();
        inputTypeList.add(CanvassInputType.TEXT);

        builder
                // canvass input type list
                .canvassInputType(inputTypeList)
                .sortType(SortType.POPULAR)
                // country preference
                .region("HK")
                // language preference
                .lang("zh-Hant-HK");
        return builder;
    }

    /**
     * Does nothing when activity is null.
     */
    public void startActivity(@NamespaceType int namespaceType, Activity activity, String contextId, String title) {
        if (activity != null) {
            canvass.launchCanvassActivity(activity, createParams(namespaceType, contextId, title));
        }
    }

    /**
     * Unlike createParams, this sets no title or guideline text. It limits the carousel to 8
     * items, adds a view-all entry, and sets a listener only when one is given.
     */
    public CanvassParams createCarouselParams(@NamespaceType int namespaceType, String contextId, CarouselListener listener) {
        // build params
        CanvassParams.Builder builder = createBuilder(namespaceType, contextId);

        // maximum number of carousel items to be displayed
        builder.carouselItemLimit(8);
        // enable the carousel "view all" option
        builder.enableCarouselViewAll(true);
        if (listener != null) {
            // listener to get carousel item clicked and show all clicked callback
            builder.carouselListener(listener);
        }
        return builder.build();
    }

    /**
     * Queries on a background scheduler and delivers the result on the main thread. On success it
     * broadcasts locally with both the uuid and the count, so each receiver can match the count to
     * its own content. A failure is only logged, and no broadcast is sent.
     */
    public void fetchTotalMessageCount(@NamespaceType int namespaceType, final String contentUuid) {
        canvass.getTotalMessageCount(createBuilder(namespaceType, contentUuid).build())
                .compose(Rx3Transformers.applySchedulersSubscribeOnAsyncObserveOnMainSingle())
                .subscribe(count -> {
                    Intent intent = new Intent("com.yahoo.mobile.client.android.newsabu.action.ACTION_FETCH_CANVASS_COMMENT_SUCCESS");
                    intent.putExtra("key_content_uuid", contentUuid);
                    intent.putExtra("key_count", count);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }, throwable -> {
                    NewsLog.e(TAG, "fetchTotalMessageCount failed " + throwable, throwable);
                }
        );
    }

    /**
     * Registers at most one listener; repeat calls do nothing until stopListenLoginBehavior clears
     * the field. Until then the account manager holds a reference to this instance through the
     * listener.
     */
    public void listenLoginBehavior() {
        if (accountStateListener == null) {
            accountStateListener = new HomerunAccountManager.AccountStateListener() {
                @Override
                public void onLogin(String guid) {
                    canvass.userSignedIn();
                }

                @Override
                public void onLogout() {
                    canvass.userSignedOut();
                }
            };
            accountManager.addListener(accountStateListener);
        }
    }

    /**
     * Does nothing when not listening. Clearing the field lets a later listenLoginBehavior
     * register again.
     */
    public void stopListenLoginBehavior() {
        if (accountStateListener != null) {
            accountManager.removeListener(accountStateListener);
            accountStateListener = null;
        }
    }
}
