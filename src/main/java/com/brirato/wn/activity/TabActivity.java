/*
 * Hosts the app's four bottom tabs. Each tab is a TabViewChild that pairs a selected and an
 * unselected icon with a fragment, and all of them are handed to TabView together with the support
 * fragment manager. The first tab is selected by default, and each tab click preloads ads and then
 * shows one.
 */
package com.brirato.wn.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.heima.tabview.library.TabView;
import com.heima.tabview.library.TabViewChild;
import com.brirato.wn.R;
import com.brirato.wn.HomeFragment;
import com.brirato.wn.MeFragment;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.deviceinfomation.DeviceInfoFragment;
import com.brirato.wn.netspeed.NetSpeedFragment;

import java.util.ArrayList;

public class TabActivity extends AppCompatActivity {

    private TabViewChild netSpeedTab;
    private TabViewChild fileTransferTab;
    private TabViewChild deviceInfoTab;
    private TabViewChild mineTab;

    /**
     * List order sets tab positions: 0 net speed, 1 file transfer (HomeFragment), 2 device info, 3
     * the MeFragment tab; every title is an empty string.
     */
    protected void initTabs() {
        //       网速
        //       文件传输
        //       设备信息
        //       我的

        ArrayList<TabViewChild> tabs = new ArrayList();
        netSpeedTab = new TabViewChild(R.mipmap.cesu_xuanzong, R.mipmap.cesu, "", new NetSpeedFragment());
        fileTransferTab = new TabViewChild(R.mipmap.wenjianchuanshu_xuanzhong, R.mipmap.wenjianchuanshu_weixuanzhong, "", new HomeFragment());
        deviceInfoTab = new TabViewChild(R.mipmap.jibenxinxi_xuanzhong, R.mipmap.jibenxinxi_weixuanzhong, "", new DeviceInfoFragment());
        mineTab = new TabViewChild(R.mipmap.wode_xuanzhong, R.mipmap.wode_weixuanzhong, "", new MeFragment());

        tabs.add(netSpeedTab);
        tabs.add(fileTransferTab);
        tabs.add(deviceInfoTab);
        tabs.add(mineTab);

        ((TabView) findViewById(R.id.tabView)).setTabViewDefaultPosition(0);//设置默认选中第一个

        //tabs 是要加载到View上面的数据的集合；getSupportFragmentManager（）一个管理Fragment的管理类
        ((TabView) findViewById(R.id.tabView)).setTabViewChild(tabs, getSupportFragmentManager());

        //设置监听
        ((TabView) findViewById(R.id.tabView)).setOnTabChildClickListener(new TabView.OnTabChildClickListener() {

            @Override
            public void onTabChildClick(int position, ImageView imageView, TextView textView) {
                // 切换Tab时预加载5次广告，然后展示广告
                for (int i = 0; i < 5; i++) AdManager.preloadAd(getApplicationContext());

                AdManager.showAd(TabActivity.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTabs, which looks up R.id.tabView inside it.
        setContentView(R.layout.activity_tab);

        initTabs();
    }
}
