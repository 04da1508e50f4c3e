/*
 * Shows device memory, battery and storage use as three wave progress views, with buttons that
 * open info and lookup screens, and drives ad loading. onViewCreated registers a battery receiver,
 * reads total memory from /proc/meminfo, then computes memory and storage use once. onDestroyView
 * unregisters the receiver. readMemInfo must run before updateMemory, because the memory
 * percentage divides by the total it stores.
 */
package com.brirato.wn.deviceinfomation;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirato.wn.R;
import com.brirato.wn.advertise.AdManager;
import com.brirato.wn.advertise.BannerAdHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class DeviceInfoFragment extends Fragment implements View.OnClickListener
{
	private DeviceWaveProgress memoryProgress;
	private DeviceWaveProgress batteryProgress;
	private DeviceWaveProgress storageProgress;
 
	// Total memory in kB, read from /proc/meminfo
	private long totalMemory;
	
	/**
	 * The battery-changed broadcast is sticky, so registering delivers the current level at once.
	 * A missing level extra shows as 0.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			int batteryLevel = intent.getIntExtra("level", 0);
			batteryProgress.setValue(batteryLevel);
		}
	};

	/**
	 * Scales a byte count in steps of 1024. 500 gives "500.00" with no unit. 5,242,880 becomes
	 * 5120 KB and then "5.00MB". 3,221,225,472 passes through 3072 MB to "3.00GB". The first
	 * division is on the long value, so any remainder below 1 KB is dropped before scaling.
	 */
	public String formatSize(long size)
	{
		float cacheSize = size;
		String cacheUnit = null;
		if (size >= 1024)
		{
			cacheSize = (size / 1024);  
			if (cacheSize >= 1024)
			{
				cacheSize = (cacheSize / 1024); 
				cacheUnit = "MB";
			}
			else
			{
				cacheUnit = "KB";
			}
			if (cacheSize >= 1024)
			{
				cacheSize = (cacheSize / 1024); 
				cacheUnit = "GB";
			}
		}
		DecimalFormat formatter = new DecimalFormat("#0.00");
		StringBuilder resultBuffer = new StringBuilder(formatter.format(cacheSize));
		if (cacheUnit != null)
			resultBuffer.append(cacheUnit);
		return resultBuffer.toString();
	}
	
	public void updateMemory()
	{
		ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		// availMem is in bytes. Dividing by 1024 puts it in kB, the same unit as totalMemory, so
		// 1,000,000 kB free of 4,000,000 kB shows 75% used.
		long availableMemory = (info.availMem / 1024);
		long total = this.totalMemory;
		float percent = 100.0F - availableMemory * 100.0F / total;
		memoryProgress.setValue(percent);
	}

	public long[] updateStorage()
	{
		// Element 0 holds total bytes and element 1 available bytes. When external storage is not
		// mounted, both stay 0 and no progress is set.
		long[] mSizeInfo = new long[2];
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			File path = Environment.getExternalStorageDirectory();
			StatFs statf = new StatFs(path.getPath());
			long blockSize = statf.getBlockSize();
			long blockCount = statf.getBlockCount();
			long availCount = statf.getAvailableBlocks();
			mSizeInfo[0] = blockCount * blockSize;
			formatSize(mSizeInfo[0]);
			mSizeInfo[1] = blockSize * availCount;
			formatSize(mSizeInfo[1]);
			float percent = 100.0F - mSizeInfo[1] * 100.0F / mSizeInfo[0];
			storageProgress.setValue(percent);
		}
		return mSizeInfo;
	}

	public void readMemInfo()
	{
		FileReader fileReader = null;
		BufferedReader reader = null;
		try
		{
			fileReader = new FileReader("/proc/meminfo");
			reader = new BufferedReader(fileReader, 8192);
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				System.out.println("------------" + line);
				if (!TextUtils.isEmpty(line) && line.contains("MemTotal"))
				{
					// A line such as "MemTotal:  3876543 kB" loses its label, colon and unit,
					// leaving 3876543. On an IOException, totalMemory keeps its previous value.
					this.totalMemory = Long.parseLong(line.replace("MemTotal", "").replace(":", "").replace("kB", "").trim());
				}
			}
			reader.close();
		}
		catch (IOException exception)
		{}

	}
	
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.shebeixinxi:
				DialogUtils.showMessageDialog(getActivity(), "设备信息",DialogUtils.getDeviceInfo(getActivity()));
				break;
			case R.id.ipchaxun:
				startActivity(new Intent(getContext(), IpSiteActivity.class));
				break;
			case R.id.guishudichaxun:
				getContext().startActivity(new Intent(getContext(), PhoneAttributionActivity.class));
				break;
			case R.id.pingmujiance:
				getContext().startActivity(new Intent(getContext(), ScreenActivity.class));
				break;
		}
	}
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_deviceinfo, null);
		memoryProgress = rootView.findViewById(R.id.neicun_progressbar);
		batteryProgress = rootView.findViewById(R.id.dianliang_progressbar);
		storageProgress = rootView.findViewById(R.id.kongjian_progressbar);
		rootView.findViewById(R.id.shebeixinxi).setOnClickListener(this);
		rootView.findViewById(R.id.ipchaxun).setOnClickListener(this);
		rootView.findViewById(R.id.pingmujiance).setOnClickListener(this);
		rootView.findViewById(R.id.guishudichaxun).setOnClickListener(this);
		
		return rootView;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		getContext().unregisterReceiver(batteryReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden)
		{
			if (getActivity() == null)
				return;
			// Each time the fragment becomes visible again, five preload requests are queued
			// before one ad is shown.
			for (int i = 0; i < 5; i++)
				AdManager.preloadAd(getActivity());
			AdManager.showAd(getActivity());
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The receiver is registered here and unregistered in onDestroyView, so the two calls stay
		// paired each time the view is recreated.
		getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		readMemInfo();
		updateMemory();
		updateStorage();
		AdManager.preloadAd(getActivity());
		AdManager.showAd(getActivity());
		BannerAdHelper.loadBanner(getActivity(), view.findViewById(R.id.bannerView17));
		BannerAdHelper.loadBanner(getActivity(), view.findViewById(R.id.bannerView18));
		BannerAdHelper.loadBanner(getActivity(), view.findViewById(R.id.bannerView19));
	}

}
