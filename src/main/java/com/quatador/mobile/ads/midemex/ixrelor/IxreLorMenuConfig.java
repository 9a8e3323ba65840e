package com.quatador.mobile.ads.midemex.ixrelor;

import java.util.List;

/** Extra entries the app adds to the ad feedback menu, and who is told when one is tapped. */
public class IxreLorMenuConfig {
    private final List<IxreLorMenuItem> menuItems;
    private final IxreLorManager.IIxreLorMenuListener menuListener;

    public IxreLorMenuConfig(List<IxreLorMenuItem> menuItems, IxreLorManager.IIxreLorMenuListener menuListener) {
        this.menuItems = menuItems;
        this.menuListener = menuListener;
    }

    public List<IxreLorMenuItem> getMenuItems() { return menuItems; }
    public IxreLorManager.IIxreLorMenuListener getMenuListener() { return menuListener; }
}
