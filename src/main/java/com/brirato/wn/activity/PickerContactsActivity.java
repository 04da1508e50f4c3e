/*
 * Lets the user tick phone contacts and sends the ticked ones to another device whose address
 * comes from a QR scan. Once both contact permissions are held, checkPermissionAndLoad starts
 * loadContacts on a worker thread. That thread merges provider rows into contacts and
 * selectedContacts keyed by display name, ticking every row, then rebuilds the on-screen sections
 * through buildContactList. Row clicks keep selectedContacts in step with the checkboxes, and both
 * maps are used by the worker thread and the UI thread. The 完成 button runs scanForTarget, which
 * opens ScanActivity; a returned address is stored in TransferState and sendContacts ships
 * selectedContacts as JSON, ending in a dialog that closes the screen.
 */
package com.brirato.wn.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.brirato.wn.R;
import com.brirato.wn.ViewIds;
import com.brirato.wn.advertise.BannerAdHelper;
import com.brirato.wn.base.BaseActivity;
import com.brirato.wn.entity.ContactsModel;
import com.brirato.wn.transfer.TransferState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

/**
 * 选择联系人
 */
public final class PickerContactsActivity extends BaseActivity {
    /**
     * Views already found by findCachedView, keyed by view id; left null until the first lookup.
     */
    private HashMap viewCache;
    /**
     * Every loaded phone row, grouped in one list per display name; the keys become the section
     * titles in buildContactList.
     */
    private final HashMap<String, ArrayList<ContactsModel>> contacts = new HashMap<>();
    /**
     * Ticked rows in the same name-to-list shape as contacts; this map, not contacts, is what
     * sendContacts serialises, and a name leaves it once its list is empty.
     */
    private final HashMap<String, ArrayList<ContactsModel>> selectedContacts = new HashMap<>();

