/*
 * Lets the user pick phone numbers from the device contacts and sends the picked set, as JSON, to
 * another device found by scanning. initViews sets up the top bar and asks for the contacts
 * permissions. Once both are granted, loadContacts reads the phone rows on a worker thread into
 * two name-keyed maps: one for all numbers, and one for the selection, which starts out holding
 * every number. buildContactGroups then makes one list section per name, with a pre-checked box
 * per number whose click listener keeps the selection map in step. The Done button opens the
 * scanner, and a returned address triggers sendContactsData, which finishes the activity after
 * either outcome.
 */
package com.brirato.wn;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.brirato.wn.activity.ScanActivity;
import com.brirato.wn.entity.ContactsModel;
import com.brirato.wn.base.BaseFragment;
import com.brirato.wn.transfer.TransferState;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人选择fragment
 */
public final class ContactsFragment extends BaseFragment {

    /**
     * 所有联系人map
     */
    private final HashMap<String, ArrayList<ContactsModel>> allContactsByName = new HashMap<>();

    /**
     * 用户选中联系人
     */
    private final HashMap<String, ArrayList<ContactsModel>> selectedContactsByName = new HashMap<>();

    /**
     * Runs the query and map filling on a new thread, and posts the empty-view change back with
     * runOnUiThread. If there is no context or the query returns null, neither the empty view nor
     * the sections are touched.
     */
    private void loadContacts() {
        new Thread(() -> {
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.DATA1,
                    ContactsContract.CommonDataKinds.Phone.NAME_RAW_CONTACT_ID,
                    ContactsContract.Data.MIMETYPE
            };
            //cursor
            Cursor mCursor = null;
            // getContext() is null once the fragment is detached, and then no query is made.
            ContentResolver contentResolver = getContext() == null ? null : getContext().getContentResolver()    ;
            if (contentResolver != null) {
                //设置cursor用于获取数据
                mCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            }
            if (mCursor != null) {
                //遍历获取
                while (mCursor.moveToNext()) {
                    //new个模型
                    ContactsModel contactsModel = new ContactsModel();
                    //获取联系人名称
                    int index = mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    contactsModel.setName(mCursor.getString(index));
                    //获取联系人号码
                    int index1 = mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                    // Spaces are stripped from the number before it is stored. A row with no
                    // number stored (getString returns null) is skipped.
                    if (mCursor.getString(index1) == null) continue;
                    contactsModel.setContent(mCursor.getString(index1).replace(" ", ""));
                    //存储联系人类型，请注意，类型并不是指联系人分组，而是数据储存的类型
                    // 比如该条联系人数据是头像数据或者号码
                    int index2 = mCursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                    contactsModel.setMimeType(mCursor.getString(index2));
                    // Rows are grouped by display name, so contacts sharing a name share one list,
                    // and a number already in that list (by ContactsModel.equals) is not added
                    // twice. For example, rows (A, 123), (A, 456), (A, 123) give A -> [123, 456].
                    if (allContactsByName.containsKey(contactsModel.getName())) {
                        if (!allContactsByName.get(contactsModel.getName()).contains(contactsModel)) {
                            ArrayList<ContactsModel> value = this.allContactsByName.get(contactsModel.getName());
                            if (value != null) {
                                value.add(contactsModel);
                            }
                        }
                    } else {
                        ArrayList<ContactsModel>value = new ArrayList<>();
                        value.add(contactsModel);
                        allContactsByName.put(contactsModel.getName(), value);
                    }
                    // Every loaded number also goes into the selection, which matches the boxes
                    // buildContactGroups creates already checked; the user then unticks what
                    // should not be sent.
                    if (selectedContactsByName.containsKey(contactsModel.getName())) {
                        if (!selectedContactsByName.get(contactsModel.getName()).contains(contactsModel)) {
                            ArrayList<ContactsModel> value = this.selectedContactsByName.get(contactsModel.getName());
                            if (value != null) {
                                value.add(contactsModel);
                            }
                        }
                    } else {
                        ArrayList<ContactsModel>value = new ArrayList<>();
                        value.add(contactsModel);
                        selectedContactsByName.put(contactsModel.getName(), value);
                    }

                }
                //记得关闭cursor
                mCursor.close();
                // Only the empty view is switched on the UI thread here; the sections below are
                // still built on this worker thread.
                requireActivity().runOnUiThread(() -> {
                    if (!allContactsByName.isEmpty()) {
                        ((QMUIEmptyView)findViewCached(ViewIds.emptyView)).hide();
                    } else {
                        ((QMUIEmptyView)findViewCached(ViewIds.emptyView)).show(false, "暂无联系人！", null, null, null);
                    }
                });
                if (!allContactsByName.isEmpty()) {
                    buildContactGroups();
                }
            }
        }).start();
    }
    /**
     * Each row gets its own listener bound to its box and model. The box itself is made
     * non-clickable, so the row click flips it here and then mirrors the new state in
     * selectedContactsByName.
     */
    private View.OnClickListener createCheckListener(final CheckBox checkBox, final ContactsModel model) {
        return view -> {
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                // A name with no entry, for example one whose numbers were all unticked, gets a
                // fresh list before the number is added back.
                if (!selectedContactsByName.containsKey(model.getName())) {
                    selectedContactsByName.put(model.getName(), new ArrayList<>());
                }
                selectedContactsByName.get(model.getName()).add(model);
            } else {
                ArrayList<ContactsModel> value = this.selectedContactsByName.get(model.getName());
                if (value != null) {
                    value.remove(model);
                }
                // A name whose last number was unticked is removed, so an empty map means nothing
                // is chosen, which is what openScannerForResult tests.
                if (selectedContactsByName.get(model.getName()).isEmpty()) {
                    selectedContactsByName.remove(model.getName());
                }
            }
        };
    }
    // 扫码结果回调需在fragment创建阶段注册
    private final ActivityResultLauncher<Intent> scanLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), it -> {
        // Only an OK result with a non-empty ipAddress extra goes on; a cancelled scan or a
        // missing address sends nothing and keeps the selection.
        if (it.getResultCode() == Activity.RESULT_OK) {
            if (it.getData() != null) {
                Intent intent = it.getData();
                String ipAddress = intent.getStringExtra("ipAddress");
                if (!(ipAddress == null || ipAddress.length() == 0)) {
                    //连接上对方设备，准备发送数据
                    TransferState.remoteHost = ipAddress;
                    // The address is kept in TransferState.remoteHost, shared state that
                    // HomeFragment also reads to decide whether a send is set up.
                    sendContactsData();
                }
            }
        }
    });
    /**
     * With an empty selection it only shows a toast and the scanner is not opened.
     */
    private void openScannerForResult() {
        if (selectedContactsByName.isEmpty()) {
            Toast.makeText(getContext(), "请选择联系人！", Toast.LENGTH_SHORT).show();
            return;
        }
        scanLauncher.launch(new Intent(getContext(), ScanActivity.class));
    }
    /**
     * The empty view's button opens the system permission page for both contacts permissions, so
     * the user can grant them after a denial.
     */
    private void showPermissionEmptyView() {
        ((QMUIEmptyView)this.findViewCached(ViewIds.emptyView)).show(
                false,
                "未授予访问联系人权限，无法选择联系人",
        "",
        "去授权",
        v-> XXPermissions.startPermissionActivity(ContactsFragment.this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        );
    }
    /**
     * The selection is turned into JSON on the calling thread before the worker starts, so later
     * ticks do not change what is sent. Gson writes the map as a JSON object keyed by name, each
     * value an array of models.
     */
    private void sendContactsData() {
        String json = new Gson().toJson(selectedContactsByName);
        showLoading("发送中...");
        new Thread(() -> TransferState.sendContacts(json, new TransferState.SendCallback() {
            @Override
            public void onSuccess() {
                // Dialog work is posted to the UI thread because this callback is handed to
                // sendContacts on the worker thread. The dialog cannot be closed by back or by an
                // outside tap, only by its button, which finishes the activity.
                requireActivity().runOnUiThread(() -> {
                    hideLoading();
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setMessage("发送完成~")
                            .addAction("知道了", (dialog, index) -> {
                                        dialog.dismiss();
                                        if (getActivity() != null) {
                                            getActivity().finish();
                                        }
                                    })
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .show();
                });
            }

            @Override
            public void onFailure() {
                // Same as success but with a failure message; the activity is still finished, so a
                // retry means opening the screen again.
                requireActivity().runOnUiThread(() -> {
                    hideLoading();
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setMessage("发送失败！请检查两台设备是否在同一网络下！")
                            .addAction("知道了", (dialog, index) -> {
                                dialog.dismiss();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            })
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .show();
                });
            }
        })).start();
    }
    /**
     * 根据数据构建联系人分组
     */
    private void buildContactGroups() {
        // Works out the section icon size once for all sections.
        final int size = QMUIDisplayHelper.dp2px(this.getContext(), 16);
        // Sections follow HashMap iteration order, which is neither alphabetical nor fixed, and
        // each section is posted to the UI thread on its own through GroupListUpdater.
        for (Map.Entry<String, ArrayList<ContactsModel>> entry : allContactsByName.entrySet()) {
            String key = entry.getKey();
            ArrayList<ContactsModel> user = entry.getValue();
            QMUIGroupListView.Section section = QMUIGroupListView.newSection(this.getContext());
            section.setTitle(key);
            section.setLeftIconSize(size, size);
            for (ContactsModel model : user) {
                QMUICommonListItemView item = ((QMUIGroupListView)this.findViewCached(ViewIds.groupList)).createItemView(model.getContent());
                item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
                CheckBox checkBox = new CheckBox(this.getContext());
                // Boxes start checked to match loadContacts putting every number in the selection.
                // Making them non-clickable lets taps reach the row listener instead of toggling
                // the box by itself.
                checkBox.setChecked(true);
                checkBox.setClickable(false);
                checkBox.clearFocus();
                checkBox.setBackgroundColor(Color.TRANSPARENT);
                item.addAccessoryCustomView(checkBox);
                section.addItemView(item, this.createCheckListener(checkBox, model));
            }
            this.requireActivity().runOnUiThread(new GroupListUpdater(section,this,size));
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts;
    }

    /**
     * Sets up the top bar, then requests the permissions each time the views are built.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout)this.findViewCached(ViewIds.topBar)).setTitle("选择联系人");
        (((QMUITopBarLayout)this.findViewCached(ViewIds.topBar))).addLeftTextButton("返回", R.id.top_bar_left_text).setOnClickListener(v-> {
            if (this.getActivity() !=null) {
                this.getActivity().finish();
            }
                }
        );
        ((QMUITopBarLayout)this.findViewCached(ViewIds.topBar)).addRightTextButton("完成", R.id.top_bar_right_text).setOnClickListener(v-> openScannerForResult());
        XXPermissions permissionRequest = XXPermissions.with(this);
        permissionRequest.permission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> deniedPermissions, boolean hasPermanentDenied) {
                OnPermissionCallback.super.onDenied(deniedPermissions, hasPermanentDenied);
                ContactsFragment.this.showPermissionEmptyView();
            }

            @Override
            public void onGranted(List<String> grantedPermissions, boolean areAllPermissionsGranted) {
                // A partial grant gets the same permission empty view as a denial; contacts load
                // only when both permissions are granted.
                if (areAllPermissionsGranted) {
                    ContactsFragment.this.loadContacts();
                } else {
                    ContactsFragment.this.showPermissionEmptyView();
                }
            }
        });
    }

    /**
     * Cached views belong to the destroyed layout, so the cache is cleared to make findViewCached
     * look them up again in the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Reached through the Companion instance; it stores the given title under the "title" argument
     * key.
     */
    public static final class ContactsFragmentFactory{
        private ContactsFragmentFactory(){}

        public ContactsFragment newInstance(String title){
            ContactsFragment fragment=new ContactsFragment();
            Bundle bundle=new Bundle();
            bundle.putString("title",title);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
    //静态工厂单例
    public static final ContactsFragmentFactory Companion=new ContactsFragmentFactory();

    /**
     * Maps a view id to the View found for it, so repeated lookups skip findViewById.
     */
    private HashMap viewCache;

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Looks a view up under the current root view once, then serves it from the cache. Returns
     * null while there is no root view. A lookup that finds nothing stores null, so the next call
     * searches again.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

}
