/*
 * Coordinates three serial control boards, a goods board, a lattice board and an MDB cashbox
 * board, that are reached over USB ports. The constructor builds the boards and a UsbDriverManager
 * whose attach and detach callbacks are routed by port number to the matching board. On attach, a
 * board gets its UART path, is started and then runs an init handshake whose result goes to the
 * listener as 0 for success or 1 for failure. On detach, the board is uninitialised and stopped.
 * Ports, the lattice address and the listener should be set before Start, because the callbacks
 * read the current field values.
 */
package com.quanenix;

import android.content.Context;

import com.peltanex.UsbDriverManager;

import java.util.Timer;

public class VendorManager {
    private static final int GOODS_ALIVE_TIME = 500;
    private static final byte GOODS_CTRL_BOARD_ADDRESS = 0x11;
    private static final int MDB_ALIVE_TIME = 100;
    private static final byte MDB_CTRL_BOARD_ADDRESS = 0x31;

    private ContainerOperate mGoodsCtrlBoard = null;
    private CashboxOperate mdbCtrlBoard = null;
    private ContainerOperate mLatticeCtrlBoard = null;
    private Context mContext = null;
    private UsbDriverManager mUsbDrvManager = null;
    private VendorListener mListener = null;
    /**
     * These port numbers are compared with the port reported by each USB callback. If two of them
     * share a value, one attach drives both boards on the same device path.
     */
    private int GOODS_PORT = 3;
    private int MDB_PORT = 0;
    private int LATTICE_PORT = 2;
    private Timer mGoodsCtrlTimer = null;
    private Timer mdbCtrlTimer = null;
    private byte LATTICE_CTRL_BOARD_ADDRESS = 0x09;

    public VendorManager(Context context) {
        this.mContext = context;
        mGoodsCtrlBoard = new ContainerOperate(context);
        mLatticeCtrlBoard = new ContainerOperate(context);
        // Applied here so the lattice board has its address before any attach; setLatticeAddress
        // keeps the field and the board in step afterwards.
        mLatticeCtrlBoard.setLogicAddress(LATTICE_CTRL_BOARD_ADDRESS);
        mdbCtrlBoard = new CashboxOperate(context);
        // Both callbacks only delegate, so all board routing lives in OnUsbPortAttached and
        // OnUsbPortDetached.
        mUsbDrvManager = new UsbDriverManager(context, new UsbDriverManager.UsbPortCallback() {
            @Override
            public void detachedDevice(int port, String path) {
                OnUsbPortDetached(port, path);
            }

            @Override
            public void attachedDevice(int port, String path) {
                OnUsbPortAttached(port, path);
            }
        });
    }

    /**
     * 设置货柱地址
     */
    public void setLatticeAddress(byte address) {
        this.LATTICE_CTRL_BOARD_ADDRESS = address;
        this.mLatticeCtrlBoard.setLogicAddress(address);
    }

    /**
     * 设置货道控制板串口
     */
    public void setGoodsPort(int port) {
        this.GOODS_PORT = port;
    }

    /**
     * 设置ＭＤＢ控制板串口
     */
    public void setMdbPort(int port) {
        this.MDB_PORT = port;
    }

    /**
     * 设置货柱控制板串口
     */
    public void setLatticePort(int port) {
        this.LATTICE_PORT = port;
    }

    /**
     * 某个控制板的串口插入后，设置串口路径，启动并初始化对应控制板。
     *
     * @param port     usb port
     * @param filename 串口设备路径
     */
    private void OnUsbPortAttached(int port, String filename) {

        // These are independent ifs rather than else-if, so each board whose port matches is
        // handled.
        if (port == GOODS_PORT) {
            mGoodsCtrlBoard.setUartPath(filename);
            mGoodsCtrlBoard.start();
            // Runs after start, so the board already has its path and is running when it is
            // addressed.
            GoodsCtrlInit();
        }
        if (port == MDB_PORT) {
            mdbCtrlBoard.setUartPath(filename);
            mdbCtrlBoard.start();
            MDBCtrlInit();
        }
        if (port == LATTICE_PORT) {
            mLatticeCtrlBoard.setUartPath(filename);
            mLatticeCtrlBoard.start();
            LatticeCtrlInit();
        }
    }

    private void OnUsbPortDetached(int port, String filename) {
        if (port == GOODS_PORT) {
            GoodsCtrlUninit();
            mGoodsCtrlBoard.stop();
        }
        if (port == MDB_PORT) {
            MDBCtrlUninit();
            mdbCtrlBoard.stop();
        }
        if (port == LATTICE_PORT) {
            LatticeCtrlUninit();
            mLatticeCtrlBoard.stop();
        }
    }

