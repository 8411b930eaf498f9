/*
 * Door-close record built with all five exposed values at once. Gson writes and reads only those
 * five, while time is set separately, stays on the device and is kept through Java serialization.
 */
package com.melvelin.box.machine;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * 关门记录：缓存在DoorCloseCache（Java序列化），并由DoorCloseBatchPostReq提交
 */
public class CloseParams implements Serializable {

    /**
     * A fixed version id keeps cached records readable by Java serialization after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    public int userId; //用户ID
    @Expose
    public int status; //关门状态
    @Expose
    public int doorAddr; //箱门硬件地址
    @Expose
    public int optType; //操作方式：0-RFID，1-二维码，2-投币，3-密码
    @Expose
    public String token; //用户令牌，用于区分是哪次取物

    // 开始空仓的时间，只在本机计时用，不提交
    public Date time;

    public CloseParams(int userId, int status, int doorAddr, int optType, String token) {
        this.userId = userId;
        this.status = status;
        this.doorAddr = doorAddr;
        this.optType = optType;
        this.token = token;
    }
}
