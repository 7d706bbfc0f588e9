package com.almetor.babysafety_teacher.ui.window;

import android.view.View;
import android.view.WindowManagerGlobal;

/**
 * The app's windows (BaseWindow) are PopupWindows: finds a view by id in the windows on screen,
 * the latest first.
 */
public final class Popups {

    private Popups() {
    }

    /** The view with the id in a shown window, or null. */
    public static View find(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            View view = root == null || !root.isShown() ? null : root.findViewById(id);
            if (view != null)
                return view;
        }
        return null;
    }
}
