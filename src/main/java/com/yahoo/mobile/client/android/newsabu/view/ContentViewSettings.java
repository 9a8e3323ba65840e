package com.yahoo.mobile.client.android.newsabu.view;

/**
 * Style sheets of the content (article body) web views, one per font size, kept in the app's
 * assets.
 */
public class ContentViewSettings {

    public static final int FONT_SIZE_SMALL = 0;
    public static final int FONT_SIZE_MEDIUM = 1;
    public static final int FONT_SIZE_LARGE = 2;
    public static final int FONT_SIZE_EXTRA_LARGE = 3;

    private ContentViewSettings() {
    }

    /**
     * The asset path of the style sheet of a font size; an unknown size gets the medium one.
     */
    public static String getCssFileName(int fontSize) {
        switch (fontSize) {
            case FONT_SIZE_SMALL:
                return "css/content_small.css";
            case FONT_SIZE_LARGE:
                return "css/content_large.css";
            case FONT_SIZE_EXTRA_LARGE:
                return "css/content_extra_large.css";
            case FONT_SIZE_MEDIUM:
            default:
                return "css/content_medium.css";
        }
    }

    /**
     * A link element to the style sheet of a font size, to put in front of content HTML loaded
     * with the asset folder as its base URL.
     */
    public static String getCssFile(int fontSize) {
        return "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + getCssFileName(fontSize) + "\" />";
    }
}
