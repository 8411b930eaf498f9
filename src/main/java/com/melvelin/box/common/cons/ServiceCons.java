/*
 * Holds three groups of protocol constants: SERVICE_NAME strings that name server operations,
 * RESPONSE_CODE values compared with BaseResponse.respCode, and REQUEST_ID integers. Request IDs
 * fall into 1001–1005 for card, registration, admin page, ad and version calls and 2001–2013 for
 * door, take, recharge, authorisation, status and config calls. No two IDs are equal, so a switch
 * on an ID has no overlapping cases. Names in SERVICE_NAME and REQUEST_ID mostly line up, but not
 * always: TAKE_DEVICE_HOME pairs with TAKE_DEVICE_HOME_ID, and DOOR_CLOSE_BATCH_POST pairs with
 * DOOR_CLOSE_BATCH.
 */
package com.melvelin.box.common.cons;

/**
 * In RESPONSE_CODE, the leading zeros make 000, 001, 003 and 007 octal literals in Java; every
 * digit is below 8, so they equal 0, 1, 3 and 7. Success is 0, the value isSuccess compares
 * against. Codes 10001 to 10004 and 19999 are above 10000, so isSysError is true for them and
 * BaseActivity shows respDesc as a toast. Codes 0 to 11 reach respSuccess without that toast.
 */
public class ServiceCons {

    // SERVICENAME
    public static class SERVICE_NAME {

        // 检测刷卡的类型
        public static final String CARD_AUTH_POST = "CardAuthPost";
        // 设备注册
        public static final String DEVICE_REG_POST = "DeviceRegPost";
        // 获取管理页广告
        public static final String AD_GET = "AdGet";
        // 获取最新版本号
        public static final String VERSION_GET = "VersionGet";
        // 获取后台设置
        public static final String DEVICE_CONFIG_GET = "DeviceConfigGet";
        // 取件获取取件ID
        public static final String TAKE_DEVICE_HOME = "TakeDeviceHome";
        // 验证取件码
        public static final String TAKE_CODE_AUTH = "TakeCodeAuth";
        // 获取取件门列表
        public static final String TAKE_DOOR_GET = "TakeDoorGet";
        // 获取管理页
        public static final String ADMIN_HOME = "AdminHome";
        // 获取消毒柜柜门列表
        public static final String ADMIN_STORE_DOOR_GET = "AdminStoreDoorGet";
        // 获取取件柜柜门列表
        public static final String ADMIN_TAKE_DOOR_GET = "AdminTakeDoorGet";
        // 获取所有柜门列表（后台模拟打开门）
        public static final String ALL_DOOR_GET = "AllDoorGet";
        // 获取消毒柜门列表
        public static final String STORE_DOOR_GET = "StoreDoorGet";
        // 关门通知
        public static final String DOOR_CLOSE_POST = "DoorClosePost";
        // 关闭多个柜门成功通知，以及未关闭的柜门
        public static final String DOOR_CLOSE_BATCH_POST = "DoorCloseBatchPost";
        // 充值预创建
        public static final String RECHARGE_PRE_CREATE = "RechargePreCreate";
        //服务确认 通知
        public static final String UA_AUTH = "UAAuth";
        //上报所有开关门 门状态，并返回广告，是否别处正在注册中，是否有更新
        public static final String DOOR_STATUS_POST = "DoorStatusPost";
    }


    // RESPONSE_CODE
    public static class RESPONSE_CODE {

        // 成功
        public static final int CODE_SUCCESS = 000;

        // 其它异常
        public static final int CODE_EXCEPTION = 001;
        // 请求无效
        public static final int CODE_REQUEST = 10002;

        // 服务暂不可用
        public static final int CODE_UNKNOWN = 19999;
        //该机器未注册
        public static final int CODE_DEVICE_NOT_REG = 003;
        //柜门里物品超大，无法关门柜
        public static final int CODE_ALL_DOOR_FULL = 007;
        //余额不足
        public static final int CODE_MONEY_NOT_ENOUGH = 8;
        //该ip不在ip数组里
        public static final int CODE_NOT_IN_IS = 9;
        //存在绑定便利箱
        public static final int CODE_EXIST_BIND_BOX = 10;
        //登录异常
        public static final int LOGIN_ERROR = 11;
        // data
        public static final int CODE_DATA = 10004;
        //登录状态失效
        public static final int CODE_TOKEN = 10003;
        // error
        public static final int CODE_ERROR = 10001;

    }

    // REQUEST_ID
    public static class REQUEST_ID {

        // 检测刷卡的类型
        public static final int CARD_AUTH_POST = 1001;
        // 设备注册
        public static final int DEVICE_REG_POST = 1002;
        // 获取管理页
        public static final int ADMIN_HOME = 1003;
        // 获取管理页广告
        public static final int AD_GET = 1004;
        // 获取最新版本号
        public static final int VERSION_GET = 1005;
        // 取件获取取件ID
        public static final int TAKE_DEVICE_HOME_ID = 2001;
        // 取件获取消毒柜柜门列表
        public static final int STORE_DOOR_GET = 2002;
        // 取件获取取件柜柜门列表
        public static final int TAKE_DOOR_GET = 2003;
        // 关门通知
        public static final int DOOR_CLOSE_POST = 2004;
        // 获取消毒柜柜门列表
        public static final int ADMIN_STORE_DOOR_GET = 2005;
        // 获取取件柜柜门列表
        public static final int ADMIN_TAKE_DOOR_GET = 2006;
        // 获取所有柜门列表
        public static final int ALL_DOOR_GET = 2007;
        // 关闭多个柜门成功通知，以及未关闭的柜门
        public static final int DOOR_CLOSE_BATCH = 2008;
        // 充值预创建
        public static final int RECHARGE_PRE_CREATE = 2009;
        // 刷卡授权
        public static final int UA_AUTH = 2010;
        // 刷取件码授权
        public static final int TAKE_CODE_AUTH = 2011;
        //上报所有开关门 门状态
        public static final int DOOR_STATUS_POST = 2012;
        // 获取后台设置
        public static final int DEVICE_CONFIG_GET = 2013;
    }

}
