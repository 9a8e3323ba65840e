/*
 * Holds a breaking-news banner: a prefix label, two three-slot color arrays, a hide flag and an
 * array of headline items, each with an optional link. fillFromNcpResult builds it from an
 * NcpBreakingNews, taking the label and severity colors from the first source item and making one
 * BreakingNewsItem per source item; fillFromJson cannot be used. Both classes are Parcelable, and
 * each Parcel constructor reads fields in exactly the order its writeToParcel writes them, so each
 * pair must change together. The getters hand out the color arrays and the item array directly, so
 * callers share them with this object.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.client.android.newsabu.ncp_model.NcpBreakingNews;
import com.yahoo.mobile.client.android.newsabu.ncp_model.NcpBreakingNewsItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakingNews implements BaseModel, Parcelable {

    private final String TAG = BreakingNews.class.getSimpleName();

    /**
     * Slot positions shared by prefixColor and textColor: background gradient start, background
     * gradient end, then font color.
     */
    public static final int INDEX_COLOR_BG_START = 0;
    public static final int INDEX_COLOR_BG_END = 1;
    public static final int INDEX_COLOR_FONT = 2;

    /**
     * Values for BreakingNewsItem.linkType; they also decide whether a link string follows in the
     * parcel.
     */
    public static final int LINK_TYPE_NONE = 0;
    public static final int LINK_TYPE_URL = 1;
    public static final int LINK_TYPE_UUID = 2;

    private boolean        hide;
    private String         prefix;
    /**
     * Each array has three slots, indexed by the INDEX_COLOR_ constants; the Parcel constructor
     * reads into these existing arrays and relies on that length.
     */
    private int[]          prefixColor = {0, 0, 0};
    private int[]          textColor = {0, 0, 0};
    /**
     * Stays null until fillFromNcpResult or the Parcel constructor sets it.
     */
    private BreakingNewsItem[] items = null;

    /**
     * One headline in the banner: link holds a URL when linkType is LINK_TYPE_URL, a content id
     * when it is LINK_TYPE_UUID, and null when it is LINK_TYPE_NONE.
     */
    public static class BreakingNewsItem implements Parcelable {
        private String  text;
        private int     linkType;
        private String  link;
        /**
         * Not written to the parcel, so an item rebuilt from a Parcel starts with contentReady
         * false.
         */
        private boolean contentReady;

        @Override
        public int describeContents() {
            return 0;
        }

        public String getLink() {
            return link;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getText() {
            return text;
        }

        public boolean isContentReady() {
            return contentReady;
        }

        public void setContentReady(boolean contentReady) {
            this.contentReady = contentReady;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeInt(linkType);
            // The link string is written only when a link exists; the Parcel constructor reads the
            // type first and uses the same test to know whether a string follows.
            if (linkType != LINK_TYPE_NONE) {
                dest.writeString(link);
            }
        }

        public static final Creator<BreakingNewsItem> CREATOR =
                new Creator<BreakingNewsItem>() {
                    @Override
                    public BreakingNewsItem createFromParcel(Parcel p) {
                        return new BreakingNewsItem(p);
                    }

                    @Override
                    public BreakingNewsItem[] newArray(int size) {
                        return new BreakingNewsItem[size];
                    }
                };

        /**
         * text stays null until fillFromNcpResult assigns it.
         */
        public BreakingNewsItem() {
            link = null;
            contentReady = false;
            linkType = LINK_TYPE_NONE;
        }

        private BreakingNewsItem(Parcel p) {
            text = p.readString();
            linkType = p.readInt();
            if (linkType != LINK_TYPE_NONE) {
                link = p.readString();
            } else {
                link = null;
            }
        }
    }

    /**
     * Always throws UnsupportedOperationException; callers must use fillFromNcpResult.
     */
    @Deprecated
    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        throw new UnsupportedOperationException("should use fillFromNcpResult instead");
    }

    /**
     * Expects a non-empty item list, because get(0) throws on an empty one. It replaces items with
     * a new array the size of the source list, dropping any earlier result, and resets hide to
     * false.
     */
    public void fillFromNcpResult(@NonNull NcpBreakingNews model) {
        List<NcpBreakingNewsItem> ncpModelItems = model.getItems();
        NcpBreakingNewsItem first = ncpModelItems.get(0);
        // Only the first item's severity and label style the whole banner; the severity of later
        // items is ignored.
        setupColors(first);

        prefix = first.getLabel();
        hide = false;
        items = new BreakingNewsItem[ncpModelItems.size()];

        for (int i = 0, e = ncpModelItems.size(); i < e; i++) {
            NcpBreakingNewsItem ncpBnItem = ncpModelItems.get(i);
            BreakingNewsItem bnItem = items[i] = new BreakingNewsItem();
            bnItem.text = ncpBnItem.getTitle();

            String linkUrl = ncpBnItem.getLinkUrl();
            String contentId = ncpBnItem.getContentId();
            // A URL wins over a content id: an item with both gets LINK_TYPE_URL with the URL as
            // link, and an item with neither gets LINK_TYPE_NONE with a null link.
            if (linkUrl != null) {
                bnItem.link = linkUrl;
                bnItem.linkType = LINK_TYPE_URL;
            } else if (contentId != null) {
                bnItem.link = contentId;
                bnItem.linkType = LINK_TYPE_UUID;
            } else {
                bnItem.link = null;
                bnItem.linkType = LINK_TYPE_NONE;
            }
        }
    }

    /**
     * Adds the leading # that Color.parseColor needs, so the eight-digit strings below are read in
     * its #AARRGGBB form.
     */
    private static int parseColor(String color) {
        return Color.parseColor("#" + color);
    }

    private void setupColors(NcpBreakingNewsItem ncpBnItem) {
        // Each listed severity writes all six slots. MEDIUM and NONE use identical values, every
        // font slot gets 0xFFFFFFFF, and the text background uses one value for both gradient
        // ends.
        switch (ncpBnItem.getSeverity()) {
            case HIGH: {
                prefixColor[INDEX_COLOR_BG_START] = parseColor("FF494848");
                prefixColor[INDEX_COLOR_BG_END] = parseColor("FF151515");
                prefixColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;

                textColor[INDEX_COLOR_BG_START] = parseColor("E63D3C3C");
                textColor[INDEX_COLOR_BG_END] = parseColor("E63D3C3C");
                textColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;
                break;
            }
            case MEDIUM: {
                prefixColor[INDEX_COLOR_BG_START] = parseColor("FFCC008C");
                prefixColor[INDEX_COLOR_BG_END] = parseColor("FFFF333A");
                prefixColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;

                textColor[INDEX_COLOR_BG_START] = parseColor("E6FD6E1A");
                textColor[INDEX_COLOR_BG_END] = parseColor("E6FD6E1A");
                textColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;
                break;
            }
            case LOW: {
                prefixColor[INDEX_COLOR_BG_START] = parseColor("FF009AD6");
                prefixColor[INDEX_COLOR_BG_END] = parseColor("FF0F69FF");
                prefixColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;

                textColor[INDEX_COLOR_BG_START] = parseColor("E60057C7");
                textColor[INDEX_COLOR_BG_END] = parseColor("E60057C7");
                textColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;
                break;
            }
            case NONE: {
                prefixColor[INDEX_COLOR_BG_START] = parseColor("FFCC008C");
                prefixColor[INDEX_COLOR_BG_END] = parseColor("FFFF333A");
                prefixColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;

                textColor[INDEX_COLOR_BG_START] = parseColor("E6FD6E1A");
                textColor[INDEX_COLOR_BG_END] = parseColor("E6FD6E1A");
                textColor[INDEX_COLOR_FONT] = 0xFFFFFFFF;
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prefix);
        // hide travels as a one-element boolean array, so the reader must supply an array of the
        // same length.
        dest.writeBooleanArray(new boolean[]{hide});
        dest.writeIntArray(prefixColor);
        dest.writeIntArray(textColor);
        // A null items array is written as a length of -1, which createTypedArray turns back into
        // null.
        dest.writeTypedArray(items, 0);
    }

    public static final Creator<BreakingNews> CREATOR = new Creator<BreakingNews>() {
        @Override
        public BreakingNews createFromParcel(Parcel p) {
            return new BreakingNews(p);
        }

        @Override
        public BreakingNews[] newArray(int size) {
            return new BreakingNews[size];
        }
    };

    private BreakingNews(Parcel p) {
        prefix = p.readString();
        // The initial true is only a placeholder; readBooleanArray overwrites it and needs the
        // one-slot length to match what was written.
        boolean[] isHide = new boolean[]{true};
        p.readBooleanArray(isHide);
        hide = isHide[0];
        // Reads into the existing three-slot arrays, whose length must match the written arrays.
        p.readIntArray(prefixColor);
        p.readIntArray(textColor);
        items = p.createTypedArray(BreakingNewsItem.CREATOR);
    }

    /**
     * Leaves prefix and items null, hide false and every color slot 0 until filled.
     */
    public BreakingNews() {
    }

    //------------------------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------------------------

    public boolean getHide() {
        return hide;
    }

    public BreakingNewsItem[] getItems() {
        return items;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns the live array, so changes the caller makes alter this object.
     */
    public int[] getPrefixColor() {
        return prefixColor;
    }

    public int[] getTextColor() {
        return textColor;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * The three arguments fill the background start, background end and font slots, in that order.
     */
    public void setPrefixColor(int r, int g, int b) {
        prefixColor[INDEX_COLOR_BG_START] = r;
        prefixColor[INDEX_COLOR_BG_END] = g;
        prefixColor[INDEX_COLOR_FONT] = b;
    }

    public void setTextColor(int r, int g, int b) {
        textColor[INDEX_COLOR_BG_START] = r;
        textColor[INDEX_COLOR_BG_END] = g;
        textColor[INDEX_COLOR_FONT] = b;
    }
}
