package com.quatador.mobile.ads.midemex.ixrelor;

/** One extra entry of the ad feedback menu: where it goes in the list, its id, text and icons (light, and dark or null). */
public class IxreLorMenuItem {
    private final int index;
    private final String menuId;
    private final String menuText;
    private final int menuResourceId;
    private final Integer darkMenuResourceId;

    public IxreLorMenuItem(int index, String menuId, String menuText, int menuResourceId, Integer darkMenuResourceId) {
        this.index = index;
        this.menuId = menuId;
        this.menuText = menuText;
        this.menuResourceId = menuResourceId;
        this.darkMenuResourceId = darkMenuResourceId;
    }

    public int getIndex() { return index; }
    public String getMenuId() { return menuId; }
    public String getMenuText() { return menuText; }
    public int getMenuResourceId() { return menuResourceId; }
    /** Null when the item has no dark-mode icon. */
    public Integer getDarkMenuResourceId() { return darkMenuResourceId; }
}
