/*
 * Turns a navigation-menu JSON object into a flat list of rows for display. parseMenuGroups first
 * reads the groups and their items into MenuGroupData and MenuItemData. It then flattens them so
 * each group contributes a header row followed by one row per item. Each row is an instance of the
 * outer class, holding either a header or a menu item.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NavigationMenuParser {
    /**
     * On each row built by parseMenuGroups exactly one of header and menuItem is set, and the
     * other is null.
     */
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
     * Returns an untyped list of NavigationMenuParser rows. Throws JSONException when groups is
     * absent or not an array, when a group lacks an items array, or when an entry is not an
     * object, since getJSONArray and getJSONObject have no fallback.
     */
    public static ArrayList parseMenuGroups(JSONObject json) throws JSONException {
        JSONArray groupsArray = json.getJSONArray("groups");
        ArrayList groups = new ArrayList();
        if (groupsArray != null) {
            int length = groupsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject groupJson = groupsArray.getJSONObject(i);
                if (groupJson != null) {
                    MenuGroupData menuGroupData = new MenuGroupData();
                    // Missing text fields default to empty strings and openInBrowser defaults to
                    // false, so parsed groups and items hold no null strings.
                    menuGroupData.title = groupJson.optString("title", "");
                    JSONArray itemsArray = groupJson.getJSONArray("items");
                    ArrayList groupItems = new ArrayList();
                    if (itemsArray != null) {
                        int itemCount = itemsArray.length();
                        for (int j = 0; j < itemCount; j++) {
                            JSONObject itemJson = itemsArray.getJSONObject(j);
                            MenuItemData menuItemData = null;
                            if (itemJson != null) {
                                MenuItemData menuItemData2 = new MenuItemData();
                                menuItemData2.title = itemJson.optString("title", "");
                                itemJson.optString("desc", "");
                                menuItemData2.url = itemJson.optString("href", "");
                                menuItemData2.authLevel = itemJson.optString("authLevel", "");
                                menuItemData2.openInBrowser = itemJson.optBoolean("openInBrowser", false);
                                menuItemData = menuItemData2;
                            }
                            groupItems.add(menuItemData);
                        }
                    }
                    menuGroupData.items = groupItems;
                    groups.add(menuGroupData);
                }
            }
        }
        // Example: group A with items x and y, plus group B with no items, produces four rows:
        // header A, item x, item y, header B. A title from optString with a default is never null,
        // so every group gets a header even when its item list is empty.
        ArrayList rows = new ArrayList();
        for (MenuGroupData group : (ArrayList<MenuGroupData>) groups) {
            String title = group.title;
            ArrayList items = group.items;
            if (title != null) {
                NavigationMenuParser headerRow = new NavigationMenuParser();
                MenuSectionHeader header = new MenuSectionHeader();
                headerRow.header = header;
                header.title = title;
                headerRow.menuItem = null;
                rows.add(headerRow);
            }
            if (items != null && !items.isEmpty()) {
                for (MenuItemData itemData : (ArrayList<MenuItemData>) items) {
                    NavigationMenuParser itemRow = new NavigationMenuParser();
                    itemRow.header = null;
                    // Each row gets its own MenuItem2, copied field by field from the parsed
                    // MenuItemData.
                    MenuItem2 rowItem = new MenuItem2();
                    itemRow.menuItem = rowItem;
                    rowItem.title = itemData.title;
                    rowItem.url = itemData.url;
                    rowItem.authLevel = itemData.authLevel;
                    rowItem.openInBrowser = itemData.openInBrowser;
                    rows.add(itemRow);
                }
            }
        }
        return rows;
    }
}
