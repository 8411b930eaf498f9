/*
 * Exchanges request/response frames with a control board over a serial port. start() opens and
 * configures the port and must succeed before cmdOperate() is used, because it sets the streams.
 * cmdOperate() writes a Packet as bytes, then reads bytes into the same shared buffer. A state
 * machine assembles the reply there, and the reply is accepted only if its XOR checksum matches.
 * stop() closes the streams and the driver while holding mPortMutex.
 */
package com.quanenix;

import android.content.Context;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;

import com.common.Mutex;
import com.driver.DriverService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ControlBoard {
	/**
	 * Milliseconds to sleep after a verified reply, before cmdOperate returns.
	 */
	private static final int DELAY_TIMEOUT = 200;
	private static final int ACK_TIMEOUT = 500;
	private static final String TAG = "ControlBoard";
	 public class Packet{  
		 public static final byte MASTER_SF =(byte)0xe5;
		 /**
		  * Start byte that the reply parser waits for.
		  */
		 public static final byte DEVICE_SF = (byte)0xe6;
         public static final int PACKET_BASE_LEN = 6;
         public int SF;//start flag
         public int LEN;//len
         public int ADDR;//addr
         public int SN;//sequence number
         public int MT;  //message type
         public int CRC; //crc
         public byte[] DATA;  

         public Packet()
         {
             SF = LEN =  ADDR = SN = MT = CRC =0;
             DATA = null;
         }

  

         /**
          * A frame is LEN+1 bytes: five header bytes, LEN-5 data bytes, then the CRC, which LEN
          * does not count. LEN=7 gives 2 data bytes and 8 bytes written. DATA must hold at least
          * LEN-5 bytes; a frame of LEN 5 has none and DATA may be null.
          */
         public int toBytes(byte[] buf,int pos){
             buf[pos++] = (byte) (SF & 0xff);
             buf[pos++] = (byte) (LEN & 0xff);
             buf[pos++] = (byte) (ADDR & 0xff);
             buf[pos++] = (byte) (SN & 0xff);
             buf[pos++] = (byte) (MT & 0xff);  
             if (DATA != null) {
                 System.arraycopy(DATA, 0, buf, pos, LEN-5);
             }
             pos += LEN-5;
             buf[pos++] = (byte) (CRC & 0xff);
             return pos;
         }

         /**
          * Fills the fields from a frame at pos and returns the offset just past its CRC byte. LEN
          * must be at least 5, or the DATA allocation throws.
          */
         public int toPacket(byte[] buf,int pos)
         {
         	 SF = buf[pos++] & 0xff;
             LEN = buf[pos++] & 0xff;
             ADDR= buf[pos++] & 0xff;
             SN = buf[pos++] & 0xff;
             MT = buf[pos++] & 0xff;  
             DATA = new byte[LEN-5];
             System.arraycopy(buf, pos, DATA,0, LEN-5);  
             pos += LEN-5;
             CRC = buf[pos++] & 0xff;
             return pos;
         }

         /**
          * XORs the LEN bytes from pos, which are the header and data, excluding the CRC byte. For
          * example, e6 05 01 00 75 gives 0x97.
          */
         public int calcCRC(byte[] buf,int pos){
        	 byte crc = 0x00;
             for (int i = 0; i < LEN; ++i)
             {
                 crc = (byte) (crc ^ (buf[i+pos] & 0xff));  
             }
             return crc & 0xff;
         }
    }
	// Debug output is disabled
	private void DEBUG(String tag ,String strInfo)
	{
	}
	private void DEBUG_HEX(String tag,byte[] buf,int len){
	}
	private String devUartPath = "/dev/ttyUSB0";
	private DriverService devUartDrv = new DriverService();
	private InputStream inputStream = null;
    private OutputStream outputStream= null;

    public void setUartPath(String path){
    	devUartPath = path;
    }
    /**
     * Returns the driver's open result. On a negative result the streams stay null. On success the
     * port is set to 9600 baud, 8 data bits, 1 stop bit, no parity, and the sequence counter is
     * reset.
     */
    public int start(){
    	int ret = devUartDrv.open(devUartPath,0);
    	if(ret<0){
    		Log.d(TAG, "open serial:"+devUartPath+" fail!");
    	}else{
    		devUartDrv.configSerial(9600, 8, 1, 'N', (char)0, (char)0);
    		inputStream = devUartDrv.getInputStream();
    		outputStream = devUartDrv.getOutputStream();
    		mSn = 0;
    		Log.d(TAG, "open serial:"+devUartPath+" successful!");
    	}
    	return ret;
    }
    
    /**
     * If closing the output stream throws, the input stream is not closed, but the driver close
     * and the unlock still run.
     */
    public void stop(){
    	 mPortMutex.lock(10000);
         try {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
         devUartDrv.close();
         mPortMutex.unlock();
    }
    
    
    protected Context mContext = null;
    
    protected Mutex mPortMutex= new  Mutex();
    /**
     * Shared by sending, receiving and the CRC recheck. A one-byte LEN limits a frame to 256
     * bytes.
     */
    protected byte [] mPacketBuf = new byte[256];
    protected int mSn = 0;
    
    public ControlBoard(Context context){
    	mContext = context;
    }
    
    /**
     * Returns true only when a complete reply is parsed and its checksum verifies.
     */
    protected boolean cmdOperate(Packet request,Packet respond,int timeout){
    	boolean isWait = true;
    	boolean isOk = false;
    	int instat = 0;
    	int data_len = 0;
    	int recv_len = 0;
    	int selectRet; 
    	int i;
    	Time now_time = new Time();
        Time old_time = new Time();
        // toBytes copies the CRC field as is, so the caller must set request.CRC beforehand.
        request.toBytes(mPacketBuf, 0);
        
    	try {
    		DEBUG(TAG,"send:");
    		DEBUG_HEX(TAG,mPacketBuf,request.LEN + 1);
    		outputStream.flush();
			outputStream.write(mPacketBuf, 0, request.LEN + 1);    	
			old_time.setToNow();
			while(isWait){
				// Result 0 is treated as a timeout and 2 as readable; any other value ends the
				// wait. The timeout restarts on each pass.
				selectRet= devUartDrv.select(0, 1, timeout * 1000);
				DEBUG(TAG,"select ret:"+selectRet);
				if(selectRet == 0)//timeout
				{
					Log.e(TAG, "wait timeout !");
					break;
				}
				else if(selectRet != 2)
				{
					Log.e(TAG, "read is not allowed!");
					break;
				}
				// This read overwrites the sent request. Because instat and data_len persist
				// across reads, a frame may arrive split over several reads.
				recv_len =inputStream.read(mPacketBuf);
				if(recv_len>0){
					 DEBUG(TAG,"recv:");
					 DEBUG_HEX(TAG,mPacketBuf,recv_len);
					 for( i=0;i<recv_len;i++){
						// States: 0 start flag, 1 length, 2 address, 3 sequence, 4 type, 5 data, 6
						// CRC, 7 done.
						switch(instat){
							case 0:
								if(mPacketBuf[i] == Packet.DEVICE_SF){
									instat++;
									respond.SF = Packet.DEVICE_SF;
								}
								break;
							case 1:
								respond.LEN =  mPacketBuf[i] & 0xff;
								// A length below 5 cannot hold a header, so the parser goes back
								// to hunting for the start flag.
								if(respond.LEN<5)
								{
									instat = 0;
								}
								else
								{
									instat++;
								}
									
								break;
							case 2:
								respond.ADDR = mPacketBuf[i] & 0xff;
								instat++;
								break;
							case 3:
								 respond.SN = mPacketBuf[i] & 0xff;
								instat++;
								break;
							case 4:
								respond.MT = mPacketBuf[i] & 0xff;
								// Each listed request type expects a fixed reply type: 0x05→0x75,
								// 0x06→0x76, 0x11→0x81, 0x21→0x91, 0x31→0xa1. Other request types
								// accept any reply type.
								if((request.MT == 0x05) && (respond.MT!=0x75))
								{
									instat =0;
									break;
								}
								if((request.MT == 0x06) && (respond.MT!=0x76))
								{
									instat =0;
									break;
								}
								if((request.MT == 0x11) && (respond.MT!=0x81))
								{
									instat =0;
									break;
								}
								if((request.MT == 0x21) && (respond.MT!=0x91))
								{
									instat =0;
									break;
								}
								if((request.MT == 0x31) && (respond.MT!=0xa1))
								{
									instat =0;
									break;
								}
								instat++;
								data_len = 0;
								// A reply without data skips state 5 and goes straight to the CRC.
								if(respond.LEN == 5){
									instat++;
									respond.DATA = null;
								}
								else
									respond.DATA = new byte[respond.LEN-5];
								break;
							case 5:
								// For 0x11 and 0x21 requests, the reply's first data byte must
								// echo the request's first data byte; otherwise the parser
								// resynchronizes.
								if(((request.MT == 0x11) ||(request.MT == 0x21))&& data_len==0&&mPacketBuf[i] !=request.DATA[0]){
									instat =0;
									break;
								}
								respond.DATA[data_len] =  mPacketBuf[i];
								data_len++;
								if(data_len == respond.DATA.length){
									instat++;
								}
								break;
							case 6:
								respond.CRC =mPacketBuf[i] & 0xff;
								instat++;
								break;
							default:
							break;
						}
						// Any bytes after the completed frame in the same read are discarded.
						if(instat == 7){//finish ,break while
							isWait = false;
							break;
						}
						
					}
				}
				else{
					// A read result of 0 or less ends the wait with no reply.
					break;
				}
			}
			if(isWait == false){//complete packet received, check it
				// The reply is rebuilt at offset 0 so calcCRC can run over the same header and
				// data bytes that were received.
				respond.toBytes(mPacketBuf, 0);
				DEBUG(TAG,"respond:");
				DEBUG_HEX(TAG,mPacketBuf,respond.LEN + 1);
				if(respond.CRC ==respond.calcCRC(mPacketBuf, 0)){
					// this sequence/data check does not affect the result
					if((respond.SN == request.SN)&&(respond.DATA != null)&&(respond.DATA[0] != request.DATA[0])){
					}
					isOk = true;
					DEBUG(TAG,"xor check ok!");
					SystemClock.sleep(DELAY_TIMEOUT);
				}
			}
		} catch (IOException e) {
			// An I/O error leaves isOk false.
			e.printStackTrace();
		}  
        return isOk;
    }
	
}
