/*
 * Runnable that ContactsFragment posts to the UI thread to attach one built list section to its
 * group list view, found through the fragment's view cache.
 */
package com.brirato.wn;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public final class GroupListUpdater implements Runnable {
    final QMUIGroupListView.Section section;
    final ContactsFragment fragment;

    public GroupListUpdater(QMUIGroupListView.Section section, ContactsFragment fragment, int size) {
        this.section = section;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        section.addTo (((QMUIGroupListView) fragment.findViewCached(ViewIds.groupList)));
    }

}