    /**
     * 开始
     */
    public void Start() {
        // Starts the USB manager on a new thread, so Start returns without waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mUsbDrvManager.start();
            }
        }).start();
    }

    public void Stop() {
        // Mirrors the detach order by uninitialising each board before stopping it, then stops the
        // USB manager last.
        GoodsCtrlUninit();
        MDBCtrlUninit();
        LatticeCtrlUninit();
        mGoodsCtrlBoard.stop();
        mdbCtrlBoard.stop();
        mLatticeCtrlBoard.stop();
        mUsbDrvManager.stop();
    }

    /**
     * 设置监听
     */
    public void setListener(VendorListener listener) {
        this.mListener = listener;
    }

    /**
     * 货道初始化
     */
    private void GoodsCtrlInit() {
        int i;
        // Makes up to 10 attempts. A success on the third try breaks with i == 2 and reports 0,
        // while ten failures leave i == 10 and report 1.
        for (i = 0; i < 10; i++) {
            if (mGoodsCtrlBoard.setAddress(GOODS_CTRL_BOARD_ADDRESS)) {
                break;
            }
        }
        if (i == 10) {
            if (mListener != null) {
                mListener.OnGoodsCtrlError(1);
            }
        } else {
            if (mListener != null) {
                mListener.OnGoodsCtrlError(0);
            }
        }
    }

    private void GoodsCtrlUninit() {
        GOODS_StopAlive();
    }

    private void LatticeCtrlInit() {
        int i;
        // Uses a column status query on cabinet 0 as the health probe, with the same 10-try
        // pattern as the goods board.
        VendorCtrlParamer.Container.QueryColumnStatus opt = new VendorCtrlParamer.Container.QueryColumnStatus();
        opt.paramer.cabinet = 0;
        for (i = 0; i < 10; ++i) {
            if (this.mLatticeCtrlBoard.queryColummStatus(opt)) {
                break;
            }
        }
        if (i == 10) {
            if (mListener != null) {
                mListener.OnLatticeCtrlError(1);
            }
        } else {
            if (mListener != null) {
                mListener.OnLatticeCtrlError(0);
            }
        }

    }

    private void LatticeCtrlUninit() {

    }

    /**
     * MDB控制板服务初始化
     * 1.设置服务地址 0x31
     * 2.设置初始化参数
     */
    private void MDBCtrlInit() {
        int i;
        // Applies the same retry rule to the address, but on failure it returns early, so ctrlInit
        // is never attempted.
        for (i = 0; i < 10; i++) {
            if (mdbCtrlBoard.setAddress(MDB_CTRL_BOARD_ADDRESS)) {
                break;
            }
        }
        if (i == 10) {
            if (mListener != null) {
                mListener.OnMDBCtrlError(1);
            }
            return;
        }
        // A 10-byte buffer is handed to ctrlInit. The listener receives 0 only when both the
        // addressing and ctrlInit succeed.
        byte[] tmpbuf = new byte[10];
        if (!mdbCtrlBoard.ctrlInit(tmpbuf)) {
            if (mListener != null) {
                mListener.OnMDBCtrlError(1);
            }
            return;
        }
        if (mListener != null) {
            mListener.OnMDBCtrlError(0);
        }
    }

    private void MDBCtrlUninit() {
    }

    /**
     * 停止心跳
     */
    public void GOODS_StopAlive() {
        // Cancelling the timer and clearing the field makes repeated calls, such as from both
        // detach and Stop, harmless.
        if (mGoodsCtrlTimer != null) {
            mGoodsCtrlTimer.cancel();
            mGoodsCtrlTimer = null;
        }
    }

    /**
     * MDB纸币使能控制
     * bEnable true:使能，false，禁用
     */
    public boolean MDB_EnableBill(boolean bEnable) {
        // The first two flags pick the device, with (true, false) for bills and (false, true) for
        // coins, while bEnable passes through unchanged.
        return mdbCtrlBoard.ctrlEnable(true, false, bEnable);
    }

    public boolean MDB_EnableCoin(boolean bEnable) {
        return mdbCtrlBoard.ctrlEnable(false, true, bEnable);
    }

    /**
     * 货道首选柜子命令
     *
     * @param cabinet 柜号
     * @return true:ok false:error
     */
    public boolean GOODS_SetCabinet(int cabinet) {
        // Only the low 8 bits are kept. For example, 300 & 0xff gives 44, and 200 becomes the
        // signed byte -56.
        return mGoodsCtrlBoard.setCabinet((byte) (cabinet & 0xff));
    }

    /*
     * 货道板
     * 设置温度自动管理参数
     * bEnable 是否使能货道温度管理
     * fMinTempIn   最低温度
     * fMaxTempIn   最高温度
     */
    public boolean GOODS_SetTempManager(boolean bEnable, char fMinTempIn, char fMaxTempIn) {
        return mGoodsCtrlBoard.setTempAutoManager(bEnable, fMinTempIn, fMaxTempIn);
    }

    /**
     * The getters return the live board objects, so calls made through them act on the same boards
     * this manager starts and stops.
     */
    public CashboxOperate getCashbox() {
        return mdbCtrlBoard;
    }

    public ContainerOperate getContainer() {
        return mGoodsCtrlBoard;
    }

    public ContainerOperate getLattice() {
        return mLatticeCtrlBoard;
    }
}
