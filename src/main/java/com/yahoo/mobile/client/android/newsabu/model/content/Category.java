/*
 * Describes a news category: id, display name, type, two flags, a raw parameters string and a
 * themes JSON string from which three colors are derived. fillFromJson and the setThemes overloads
 * fill it, with setThemes(JSONObject) storing the themes text and decoding its colors through
 * getColor. It is Parcelable, with writeToParcel and the Parcel constructor sharing one field
 * order, and equals and hashCode use the same ten fields.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

import com.yahoo.mobile.client.android.newsabu.model.BaseModel;
import com.yahoo.mobile.common.util.JsonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category implements BaseModel, Parcelable {
    private String  id;
    private String displayName;
    private String themes;
    private boolean isFixed;
    private boolean isEntry;
    public static final String ID_MY_FOLLOW = "myfollow";
    public static final String ID_HOT = "popular";
    public static final String ID_TOP_STORIES = "topstories";
    public static final String ID_CARD_HOME = "cardhome";
    private int type;


    /**
     * A shared instance with only the id set. It is an anonymous subclass, so equals, which
     * compares getClass(), never treats it as equal to a plain Category with the same fields.
     */
    public static final Category MY_FOLLOW = new Category() {
        {
            setId(Category.ID_MY_FOLLOW);
        }
    };
    private String parameters;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Values meant for setType; type stays 0 unless it is set or read from a Parcel.
     */
    public static final int TYPE_STANDARD = 1;
    public static final int TYPE_SUB = 10;

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @ColorInt
    private int themeColor;
    @ColorInt
    private int navigationBarStartColor;
    @ColorInt
    private int navigationBarEndColor;

    @ColorInt
    public int getThemeColor() {
        return themeColor;
    }

    @ColorInt
    public int getNavigationBarStartColor() {
        return navigationBarStartColor;
    }

    @ColorInt
    public int getNavigationBarEndColor() {
        return navigationBarEndColor;
    }

    @Override
    public void fillFromJson(JSONObject json) throws JSONException {
        // type is not read here. isFixed and isEntry become false when their keys are absent,
        // while themes, the three colors and parameters keep their earlier values when their keys
        // are missing or empty.
        id = JsonUtils.getString(json, "id");
        displayName = JsonUtils.getString(json, "display_name");
        setThemes(json.optJSONObject("themes"));
        isFixed = json.optBoolean("is_fixed");
        isEntry = json.optBoolean("is_entry");
        JSONArray paramsJSONArray = json.optJSONArray("parameters");
        // The array is kept as its JSON text, for example ["a","b"]; an empty array leaves
        // parameters unchanged.
        if (paramsJSONArray != null && paramsJSONArray.length() > 0) {
            parameters = paramsJSONArray.toString();
        }
    }

    /**
     * Null or empty gives 0. Long.decode accepts "0x", "#" or decimal forms. Six hex digits get
     * full alpha forced, for example "#123456" becomes 0xFF123456. Longer values keep the decoded
     * alpha, kept as the low 32 bits. Malformed input makes Long.decode throw
     * NumberFormatException, which is not caught here.
     */
    private static int getColor(String string) {
        if (!StringUtils.isEmpty(string)) {
            // Decoding as a long lets eight-digit values such as "#FF123456" parse even though
            // they exceed the int range.
            int color = Long.decode(string).intValue();
            // Only lowercase "0x" is matched: "0X123456" decodes but gets no alpha forced, so its
            // alpha byte is 0.
            if ((string.startsWith("0x") && string.length() == 8) || (string.startsWith("#") && string.length() == 7)) {
                color |= 0xFF000000;
            }
            return color;
        }

        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

    public String getThemes() {
        return themes;
    }

    public int getType() {
        return type;
    }

    public boolean isEntry() {
        return isEntry;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public Category() {
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEntry(boolean isEntry) {
        this.isEntry = isEntry;
    }

    public void setIsFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    /**
     * Parses stored themes text, such as the string from getThemes. An empty string is ignored,
     * and unparsable text only prints a stack trace, leaving the current themes and colors
     * untouched.
     */
    public void setThemes(String themes) {
        if (!StringUtils.isEmpty(themes)) {
            try {
                setThemes(new JSONObject(themes));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setThemes(JSONObject themesJson) {
        // An empty object leaves themes and colors as they were. A missing color key makes
        // optString return an empty string, so themeColor becomes 0.
        if (themesJson != null && themesJson.length() != 0) {
            this.themes = themesJson.toString();
            themeColor = getColor(themesJson.optString("color"));

            JSONArray colorArray = themesJson.optJSONArray("navigationBarColorList");
            // Without the array the navigation bar colors keep their previous values; a missing
            // entry gives an empty string and so 0 for that color.
            if (colorArray != null) {
                navigationBarStartColor = getColor(colorArray.optString(0));
                navigationBarEndColor = getColor(colorArray.optString(1));
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "{" + id + ", " + displayName + ", " + type + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order must match Category(Parcel) exactly; booleans travel as single bytes, 1 for
        // true and 0 for false.
        out.writeInt(type);
        out.writeString(id);
        out.writeString(displayName);
        out.writeString(themes);
        out.writeByte((byte) (isFixed ? 1 : 0));
        out.writeByte((byte) (isEntry ? 1 : 0));
        out.writeString(parameters);
        out.writeInt(themeColor);
        out.writeInt(navigationBarStartColor);
        out.writeInt(navigationBarEndColor);
    }

    public static final Parcelable.Creator<Category> CREATOR
            = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public Category(Parcel in) {
        type = in.readInt();
        id = in.readString();
        displayName = in.readString();
        themes = in.readString();
        isFixed = in.readByte() != 0;
        isEntry = in.readByte() != 0;
        parameters = in.readString();
        themeColor = in.readInt();
        navigationBarStartColor = in.readInt();
        navigationBarEndColor = in.readInt();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class; a null string field equals only another null.
        if (o == null || getClass() != o.getClass()) return false;

        Category category = (Category) o;

        if (type != category.type) return false;
        if (isFixed != category.isFixed) return false;
        if (isEntry != category.isEntry) return false;
        if (themeColor != category.themeColor) return false;
        if (navigationBarStartColor != category.navigationBarStartColor) return false;
        if (navigationBarEndColor != category.navigationBarEndColor) return false;
        if (id != null ? !id.equals(category.id) : category.id != null) return false;
        if (displayName != null ? !displayName.equals(category.displayName) : category.displayName != null)
            return false;
        if (themes != null ? !themes.equals(category.themes) : category.themes != null)
            return false;
        return parameters != null ? parameters.equals(category.parameters) : category.parameters == null;

    }

    @Override
    public int hashCode() {
        // Combines the same ten fields that equals compares, multiplying by 31 at each step, so
        // equal objects give equal hash codes.
        int result = type;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (themes != null ? themes.hashCode() : 0);
        result = 31 * result + (isFixed ? 1 : 0);
        result = 31 * result + (isEntry ? 1 : 0);
        result = 31 * result + (parameters != null ? parameters.hashCode() : 0);
        result = 31 * result + themeColor;
        result = 31 * result + navigationBarStartColor;
        result = 31 * result + navigationBarEndColor;
        return result;
    }
}
