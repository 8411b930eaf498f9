/*
 * Declares the four callbacks a USB client implements: scan results for a vendor and product ID,
 * permission outcome, attach and detach.
 */
package com.peltanex;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;

public interface UsbDeviceHandler
{
	public void doSetScanResult(int vid,int pid,ArrayList<UsbDevice> devices);

	public void doGetPerm(UsbDevice device,boolean iRet);

	public void doAttached(UsbDevice device);

	public void doDetached(UsbDevice device);
}
