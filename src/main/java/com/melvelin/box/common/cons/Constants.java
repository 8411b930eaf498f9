/*
 * Groups app-wide constants: the server address, chosen by the debug flag, numeric codes for card,
 * door, payment and operation types, and relative folder paths for the app's caches.
 */
package com.melvelin.box.common.cons;

import com.melvelin.box.MelvelinApplication;

import java.io.File;

/**
 * 通用常量类
 *
 */
public class Constants {

    // 链接
    public static class Link {
        public static String getUrl() {

            // The debug flag is read on every call, so a change applies to the next URL built;
            // debug mode points to a local-network host.
            return MelvelinApplication.get().getIsOpenDebugMode()
                    ? "http://192.168.0.9:8080/box-interface/interface/machine/xpi"
                    : "http://www.vendor-api.example:8080/box-interface/interface/machine/xpi";
        }
    }

    // 参数
    public static class Params {

        // 关闭门延迟时间
        public static final int CLOSE_DELAY_TIME = 20;

        // 卡类别
        public static final int CARD_TYPE_WASH = 1;
        /**
         * Values repeat across groups (1 is a wash card, a small door and an update), so a number
         * only has meaning together with its group.
         */
        public static final int CARD_TYPE_VIP = 2;
        public static final int CARD_TYPE_ADMIN = 3;

        // 门类型
        public static final int DOOR_TYPE_SMALL = 1;
        public static final int DOOR_TYPE_BIG = 2;

        // 支付方式
        public static final int PAY_TYPE_CLIENT = 2;
        /**
         * Payment codes run from 2 to 5; no payment type here uses 1.
         */
        public static final int PAY_TYPE_ALIPAY = 3;
        public static final int PAY_TYPE_WECHAT = 4;
        public static final int PAY_TYPE_OTHER = 5;

        //更新或重置机器
        public static final int OPT_TYPE_UPDATE = 1;
        public static final int OPT_TYPE_RESET = 2;
    }

    // key
    public static class Key {

    }

    public static class WebView_Url {
    }


    // SD目录
    public static class Config {
        // 应用更新的目录
        public static final String APP_CACHE =
                "smart_box" + File.separator + "apk" + File.separator;
        // 临时的目录
        public static final String TEMP_CACHE =
                "smart_box" + File.separator + "temp" + File.separator;
        // 图片
        public static final String IMG_CACHE =
                "smart_box" + File.separator + "img" + File.separator;
    }


}
