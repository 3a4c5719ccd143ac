package com.rallador.recpro.custom;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup of the custom views: a focusable PopupWindow holding a layout, closed by a touch outside.
 * It wraps the window rather than extending it, so showAtLocation has only the View form; the
 * window's hidden IBinder form would make calls with a generic findViewById ambiguous.
 */
abstract class BasePopup {

    private final PopupWindow window;

    BasePopup(Activity activity, int layout, int width) {
        window = new PopupWindow(LayoutInflater.from(activity).inflate(layout, null),
                width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
    }

    public View getContentView() {
        return window.getContentView();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public void setFocusable(boolean focusable) {
        window.setFocusable(focusable);
    }

    public void update() {
        window.update();
    }
}
