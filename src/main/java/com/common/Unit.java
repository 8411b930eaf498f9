/*
 * Debug and system helpers: LogHex writes bytes to the Android log as uppercase hex pairs
 * separated by spaces, and serviceIsRunning searches the running services reported by
 * ActivityManager for a matching class name.
 */
package com.common;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class Unit
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * 以十六进制打印数据，如 "BB 01 0A 00 0B 03"
	 * @param
	 * 		tag	日志标签
	 * 		buf	数据
	 * 		len	打印的字节数，超过buf长度时只打印buf
	 * */
	public static void LogHex(String tag, byte[] buf, int len)
	{
		// A null buffer or a negative len logs an empty line, and len is capped at buf.length, so
		// len 10 on a 6-byte buffer prints 6 pairs.
		int count = (buf == null || len < 0) ? 0 : Math.min(len, buf.length);
		StringBuilder sb = new StringBuilder(count * 3);
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
			{
				sb.append(' ');
			}
			// The mask removes the sign bits left by the shift: byte 0xBB is -69, shifting it
			// gives -5, and masking that gives 11, which is 'B'.
			sb.append(HEX_DIGITS[(buf[i] >> 4) & 0x0F]);
			sb.append(HEX_DIGITS[buf[i] & 0x0F]);
		}
		Log.d(tag, sb.toString());
	}

	/**
	 * 服务是否在运行
	 * @param
	 * 		name	服务的完整类名
	 * @return
	 * 		true	有一个运行中的服务的类名等于name
	 * 		false	没有
	 * */
	public static boolean serviceIsRunning(Context context, String name)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || name == null)
		{
			return false;
		}
		// Integer.MAX_VALUE asks for every running service, so no cap can leave the match out.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services == null)
		{
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services)
		{
			if (info.service != null && name.equals(info.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}
}
