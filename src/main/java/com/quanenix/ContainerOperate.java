/*
 * Drives a goods-container control board through the serial link managed by ControlBoard. Each
 * command method takes mPortMutex, builds a Packet (normally addressed to mDevAddr) with the next
 * sequence number from mSn, and writes it into the shared mPacketBuf so its CRC can be computed.
 * It then exchanges the packet through cmdOperate with a timeout, decodes or checks the reply, and
 * releases the lock. Queries use message type 0x11, set and control commands use 0x12, and upgrade
 * steps use 0x31, with the first data byte picking the sub-command. The inner Upgrade class sends
 * a file in 128-byte blocks between a start and a stop request, then sends a byte-sum checksum.
 */
package com.quanenix;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ContainerOperate extends ControlBoard
{
	private final static String TAG = "GoodsCtrlBoard";
	/**
	 * Initial value of mDevAddr until setLogicAddress or a successful setAddress replaces it.
	 */
	public final static byte DEFAULT_ADDRESS = 0x11;
	/**
	 * Candidate values for the type argument of upgrade, which start() copies into data byte 1 of
	 * the start request.
	 */
	public static byte UPGRADE_TYPE_VMC = 0x00;
	public static byte UPGRADE_TYPE_MOTOR = 0x01;
	public static byte UPGRADE_TYPE_IR = 0x02;
	
	/* Debug output is disabled */
	private void DEBUG(String tag, String contents)
	{
	}
	
	public void setUartPath(String uartPath)
	{
		super.setUartPath(uartPath);
	}
	
	public ContainerOperate(Context context) {
		super(context);
	}
	/**
	 * Target address written into ADDR by every request except setAddress; read without the lock,
	 * so changing it mid-command affects only requests built afterwards.
	 */
	private int mDevAddr = DEFAULT_ADDRESS;
	
	public int start()
	{
		DEBUG(TAG, "Goods start");
		
		return super.start();
	}
	/**
	 * Taking and at once releasing mPortMutex lets a command that holds the lock finish before the
	 * port is stopped; if the lock attempt fails, super.stop() still runs.
	 */
	public void stop()
	{
		DEBUG(TAG, "Goods top");
		if (mPortMutex.lock(10000))
		{
			mPortMutex.unlock();
		}
		
		super.stop();
	}
	
	/**
	 * Changes only the address this object sends to and sends nothing; use it when the board's
	 * address is already known.
	 */
	public void setLogicAddress(byte address)
	{
		mDevAddr = address;
	}
	
	/**
	 * Returns false without sending if mPortMutex cannot be taken, as every command method here
	 * does.
	 */
	public boolean setAddress(byte address)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods setAddress ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		// LEN is always 5 plus the DATA length, so this request carries one data byte.
		request.LEN = 5 + 1;
		// This request goes to 0xFF rather than mDevAddr, so it does not depend on the board's
		// current address being known.
		request.ADDR = 0xFF;
		request.SN = ++mSn;
		request.MT = 0x05;
		request.DATA = new byte[1];
		request.DATA[0] = address;
		// calcCRC reads the serialized bytes from mPacketBuf, so toBytes must run first; the
		// shared buffer is why the mutex is held while packets are built.
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);		
		
		bRet = cmdOperate(request, respond, 2000);
		
		DEBUG(TAG, "---Goods setAddress EXIT---");
		// mDevAddr moves to the new address only after the board answers, so a failed attempt
		// leaves later commands aimed at the old address.
		if (bRet) {
			mDevAddr = address;
		}
		
		mPortMutex.unlock();

		return bRet;
	}
	public boolean queryAlive(VendorCtrlParamer.Container.QueryAlive opt)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods queryAlive ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 5 + 1;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x11;
		request.DATA = new byte[1];
		request.DATA[0] = 0x03;
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		// Shorter 500 timeout than the 2000 used elsewhere, so an absent board is reported
		// quickly.
		bRet = cmdOperate(request, respond, 500);
		
		DEBUG(TAG, "---Goods queryAlive EXIT---");
		if (bRet)
		{
			// Reply parsing starts at offset 1, skipping byte 0 of the reply data.
			opt.result.toResult(respond.DATA, 1);
		}
		
		mPortMutex.unlock();
		
		return bRet;
	}
	public boolean ctrlSwitch(VendorCtrlParamer.Container.ControlSwitch opt)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods queryAlive ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 5 + 9;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x12;
		// One sub-command byte plus 8 bytes that opt.paramer.toByte is expected to fill from
		// offset 1.
		request.DATA = new byte[9];
		request.DATA[0] = 0x0C;
		opt.paramer.toByte(request.DATA, 1);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		
		DEBUG(TAG, "---Goods queryAlive EXIT---");
		if (bRet)
		{
			opt.result.toResult(respond.DATA, 1);
		}
		
		mPortMutex.unlock();
		
		return bRet;
	}
	
	public boolean queryCtrlSwitchStatus(VendorCtrlParamer.Container.QuerySwitchStatus opt)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods queryAlive ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 5 + 1;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		// Same message type as queryAlive; only the sub-command byte 0x0C differs, and it matches
		// the sub-command ctrlSwitch uses to set the switch.
		request.MT = 0x11;
		request.DATA = new byte[1];
		request.DATA[0] = 0x0C;
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		
		DEBUG(TAG, "---Goods queryAlive EXIT---");
		if (bRet)
		{
			opt.result.toResult(respond.DATA, 1);
		}
		
		mPortMutex.unlock();
		
		return bRet;
	}
	
	public boolean configCtrlSwitchSupport(VendorCtrlParamer.Container.ConfigSwitchSupport opt)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods queryAlive ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 5 + 5;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x12;
		// One sub-command byte plus 4 parameter bytes filled by opt.paramer.toByte.
		request.DATA = new byte[5];
		request.DATA[0] = 0x0E;
		opt.paramer.toByte(request.DATA, 1);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		
		DEBUG(TAG, "---Goods queryAlive EXIT---");
		if (bRet)
		{
			opt.result.toResult(respond.DATA, 1);
		}
		
		mPortMutex.unlock();
		
		return bRet;		
	}
	
	public boolean setCabinet(byte cabinetNo)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---MDB setCabinet ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		// 5 plus 2 data bytes: the sub-command and the cabinet number.
		request.LEN = 7;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x12;
		request.DATA = new byte[2];
		request.DATA[0] = 0x01;
		request.DATA[1] = (byte)(cabinetNo&0xFF);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		if (bRet)
		{
			// Success also needs the reply to echo both the sub-command byte and the cabinet
			// number; any mismatch turns a completed exchange into false.
			if ((respond.DATA[0] != request.DATA[0])
				||(respond.DATA[1] != request.DATA[1]))
			{
				bRet = false;
			}
		}
		
		DEBUG(TAG, "---MDB setCabinet EXIT---");
		
		mPortMutex.unlock();
		
		return bRet;
	}
	
	public boolean configColumn(VendorCtrlParamer.Container.ConfigColumn opt)
	{
		boolean bRet;
		int mask_len;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		// mask_len is sum divided by 8, rounded up, one bit per column: sum 10 gives 10/8 + 1 = 2,
		// sum 16 gives 2, sum 0 gives 0.
		if (opt.paramer.sum%8 == 0)
		{
			mask_len = opt.paramer.sum/8;
		}
		else
		{
			mask_len = opt.paramer.sum/8 + 1;
		}
		
		DEBUG(TAG, "---MDB configColummStatus ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		// With sum 10 this is 5 + 4 + 2 = 11, and DATA holds 6 bytes: the sub-command, 3 fixed
		// parameter bytes and the 2-byte mask.
		request.LEN = 5 + 4 + mask_len;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x12;
		request.DATA = new byte[4 + mask_len];
		request.DATA[0] = 0x0A;
		opt.paramer.toByte(request.DATA, 1);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		if (bRet)
		{
			opt.result.toResult(respond.DATA, 1);
		}
		
		DEBUG(TAG, "---MDB configColummStatus EXIT---");
		
		mPortMutex.unlock();
		
		return bRet;
	}
	
	public boolean ctrlColumnOuput(VendorCtrlParamer.Container.ColumnOutput opt)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---MDB ctrlOutputGoods ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 5 + 3;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x12;
		// The sub-command plus the 2 bytes opt.paramer.toByte writes from offset 1.
		request.DATA = new byte[3];
		request.DATA[0] = 0x05;
		opt.paramer.toByte(request.DATA, 1);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		if (bRet)
		{
			opt.result.toResult(respond.DATA, 1);
		}
		
		DEBUG(TAG, "---MDB ctrlOutputGoods EXIT---");
		
		mPortMutex.unlock();
		
		return bRet;
	}
	
	public boolean queryOutputResult(VendorCtrlParamer.Container.QueryOutput opt)
	{
		boolean bRet;

		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods queryOutputResult ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 5 + 2;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x11;
		request.DATA = new byte[2];
		// Uses the same sub-command value 0x05 as ctrlColumnOuput but with the query message type
		// 0x11.
		request.DATA[0] = 0x05;
		opt.paramer.toByte(request.DATA, 1);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		
		DEBUG(TAG, "---Goods queryOutputResult EXIT---");
		if (bRet)
		{
			opt.result.toResult(respond.DATA, 1);
		}
		
		mPortMutex.unlock();
		
		return bRet;		
	}
	
	public boolean queryColummStatus(VendorCtrlParamer.Container.QueryColumnStatus opt)
	{
		boolean bRet;
		
		if (!mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods queryColummStatus ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 5 + 2;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x11;
		request.DATA = new byte[2];
		request.DATA[0] = 0x04;
		opt.paramer.toByte(request.DATA, 1);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		if (bRet)
		{
			opt.result.toResult(respond.DATA, 1);
		}
		
		DEBUG(TAG, "---Goods queryColummStatus EXIT---");
		
		mPortMutex.unlock();
		
		return bRet;
	}
	
	public boolean setTempAutoManager(
			boolean bAutoManage, char minTempVal, char maxTempVal)
	{
		boolean bRet;
		
		if (false == mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods setTempManager ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 9;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x12;
		// LEN 9 gives 4 data bytes: sub-command, auto flag, minimum and maximum.
		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x07;
		if (bAutoManage) {
			request.DATA[1] = 0x01;
		}
		else {
			request.DATA[1] = 0x00;
		}
		// Only the low 8 bits of each char are sent, so a value of 300 goes out as 44.
		request.DATA[2] = (byte)(minTempVal&0xFF);
		request.DATA[3] = (byte)(maxTempVal&0xFF);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		if (bRet) {
			// The reply must have a nonzero byte 1 and echo the sent limits in bytes 2 and 3;
			// otherwise the method returns false even though the exchange succeeded.
			if (respond.DATA[1] == 0) {
				bRet = false;
			}
			else if ((respond.DATA[2] == (byte)(minTempVal&0xFF))
						&&(respond.DATA[3] == (byte)(maxTempVal&0xFF))) {
				bRet = true;
			}
			else {
				bRet = false;
			}
		}
		
		DEBUG(TAG, "---Goods setTempManager EXIT---");
		mPortMutex.unlock();
		return bRet;
	}
	
	public boolean setTempCompensate(char frostingTempComp, char binTempComp)
	{
		boolean bRet;
		
		if (false == mPortMutex.lock(10000))
		{
			return false;
		}
		
		DEBUG(TAG, "---Goods setTempCompensate ENTRY---");
		Packet request = new Packet();
		Packet respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 8;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x12;
		// LEN 8 gives 3 data bytes: the sub-command and the two compensation values.
		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x0B;
		request.DATA[1] = (byte)(frostingTempComp&0xFF);
		request.DATA[2] = (byte)(binTempComp&0xFF);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		bRet = cmdOperate(request, respond, 2000);
		if (bRet) {
			// The reply carries a nonzero flag in byte 1 and the two values in bytes 2 and 3, one
			// position later than in the request, and both must match for true.
			if (respond.DATA[1] == 0) {
				bRet = false;
			}
			else if ((respond.DATA[2] == (byte)(frostingTempComp&0xFF))
					&&(respond.DATA[3] == (byte)(binTempComp&0xFF))) {
				bRet = true;
			}
			else {
				bRet = false;
			}
		}
		
		DEBUG(TAG, "---Goods setTempCompensate EXIT---");
		mPortMutex.unlock();
		return bRet;
	}
	
	public boolean upgrade(byte type, byte ep, String filePath) throws IOException
	{
		// A fresh Upgrade is made per call; it holds no state of its own and uses the outer
		// object's lock, address and sequence counter.
		return new Upgrade().upgradeFile(type, ep, filePath);
	}
	
	/**
	 * Each step below takes and releases mPortMutex on its own, so other commands may run between
	 * blocks of an upgrade.
	 */
	public class Upgrade
	{
		public boolean upgradeFile(byte type, byte ep, String filePath) 
				throws IOException
		{
			boolean bRet;
			
			DEBUG(TAG, "-------------------------");
			DEBUG(TAG, "       Upgrade entry! ");
			DEBUG(TAG, "-------------------------");
			
			File file = new File(filePath);
			if (!file.exists())
			{
				DEBUG(TAG, "---UpgradeFile is not exists---");
				return false;
			}
			
			// The file's length is read once, and the int cast passed to start() limits the
			// announced size to the int range.
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			long fileSize = file.length();
			long offset = 0;
			
			bRet = start(type, ep, (int)fileSize);
			if (!bRet)
			{
				DEBUG(TAG, "---Upgrade start fail!");
				raf.close();
				return false;
			}
			
			// Example: a 300-byte file is sent as 128 bytes at offset 0, 128 at 128, then 44 at
			// 256, after which fileSize reaches 0 and the loop ends.
			final int blockSize = 128;	
			byte[] data = new byte[blockSize];
			int chkValue = 0;
			/* 数据传输*/
			while (fileSize != 0)
			{
				int dataLen;
				
				DEBUG(TAG, "offset:" + offset);
				
				if (fileSize >= blockSize)
				{
					dataLen = blockSize;
				}
				else
				{
					// Only reached when fileSize is below 128, so the low byte always holds the
					// full remaining length as a positive value.
					dataLen = (byte) (fileSize & 0xFF);
				}
				raf.seek(offset);
				/* 读取数据 */
				raf.read(data,0, dataLen);
				
				// The data for a block is sent before it is added to chkValue, so a failed
				// transfer returns without the checksum ever being sent.
				bRet = transFileData((int)offset, data, dataLen);
				if (!bRet)
				{
					DEBUG(TAG, "---Upgrade transfile fail!");
					raf.close();
					return false;
				}
				for (int i=0; i<dataLen; i++) {
					// chkValue is the plain sum of unsigned byte values, kept in an int that wraps
					// on overflow; check() sends its low 32 bits.
					chkValue += data[i]&0xFF;
				}
				
				offset += dataLen;
				fileSize -= dataLen;
			}
			raf.close();
			
			// The order start, every block, stop, then check is required; a failed stop returns
			// false and no checksum is sent.
			bRet = stop();
			if (!bRet)
			{
				DEBUG(TAG, "---Upgrade stop fail!");
				return false;
			}

			bRet = check(chkValue);
			if (!bRet)
			{
				DEBUG(TAG, "---Upgrade check fail!");
				return false;
			}
			
			DEBUG(TAG, "---Upgrade successful ----");
			
			return true;
		}
		
		public boolean start(byte type, byte ep, int fileSize)
		{
			boolean bRet;
			
			if (!mPortMutex.lock(10000))
			{
				return false;
			}
			
			DEBUG(TAG, "---Start Upgrade ENTRY---");
			Packet request = new Packet();
			Packet respond = new Packet();
			
			request.SF = 0xE5;
			// 7 data bytes: sub-command 0x01, type, ep, then fileSize as 4 little-endian bytes.
			request.LEN = 5 + 7;
			request.ADDR = mDevAddr;
			request.SN = ++mSn;
			request.MT = 0x31;
			request.DATA = new byte[request.LEN - 5];
			request.DATA[0] = 0x01;
			request.DATA[1] = type;
			request.DATA[2] = ep;
			// Example: fileSize 300 (0x12C) is sent as 0x2C, 0x01, 0x00, 0x00.
			request.DATA[3] = (byte)(fileSize&0xFF);
			request.DATA[4] = (byte)((fileSize >> 8)&0xFF);
			request.DATA[5] = (byte)((fileSize >> 16)&0xFF);
			request.DATA[6] = (byte)((fileSize >> 24)&0xFF);
			request.toBytes(mPacketBuf, 0);
			request.CRC = request.calcCRC(mPacketBuf, 0);
			
			bRet = cmdOperate(request, respond, 2000);
			if (bRet)
			{
				// For every upgrade step, success means the reply data is exactly one byte and
				// that byte is 0.
				if ((respond.DATA.length != 1)
					||(respond.DATA[0] != 0))
				{
					bRet = false;
				}
				else
				{
					bRet = true;
				}
			}
			
			DEBUG(TAG, "---Start Upgrade EXIT---");
			
			mPortMutex.unlock();

			return bRet;			
		}
		
		public boolean stop()
		{
			boolean bRet;
			
			if (!mPortMutex.lock(10000))
			{
				return false;
			}
			
			DEBUG(TAG, "---Stop Upgrade ENTRY---");
			Packet request = new Packet();
			Packet respond = new Packet();
			
			request.SF = 0xE5;
			request.LEN = 5 + 1;
			request.ADDR = mDevAddr;
			request.SN = ++mSn;
			request.MT = 0x31;
			request.DATA = new byte[request.LEN - 5];
			request.DATA[0] = 0x03;
			request.toBytes(mPacketBuf, 0);
			request.CRC = request.calcCRC(mPacketBuf, 0);
			
			bRet = cmdOperate(request, respond, 2000);
			if (bRet)
			{
				if ((respond.DATA.length != 1)
					||(respond.DATA[0] != 0))
				{
					bRet = false;
				}
				else
				{
					bRet = true;
				}
			}
			
			DEBUG(TAG, "---Stop Upgrade EXIT---");
			
			mPortMutex.unlock();

			return bRet;				
		}
		
		public boolean transFileData(int offset, byte[] fileData, int dataLen)
		{
			boolean bRet;
			
			if (!mPortMutex.lock(10000))
			{
				return false;
			}
			
			DEBUG(TAG, "---Upgrade TransFileData ENTRY---");
			DEBUG(TAG, "length:" + dataLen);
			Packet request = new Packet();
			Packet respond = new Packet();
			
			request.SF = 0xE5;
			// A full 128-byte block gives LEN 5 + 6 + 128 = 139.
			request.LEN = 5 + (6 + dataLen);
			request.ADDR = mDevAddr;
			request.SN = ++mSn;
			request.MT = 0x31;
			request.DATA = new byte[request.LEN - 5];
			request.DATA[0] = 0x02;
			// Offset is sent little-endian in bytes 1 to 4 and the block length in byte 5, so
			// dataLen must fit in one byte, which the 128-byte block size keeps.
			request.DATA[1] = (byte)(offset&0xFF);
			request.DATA[2] = (byte)((offset >> 8)&0xFF);
			request.DATA[3] = (byte)((offset >> 16)&0xFF);
			request.DATA[4] = (byte)((offset >> 24)&0xFF);
			request.DATA[5] = (byte)(dataLen&0xFF);
			// The block bytes follow the 6-byte header, copying only dataLen bytes from fileData.
			System.arraycopy(fileData, 0, request.DATA, 6, dataLen);
			request.toBytes(mPacketBuf, 0);
			request.CRC = request.calcCRC(mPacketBuf, 0);
			
			bRet = cmdOperate(request, respond, 2000);
			if (bRet)
			{
				if ((respond.DATA.length != 1)
					||(respond.DATA[0] != 0))
				{
					bRet = false;
				}
				else
				{
					bRet = true;
				}
			}
			
			DEBUG(TAG, "---Upgrade TransFileData EXIT---");
			
			mPortMutex.unlock();

			return bRet;				
		}
		public boolean check(int chkValue)
		{
			boolean bRet;
			
			if (!mPortMutex.lock(10000))
			{
				return false;
			}
			
			DEBUG(TAG, "---Upgrade Check ENTRY---");
			Packet request = new Packet();
			Packet respond = new Packet();
			
			request.SF = 0xE5;
			request.LEN = 5 + 5;
			request.ADDR = mDevAddr;
			request.SN = ++mSn;
			request.MT = 0x31;
			request.DATA = new byte[request.LEN - 5];
			request.DATA[0] = 0x04;
			// The running byte sum from upgradeFile, sent little-endian in bytes 1 to 4 after
			// sub-command 0x04.
			request.DATA[1] = (byte)(chkValue&0xFF);
			request.DATA[2] = (byte)((chkValue >> 8)&0xFF);
			request.DATA[3] = (byte)((chkValue >> 16)&0xFF);
			request.DATA[4] = (byte)((chkValue >> 24)&0xFF);
			request.toBytes(mPacketBuf, 0);
			request.CRC = request.calcCRC(mPacketBuf, 0);
			
			bRet = cmdOperate(request, respond, 2000);
			if (bRet)
			{
				if ((respond.DATA.length != 1)
					||(respond.DATA[0] != 0))
				{
					bRet = false;
				}
				else
				{
					bRet = true;
				}
			}
			
			DEBUG(TAG, "---Upgrade Check EXIT---");
			
			mPortMutex.unlock();
			
			return bRet;
		}
	}
}
