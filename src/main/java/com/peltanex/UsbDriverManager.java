/*
 * Tracks serial ports on one USB hub as channels 0-3 and reports them through UsbPortCallback.
 * start passes the hub's sysfs path and tag to UsbHubManager.ScanUsbDevices to fill mHubUsbDevs,
 * reports each filled slot as attached, then registers for system attach and detach broadcasts;
 * stop unregisters. An attach rescans the hub and reports the slot whose device number matches; a
 * detach reports the matching slot and empties it. setHubPathTag takes effect on the next scan, so
 * calling it before start sets the path start uses.
 */
package com.peltanex;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

public class UsbDriverManager
{
	private UsbHubManager mUsbHubManager = new UsbHubManager();
	/**
	 * Slot index is the channel number; a null slot means no port is known there.
	 */
	private UsbHubManager.HubUsbDevice[] mHubUsbDevs = new UsbHubManager.HubUsbDevice[4];
	private String HubRootPath ="/sys/devices/101c0000.usb/usb1/1-1/";
	private String HubTag = "1-1.3";
	/**
	 * Built from the defaults as ".../1-1/1-1.3"; setHubPathTag rebuilds it.
	 */
	private String HubPath = HubRootPath + HubTag;
	private static final String FileDescTag = "ttyUSB";

	private Context mContext = null;
	private UsbActionBroadcastReceiver mUsbReceiver = null;
	private UsbPortCallback mUsbPortCallback=null;

	public UsbDriverManager(Context context,UsbPortCallback UsbPortN)
	{
		mContext = context;
		mUsbPortCallback = UsbPortN;
	}
	
	/**
	 * Root and tag are concatenated directly, so the root needs its trailing slash.
	 */
	public void setHubPathTag(String HubRootPathN,String HubTagN)
	{
		HubRootPath = HubRootPathN;
		HubTag = HubTagN;
		HubPath = HubRootPath + HubTag;
	}

	public void start()
	{
		// 初始化扫描HUB端口设备
		mUsbHubManager.ScanUsbDevices(HubPath,HubTag, FileDescTag, mHubUsbDevs);
		// 通知 ttyUSB0- ttyUSB3 是否插入
		for(int i = 0;i<mHubUsbDevs.length;i++)
		{
			if(mHubUsbDevs[i]!=null && mUsbPortCallback!=null)
			{
				mUsbPortCallback.attachedDevice(i, mHubUsbDevs[i].getFileDesc());
			}
		}
		//注册广播接收器
		registerUsbBroadcastReceiver();
	}
	public void stop()
	{
		unregisterUsbBroadcastReceiver();
	}

	/**
	 * Usb广播
	 */
	public void registerUsbBroadcastReceiver()
	{
		// 动态注册广播接受者
		IntentFilter filter = new IntentFilter();
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);

		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

		mUsbReceiver = new UsbActionBroadcastReceiver();

		mContext.registerReceiver(mUsbReceiver, filter);
	}

	public void unregisterUsbBroadcastReceiver()
	{
		mContext.unregisterReceiver(mUsbReceiver);
	}

	private class UsbActionBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent)
		{
			// The attached or detached device comes from the broadcast's EXTRA_DEVICE extra.
			UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED))
			{
				Log.d("Usb","=== USB ATTACHED :"+device.toString()+"  ID:"+device.getDeviceId());
				 // Rescanning first lets the slot for a newly plugged port exist before matching.
				 mUsbHubManager.ScanUsbDevices(HubPath,HubTag, FileDescTag, mHubUsbDevs);
				 attachedPort(device);
			}
			if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED))
			{
				Log.d("Usb","=== USB DETACHED :"+device.toString()+"  ID:"+device.getDeviceId());
				detachedPort(device);
			}
		}
	}
	
	/**
	 * 看看是否是Hub上的端口接入，如果是，则通知回调
	 */
	private void attachedPort(UsbDevice device)
	{
		for(int i = 0;i<mHubUsbDevs.length;i++)
		{
			// A slot matches when its device number equals the system device ID minus 1000, e.g.
			// device ID 1005 matches device number 5; several matching slots are each reported.
			if(mHubUsbDevs[i]!=null && mHubUsbDevs[i].getDevNumber()==device.getDeviceId()-1000)
			{
				if(mUsbPortCallback!=null)
				{
					mUsbPortCallback.attachedDevice(i, mHubUsbDevs[i].getFileDesc());
				}
			}
		}		
	}
	
	/**
	 * 看看是否是Hub上的端口拔出
	 * 如果是，则通知回调并清除该端口
	 */
	@SuppressLint("NewApi")
	private void detachedPort(UsbDevice device)
	{
		for(int i = 0;i<mHubUsbDevs.length;i++)
		{
			if(mHubUsbDevs[i]!=null && mHubUsbDevs[i].getDevNumber()==device.getDeviceId()-1000)
			{
				if(mUsbPortCallback!=null)
				{
					mUsbPortCallback.detachedDevice(i, mHubUsbDevs[i].getFileDesc());
				}
				// Emptied after notifying so a later detach of the same ID does not report it
				// again.
				mHubUsbDevs[i] = null;
			}
		}
	}

	/**
	 * Hub端口插拔通知，channel为0-3
	 */
	public interface UsbPortCallback
	{
		/**
		 * channel is the slot index 0-3; fileDesc is the port name obtained from the hub scan.
		 */
		public void attachedDevice(int channel,String fileDesc);
		public void detachedDevice(int channel,String fileDesc);
	}
}
