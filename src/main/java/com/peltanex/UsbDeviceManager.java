/*
 * Wraps the system UsbManager to find attached devices by vendor and product ID, ask the user for
 * permission, open and close connections, and sort an interface's endpoints into IN and OUT lists.
 * A permission request registers a broadcast receiver that reports the answer through the callback
 * held in mGetPermCallback and then unregisters itself. That callback field is shared by all
 * requests, so only the most recent caller's callback hears the answer. Permission is obtained
 * through tryGetPermission before openDevice is used, and getEpList works on an interface of the
 * opened device.
 */
package com.peltanex;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UsbDeviceManager
{

	/**
	 * The same action string builds the intent filter and the PendingIntent, which is how the
	 * receiver recognises answers to requests made here.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	
	private Context mContext = null;
	private UsbManager usbManager;
	/**
	 * Filled by ScanDevice with two entries per attached device, vendor ID then product ID as
	 * decimal strings.
	 */
	private ArrayList<String> USBDeviceList = null;
	/**
	 * Set by each tryGetPermission call; a new request replaces the callback of one still waiting
	 * for an answer.
	 */
	private GetPermissionCallback mGetPermCallback = null;


	public static void Debug(String content)
	{
		Log.d("UsbDeviceManager", content);
	}

	/**
	 * The context is kept for registering the permission receiver and building its PendingIntent.
	 */
	public UsbDeviceManager(Context context)
	{
		mContext = context;
		usbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
	}
	
	/**
	 * Returns null only when the USB service is unavailable; otherwise returns a list, possibly
	 * empty, of each device whose vendor ID and product ID both equal the arguments, e.g. vid 1234
	 * and pid 5 match only a device reporting exactly 1234 and 5.
	 */
	@SuppressLint("NewApi")
	public ArrayList<UsbDevice> ScanDevice(int vid,int pid)
	{
		ArrayList<UsbDevice> deviceArray_Temp = null;
		// The service is fetched again here and stored in the field that the permission and open
		// methods also use.
		usbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);

		if (null == usbManager)
		{
			Debug("usbManager=NULL");
		}
		else
		{
			Debug("usb设备："+usbManager.toString());

			deviceArray_Temp = new ArrayList<UsbDevice>();

			HashMap<String,UsbDevice> deviceList = usbManager.getDeviceList();
			Debug("usb设备："+String.valueOf(deviceList.size()));

	        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

			UsbDevice device;

			// Replaced on every scan, so it describes only the devices present during the latest
			// scan.
			USBDeviceList = new ArrayList<String>();
			while (deviceIterator.hasNext())
			{
				device = deviceIterator.next();
				USBDeviceList.add(String.valueOf(device.getVendorId()));
                USBDeviceList.add(String.valueOf(device.getProductId()));
                Debug("device :vendorId="+String.valueOf(device.getVendorId())
                            +"  productId="+String.valueOf(device.getProductId()));
               
				// 获取该设备的VendorId、ProductId
				if (device.getVendorId() == vid
						&& device.getProductId() == pid)
				{
					deviceArray_Temp.add(device);
					Debug("Find target usb device!");
				}
			}
		}
		return deviceArray_Temp;
	}

	/**
	 * 尝试获取USB权限
	 * @param GetPermN 获取权限后的回调
	 * @return 已有权限时返回true
	 */
	@SuppressLint("NewApi")
	public boolean tryGetPermission(UsbDevice device,GetPermissionCallback GetPermN)
	{
		// Without permission, the callback fires later from the broadcast receiver and this
		// returns false; with permission, the callback runs synchronously before this returns
		// true.
		if(!usbManager.hasPermission(device))
		{
			Debug("tryGetPermission FALSE");
			// Stored before the request is sent so the receiver can find it when the answer
			// arrives.
			mGetPermCallback = GetPermN;
			tryGetUsbPermission(device);
			return false;
		}
		else
		{
			Debug("tryGetPermission TRUE");
			mGetPermCallback = GetPermN;
			if(mGetPermCallback != null)
				mGetPermCallback.Callback(device,usbManager.hasPermission(device));
			return true;
		}
	}
	
	/**
	 * Registers the receiver on every request; the receiver removes itself after handling one
	 * answer.
	 */
	@SuppressLint("NewApi")
	private void tryGetUsbPermission(UsbDevice device)
	{

		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

		mContext.registerReceiver(mUsbPermissionActionReceiver, filter);

		// When the user answers, the system adds EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED to this
		// intent before broadcasting it.
		PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);

		//ask the user for permission on this device; the result arrives as a broadcast
		usbManager.requestPermission(device, permissionIntent);
		
        Debug("action="+ACTION_USB_PERMISSION+"  device:"+device.toString());
	}

	/**
	 * Handles one permission answer: passes the result to the stored callback, then unregisters.
	 */
	private final BroadcastReceiver mUsbPermissionActionReceiver = new BroadcastReceiver()
    {
        @Override
        @SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
        
            Debug("mUsbPermissionActionReceiver actione:"+action);
           
            // request permission
            if (ACTION_USB_PERMISSION.equals(action))
            {
            	// Locks the receiver object itself, not the enclosing manager.
            	synchronized (this)
            	{
            		//如果应用程序已经取得某USB设备的权限，
            		//则以后每次开始传输数据时系统不再弹出要求用户赋予权限的对话框
            		UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            		// A missing granted extra defaults to false and is treated as a denial.
            		if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
            		{
                        // permission granted
            			if(device != null )
            			{
                    	   // Reports hasPermission again instead of a constant true; a null device
                    	   // skips the callback entirely.
                    	   if(mGetPermCallback != null)
                    		   mGetPermCallback.Callback(device,usbManager.hasPermission(device));
                    	}
            		}
                    else
                    {
                       // On denial the device may be null and is passed to the callback as
                       // received.
                       Debug("Permission denied for device:"+device);
                       if(mGetPermCallback != null)
                    	   mGetPermCallback.Callback(device,false);
                    }
            	}
            	// Each request registers this receiver again; the answer ends that request.
            	mContext.unregisterReceiver(this);
            }
        }
    };
    
	/**
	 * 获取usb权限后的回调函数，判断是否取得
	 */
	public static interface GetPermissionCallback
	{
		/**
		 * iState is true when permission for the device is held.
		 */
		public void Callback(UsbDevice device,boolean iState);
	}

    /**
     * UsbDeviceConnection<br>
     此类用于和USB设备进行通信<br>
     */
	public UsbDeviceConnection openDevice(UsbDevice device)
	{
		Debug("openDevice:"+device.toString());
		// UsbManager.openDevice returns null when the device cannot be opened, and that null is
		// passed straight back.
		return usbManager.openDevice(device);
	}
	
	/**
	 * 释放Interface，关闭设备
	 */
	@SuppressLint("NewApi")
	public void closeDevice(UsbDeviceConnection connection,UsbDevice device)
	{
		// A null connection is ignored; otherwise only interface 0 is released, and the connection
		// is closed only when that interface exists.
		if(connection != null)
		{
			if(device.getInterface(0)!=null)
			{
				connection.releaseInterface(device.getInterface(0));
				connection.close();
			}
		}
	}
	
	/**
	 * 获取device的Interface和它对应的UsbEndPoint，输入端和输出端
	 * @return intf和connection都不为null时返回true
	 */
	@SuppressLint("NewApi")
	public boolean getEpList(UsbInterface intf,UsbDeviceConnection connection
							,ArrayList<UsbEndpoint> epInList,ArrayList<UsbEndpoint> epOutList)
	{
		// Appends to the caller's lists without clearing them, and returns true even when the
		// interface has no endpoints; e.g. one bulk endpoint at address 0x81 and one at 0x02 add
		// one entry to epInList and one to epOutList.
		if(intf != null && connection != null)
		{
			// 每个接口usb对应着可能发送和接收数据用的端点
			UsbEndpoint ep;
			for (int j = 0; j < intf.getEndpointCount(); j++)
			{
				ep = intf.getEndpoint(j);
				
				Debug("ep["+j+"]:address="+ep.getAddress());
				Debug("ep["+j+"]:direction="+ep.getDirection());
				Debug("ep["+j+"]:endpointNumber="+ep.getEndpointNumber());
				Debug("ep["+j+"]:attributes="+ep.getAttributes());
				Debug("ep["+j+"]:maxPacketSize="+ep.getMaxPacketSize());
				Debug("ep["+j+"]:type="+ep.getType());
				Debug("ep["+j+"]:interval="+ep.getInterval());
				
				// Only logs the transfer type; it has no effect on how endpoints are sorted.
				switch (ep.getType())
                {
                   case UsbConstants.USB_ENDPOINT_XFER_CONTROL:
	                   Debug("type:(endpoint zero)");
	                   break;
	
                   case UsbConstants.USB_ENDPOINT_XFER_BULK:
	                   Debug("type:(bulk endpoint) ");
	                   break;
	
                   case UsbConstants.USB_ENDPOINT_XFER_INT:
	                   Debug("type:(interrupt endpoint)");
	                   break;
	
                   case UsbConstants.USB_ENDPOINT_XFER_ISOC:
	            	   Debug("type:(isochronous endpoint) ");
	                   break;
	
                   default:
                	   break;
                }
				
				// The direction is either USB_DIR_IN (0x80) or USB_DIR_OUT (0), so each endpoint
				// lands in exactly one list.
				if(ep.getDirection() == UsbConstants.USB_DIR_IN)
				{
					Debug("IN");
					epInList.add(ep);
				}
				if(ep.getDirection() == UsbConstants.USB_DIR_OUT)
				{
					Debug("OUT");
					epOutList.add(ep);
				}
			}
			return true;
		}
		return false;
	}
}
