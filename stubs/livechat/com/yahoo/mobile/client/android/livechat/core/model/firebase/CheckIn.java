// Stand-in for the livechat library's firebase.CheckIn (not served by a registry): a check-in question of a live stream, with the options a viewer can tag himself with.
package com.yahoo.mobile.client.android.livechat.core.model.firebase;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CheckIn {

    private final String id;
    private final String type;
    @Nullable
    private final LiveChannel liveChannel;
    private final List<Option> options;

    public CheckIn(String id, String type, @Nullable LiveChannel liveChannel, List<Option> options) {
        this.id = id;
        this.type = type;
        this.liveChannel = liveChannel;
        this.options = options != null ? new ArrayList<>(options) : new ArrayList<Option>();
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /** The live channel the question belongs to; null when it belongs to none. */
    @Nullable
    public LiveChannel getLiveChannel() {
        return liveChannel;
    }

    public List<Option> getOptions() {
        return options;
    }

    /** The live channel of a check-in question. */
    public static class LiveChannel {
        private final String uuid;
        private final String title;
        private final String avatar;

        public LiveChannel(String uuid, String title, String avatar) {
            this.uuid = uuid;
            this.title = title;
            this.avatar = avatar;
        }

        public String getUuid() {
            return uuid;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** One answer of a check-in question. */
    public static class Option {
        private final String id;
        private final String name;
        private final String description;
        private final String colorString;
        private final String iconUrl;
        @Nullable
        private final String tintIconUrl;

        public Option(String id, String name, String description, String colorString, String iconUrl,
                      @Nullable String tintIconUrl) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.colorString = colorString;
            this.iconUrl = iconUrl;
            this.tintIconUrl = tintIconUrl;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        /** The option's colour as text, e.g. "#ff8800". */
        public String getColorString() {
            return colorString;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        @Nullable
        public String getTintIconUrl() {
            return tintIconUrl;
        }
    }
}
