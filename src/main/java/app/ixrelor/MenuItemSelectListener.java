package app.ixrelor;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.midemex.ixrelor.IxreLorManager;

/**
 * A custom entry of the feedback sheet (from the menu config): the sheet closes and the menu
 * listener is told which entry was picked, by its menu id. A config without a listener only closes
 * the sheet.
 */
public final class MenuItemSelectListener implements View.OnClickListener {
    public final IxreLorManager feedbackManager;
    public final IxreLorManager.IIxreLorMenuListener menuListener;
    public final String menuId;
    public final BottomSheetDialog bottomSheet;

    public MenuItemSelectListener(IxreLorManager ixreLorManager, IxreLorManager.IIxreLorMenuListener listener, String menuId, BottomSheetDialog bottomSheetDialog) {
        this.feedbackManager = ixreLorManager;
        this.menuListener = listener;
        this.menuId = menuId;
        this.bottomSheet = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.bottomSheet.dismiss();
        if (this.menuListener != null) {
            this.menuListener.onIxreLorMenuItemClicked(this.feedbackManager.context, this.menuId);
        }
    }
}
