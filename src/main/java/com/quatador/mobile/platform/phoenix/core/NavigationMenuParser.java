package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one row of a flat menu: either a header with a null menuItem, or an item with a
 * null header.
 */
public final class NavigationMenuParser {
    public MenuSectionHeader header;
    public MenuItem2 menuItem;

    public static final class MenuItemData {
        public String title;
        public String url;
        public String authLevel;
        public boolean openInBrowser;
    }

    public static final class MenuGroupData {
        public String title;
        public ArrayList items;
    }

    public static final class MenuItem2 {
        public String title;
        public String url;
        public String authLevel;
        public boolean openInBrowser;
    }

    public static final class MenuSectionHeader {
        public String title;
    }

    /**
     * Flattens groups into a header row followed by that group's item rows, in input order. For
     * example, {A:[x,y]} gives [A, x, y]. A missing "groups" or "items" key throws JSONException.
     */
    public static ArrayList parseMenuGroups(JSONObject jSONObject) throws JSONException {
        JSONArray jSONArray = jSONObject.getJSONArray("groups");
        ArrayList arrayList = new ArrayList();
        if (jSONArray != null) {
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws on an entry that is not an object, so the null checks never
                // skip an entry.
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                if (jSONObject2 != null) {
                    MenuGroupData menuGroupData = new MenuGroupData();
                    // optString with a fallback never returns null. The title check below
                    // therefore always passes, and every group gets a header row, possibly with an
                    // empty title.
                    menuGroupData.title = jSONObject2.optString("title", "");
                    JSONArray jSONArray2 = jSONObject2.getJSONArray("items");
                    ArrayList arrayList2 = new ArrayList();
                    if (jSONArray2 != null) {
                        int length2 = jSONArray2.length();
                        for (int i2 = 0; i2 < length2; i2++) {
                            JSONObject jSONObject3 = jSONArray2.getJSONObject(i2);
                            MenuItemData menuItemData = null;
                            if (jSONObject3 != null) {
                                MenuItemData menuItemData2 = new MenuItemData();
                                menuItemData2.title = jSONObject3.optString("title", "");
                                jSONObject3.optString("desc", "");
                                menuItemData2.url = jSONObject3.optString("href", "");
                                menuItemData2.authLevel = jSONObject3.optString("authLevel", "");
                                menuItemData2.openInBrowser = jSONObject3.optBoolean("openInBrowser", false);
                                menuItemData = menuItemData2;
                            }
                            arrayList2.add(menuItemData);
                        }
                    }
                    menuGroupData.items = arrayList2;
                    arrayList.add(menuGroupData);
                }
            }
        }
        ArrayList arrayList3 = new ArrayList();
        for (MenuGroupData menuGroupData2 : (ArrayList<MenuGroupData>) arrayList) {
            String title = menuGroupData2.title;
            ArrayList items = menuGroupData2.items;
            if (title != null) {
                NavigationMenuParser navigationMenuParser = new NavigationMenuParser();
                MenuSectionHeader menuSectionHeader = new MenuSectionHeader();
                navigationMenuParser.header = menuSectionHeader;
                menuSectionHeader.title = title;
                navigationMenuParser.menuItem = null;
                arrayList3.add(navigationMenuParser);
            }
            // A group with no items contributes only its header row.
            if (items != null && !items.isEmpty()) {
                for (MenuItemData menuItemData3 : (ArrayList<MenuItemData>) items) {
                    NavigationMenuParser navigationMenuParser2 = new NavigationMenuParser();
                    navigationMenuParser2.header = null;
                    MenuItem2 menuItem2 = new MenuItem2();
                    navigationMenuParser2.menuItem = menuItem2;
                    menuItem2.title = menuItemData3.title;
                    menuItem2.url = menuItemData3.url;
                    menuItem2.authLevel = menuItemData3.authLevel;
                    menuItem2.openInBrowser = menuItemData3.openInBrowser;
                    arrayList3.add(navigationMenuParser2);
                }
            }
        }
        return arrayList3;
    }
}
