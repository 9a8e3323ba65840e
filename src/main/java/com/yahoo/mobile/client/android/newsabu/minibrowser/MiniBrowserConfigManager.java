/*
 * Keeps regex lists for login pages, short urls and the allow list, taken from the app config's
 * "url_whitelist" object. setConfig only stores that object. The next checkPattern call clears all
 * three lists, compiles each array, then drops the stored object so later checks reuse the
 * compiled patterns. A url matches a type when any pattern of that type matches the whole string.
 * The singleton delegates to a static AllowListConfigs that tests can replace.
 */
package com.yahoo.mobile.client.android.newsabu.minibrowser;

import androidx.annotation.VisibleForTesting;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniBrowserConfigManager {
    public static enum PatternType {
        LOGIN(AllowListConfigs.LOGIN),
        ALLOW_LIST(AllowListConfigs.ALLOWLIST),
        SHORT_URL(AllowListConfigs.SHORTURL);

        /**
         * The int constant that checkPattern switches on to pick a list.
         */
        private int type;

        PatternType(int type) {
            this.type = type;
        }
    }

    private static MiniBrowserConfigManager sInstance = new MiniBrowserConfigManager();
    private static AllowListConfigs allowListConfigs = new AllowListConfigs();

    public static class AllowListConfigs {
        private static final String TAG = "MiniBrowserUrlInterceptor";
        public static final int LOGIN = 0;
        public static final int ALLOWLIST = 1;
        public static final int SHORTURL = 2;
        private List<Pattern> logInPatterns = new ArrayList<>();
        private List<Pattern> allowListPatterns = new ArrayList<>();
        private List<Pattern> shortUrlPatterns = new ArrayList<>();
        private JSONObject patternsObject = null;

        /**
         * Does work only when new config is pending, reading the keys loginPage, shorturl and
         * whitelist. Every list is cleared first, so a missing key leaves that list empty rather
         * than keeping old patterns.
         */
        private void checkUpdate() {
            if (patternsObject != null) {
                // clear existing configs
                logInPatterns.clear();
                allowListPatterns.clear();
                shortUrlPatterns.clear();
                // add new whitelist
                updatePatterns(patternsObject.optJSONArray("loginPage"), logInPatterns);
                updatePatterns(patternsObject.optJSONArray("shorturl"), shortUrlPatterns);
                updatePatterns(patternsObject.optJSONArray("whitelist"), allowListPatterns);
                patternsObject = null;
            }
        }

        private void updatePatterns(JSONArray array, List<Pattern> patterns) {
            // A null or empty array adds nothing. Entries that cannot be read as strings or
            // compiled as patterns are skipped.
            if (array != null && array.length() > 0) {
                for (int i=0; i<array.length(); i++) {
                    try {
                        NewsLog.d(TAG, "updatePatterns - " + array.getString(i));
                        patterns.add(Pattern.compile(array.getString(i)));
                    } catch (JSONException | PatternSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public boolean checkPattern(String url, int type) {
            checkUpdate();
            boolean checkPattern = false;
            List<Pattern> patterns = null;

            switch (type) {
                case LOGIN:
                    patterns = logInPatterns;
                    break;
                case ALLOWLIST:
                    patterns = allowListPatterns;
                    break;
                case SHORTURL:
                    patterns = shortUrlPatterns;
                    break;
                default:
                    return false;
            }

            for (Pattern pattern: patterns) {
                if (pattern.matcher(url).matches()) {
                    checkPattern = true;
                    break;
                }
            }


            NewsLog.d(TAG, "checkPattern " + type + " return " + checkPattern + " url = " + url);
            return checkPattern;
        }

        public void setPatterns(JSONObject patternObject) {
            // Parsing waits for the next checkPattern; passing null keeps the patterns already
            // compiled.
            patternsObject = patternObject;
        }
    }

    private MiniBrowserConfigManager() {}

    public static MiniBrowserConfigManager getInstance() {
        return sInstance;
    }

    public boolean checkPattern(String url, PatternType type) {
        // Maps the enum to its int constant for the shared AllowListConfigs.
        return allowListConfigs.checkPattern(url, type.type);
    }

    @VisibleForTesting
    public void setAllowListConfigsInstance(AllowListConfigs configs) {
        // Replaces the static instance that every caller of getInstance uses.
        allowListConfigs = configs;
    }

    public void setConfig(ConfigManager configManager) {
        // Hands the url_whitelist object over for parsing on the next checkPattern call.
        allowListConfigs.setPatterns(configManager.getAppConfig().getJSONObject("url_whitelist"));
    }
}
