package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip shown below an anchor view (the edit button of manage accounts, a row's remove button).
 * One window per owner; showing it again replaces the text. A tap on the tooltip dismisses it.
 */
public final class ToolTipWindow {
    private final PopupWindow popupWindow;
    private final TextView messageView;

    public ToolTipWindow(Context context) {
        messageView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setTextColor(Color.WHITE);
        messageView.setBackgroundColor(context.getResources().getColor(R.color.phoenix_yahoo_new_logo_color));
        popupWindow = new PopupWindow(messageView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        messageView.setOnClickListener(v -> dismiss());
    }

    public void showToolTip(View anchor, String tag, Spanned message) {
        showToolTip(anchor, tag, message, 0);
    }

    /**
     * @param tag     names the tooltip (content description of its view)
     * @param yOffset distance below the anchor, in dp
     */
    public void showToolTip(View anchor, String tag, Spanned message, int yOffset) {
        messageView.setText(message);
        messageView.setContentDescription(tag);
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        int offsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, yOffset,
                anchor.getResources().getDisplayMetrics());
        if (popupWindow.isShowing()) {
            popupWindow.update(anchor, 0, offsetPx, -1, -1);
        } else {
            popupWindow.showAsDropDown(anchor, 0, offsetPx);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
