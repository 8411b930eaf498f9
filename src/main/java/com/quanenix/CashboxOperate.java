/*
 * Sends cashbox commands over the serial link managed by ControlBoard. Each public operation takes
 * mPortMutex with a ten-second wait and fills a Packet with start byte 0xE5, a length, the device
 * address, a fresh sequence number, a message type and data. It then serializes the packet into
 * the shared mPacketBuf to compute its CRC and hands the request and an empty response to
 * cmdOperate with a per-command timeout. On success the response DATA from index 1 is decoded into
 * the caller's result, and the mutex is released on each return path.
 */
package com.quanenix;

import android.content.Context;

public class CashboxOperate extends ControlBoard {

	private static final String TAG = "MDBCtrlBoard";
	/**
	 * Logging hook with an empty body, so the ENTRY and EXIT calls below produce no output.
	 */
	private void DEBUG(String tag, String info){
	}

	public CashboxOperate(Context context) {
		super(context);
	}

	@Override
	public void setUartPath(String uartpath) {
		super.setUartPath(uartpath);
	}

	@Override
	public int start() {
		DEBUG(TAG, "MDB start");
		return super.start();
	}

	@Override
	public void stop() {
		DEBUG(TAG, "MDB top");
		super.stop();
	}


    public final static byte DEFAULT_ADDRESS =  0x31;
    /**
     * Target written into ADDR by every command except setAddress, which broadcasts; it starts at
     * 0x31 and changes only after setAddress succeeds.
     */
    private int mDevAddr = DEFAULT_ADDRESS;

    public boolean setAddress(byte address){
    	boolean ret = false;

    	// When the lock is not obtained within ten seconds the method returns without unlocking,
    	// because it never held the mutex.
    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB setAddress ENTRY---");
    	
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		// broadcast address
		request.LEN = 0x06;
		request.ADDR = 0xFF;
		// Pre-increment, so each request carries a sequence number one higher than the previous
		// command's.
		request.SN = ++mSn;
		request.MT = 0x05;
		request.DATA = new byte[1];
		request.DATA[0] = address;

		// calcCRC reads the serialized bytes in mPacketBuf, so every field must be set before
		// toBytes runs; reordering these steps would give a CRC over stale data.
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		ret = cmdOperate(request, respond, 2*1000);

		DEBUG(TAG, "---MDB setAddress EXIT---");
		
		if(!ret){
			mPortMutex.unlock();
			return false;
		}
		// The address is adopted only after the device answers, so a failed broadcast keeps
		// commands going to the old address.
		mDevAddr = address;
		
		
		mPortMutex.unlock();
		return true;
    }
	
    
    public boolean queryAlive(VendorCtrlParamer.Cashbox.QueryAlive opt){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB queryAlive ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x06;
		// Message type 0x21 is shared by the query commands; the single data byte picks the query:
		// 0x01 here, 0x02 in queryBill and 0x03 in queryCoin.
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x21;

		request.DATA = new byte[1];
		request.DATA[0] = 0x01;

		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		ret = cmdOperate(request, respond, 2*1000);
		
		DEBUG(TAG, "---MDB queryAlive EXIT---");
		
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

		// Decoding starts at index 1 of the response data, past the leading byte, as in every
		// command that returns a result.
		opt.result.toResult(respond.DATA, 1);	

		mPortMutex.unlock();
    	return true;
    	   
    }

    public boolean ctrlInit(byte[] out){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB ctrlInit ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x09;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x22;
		// LEN counts five bytes besides the data, so 0x09 leaves 4 data bytes: subcommand 0x01
		// followed by three parameter bytes.
		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x01;
		request.DATA[1] = 0x03;
		request.DATA[2] = 0x02;
		request.DATA[3] = 0x02;

		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		// Initialization gets the longest wait of any command here, 15 seconds.
		ret = cmdOperate(request, respond, 15*1000);

		DEBUG(TAG, "---MDB ctrlInit EXIT---");
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

		// Copies response bytes 1 to 3 into out, so the caller must pass an array of at least
		// three bytes.
		System.arraycopy(respond.DATA, 1, out, 0, 3);

		mPortMutex.unlock();
		return true;
    }

