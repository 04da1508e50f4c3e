/*
 * Adds one finished contact section to the activity's group list view when run; buildContactList
 * posts each section through runOnUiThread so the list changes on the UI thread.
 */
package com.brirato.wn.activity;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.brirato.wn.ViewIds;

final class GroupListRefresher implements Runnable {
   final QMUIGroupListView.Section section;
   final PickerContactsActivity activity;

   GroupListRefresher(QMUIGroupListView.Section section, PickerContactsActivity activity, int padding) {
      this.section = section;
      this.activity = activity;
   }

   @Override
   public final void run() {
      section.addTo((QMUIGroupListView)this.activity.findCachedView(ViewIds.groupListView));
   }
}
