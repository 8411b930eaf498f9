/*
 * Drives several pieces of hardware from one object: a serial locker controller with A/B door
 * boxes, a USB ID-card reader, a cash box reached through a USB serial port, and a control board
 * device that supplies serial-number data. Init opens the locker port, starts the USB port
 * manager, sets up the ID reader, waits one second, then opens the board device and reads its info
 * block; Uninit tears these down again. The cash box is brought up only from the USB attach
 * callback for MDB_PORT, which runs CashboxInit and reports the outcome through EYunSDKListener.
 * Every cash box call is gated on isCashBoxConnected, and every locker call goes through
 * LockerDev.cmdOperate, which serializes port access with a mutex and parses replies with a
 * byte-by-byte state machine.
 */
package com.beldezo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;

import com.common.Mutex;
import com.common.Unit;
import com.driver.DriverService;
import com.example.guohe_idreader.Guohe_ID_Usblib;
import com.peltanex.UsbDeviceManager;
import com.peltanex.UsbDriverManager;
import com.quanenix.CashboxOperate;
import com.quanenix.VendorCtrlParamer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class EYunSDKCore implements Serializable{
	private final static String TAG="EYunSDKCore";
	/**
	 * Opened by Init through mBoardDrv; if the open fails, both board streams stay null and every
	 * BoardCtrl read or write returns early.
	 */
	private final static String BOARD_DEV_PATH = "/dev/product_driver";
	private static final byte MDB_CTRL_BOARD_ADDRESS = 0x31;
	/**
	 * This flag is static, so it is shared by every EYunSDKCore. Once one instance has opened the
	 * locker port in Init, later Init calls on any instance do nothing and return true until
	 * Uninit clears it.
	 */
	private static boolean isInit = false;
	private Context mContext = null;
	private LockerDev 		mLockerDev = null;
	private UsbIDCard		mUsbIDCard = null;
	private CashboxOperate	mCashbox = null;
	private UsbDriverManager	mUsbDrvManager = null;
	
	/**
	 * Compared with the port number that UsbDriverManager hands to the attach and detach
	 * callbacks; events on any other port leave the cash box alone.
	 */
	private int MDB_PORT = 0;
	/**
	 * Set true only at the end of a fully successful CashboxInit and cleared on detach; all public
	 * cash box methods do nothing or return false while it is false.
	 */
	private boolean isCashBoxConnected = false;
	
	private OutputStream mBoardOutputStream = null;
	private InputStream mBoardInputStream = null;
	private DriverService mBoardDrv = new DriverService();
	private BoardCtrl	mBoardCtrl = new BoardCtrl();
	
	private EYunSDKListener mListener = null;
	public EYunSDKCore(Context context, EYunSDKListener listener) {
		mContext = context;
		mLockerDev = new LockerDev();
		mUsbIDCard = new UsbIDCard();
		mCashbox = new CashboxOperate(context);
		mListener = listener;
		mUsbDrvManager = new UsbDriverManager(context, new UsbDriverManager.UsbPortCallback() {
			@Override
			public void detachedDevice(int port, String path) {
				OnUsbPortDetached(port,path);
			}
			
			@Override
			public void attachedDevice(int port, String path) {
				OnUsbPortAttached(port,path);
			}
		});
	}

	private void DEBUG(String TAG, String msg) {
		Log.d(TAG, msg);
	}

	private void DEBUG_HEX(String TAG, byte[] buf, int len) {
		Unit.LogHex(TAG, buf, len);
	}
	
	/**
	 * Points the cash box at the newly attached port's path, starts it, then runs the handshake;
	 * an attach that arrives while the box is already connected is ignored.
	 */
	private void OnUsbPortAttached(int port,String path) {
		if (port == MDB_PORT) {
			Log.i(TAG, "MDB PORT ATTACHED");
			if (isCashBoxConnected==false) {
				mCashbox.setUartPath(path);
				mCashbox.start();
				CashboxInit();
			}
		}
	}
	
	/**
	 * After this, cash box calls are no-ops until the next attach of MDB_PORT runs CashboxInit
	 * again.
	 */
	private void OnUsbPortDetached(int port,String path) {
		if (port == MDB_PORT) {
			Log.i(TAG, "MDB PORT DETACHED");
			mCashbox.stop();
			isCashBoxConnected = false;
		}
	}
	
	/**
	 * Handshake in two steps, setAddress and then ctrlInit; a failure at either step stops the
	 * cash box and reports OnCashBoxDisconnected with the flag still false, and only when both
	 * succeed is the flag set and OnCashBoxConnected sent.
	 */
	private void CashboxInit() {
		int i;
		// set address, up to 10 tries
		for (i=0; i<10; i++) {
			if (mCashbox.setAddress(MDB_CTRL_BOARD_ADDRESS)==true) {
				break;
			}
		}
		// i reaches 10 only when no attempt returned true; a success on the tenth try breaks out
		// with i equal to 9.
		if (i==10) { // not connected
			if (mListener != null) {
				mListener.OnCashBoxDisconnected();
			}
			mCashbox.stop();
			return;
		}
		
		// init dev ok, get status
		byte[] tmpbuf = new byte[10];
		if (mCashbox.ctrlInit(tmpbuf)==false) {
			if (mListener != null) {
				mListener.OnCashBoxDisconnected();
			}
			mCashbox.stop();
			return;
		}
		
		isCashBoxConnected = true;
		if (mListener != null) {
			mListener.OnCashBoxConnected();
		}
	}
	
	/**
	 * Returns only the locker port result; the USB manager, ID reader and board steps run either
	 * way and do not affect it. When the locker open fails, isInit stays false, so the next call
	 * repeats every step.
	 */
	public boolean Init() {
		boolean ret = true;
		if (isInit == false) {
			ret = mLockerDev.init();
			isInit = ret;
			mUsbDrvManager.start();
			mUsbIDCard.init();

			// Blocks the caller for one second on every call that gets past the isInit check.
			SystemClock.sleep(1000);
			// Only a positive return counts as opened; otherwise the streams stay null and
			// getSnInfo is not attempted, so GetSerialNumber returns null.
			if (mBoardDrv.open(BOARD_DEV_PATH, 0)>0) {
				mBoardOutputStream = mBoardDrv.getOutputStream();
				mBoardInputStream = mBoardDrv.getInputStream();
				mBoardCtrl.getSnInfo();
			}
		}
		return ret;
	}
	
	/**
	 * Runs regardless of isInit and returns the locker result, which LockerDev.uninit always
	 * reports as true.
	 */
	public boolean Uninit() {
		mCashbox.stop();
		isInit = false;
		mUsbIDCard.uninit();
		mUsbDrvManager.stop();
		mBoardDrv.close();
		return mLockerDev.uninit();
	}
	
	/******** locker device **********************************************************/
	public boolean SetDoorAddr(byte addr_A, byte addr_B) {
		return mLockerDev.setAddr(addr_A, addr_B);
	}
	
	public byte[] GetDoorAddr() {
		return mLockerDev.getAddr();
	}
	
	// 0 ok, 1 open fail, -1 disconnect
	public int OpenDoor(byte addr) {
		return mLockerDev.openDoor(addr);
	}
	
	// 1 closed, 0 opened, -1 disconnected
	public int GetDoorStatus(byte addr) {
		return mLockerDev.getDoorStatus(addr);
	}
	
	// 1 has goods, 0 empty, -1 disconnected,
	public int GetStoreStatus(byte addr) {
		return mLockerDev.getStoreStatus(addr);
	}
	
	/** 
	 * get box status store、door status
	 * @param addr box address
	 * @return 0 close & empty, 1 open & empty, 2 close & has goods, 3 open & has goods, -1 disconnected;
	 */
	public int GetBoxStatus(byte addr) {
		return mLockerDev.getBoxStatus(addr);
	}
	
	/********** ID Card ********************************************************/
	public boolean GetIDCard(byte[] sn) {
		return mUsbIDCard.getID(sn);
	}
	
	/********** Cashbox device ****************************************************/
	// bill enable
	public void CashboxEnableBill(boolean enable) {
		int[] amount = new int[2];
		if (isCashBoxConnected == true) {
			if (enable == false) {
				if (CashboxQueryAmount(amount) == true) {
					CashboxPaycost(amount[0], amount);
				}
			}
			mCashbox.ctrlEnable(true, false, enable);
		}
	}
	
	/**
	 * The flag pair (false, true) selects coins only; nothing is sent while the cash box is
	 * disconnected.
	 */
	public void CashboxEnableCoin(boolean enable) {
		if (isCashBoxConnected == true) {
			mCashbox.ctrlEnable(false, true, enable);
		}
	}
	
	// return amount, ret: 0 fail, 1 success
	private boolean CashboxPayback(int[] coin) {
		boolean ret = false;
		VendorCtrlParamer.Cashbox.PayBack opt;
		if (isCashBoxConnected == true) {
			opt = new VendorCtrlParamer.Cashbox.PayBack();
			opt.paramer.obj = new VendorCtrlParamer.Cashbox.BillCoin(false, true);
			if (mCashbox.ctrlPayback(opt) == true) {
				coin[0] = opt.result.coinChanged;
				ret = true;
			}
		}
		return ret;
	}
	
	// return amount, ret: 0 fail, 1 success
	public boolean CashboxPaycost(int cost, int bill[]) {
		boolean ret = false;
		VendorCtrlParamer.Cashbox.PayCost opt;
		if (isCashBoxConnected == true) {
			opt = new VendorCtrlParamer.Cashbox.PayCost();
			opt.paramer.obj = new VendorCtrlParamer.Cashbox.BillCoin(true,false);
			opt.paramer.cost = cost;
			if (mCashbox.ctrlPaycost(opt) == true) {
				bill[0] = opt.result.billAmount ;
				ret = true;
			}
		}
		return ret;
	}
	
	// return amount, ret: 0 fail, 1 success
	private boolean CashboxPayout(int amount, int[] billAmount, int[] coinAmount, int[] billChanged, int[] coinChanged) {
		boolean ret = false;
		VendorCtrlParamer.Cashbox.PayOut opt;
		if (isCashBoxConnected == true) {
			opt = new VendorCtrlParamer.Cashbox.PayOut();
			opt.paramer.obj = new VendorCtrlParamer.Cashbox.BillCoin(false, true);
			opt.paramer.billAmount = 0;
			opt.paramer.coinAmount = amount;
			if (mCashbox.ctrlPayout(opt) == true) {
				billAmount[0] = opt.result.billAmount;
				coinAmount[0] = opt.result.coinAmount;
				billChanged[0] = opt.result.billChanged;
				coinChanged[0] = opt.result.coinChanged;
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * amount[0] gets the bill amount from the alive query; on failure or when disconnected the
	 * array is unchanged and false is returned.
	 */
	public boolean CashboxQueryAmount(int amount[]) {
		boolean ret = false;
		VendorCtrlParamer.Cashbox.QueryAlive opt;
		if (isCashBoxConnected == true) {
			opt = new VendorCtrlParamer.Cashbox.QueryAlive();
			if (mCashbox.queryAlive(opt) == true) {
				amount[0] = opt.result.bill.amount;
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Null until getSnInfo has stored a buffer whose own length field is nonzero.
	 */
	public String GetSerialNumber() {
		return mBoardCtrl.getSN();
	}
	
	/******** interface ********************************************************/
	public interface EYunSDKListener {
		public void OnCashBoxConnected();
		public void OnCashBoxDisconnected();
	}
	/******** private class : locker device **************************************/
	private class LockerDev {
		private String drvPath = "/dev/ttyS1";
		private DriverService dev = new DriverService();
		private InputStream inputStream = null;
		private OutputStream outputStream = null;
		
		/**
		 * Lets only one request/response exchange use the port at a time; cmdOperate returns null
		 * if lock(100) fails.
		 */
		protected Mutex		mPortMutex = new Mutex();
		/**
		 * Reused by every read in cmdOperate, so a single read delivers at most 100 bytes.
		 */
		private byte[] mPacketBuf = new byte[100];
		
		public LockerDev() {
		}

		public boolean init() {
			boolean ret = false;
			if (dev.open(drvPath, 0)<0) {
				Log.d(TAG, "open locker device fail!");
			}
			else {
				dev.configSerial(9600, 8, 1, 'N', (char) 0, (char) 0);
				inputStream = dev.getInputStream();
				outputStream = dev.getOutputStream();
				Log.d(TAG, "open locker device successful!");
				ret = true;
			}
			return ret;
		}
		
		public boolean uninit() {
			if (dev.isOpen()==true) {
				dev.close();
			}
			inputStream = null;
			outputStream = null;
			return true;
		}
		
		/**
		 * The checksum is the low byte of addr + cmd + param. For example, addr 0x01, cmd 0x0a and
		 * param 0x00 give 0x0b, so the frame is bb 01 0a 00 0b 03. Signed bytes give the same low
		 * byte after the & 0xff mask.
		 */
		public byte[] packetToBytes(byte addr, byte cmd, byte param) {
			byte[] buf = new byte[6];
			int i = 0;
			buf[i++] = Packet.PACKET_SYNC;
			buf[i++] = addr;
			buf[i++] = cmd;
			buf[i++] = param;
			buf[i++] = (byte) ((addr + cmd + param) & 0xff);
			buf[i++] = Packet.PACKET_REQ_EOF;
			return buf;
		}
		
		/**
		 * Returns the parsed reply, or null when the mutex is not acquired, the port is not open,
		 * no complete frame arrives in time, or an IOException is thrown. The mutex is released on
		 * every path except the early lock failure.
		 */
		public Packet cmdOperate(byte addr, byte cmd, byte param) {
			Packet packet = null;
			if (mPortMutex.lock(100)==false)
				return null;
			if (inputStream!=null && outputStream != null) {
				packet = null;
				boolean isWait = true;
				int recv = 0;
				int status = 0;
				Time tw = new Time(); // 等待起始时间
				Time tc = new Time(); // 等待当前时间
				try {
					byte[] send = packetToBytes(addr,cmd,param);
					DEBUG(TAG, "send:");
					DEBUG_HEX(TAG, send, send.length);
					outputStream.write(send, 0, send.length);

					// tw marks the last time a byte was processed; it is refreshed for every byte
					// handled, so the timeout measures silence since the last byte, not time since
					// the request was sent.
					tw.setToNow();
					tc.setToNow();
					while(isWait) {
						recv = inputStream.read(mPacketBuf);
						if (recv<=0) {
							// time out
							tc.setToNow();
							// android.text.format.Time keeps whole seconds, so this difference is
							// a multiple of 1000. It exceeds 1000 only once the clock second has
							// moved on by two, which means about one to two seconds of silence.
							if (tc.toMillis(false)-tw.toMillis(false) > 1000) {
								isWait = false;
								packet = null;
								Log.e(TAG, "wait timeout!");
							}
							continue;
						}
						// wait for packet : timeout 1000ms
						for (int i=0; i<recv; i++) {
							switch (status) {
							case 0:
								if (mPacketBuf[i] == Packet.PACKET_SYNC) {
									status++;
									// A fresh Packet is created for every sync byte seen while
									// hunting, so a frame rejected later does not leak fields into
									// the next one.
									packet = new Packet();
									packet.parity = 0;
									if (cmd == Packet.PACKET_CMD_QUERY_STATUS) {
										status = 10;
									}
								}
								break;
							case 1:
								packet.parity += mPacketBuf[i] & 0xff;
								packet.addr = mPacketBuf[i];
								status++;
								break;
							case 2:
								packet.parity += mPacketBuf[i] & 0xff;
								packet.cmd = mPacketBuf[i];
								status++;
								break;
							case 3:
								packet.parity += mPacketBuf[i] & 0xff;
								packet.paramer[0] = mPacketBuf[i];
								status++;
								break;
							case 4:
								packet.parity += mPacketBuf[i] & 0xff;
								packet.paramer[1] = mPacketBuf[i];
								status++;
								break;
							case 5:
								// parity is a byte, so each += narrows the running sum to its low
								// 8 bits, matching the request checksum rule. For example, addr
								// 01, cmd 0b and params 01 00 must be followed by 0x0d. On a
								// mismatch the parser goes back to hunting for a sync byte.
								if (packet.parity != mPacketBuf[i]) {
									status = 0;
								} else
									status++;
								break;
							case 6:
								if (mPacketBuf[i] == Packet.PACKET_RSP_EOF) {
									status++;
								} else {
									status = 0;
								}
								break;
							case 10:
								packet.parity += mPacketBuf[i] & 0xff;
								packet.statusA.addr = mPacketBuf[i];
								status++;
								break;
							case 11:
								packet.parity += mPacketBuf[i] & 0xff;
								// Zero means closed; any other value means open.
								if (mPacketBuf[i] == 0)
									packet.statusA.isOpen = false;
								else
									packet.statusA.isOpen = true;
								status++;
								break;
							case 12:
								packet.parity += mPacketBuf[i] & 0xff;
								// Zero means empty; any other value means goods are present.
								if (mPacketBuf[i] == 0)
									packet.statusA.isEmpty = true;
								else
									packet.statusA.isEmpty = false;
								status++;
								break;
							case 13:
								packet.parity += mPacketBuf[i] & 0xff;
								packet.statusB.addr = mPacketBuf[i];
								status++;
								break;
							case 14:
								packet.parity += mPacketBuf[i] & 0xff;
								if (mPacketBuf[i] == 0)
									packet.statusB.isOpen = false;
								else
									packet.statusB.isOpen = true;
								status++;
								break;
							case 15:
								packet.parity += mPacketBuf[i] & 0xff;
								if (mPacketBuf[i] == 0)
									packet.statusB.isEmpty = true;
								else
									packet.statusB.isEmpty = false;
								status++;
								break;
							case 16:
								if (mPacketBuf[i] == Packet.PACKET_RSP_EOF) {
									status++;
								} else {
									status = 0;
								}
								break;
							default:
								break;
							}
							tw.setToNow();
							// 7 ends a normal reply and 17 a status reply. The break leaves any
							// further bytes from this read unprocessed.
							if (status == 17 || status == 7) {
								status = 0;
								isWait = false;
								break;
							}
						}
					}
					// The 20 ms pause runs while the mutex is still held, including after a
					// timeout, so the next command cannot start sooner.
					SystemClock.sleep(20); // 回包后延时
				} catch (IOException e) {
					e.printStackTrace();
					packet = null;
				}
			}
			mPortMutex.unlock();
			return packet;
		}

		/**
		 * Sends two configuration commands to PACKET_ADDR_CFG, first for A and then for B; the B
		 * step runs only if A succeeded. A step counts as successful only when the reply's addr
		 * equals the new address and both params are zero.
		 */
		public boolean setAddr(byte addr_A, byte addr_B) {
			Packet packet;
			boolean ret = false;
			// 1. A地址
			packet = cmdOperate(Packet.PACKET_ADDR_CFG, Packet.PACKET_CMD_CFG_A,addr_A);
			if (packet==null) {
				DEBUG(TAG, "set box A address false! ");
				return false;
			}
			if (packet.addr!=addr_A || packet.paramer[0]!=0 || packet.paramer[1]!=0) {
				DEBUG(TAG, "set box A address false! ");
				return false;
			}
			DEBUG(TAG, "set box A address ok! ");
			
			// 2. B地址
			packet = cmdOperate(Packet.PACKET_ADDR_CFG, Packet.PACKET_CMD_CFG_B,addr_B);
			if (packet==null) {
				DEBUG(TAG, "set box A address false! ");
				return false;
			}
			if (packet.addr!=addr_B || packet.paramer[0]!=0 || packet.paramer[1]!=0) {
				DEBUG(TAG, "set box B address false! ");
				return false;
			}
			DEBUG(TAG, "set box B address ok! ");
			
			ret = true;
			return ret;
		}
		
		/**
		 * Returns {A, B} taken from the two params of the query reply, or null when no reply
		 * arrives; the reply's addr and cmd are not checked.
		 */
		public byte[] getAddr() {
			byte[] ret;
			ret = null;
			Packet packet = cmdOperate(Packet.PACKET_ADDR_CFG, Packet.PACKET_CMD_CFG_QUERY,
					(byte) 0x00);
			if (packet == null) {
				return ret;
			}
			ret = new byte[2];
			ret[0] = packet.paramer[0];
			ret[1] = packet.paramer[1];

			DEBUG(TAG, "A addr=" + ret[0] + " B addr=" + ret[1]);
			return ret;
		}
		
		// 0 open success, 1 open fail, -1 disconnected
		public int openDoor(byte addr){
			Packet packet = cmdOperate(addr, Packet.PACKET_CMD_OPEN_DOOR, (byte) 0x00);
			if (packet==null) {
				return -1;
			}
			DEBUG(TAG,"isopened:"+packet.paramer[0]+" isempty:"+packet.paramer[1]);
			if (packet.paramer[0] != 0) {// open status : 0 fail
				return 0;
			} else {
				return 1;
			}
		}
		
		// 1 closed, 0 opened, -1 disconnected
		public int getDoorStatus(byte addr) {
			int ret = 0;
			Packet packet = cmdOperate(addr, Packet.PACKET_CMD_DOOR_STATUS, (byte) 0x00);
			if (packet==null) {
				ret = -1;
			}
			else if (packet.paramer[0] == 0x00)
				ret = 1;
			return ret;
		}
		
		// 1 has goods, 0 empty, -1 disconnected
		public int getStoreStatus(byte addr) {
			int ret = 0;
			Packet packet = cmdOperate(addr, Packet.PACKET_CMD_GOODS_STATUS, (byte) 0x00);
			if (packet==null) {
				ret = -1;
			}
			else if (packet.paramer[1] != 0x00) // 0 empty , other has goods
				ret = 1;
			return ret;
		}
		
		// return : 0 close & empty, 1 open & empty, 2 close & has goods, 3 open & has goods, -1 disconnected
		public int getBoxStatus(byte addr) {
			int ret = 0;
			Packet packet = cmdOperate(addr, Packet.PACKET_CMD_DOOR_STATUS, (byte) 0x00);
			if (packet==null) { //disconnect
				return -1;
			}
			
			DEBUG(TAG,"isopened:"+packet.paramer[0]+" isempty:"+packet.paramer[1]);
			if (packet.paramer[0] == 1) {// open status : 0 close, 1 open
				ret += 1;
			}
			if (packet.paramer[1] == 1){ // has goods
				ret += 2;
			}	
			return ret;
		}

		/**
		 * Holds one parsed reply. Normal replies fill addr, cmd and paramer, while QUERY_STATUS
		 * replies fill statusA and statusB. cmdOperate never sets sync or eof.
		 */
		public class Packet {
			public static final byte PACKET_SYNC 			= (byte) 0xbb;
			public static final byte PACKET_REQ_EOF 		= 0x03;
			public static final byte PACKET_RSP_EOF 		= (byte) 0xfe;
			public static final byte PACKET_ADDR_CFG 		= (byte) 0xff;
			public static final byte PACKET_CMD_CFG_TEST 	= (byte) 0xf8;
			public static final byte PACKET_CMD_CFG_START 	= (byte) 0xf3;
			public static final byte PACKET_CMD_CFG_A 	= (byte) 0xf1;
			public static final byte PACKET_CMD_CFG_B 	= (byte) 0xf2;
			public static final byte PACKET_CMD_CFG_QUERY 	= (byte) 0xf9;
			public static final byte PACKET_CMD_DOOR_STATUS 	= 0x0b;
			public static final byte PACKET_CMD_GOODS_STATUS 	= 0x0c;
			public static final byte PACKET_CMD_OPEN_DOOR 	= 0x0a;
			public static final byte PACKET_CMD_QUERY_STATUS = 0x0d;
			public class BoxStatus {
				public boolean isOpen;
				public boolean isEmpty;
				public byte addr;
			}
			public byte sync;
			public byte addr;
			public byte cmd;
			public byte[] paramer = new byte[2];
			public byte parity;
			public byte eof;
			public BoxStatus statusA = new BoxStatus();
			public BoxStatus statusB = new BoxStatus();
		}
	}
	
	/******** usb id card **************************************/
	public class UsbIDCard {
		private static final int USB_VID = 0x2bf2;
		private static final int USB_PID = 0x675d;
		private Guohe_ID_Usblib mUsbIDLib = null;
		private boolean isOpen = false;
		private UsbDevice mUsbdev = null;
		private boolean tryGetPer = false;
		protected Mutex		mOpenMutex = new Mutex();
		UsbActionBd mUsbReceiver = null;
		
		public UsbIDCard() {
		}
		
		/**
		 * The receiver is registered whether or not a reader is found, so a reader plugged in
		 * later still triggers init through UsbActionBd.
		 */
		public void init() {
			UsbDeviceManager usbDevManager = new UsbDeviceManager(mContext);
			ArrayList<UsbDevice> usblist = usbDevManager.ScanDevice(USB_VID, USB_PID);
			if (usblist.size() > 0) {
				// A pending permission request holds mOpenMutex, so another attach does not ask
				// again. The lock is released in the callback, whether permission is granted or not.
				if (mOpenMutex.islocked())
					return;
				mOpenMutex.lock(500);
				usbDevManager.tryGetPermission(usblist.get(0), new UsbDeviceManager.GetPermissionCallback() {
					@Override
					public void Callback(UsbDevice device, boolean granted) {
						Log.i(TAG, "device:" + device + "  allow:" + granted);
						if (granted) {
							mUsbdev = device;
							if (isOpen == false) {
								open();
							}
						}
						mOpenMutex.unlock();
					}
				});
			}
			registerUsbBd();
		}
		
		public void uninit() {
			isOpen = false;
			unregisterUsbBd();
		}
		
		/**
		 * Up to 10 rounds, each with up to two open attempts separated by a 500 ms pause, which
		 * makes at most 20 attempts and about 5 s of sleeping. On success the version is read only
		 * for logging, and isOpen is set.
		 */
		public boolean open() {
			long ret = 0;
			boolean status = false;
			int i;
			
			// open
			for (i=0; i<10; i++) {
				mUsbIDLib = new Guohe_ID_Usblib();
				ret = mUsbIDLib.GuoHe_IDReader_Open(mContext);
				if (ret==0) {
					break;
				} else {
					mUsbIDLib = null;
				}
				
				SystemClock.sleep(500);
				mUsbIDLib = new Guohe_ID_Usblib();
				ret = mUsbIDLib.GuoHe_IDReader_Open(mContext);
				DEBUG(TAG,"try:"+i+" Open ID Card Reader ret:"+ret);
				if (ret==0) {
					break;
				}
			}
			
			// check status
			if (ret==0) {
				DEBUG(TAG,"Open ID Card Reader OK!");
				byte[] version = new byte[20];
				ret = mUsbIDLib.GuoHe_IDReader_GetVer(version);
				if (ret == 0) { 
					DEBUG(TAG,"获取ID读卡器版本号:"+new String(version,0,version.length));
				}
				isOpen = true;
				status = true;
			} else {
				DEBUG(TAG,"Open ID Card Reader FAIL!");
				isOpen = false;
				status = false;
			}
			return status;
		}

		/**
		 * Works only while isOpen is true. A successful read fills sn through the library and then
		 * sounds the beeper and lights the LED; any nonzero library result gives false.
		 */
		public boolean getID(byte[] sn) {
			long ret = 0;
			if (isOpen == true) {
				ret = mUsbIDLib.GuoHe_IDReader_ReadID(sn);
				if (ret == 0) {
					mUsbIDLib.GuoHe_IDReader_Beep((byte)1, (byte)1, (byte)1);
					mUsbIDLib.GuoHe_IDReader_LedLight((byte)1, (byte)1, (byte)1);
				} else {
					return false;
				}
			} else {
				return false;
			}
			return true;
		}

		private void registerUsbBd() {
			// One receiver at a time: init runs again on every attach of the reader.
			if (mUsbReceiver != null) {
				return;
			}
			// Listens for attach and detach of every USB device; onReceive then filters by USB_VID
			// and USB_PID.
			IntentFilter filter = new IntentFilter();
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			mUsbReceiver = new UsbActionBd();
			mContext.registerReceiver(mUsbReceiver, filter);
		}

		private void unregisterUsbBd() {
			mContext.unregisterReceiver(mUsbReceiver);
			mUsbReceiver = null;
		}
		
		private class UsbActionBd extends BroadcastReceiver {
			@Override
            public void onReceive(Context context, Intent intent) {
				// A matching attach while the reader is closed reruns init, which asks for
				// permission and opens the reader again. A matching detach only clears isOpen, so
				// getID returns false afterwards.
				UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
					Log.d(TAG, "===IDCard USB ATTACHED :" + dev.toString()
							+ "  ID:" + dev.getDeviceId());
					if (isOpen == false
							&& dev.getVendorId() == USB_VID
							&& dev.getProductId() == USB_PID) {
						Log.i(TAG, "IDCARD ATTACHED!");
						init();
					}
				}
				
				if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
					Log.d(TAG, "===IDCard USB DETACHED :" + dev.toString()
							+ "  ID:" + dev.getDeviceId());
					if (dev.getVendorId() == USB_VID
							&& dev.getProductId() == USB_PID) {
						isOpen = false;
						Log.i(TAG, "IDCARD DETACHED!");
					}
				}
			}
		}
	}
	
	/**
	 * Exchanges framed commands with the board device. A request is cmd, a length byte, three zero
	 * bytes, then data. The reply is read into mBoardRecvBuf, where byte 0 echoes the cmd, bytes 1
	 * and 2 give a little-endian length, and the payload starts at byte 5.
	 */
	private class BoardCtrl {
		private byte[] mSNInforBuf = null;
		private byte[] mBoardRecvBuf = new byte[600];
		private static final byte CMD_GET_SN = 0;
		private static final byte CMD_GET_VERSION = 9;
		private static final byte CMD_RELAY = 10;
		private static final byte CMD_GET_KEY1 = 11;
		private static final byte CMD_GET_KEY2 = 12;
		private static final byte CMD_SET_LED = 13;
		private static final byte CMD_AUDIO_MODE = 6;
		
		private String mVersion = null;
		
		private Mutex mutexBoard = new Mutex();
		/**
		 * Writes len + 5 bytes; with len 0 and null data, only the 5-byte header goes out. Only
		 * the low 8 bits of len fit in byte 1.
		 */
		private synchronized void boardCmdWrite(byte cmd, int len, byte[] data) {
			if (mBoardInputStream == null || mBoardOutputStream == null) {
				return;
			}
			byte[] write_buf = new byte[255];
			write_buf[0] = cmd;
			write_buf[1] = (byte) len;
			write_buf[2] = 0x00;
			write_buf[3] = 0x00;
			write_buf[4] = 0x00;
			if (data != null || len>0) {
				System.arraycopy(data, 0, write_buf, 5, len);
			}
			try {
				mBoardOutputStream.write(write_buf,0,len+5);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Performs one read of up to 600 bytes and returns its count, or -1 when the streams are
		 * missing or the read throws.
		 */
		public synchronized int boardCmdRead() {
			int len = -1;
			if (mBoardInputStream == null || mBoardOutputStream == null) {
				return len;
			}
			try {
				len = mBoardInputStream.read(mBoardRecvBuf);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return len;
		}
		
		/**
		 * Fetches the info block at most once; after a buffer has been stored, later calls return
		 * at once.
		 */
		public void getSnInfo() {
			int len = 0;
			
			if (mSNInforBuf!=null || mutexBoard.lock(500)==false) {
				return;
			}
			
			boardCmdWrite(CMD_GET_SN, 0, null);
			if (boardCmdRead() <= 0) {
				mutexBoard.unlock();
				return;
			}
			
			if ((mBoardRecvBuf[0] & 0xff) != CMD_GET_SN) {
				Log.i(TAG, "CMD ERROR!");
				mutexBoard.unlock();
				return;
			}
			// Little-endian length; for example, bytes 0x00 and 0x02 give 0 + 2 * 256 = 512
			// payload bytes, copied from offset 5.
			len = mBoardRecvBuf[1]&0xff;
			len += (mBoardRecvBuf[2]&0xff)*256;
			Log.i(TAG, "len:" + len);
			if (len > 0) {
				mSNInforBuf = new byte[len];
				System.arraycopy(mBoardRecvBuf, 5, mSNInforBuf, 0, len);
			} else {
				mSNInforBuf = null;
			}
			mutexBoard.unlock();
		}
		
		/**
		 * Caches the first successfully read version, so later calls return it without talking to
		 * the board.
		 */
		public String getVersion() {
			int len;
			if (mVersion != null) {
				return mVersion;
			}
			
			if (mutexBoard.lock(500)==false) {
				return null;
			}
			
			boardCmdWrite(CMD_GET_VERSION, 0, null);
			if (boardCmdRead() <= 0) {
				mutexBoard.unlock();
				return null;
			}

			if ((mBoardRecvBuf[0] & 0xff) != CMD_GET_VERSION) {
				Log.i(TAG, "CMD ERROR!");
				mutexBoard.unlock();
				return null;
			}

			len = mBoardRecvBuf[1] & 0xff;
			len += (mBoardRecvBuf[2] & 0xff) * 256;
			mVersion = new String(mBoardRecvBuf, 5, len);
			mutexBoard.unlock();
			Log.i(TAG, "VERSION:" + mVersion);
			return mVersion;
		}
		
		// Serial number
		public String getSN() {
			int len = 0;
			String SN = null;
			if (mSNInforBuf != null) {
				len = mSNInforBuf[0] & 0xff;
				len += (mSNInforBuf[1]&0xff)*256;
				if (len > 0) {
					SN = new String(mSNInforBuf, 2, len);	
				}
			}
			return SN;
		}
		
		// WIFI MAC
		public byte[] getMAC() {
			byte[] mac = null;
			if (mSNInforBuf == null) {
				return mac;
			} else {
				mac = new byte[6];
				System.arraycopy(mSNInforBuf, 506, mac, 0, 6);
			}
			return mac;
		}
		
	}
}
