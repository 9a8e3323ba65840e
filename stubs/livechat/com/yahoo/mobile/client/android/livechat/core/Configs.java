// Stand-in for the livechat library's Configs (not served by a registry): the chat backend's app id, api key and database url.
package com.yahoo.mobile.client.android.livechat.core;

public class Configs {

    private final String appId;
    private final String apiKey;
    private final String databaseUrl;

    private Configs(Builder builder) {
        appId = builder.appId;
        apiKey = builder.apiKey;
        databaseUrl = builder.databaseUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public static class Builder {
        private String appId;
        private String apiKey;
        private String databaseUrl;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder databaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Configs build() {
            return new Configs(this);
        }
    }
}
