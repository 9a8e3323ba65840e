package com.quatador.mobile.ads.midemex.ixrelor;

/** One extra entry of the ad feedback menu: where it goes in the list, its id, text and icons (light and dark). */
public class IxreLorMenuItem {
    private final int index;
    private final String menuId;
    private final String menuText;
    private final int menuResourceId;
    private final int darkMenuResourceId;

    public IxreLorMenuItem(int index, String menuId, String menuText, int menuResourceId, int darkMenuResourceId) {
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
    public int getDarkMenuResourceId() { return darkMenuResourceId; }
}
