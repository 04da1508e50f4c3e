/* Stand-in for the tab-view library's tab (callers use its shortened name): icons, text and the
   fragment the tab shows. */
package com.heima.tabview.library;

import androidx.fragment.app.Fragment;

public class c_2 {
    final int selectedIcon;
    final int unselectedIcon;
    final String text;
    final Fragment fragment;

    public c_2(int selectedIcon, int unselectedIcon, String text, Fragment fragment) {
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.text = text;
        this.fragment = fragment;
    }
}