    /**
     * Builds the click handler for one row. The checkbox itself is not clickable, so the row click
     * flips it by hand and then copies the new state into selectedContacts.
     */
    private final View.OnClickListener createCheckListener(final CheckBox checkBox, final ContactsModel model) {
        return (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Flipped first, so isChecked below already reports the state after this click.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    // A name gets a list on its first tick, e.g. re-ticking the only number of a
                    // name that was fully unticked creates a fresh one-element list.
                    if (!selectedContacts.containsKey(model.getName())) {
                        selectedContacts.put(model.getName(), new ArrayList<>());
                    }

                    ArrayList<ContactsModel> selectedList = selectedContacts.get(model.getName());
                    selectedList.add(model);
                } else {
                    // Unticking removes the model from its name's list; when the last number under
                    // a name goes, the name itself is removed, so an empty map means nothing is
                    // ticked.
                    ArrayList<ContactsModel> list = selectedContacts.get(model.getName());
                    if (list != null) {
                        list.remove(model);
                    }

                    list = selectedContacts.get(model.getName());
                    if (list.isEmpty()) {
                        selectedContacts.remove(model.getName());
                    }
                }

            }
        });
    }

    /**
     * Runs from the 完成 button: with nothing ticked it only shows a toast; otherwise it opens
     * ScanActivity and sends once a usable address comes back.
     */
    private final void scanForTarget() {
        if (selectedContacts.isEmpty()){
            Toast.makeText(this,"请选择联系人！",Toast.LENGTH_SHORT).show();
            return;
        }
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();

        // Registered in the click handler, after creation, so without a lifecycle (that form
        // throws once the screen is started); the fixed key makes each press replace the last.
        ActivityResultLauncher<Intent> launcher = getActivityResultRegistry().register("scan", contract, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                    // ScanActivity returns RESULT_OK with an ipAddress extra only for text
                    // matching its IPv4 pattern; backing out or cancelling gives no usable result
                    // and nothing is sent.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                        Intent data = result.getData();
                        String ipAddress = data.getStringExtra("ipAddress");
                        if (!(ipAddress == null || ipAddress.length() == 0)) {
                            // Stored before sendContacts runs, since that method passes no host of
                            // its own to TransferState.sendContacts.
                            TransferState.remoteHost = ipAddress;
                            sendContacts();
                        }
                    }
            }

        });
        Intent intent = new Intent(this, ScanActivity.class);
        launcher.launch(intent);
    }

    /**
     * Reads every phone row from the contacts provider on a new thread, merges the rows into both
     * maps, then clears and rebuilds the shown sections.
     */
    private final void loadContacts() {
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                // For rows of the Phone content URI, data1 holds the number and mimetype the row
                // kind.
                String[] projection = new String[]{"display_name", "data1", "name_raw_contact_id", "mimetype"};
                // No selection or sort order, so every phone row of every contact comes back; a
                // contact with two numbers gives two rows sharing one display name.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
                // A null cursor skips everything below, including the empty-view update, so the
                // screen stays as it was.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ContactsModel ct = new ContactsModel();
                        ct.setName(cursor.getString(cursor.getColumnIndex("display_name")));
                        String number = cursor.getString(cursor.getColumnIndex("data1"));
                        // Strips every space from the number, so "138 0000 0000" is stored as
                        // "13800000000" and equal numbers with different spacing compare alike.
                        // A row with no number stored is skipped.
                        if (number == null) continue;
                        ct.setContent(number.replace(" ", ""));
                        ct.setMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));
                        // A known name gets the row appended unless an equal model is already in
                        // its list; a new name starts a one-element list. Different contacts with
                        // the same display name end up in one list and one section.
                        if (contacts.containsKey(ct.getName())) {
                            ArrayList<ContactsModel> list = contacts.get(ct.getName());
                            if (!list.contains(ct)) {
                                if (list != null) {
                                    list.add(ct);
                                }
                            }
                        } else {
                            ArrayList<ContactsModel> models = new ArrayList();
                            models.add(ct);
                            contacts.put(ct.getName(), models);
                        }

                        // 列表中的联系人默认全部选中
                        boolean contained;
                        // The same merge into selectedContacts re-ticks every row on each load,
                        // including rows unticked before a reload, which matches the checkboxes
                        // being rebuilt checked.
                        if (selectedContacts.containsKey(ct.getName())) {
                            ArrayList<ContactsModel> selectedList = selectedContacts.get(ct.getName());
                            contained = selectedList.contains(ct);
                            if (contained) {
                                // Skips only the selection step; the row was already merged into
                                // contacts above.
                                continue;
                            }

                            if (selectedList != null) {
                                selectedList.add(ct);
                            }
                        } else {
                            ArrayList<ContactsModel> models = new ArrayList();
                            models.add(ct);
                            selectedContacts.put(ct.getName(), models);
                        }
                    }

                    cursor.close();
                    // View work is posted to the UI thread. This post is queued before
                    // buildContactList posts its sections, so the old sections are removed before
                    // any new ones are added.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The sections of an earlier load make way for the ones built below.
                            QMUIGroupListView list = (QMUIGroupListView) findCachedView(ViewIds.groupListView);
                            // Walks from the last index down so removing a section does not shift
                            // the indices still to visit.
                            for (int i = list.getSectionCount() - 1; i >= 0; i--) list.getSection(i).removeFrom(list);
                            if (!contacts.isEmpty()) {
                                ((QMUIEmptyView) findCachedView(ViewIds.emptyView)).hide();
                            } else {
                                QMUIEmptyView emptyView = (QMUIEmptyView) findCachedView(ViewIds.emptyView);
                                emptyView.show(false, "暂无联系人！", null, null, null);
                            }

                        }
                    });
                    // buildContactList runs on this worker thread; it only hands each finished
                    // section to the UI thread.
                    if (!contacts.isEmpty()) {
                        buildContactList();
                    }

                }
            }
        })).start();
    }



    /**
     * Replaces the list with a message and a 去授权 button that opens the system permission screen
     * for both contact permissions; any later load goes through checkPermissionAndLoad.
     */
    private final void showPermissionDenied() {
        ((QMUIEmptyView) findCachedView(ViewIds.emptyView)).show(false, "未授予访问联系人权限，无法选择联系人", "", "去授权", new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                XXPermissions.startPermissionActivity(PickerContactsActivity.this, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"});
            }
        });
    }

    /**
     * Serialises selectedContacts on the calling thread, so ticks made afterwards do not change
     * what is sent, then hands the JSON to TransferState.sendContacts on a new thread while the
     * loading indicator shows.
     */
    private final void sendContacts() {
        // Gson writes the map as a JSON object whose keys are display names and whose values are
        // arrays of ContactsModel objects.
        String jsonContacts = new Gson().toJson(selectedContacts);
        showLoading("发送中...");
        (new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        TransferState.sendContacts(jsonContacts, new TransferState.SendCallback() {
                            @Override
                            public void onFailure() {
                                // Posted to the UI thread because TransferState.sendContacts was
                                // called from the worker thread started above, and the dialog and
                                // loading view must be touched on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        hideLoading();
                                        QMUIDialog.MessageDialogBuilder byId = new QMUIDialog.MessageDialogBuilder(PickerContactsActivity.this.context);
                                        byId.setMessage("发送失败！请检查两台设备是否在同一网络下！");
                                        byId.addAction("知道了", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public final void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                PickerContactsActivity.this.finish();
                                            }
                                        });
                                        // Neither back nor an outside tap closes the dialog, so
                                        // 知道了 is the only way out and both outcomes end by
                                        // finishing the activity.
                                        byId.setCancelable(false);
                                        byId.setCanceledOnTouchOutside(false);
                                        byId.show();
                                    }

                                });
                            }

                            @Override
                            public void onSuccess() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        hideLoading();
                                        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(PickerContactsActivity.this.context);
                                        builder.setMessage("发送完成~");
                                        builder.addAction("知道了", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public final void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                                PickerContactsActivity.this.finish();
                                            }
                                        });
                                        builder.setCancelable(false);
                                        builder.setCanceledOnTouchOutside(false);
                                        builder.show();
                                    }
                                });
                            }
                        });
                    }
                })).start();
    }

    /**
     * Turns each name in contacts into a titled section with one row per number, each row showing
     * a ticked checkbox tied to its model, and posts each section through GroupListRefresher.
     * Sections follow HashMap iteration order, not alphabetical order.
     */
    private final void buildContactList() {
        // 16dp in pixels, e.g. 48 px on a screen with density 3; used as the section's left icon
        // size.
        int padding =  QMUIDisplayHelper.dp2px(this, 16);
        for (Map.Entry<String, ArrayList<ContactsModel>> entry : this.contacts.entrySet()) {
            String sectionTitle = entry.getKey();
            ArrayList<ContactsModel> modelList = entry.getValue();
            QMUIGroupListView.Section section = QMUIGroupListView.newSection(this);
            section.setTitle(sectionTitle);
            section.setLeftIconSize(padding, padding);

            Iterator<ContactsModel> iterator = modelList.iterator();

            while (iterator.hasNext()) {
                ContactsModel model = iterator.next();
                // The row text is the stored number with spaces already removed.
                QMUICommonListItemView newItem = ((QMUIGroupListView) findCachedView(ViewIds.groupListView)).createItemView(model.getContent());
                newItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
                CheckBox checkBox = new CheckBox(PickerContactsActivity.this);
                // Starts ticked to match selectedContacts after a load; made non-clickable so only
                // the row's listener toggles it and each tap flips it once.
                checkBox.setChecked(true);
                checkBox.setClickable(false);
                checkBox.clearFocus();
                checkBox.setBackgroundColor(Color.TRANSPARENT);
                newItem.addAccessoryCustomView(checkBox);
                section.addItemView(newItem, this.createCheckListener(checkBox, model));
            }

            this.runOnUiThread( new GroupListRefresher(section, this, padding));
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picker_contacts;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).setTitle("选择联系人");

        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PickerContactsActivity.this.finish();
            }
        });

        ((QMUITopBarLayout) this.findCachedView(ViewIds.topBar)).addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PickerContactsActivity.this.scanForTarget();
            }
        });


        // Read and write contact permissions are asked for together, and the list loads only when
        // both are held.
        XXPermissions permissionHelper = XXPermissions.with(this);
        permissionHelper.permission("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        permissionHelper.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Loading is left to checkPermissionAndLoad on the resume that follows.
                if (!all) {
                    showPermissionDenied();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                OnPermissionCallback.super.onDenied(permissions, never);
                showPermissionDenied();
            }
        });
        // Each of the two containers gets its own banner load.
        BannerAdHelper.loadBanner(this, (FrameLayout) this.findCachedView(ViewIds.pickerAdContainer));
        BannerAdHelper.loadBanner(this, (FrameLayout) this.findCachedView(ViewIds.pickerExtraAdContainer));
    }

    @Override
    protected void checkPermissionAndLoad() {
        // The load follows only when both contact permissions are held; otherwise the empty view
        // keeps whatever showPermissionDenied put there.
        super.checkPermissionAndLoad();
        // Neither map is cleared first, so reloading relies on the contains checks to keep rows
        // from being duplicated; the shown sections are rebuilt.
        if (XXPermissions.isGranted(this, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"})) {
            loadContacts();
        }

    }

    // 按 id 缓存已查找过的视图
    public View findCachedView(int viewId) {
        // The cache map is created on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        // Only non-null views are reused: a null from findViewById is stored, but the null check
        // makes the next call search again.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