    public boolean ctrlEnable(boolean bill, boolean coin, boolean enable){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB ctrlEnable ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x08;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x22;
		request.DATA = new byte[request.LEN - 5];
		// Subcommand 0x02 under message type 0x22; the next byte is a device mask where bill sets
		// bit 0 and coin ORs in bit 1, giving 0x03 for both and 0x00 for neither.
		request.DATA[0] = 0x02;
		request.DATA[1] = 0x00;
		if(bill) 	request.DATA[1] = 0x01;
		if(coin)	request.DATA[1] |= 0x02;		

		// The third byte is 0x01 to enable the selected devices and 0x02 otherwise.
		if(enable)  request.DATA[2] = 0x01;
		else	    request.DATA[2] = 0x02;

		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		ret = cmdOperate(request, respond, 2*1000);
		DEBUG(TAG, "---MDB ctrlEnable EXIT---");
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

		// Success needs a nonzero status byte for each requested device, DATA[2] for bill and
		// DATA[3] for coin; the status of an unrequested device is ignored.
		ret = true;
		if(bill)
			if(respond.DATA[2] == 0x00) ret = false;
		if(coin)
			if(respond.DATA[3] == 0x00) ret = false;

		mPortMutex.unlock();
    	return ret;
    }

    public boolean ctrlPayout(VendorCtrlParamer.Cashbox.PayOut opt){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB ctrlPayout ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x0f;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x22;
		// 0x0f gives 10 data bytes: subcommand 0x03 and nine bytes from index 1 for paramer.toByte
		// to fill.
		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x03;

	    opt.paramer.toByte(request.DATA, 1);

		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		ret = cmdOperate(request, respond, 2*1000);
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

	    opt.result.toResult(respond.DATA, 1);

		DEBUG(TAG, "---MDB ctrlPayout EXIT---");
		
		mPortMutex.unlock();
    	return true;    
    }

    public boolean ctrlPayback(VendorCtrlParamer.Cashbox.PayBack opt){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB ctrlPayback ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x07;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x22;
		// 0x07 gives 2 data bytes: subcommand 0x04 and one byte for the payback parameter.
		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x04;

	    opt.paramer.toByte(request.DATA, 1);
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		ret = cmdOperate(request, respond, 2*1000);
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

	    opt.result.toResult(respond.DATA, 1);

		DEBUG(TAG, "---MDB ctrlOutback EXIT---");

		mPortMutex.unlock();
    	return true;    
    }

    public boolean ctrlPaycost(VendorCtrlParamer.Cashbox.PayCost opt){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB ctrlPaycost ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x0b;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x22;
		// 0x0b gives 6 data bytes: subcommand 0x05 and five bytes for the cost parameter.
		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x05;
		
	    opt.paramer.toByte(request.DATA, 1);
	    
		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		// Waits ten seconds for the reply, longer than the two seconds the other payout commands
		// allow.
		ret = cmdOperate(request, respond, 10*1000);
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

	    opt.result.toResult(respond.DATA, 1);

		DEBUG(TAG, "---MDB ctrlPaycost EXIT---");

		mPortMutex.unlock();
    	return true; 
    }

    public boolean queryBill(VendorCtrlParamer.Cashbox.QueryBillInfor opt){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB queryBill ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x06;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x21;

		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x02;

		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		// Bill and coin queries allow ten seconds for the reply, compared with two for queryAlive.
		ret = cmdOperate(request, respond, 10*1000);
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

	    opt.result.toResult(respond.DATA, 1);
	    
		DEBUG(TAG, "---MDB queryBill EXIT---");

		mPortMutex.unlock();
    	return true;   
    	
    }

    public boolean queryCoin(VendorCtrlParamer.Cashbox.QueryCoinInfor opt){
    	boolean ret = false;

    	if(!mPortMutex.lock(10*1000))return false;

    	Packet request, respond;
    	DEBUG(TAG, "---MDB queryCoin ENTRY---");
		request = new Packet();
		respond = new Packet();
		
		request.SF = 0xE5;
		request.LEN = 0x06;
		request.ADDR = mDevAddr;
		request.SN = ++mSn;
		request.MT = 0x21;

		request.DATA = new byte[request.LEN - 5];
		request.DATA[0] = 0x03;

		request.toBytes(mPacketBuf, 0);
		request.CRC = request.calcCRC(mPacketBuf, 0);
		
		ret = cmdOperate(request, respond, 10*1000);
		if(!ret){
			mPortMutex.unlock();
			return false;
		}

	    opt.result.toResult(respond.DATA, 1);

		DEBUG(TAG, "---MDB queryCoin EXIT---");

		mPortMutex.unlock();
    	return true;
    	
    }
    
}
