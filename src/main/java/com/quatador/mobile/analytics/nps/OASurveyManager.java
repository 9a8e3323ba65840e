package com.quatador.mobile.analytics.nps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.browser.customtabs.CustomTabsIntent;

import com.quatador.mobile.analytics.support.SurveyEventLogger;
import com.quatador.mobile.analytics.support.SurveyPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/** Top level manager class for NPS OASurveyManager. */
public class OASurveyManager {
  /**
   * Shared instance, created lazily by getInstance.
   */
  public static volatile OASurveyManager instance;
  /** Contains the time the OASurveyManager singleton instance was initialized. */
  @VisibleForTesting public long initTimeMillis = 0;

  /** Contains the install time read from SharedPrefs. */
  @VisibleForTesting public long installTimeMillis = 0;

  /** Keeps track of whether the OASurveyManager singleton is initialized. */
  @VisibleForTesting public volatile boolean initialized = false;

  public boolean toolbarEnabled = true;

  /** List of domains the survey is allowed to be loaded from. */
  public List<String> allowedDomains;

  /**
   * The lock keeps two first calls at the same moment from each creating an instance.
   */
  public static OASurveyManager getInstance() {
    if (instance == null) {
      synchronized (OASurveyManager.class) {
        if (instance == null) {
          instance = new OASurveyManager();
        }
      }
    }
    return instance;
  }

  /**
   * Appends common NPS Survey params to the base URL.
   *
   * @param surveyUri base uri to which the params need to be appended
   * @param assetId unique id of this survey request
   * @return appended uri
   */
  public Uri appendSurveyParams(@NonNull final Uri surveyUri, final String assetId) {
    Uri.Builder uriBuilder = surveyUri.buildUpon();
    String defaultLocale = Locale.getDefault().getLanguage();
    // Rebuilt each time so the check sees the current query.
    if (uriBuilder.build().getQueryParameter("lang") == null) {
      uriBuilder.appendQueryParameter("lang", defaultLocale);
    }

    if (uriBuilder.build().getQueryParameter("os") == null) {
      uriBuilder.appendQueryParameter("os", "Android");
    }
    uriBuilder.appendQueryParameter("asset_id", assetId);
    return uriBuilder.build();
  }

  @VisibleForTesting
  public synchronized void initialize(@NonNull Context context) {
    if (!initialized) {
      initTimeMillis = System.currentTimeMillis();
      installTimeMillis = SurveyPreferences.getInstance().getInstallTime(context);
      if (installTimeMillis == 0) {
        SurveyPreferences sharedPrefs = SurveyPreferences.getInstance();
        if (sharedPrefs.getInstallTime(context) == 0) {
          sharedPrefs.putLong(context, "surveyinstalltime", System.currentTimeMillis());
        }
        installTimeMillis = SurveyPreferences.getInstance().getInstallTime(context);
      }
      initialized = true;
    }
  }

  /**
   * Same rule as in OASurveyActivity: the exact domain or any subdomain.
   */
  private static boolean isHostInDomain(String host, String domain) {
    if (host == null || domain == null || domain.isEmpty()) {
      return false;
    }
    String suffix = domain.startsWith(".") ? domain : "." + domain;
    return host.equals(domain) || host.equals(suffix.substring(1)) || host.endsWith(suffix);
  }

