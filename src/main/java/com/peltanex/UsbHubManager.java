package com.peltanex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads which devices sit on the ports of a USB hub from the hub's sysfs folder.
 */
public class UsbHubManager
{
	private static final String DEV_NUM_FILE = "devnum";
	private static final String DEV_PATH = "/dev/";
	/** How deep below a port folder the device file entry is searched for. */
	private static final int MAX_SEARCH_DEPTH = 6;

	/**
	 * 扫描HUB各端口的设备
	 * Slot i is filled from the port folder hubPath/hubTag.(i+1): its devnum file gives the device
	 * number (-1 when missing), and the first entry named fileDescTag... below it gives "/dev/" +
	 * that name (null when missing). A slot whose port folder is missing, or has neither, is set
	 * to null. A missing hubPath sets every slot to null.
	 */
	public void ScanUsbDevices(String hubPath, String hubTag, String fileDescTag, HubUsbDevice[] slots)
	{
		if (slots == null)
		{
			return;
		}
		for (int i = 0; i < slots.length; i++)
		{
			slots[i] = null;
			if (hubPath == null || hubTag == null)
			{
				continue;
			}
			File portDir = new File(hubPath, hubTag + "." + (i + 1));
			if (!portDir.isDirectory())
			{
				continue;
			}
			int devNumber = readDevNumber(new File(portDir, DEV_NUM_FILE));
			String name = (fileDescTag == null) ? null : findEntry(portDir, fileDescTag);
			if (devNumber < 0 && name == null)
			{
				continue;
			}
			slots[i] = new HubUsbDevice(devNumber, name == null ? null : DEV_PATH + name);
		}
	}

	/**
	 * 读取devnum文件中的十进制数，读不到时返回-1
	 */
	private static int readDevNumber(File file)
	{
		if (!file.isFile())
		{
			return -1;
		}
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(file));
			String line = reader.readLine();
			return line == null ? -1 : Integer.parseInt(line.trim());
		}
		catch (IOException e)
		{
			return -1;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					// nothing to do
				}
			}
		}
	}

	/**
	 * Breadth-first search below portDir for an entry whose name starts with prefix, so the
	 * shallowest one wins (in name order within a folder). Folders are entered only while they
	 * resolve to a place inside portDir, and at most MAX_SEARCH_DEPTH levels deep.
	 */
	private static String findEntry(File portDir, String prefix)
	{
		String root;
		try
		{
			root = portDir.getCanonicalPath();
		}
		catch (IOException e)
		{
			return null;
		}
		List<File> level = new ArrayList<File>();
		level.add(portDir);
		for (int depth = 1; depth <= MAX_SEARCH_DEPTH && !level.isEmpty(); depth++)
		{
			List<File> next = new ArrayList<File>();
			for (File dir : level)
			{
				String[] names = dir.list();
				if (names == null)
				{
					continue;
				}
				Arrays.sort(names);
				for (String name : names)
				{
					if (name.startsWith(prefix))
					{
						return name;
					}
				}
				for (String name : names)
				{
					File child = new File(dir, name);
					if (child.isDirectory() && isInside(child, root))
					{
						next.add(child);
					}
				}
			}
			level = next;
		}
		return null;
	}

	/**
	 * 路径解析后是否仍在root之内（不跟随指向外部的符号链接）
	 */
	private static boolean isInside(File file, String root)
	{
		try
		{
			return file.getCanonicalPath().startsWith(root + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * HUB端口上的设备
	 */
	public static class HubUsbDevice
	{
		private final int devNumber;
		private final String fileDesc;

		public HubUsbDevice(int devNumber, String fileDesc)
		{
			this.devNumber = devNumber;
			this.fileDesc = fileDesc;
		}

		/**
		 * 设备号（devnum），未知时为-1
		 */
		public int getDevNumber()
		{
			return devNumber;
		}

		/**
		 * 设备文件路径，如 "/dev/ttyUSB0"，未知时为null
		 */
		public String getFileDesc()
		{
			return fileDesc;
		}
	}
}
