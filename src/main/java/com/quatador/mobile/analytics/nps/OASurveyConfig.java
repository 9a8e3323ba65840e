package com.quatador.mobile.analytics.nps;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/** Class used to encapsulate different NPS Survey configuration details. */
public class OASurveyConfig {
  /**
   * Both wait times are in milliseconds, while the builder setters take seconds.
   */
  public final Uri surveyUri;
  public final long minDelayTime;
  public final long minInstallTime;

  private OASurveyConfig(
      Uri surveyUri,
      long minDelayTime,
      long minInstallTime) {
    this.surveyUri = surveyUri;
    this.minDelayTime = minDelayTime;
    this.minInstallTime = minInstallTime;
  }

  /** Builder class for OASurveyConfig. */
  public static class Builder {
    public Uri surveyUri;
    /**
     * A value of 0 means no wait.
     */
    public long minDelayTime = 0;
    public long minInstallTime = 0;

    /**
     * Builds a new OASurveyConfig.
     *
     * @return - an instance of OASurveyConfig with the required configs
     * @throws IllegalStateException when surveyUri is null or empty
     */
    public OASurveyConfig build() {
      // Rejects both a null Uri and one whose string form is empty.
      if (surveyUri == null || TextUtils.isEmpty(surveyUri.toString())) {
        throw new IllegalStateException("Survey URL cannot be empty");
      }
      return new OASurveyConfig(
          surveyUri,
          minDelayTime,
          minInstallTime);
    }

    /**
     * Set delay time for survey shown sensor since the time SDK initializes.
     *
     * @param minDelaySeconds min delay in seconds
     * @return - modified builder
     */
    public Builder setMinDelayTime(long minDelaySeconds) {
      // Converts seconds to milliseconds, e.g. 3600 becomes 3,600,000.
      this.minDelayTime = minDelaySeconds * 1000;
      return this;
    }

    /**
     * Set delay time for survey shown sensor since the time app was installed.
     *
     * @param minInstallSeconds min install time in seconds
     * @return - modified builder
     */
    public Builder setMinInstallTime(long minInstallSeconds) {
      this.minInstallTime = minInstallSeconds * 1000;
      return this;
    }

    /**
     * Set the URL to be opened for survey.
     *
     * @param uri non-null URL to be opened for survey
     * @return - modified builder
     */
    public Builder setSurveyUri(@NonNull final Uri uri) {
      this.surveyUri = uri;
      return this;
    }
  }
}