  // show toolbar by default
  public void enableToolbar(boolean toolbarStatus) {
    toolbarEnabled = toolbarStatus;
  }
  /**
   * Tells whether the NPS survey is available for display for the current app state.
   *
   * @param context - An instance of {@link Context} from where this is called
   * @return - true if the survey is available to be shown, false otherwise
   */
  public boolean isSurveyAvailable(@NonNull Context context) {
    // The init and install times must be set before they are compared below.
    initialize(context);
    boolean hasActiveConnection = false;
    ConnectivityManager connectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null && networkInfo.isConnected()) {
        hasActiveConnection = true;
      }
    }
    if (hasActiveConnection) {
      // The stored waits are milliseconds from OASurveyConfig. Example: installed at T with
      // mininstall 86,400,000, the survey becomes eligible only after T plus one day.
      long minInstallTime =
          installTimeMillis
              + context
                  .getSharedPreferences("survey.shared.prefs", Context.MODE_PRIVATE)
                  .getLong("mininstall", 0L);
      long minDelayTime =
          initTimeMillis
              + context
                  .getSharedPreferences("survey.shared.prefs", Context.MODE_PRIVATE)
                  .getLong("mindelay", 0L);
      long currentTime = System.currentTimeMillis();

      Uri uri = SurveyPreferences.getInstance().getSurveyUri(context);
      String surveyUri = SurveyPreferences.getInstance().getShownSurveys(context);
      Set<String> allowedSurveyDomains =
              context
                      .getSharedPreferences("survey.shared.prefs", Context.MODE_PRIVATE)
                      .getStringSet("allowedsurveydomains", null);

      // Domains stored in prefs replace the resource list entirely, not add to it.
      if (allowedSurveyDomains == null) {
        // read domains from resources if not available in sharedprefs
        String[] allowedSurveyDomainsArray =
                context.getResources().getStringArray(R.array.allowed_survey_domains);
        allowedDomains = Arrays.asList(allowedSurveyDomainsArray);
      } else {
        allowedDomains = new ArrayList<>(allowedSurveyDomains);
      }

      // Every condition is required: an https scheme in any case, the URI not already in the shown
      // list, both waits passed, and a host in allowedDomains.
      if (uri != null
              && uri.getScheme() != null
              && "https".equals(uri.getScheme().toLowerCase())
              && !surveyUri.contains(uri.toString())
              && currentTime > minInstallTime
              && currentTime > minDelayTime) {
        boolean isSurveyAvailable = false;
        for (String domain : allowedDomains) {
          if (isHostInDomain(uri.getHost(), domain)) {
            isSurveyAvailable = true;
            break;
          }
        }
        return isSurveyAvailable;
      }
    } else {
      // With no connection, a network failure is logged and false is returned.
      HashMap<String, Object> values = new HashMap<>();
      values.put("nps_survey_url", SurveyPreferences.getInstance().getSurveyUri(context));
      SurveyEventLogger.getInstance().logEvent("nps_network_failure", values);
    }
    return false;
  }

  /**
   * Launches an in app web view to show the survey to the user.
   *
   * @param activity - An instance of {@link Activity} from where the survey is being launched
   * @param requestCode - request code returned in onActivityResult()
   * @return - true if the survey was launched, false otherwise
   * @deprecated Use {@link #startSurveyForResult(Activity, CustomTabsIntent.Builder, int)} instead
   */
  @Deprecated
  @MainThread
  public boolean startSurveyForResult(@NonNull Activity activity, int requestCode) {
    Context appCtx = activity.getApplicationContext();
    Uri uri = SurveyPreferences.getInstance().getSurveyUri(appCtx);
    // Availability is checked on the stored base URI; the launched URI carries the extra params.
    if (uri != null && isSurveyAvailable(appCtx)) {
      // Adding a unique instance id to the params for each survey request
      String assetId = UUID.randomUUID().toString();

      Uri updatedUri = appendSurveyParams(uri, assetId);
      HashMap<String, Object> values = new HashMap<>();
      values.put("nps_survey_url", updatedUri);
      SurveyEventLogger.getInstance().logEvent("nps_survey_available", values);

      Intent intent = new Intent(activity, OASurveyActivity.class);
      intent.putExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.base-url", updatedUri.toString());
      intent.putExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.survey-instance-id", assetId);
      intent.putExtra("toolbar_status", toolbarEnabled);
      activity.startActivityForResult(intent, requestCode);

      return true;
    }
    Log.d("NPS_Survey_Debug_Log", "Survey is not available!");
    return false;
  }

  /**
   * Launches a custom chrometab to show the survey to the user.
   *
   * @param activity An instance of {@link Activity} from where the survey is being launched
   * @param customTabsIntentBuilder A partially inflated Builder used to configure the CustomTabs
   *     that will be shown.
   * @param requestCode If >= 0, this code will be returned in onActivityResult() when the activity
   *     exits.
   * @return true if the survey was launched, false otherwise
   */
  @MainThread
  public boolean startSurveyForResult(
      @NonNull Activity activity,
      @NonNull CustomTabsIntent.Builder customTabsIntentBuilder,
      int requestCode) {
    Context appCtx = activity.getApplicationContext();
    Uri uri = SurveyPreferences.getInstance().getSurveyUri(appCtx);
    if (uri != null && isSurveyAvailable(appCtx)) {
      // Adding a unique instance id to the params for each survey request
      String assetId = UUID.randomUUID().toString();

      Uri updatedUri = appendSurveyParams(uri, assetId);

      // When no app resolves ACTION_VIEW for the URL, the in-app WebView activity is used instead
      // of a custom tab.
      ResolveInfo resolveInfo =
          appCtx.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, updatedUri), 0);
      HashMap<String, Object> values = new HashMap<>();
      values.put("nps_survey_url", updatedUri);
      SurveyEventLogger.getInstance().logEvent("nps_survey_available", values);

      if (resolveInfo != null) {
        CustomTabsIntent customTabsIntent = customTabsIntentBuilder.build();
        customTabsIntent.intent.setData(updatedUri);

        activity.startActivityForResult(customTabsIntent.intent, requestCode);
      } else {
        Intent intent = new Intent(activity, OASurveyActivity.class);
        intent.putExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.base-url", updatedUri.toString());
        intent.putExtra("toolbar_status", toolbarEnabled);
        activity.startActivityForResult(intent, requestCode);
      }
      // Marked here at launch, with the base URI that isSurveyAvailable looks up. The deprecated
      // overload leaves this to OASurveyActivity on first page load.
      SurveyPreferences.getInstance().markSurveyShown(appCtx, uri);
      values.put("paid", assetId);
      SurveyEventLogger.getInstance().logEvent("nps_survey_shown", values);
      return true;
    }
    Log.d("NPS_Survey_Debug_Log", "Survey is not available!");
    return false;
  }

  /**
   * In some situations apps may want to quit without showing the survey even though the survey
   * conditions are satisfied. Call this method to inform the SDK that the survey was skipped.
   *
   * <p>Calling this is important since it affects future firing of the survey.
   *
   * @param activity - An instance of {@link Activity} from where the call is made
   */
  public void onSurveySkipped(@NonNull Activity activity) {
    // Marking the stored URI as shown makes isSurveyAvailable return false for it from then on.
    Context appCtx = activity.getApplicationContext();
    Uri uri = SurveyPreferences.getInstance().getSurveyUri(appCtx);
    if (uri != null) {
      SurveyPreferences.getInstance().markSurveyShown(appCtx, uri);
    }
  }

  /**
   * Sets the configuration details for the NPS survey.
   *
   * @param context - Context object from where function is called
   * @param npsSurveyConfig - An instance of {@link OASurveyConfig} that needs to be set
   */
  public synchronized void updateConfig(
      @NonNull Context context, @NonNull OASurveyConfig npsSurveyConfig) {
    initialize(context);
    SurveyPreferences.getInstance()
        .putLong(
            context,
            "mindelay",
            npsSurveyConfig.minDelayTime);

    SurveyPreferences.getInstance()
        .putLong(
            context,
            "mininstall",
            npsSurveyConfig.minInstallTime);

    SurveyPreferences sharedPrefs = SurveyPreferences.getInstance();
    Uri surveyUri = npsSurveyConfig.surveyUri;
    // Otherwise the previously stored survey URI is kept.
    String shownSurveys = sharedPrefs.getShownSurveys(context);
    // only store a survey uri that has not been shown yet
    if (shownSurveys.isEmpty() || !shownSurveys.contains(surveyUri.toString())) {
      sharedPrefs.putString(context, "surveyuri", surveyUri.toString());
    }
  }

  /**
   * Sets the domains the survey is allowed to be loaded from.
   *
   * @param context - Context object from where function is called
   * @param assetLoaderDomains - domains the survey is allowed to be loaded from
   * @deprecated Use {@link #setAllowedSurveyDomains(Context, List)} instead
   */
  @Deprecated
  public void setWhitelistedSurveyDomains(
      @NonNull Context context, List<String> assetLoaderDomains) {
    // Deprecated alias with the same effect as setAllowedSurveyDomains.
    SurveyPreferences.getInstance().setAllowedSurveyDomains(context, assetLoaderDomains);
  }

  /**
   * Sets the domains the survey is allowed to be loaded from.
   *
   * @param context - Context object from where function is called
   * @param assetLoaderDomains - domains the survey is allowed to be loaded from
   */
  public void setAllowedSurveyDomains(@NonNull Context context, List<String> assetLoaderDomains) {
    SurveyPreferences.getInstance().setAllowedSurveyDomains(context, assetLoaderDomains);
  }
}
