/*
 * Shows a survey page in a WebView and ends with an activity result when the user leaves it.
 * onCreate reads the survey URL and instance id from the launching intent, installs
 * SurveyWebViewClient, loads the allowed domain list from resources and then loads the page. The
 * client hides the progress bar when each page finishes, logs the shown event once, and sends
 * every navigation to handleUrl. handleUrl keeps links on allowed domains inside the WebView and
 * finishes with RESULT_OK for the end page or any other link, while back presses walk WebView
 * history before cancelling.
 */
package com.quatador.mobile.analytics.nps;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quatador.mobile.analytics.support.SurveyEventLogger;
import com.quatador.mobile.analytics.support.SurveyPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Class to launch NPS survey in a WebView. */
public class OASurveyActivity extends AppCompatActivity {
  public WebView webView;
  public ProgressBar progressBar;
  public String surveyUrl;
  public String surveyInstanceId;
  public SurveyWebViewClient webViewClient;
  public Toolbar toolbar;
  public List<String> allowedDomains;

  public class SurveyWebViewClient extends WebViewClient {
    /**
     * Set on the first finish of the launch URL, so reloading or returning to that page later does
     * not mark or log the survey as shown a second time.
     */
    public boolean shownLogged = false;

    @Override
    public void onPageFinished(WebView view, String url) {
      if (progressBar != null) {
        final int progressBarVisibility = progressBar.getVisibility();
        if (progressBarVisibility == View.VISIBLE) {
          progressBar.setVisibility(View.GONE);
        }
      }
      super.onPageFinished(view, url);
      // Only an exact match with the launch URL counts, so redirects or later pages never trigger
      // the shown event.
      if (url.equals(surveyUrl)) {
        if (!shownLogged) {
          shownLogged = true;
          SurveyPreferences.getInstance().markSurveyShown(getApplicationContext(), Uri.parse(url));
          HashMap<String, Object> values = new HashMap<>();
          values.put("nps_survey_url", url);
          values.put("paid", surveyInstanceId);
          SurveyEventLogger.getInstance().logEvent("nps_survey_shown", values);
        }
      }
    }

    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Uri uri = Uri.parse(url);
      handleUrl(uri);
      // Returning true stops the WebView from loading the link itself; handleUrl decides whether
      // to load it or to close the activity.
      return true;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      handleUrl(request.getUrl());
      return true;
    }
  }

  /**
   * Always returns true. The end page is matched by exact string, so any other form of that
   * address falls through to the domain check.
   */
  public boolean handleUrl(Uri uri) {
    HashMap<String, Object> values = new HashMap<>();
    if (uri.toString().equals("https://s.yimg.com/uc/sf/nps/html/endpage_en.html")) {
      // The result is set before finish so the caller receives RESULT_OK.
      finishWithResult(Activity.RESULT_OK);
      values.put("nps_survey_url", surveyUrl);
      values.put("nps_survey_done_url", uri.toString());
      SurveyEventLogger.getInstance().logEvent("nps_survey_done", values);
      finish();
      return true;
    }

    boolean isAllowedUrl = false;
    String host = uri.getHost();
    // A URI with no host matches no domain and so closes the survey.
    for (String domain : allowedDomains) {
      // links without a host (e.g. mailto:) are never allowed
      if (host != null && isHostInDomain(host, domain)) {
        isAllowedUrl = true;
        break;
      }
    }

    if (isAllowedUrl) {
      // Open links of allowed domains within the WebView
      webView.loadUrl(uri.toString());
    } else {
      finishWithResult(Activity.RESULT_OK);
      values.put("nps_survey_url", surveyUrl);
      values.put("nps_survey_done_url", uri.toString());
      SurveyEventLogger.getInstance().logEvent("nps_survey_done", values);
      finish();
    }

    return true;
  }

  /**
   * For domain "survey.test" the suffix is ".survey.test", so "survey.test" and "a.survey.test"
   * match but "badsurvey.test" does not; a domain given as ".survey.test" also matches the bare
   * host through substring(1).
   */
  private static boolean isHostInDomain(String host, String domain) {
    if (host == null || domain == null || domain.isEmpty()) {
      return false;
    }
    String suffix = domain.startsWith(".") ? domain : "." + domain;
    return host.equals(domain) || host.equals(suffix.substring(1)) || host.endsWith(suffix);
  }

  /**
   * Only sets the result; each caller calls finish, or super.onBackPressed, itself.
   */
  public void finishWithResult(int resultCode) {
    Intent intent = new Intent();
    setResult(resultCode, intent);
  }

  @Override
  public void onBackPressed() {
    // Back first steps through pages opened inside the WebView and only cancels the survey once
    // there is no history left.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finishWithResult(Activity.RESULT_CANCELED);
      HashMap<String, Object> values = new HashMap<>();
      values.put("nps_survey_url", surveyUrl);
      SurveyEventLogger.getInstance().logEvent("nps_survey_canceled", values);
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nps_survey);

    Intent intent = getIntent();

    surveyUrl = intent.getStringExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.base-url");
    surveyInstanceId =
        intent.getStringExtra("com.quatador.mobile.analytics.nps.OASurveyActivity.survey-instance-id");

    webView = findViewById(R.id.survey_webview);
    // A client assigned before onCreate is kept instead of replaced.
    if (webViewClient == null) {
      webViewClient = new SurveyWebViewClient();
    }
    webView.setWebViewClient(webViewClient);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.getSettings().setJavaScriptEnabled(true);

    progressBar = findViewById(R.id.survey_progressbar);

    // collect a list of allowed domains for the webview
    String[] allowedSurveyDomains = getResources().getStringArray(R.array.allowed_survey_domains);
    // The list is fixed-size and backed by the resource array.
    allowedDomains = Arrays.asList(allowedSurveyDomains);

    toolbar = findViewById(R.id.survey_toolbar); // found toolbar
    setSupportActionBar(toolbar); // added toolbar to activity

    // Check if toolbar is enabled
    Intent intentRecieved = getIntent();
    // The toolbar stays visible when the launching intent has no toolbar_status extra.
    boolean toolbarStatus = intentRecieved.getBooleanExtra("toolbar_status", true);
    if (!toolbarStatus) {
      getSupportActionBar().hide();
    }

    getSupportActionBar().setDisplayShowTitleEnabled(false);

    Locale l = Locale.getDefault();
    String lang = l.getLanguage();
    webView.loadUrl(surveyUrl);
  }
}
