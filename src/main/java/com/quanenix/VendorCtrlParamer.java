/*
 * Defines the byte layouts for two groups of vending hardware commands: Container, for cabinet,
 * column and switch commands, and Cashbox, for bill and coin payment commands. Each command class
 * pairs a Paramer request with a Result reply. A Paramer's toByte writes big-endian fields into a
 * caller's buffer at an offset and returns how many bytes it wrote, so the caller can advance its
 * write position. A Result's toResult decodes a reply from a buffer and offset into public fields.
 * SwitchSet (a four-byte switch mask) and BillCoin (a one-byte device selector) are reused across
 * commands. No method checks the buffer length, so the buffer must hold the whole frame from the
 * offset or an ArrayIndexOutOfBoundsException is thrown.
 */
package com.quanenix;

/**
 * 控制参数结构体
 */
public class VendorCtrlParamer {
    /**
     * GoodsCtrl 货道控制参数
     */
    public static class Container {
        /**
         * GoodsCtrl 货道控制状态结构体
         */
        public static class QueryAlive {
            /**
             * Reply of the status query. Because this is an inner, non-static class, an instance
             * needs an enclosing QueryAlive and is normally reached through that object's result
             * field.
             */
            public class Result {
                public byte version;/* 模块版本号 */
                public byte mode;/* 模块工作模式 */
                public boolean open;/* 门是否处于打开状态 */
                public boolean busy;/* 模块是否忙 */
                public int binTemp;/* 冰箱温度 */
                public int frostTemp;/* 冰冻温度 */

                /**
                 * Decodes seven bytes starting at offset: version, mode, a door byte at offset+2,
                 * a busy byte at offset+3 and the two temperatures at offset+5 and offset+6. The
                 * byte at offset+4 is not read, and the buffer must hold at least offset+7 bytes.
                 */
                public void toResult(byte[] data, int offset) {
                    version = data[offset];
                    mode = data[offset + 1];
                    // Any non-zero door byte counts as open, not only the value 1.
                    if (data[offset + 2] != 0)
                        open = true;
                    else
                        open = false;

                    // Only bit 7 of this byte sets busy and the lower seven bits are ignored. So
                    // 0x80 and 0xFF both mean busy, while 0x7F means not busy.
                    if ((data[offset + 3] & 0x80) != 0)
                        busy = true;
                    else
                        busy = false;
                    // Each temperature is a signed byte widened to int, so the range is -128 to
                    // 127; a byte of 0xFB reads as -5.
                    binTemp = data[offset + 5];
                    frostTemp = data[offset + 6];
                }
            }
            /**
             * This single Result instance is overwritten in place by each toResult call, so the
             * object keeps only the most recent reply.
             */
            public Result result = new Result();
        }

        /**
         * GoodsCtrl 温控板版本结构体
         */
        public static class QueryBoardInfo {
            /**
             * Holds board identification but has no decoding method in this class. Until a caller
             * assigns them, id is 20 zero bytes, version is 0 and feature is null.
             */
            public class Result {
                public byte[] id = new byte[20];
                public short version;
                public SwitchSet feature;
            }
            public Result result = new Result();
        }

        /**
         * GoodsCtrl 开启货柜参数结构体
         */
        public static class ControlSwitch {
            public class Paramer {
                public SwitchSet obj;
                public SwitchSet enable;

                /**
                 * Writes two four-byte SwitchSet blocks back to back, obj at offset and enable at
                 * offset+4, and returns 8. Both fields start null and are dereferenced here, so
                 * both must be assigned before the call.
                 */
                public int toByte(byte[] data, int offset) {
                    obj.toByte(data, offset);
                    enable.toByte(data, offset+4);
                    return 8;
                }
            }

            public class Result {
                public SwitchSet obj;
                public SwitchSet result;
                /**
                 * New SwitchSet instances are created on every call because toObject only ever
                 * sets flags to true and never clears them.
                 */
                public void toResult(byte[] data, int offset) {
                    obj = new SwitchSet();
                    // Each mask sits in the last byte of its four-byte block, so the flags come
                    // from offset+3 and offset+7.
                    obj.toObject(data, offset);
                    result = new SwitchSet();
                    result.toObject(data, offset+4);
                }
            }
            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * GoodsCtrl查询开启货柜结构体
         */
        public static class QuerySwitchStatus {
            public class Result {
                public SwitchSet obj;
                public SwitchSet status;

                /**
                 * Reads the same eight-byte layout as the ControlSwitch reply: one mask at offset
                 * and the status mask at offset+4. Both are freshly created, so no flag carries
                 * over from an earlier decode.
                 */
                public void toResult(byte[] data, int offset) {
                    obj = new SwitchSet();
                    status = new SwitchSet();
                    obj.toObject(data, offset);
                    status.toObject(data, offset+4);
                }
            }
            public Result result = new Result();
        }

        /**
         * GoodsCtrl询问货道状态结构体
         */
        public static class QueryColumnStatus {
            public class Paramer {
                public byte cabinet;

                /**
                 * Writes only the cabinet number and returns 1, giving a one-byte request body.
                 */
                public int toByte(byte[] data, int offset) {
                    data[offset] = cabinet;
                    return 1;
                }
            }

            public class Result {
                public byte cabinet;
                public byte type;
                public byte sum;
                public boolean[] column;

                /**
                 * Reads cabinet, type and a column count, then unpacks a bitmap that starts at
                 * offset+3 into one flag per column. Because sum is taken as a signed byte, this
                 * layout covers 0 to 127 columns.
                 */
                public void toResult(byte[] data, int offset) {
                    int i;
                    cabinet = data[offset];
                    type = data[offset+1];
                    sum = data[offset+2];
                    // Each call allocates a new array. A sum of zero gives an empty array, and no
                    // bitmap bytes are read.
                    column = new boolean[sum];
                    if (sum % 8 == 0)
                        i = sum / 8;
                    else
                        i = sum / 8 + 1;
                    // Column i sits in byte offset+3+i/8 at bit i%8, lowest bit first. For
                    // example, column 10 is bit 2 (mask 0x04) of the second bitmap byte, offset+4.
                    for (i = 0; i < sum; i++) {
                        if ((data[offset+3 + i / 8] & (1 << (i % 8))) != 0)
                            column[i] = true;
                        else
                            column[i] = false;
                    }
                }
            }
            /**
             * paramer and result are created once per QueryColumnStatus object and then reused
             * across requests and replies.
             */
            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * GoodsCtrl配置开关结构体
         */
        public static class ConfigSwitchSupport {
            public class Paramer {
                public SwitchSet obj;

                /**
                 * Reuses the 4-byte switch layout of SwitchSet, with the flags packed into the
                 * last byte.
                 */
                public int toByte(byte[] data, int offset) {
                    // obj starts null, so it must be assigned before this call.
                    obj.toByte(data, offset);
                    return 4;
                }
            }

            public class Result {
                public boolean result;
                /**
                 * A single reply byte in which any non-zero value is taken as true.
                 */
                public void toResult(byte[] data, int offset) {
                    if (data[offset] != 0)
                        result = true;
                    else
                        result = false;
                }
            }
            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * GoodsCtrl询问输出结构体
         */
        public static class QueryOutput {
            public class Paramer {
                public byte cabinet;

                /**
                 * The request carries only the cabinet byte, so the method returns 1.
                 */
                public int toByte(byte[] data, int offset) {
                    data[offset] = cabinet;
                    return 1;
                }
            }

            public class Result {
                public byte cabinet;
                public byte column;
                public boolean busy;
                public short success;

                /**
                 * Reads cabinet, column and a busy byte. The two count bytes at offset+3 and
                 * offset+4 are decoded only when the module is not busy, so a busy reply needs
                 * just three bytes.
                 */
                public void toResult(byte[] data, int offset) {
                    cabinet = data[offset];
                    column = data[offset+1];
                    if (data[offset+2] != 0)
                        busy = true;
                    else
                        busy = false;

                    if (!busy) {
                        // The count is a big-endian unsigned 16-bit value stored in a short. Bytes
                        // 0x01 0x2C give 256 + 44 = 300, while a high byte of 0x80 or more makes
                        // the short negative.
                        success = (short) (data[offset + 3] & 0xff);
                        success <<= 8;
                        success += data[offset + 4] & 0xff;
                    } else {
                        // While busy, the count is reset to 0 rather than keeping the value from
                        // an earlier reply in this reused object.
                        success = 0;
                    }
                }

            }
            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * GoodsCtrl询问货道错误结构体
         */
        public static class QueryError {
            /**
             * QueryError's Paramer and Result are plain holders with int fields and have no byte
             * conversion in this class.
             */
            public class Paramer {
                public int cabinet;
            }

            public class Result {
                public int cabinet;
                public int sum;
                public int type;
                public boolean[] column;
            }

            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * GoodsCtrl 指定货道出货结构体
         */
        public static class ColumnOutput {
            public class Paramer {
                public byte cabinet;
                public byte column;

                /**
                 * Writes cabinet then column and returns 2.
                 */
                public int toByte(byte[] data, int offset) {
                    data[offset] = cabinet;
                    data[offset+1] = column;
                    return 2;
                }
            }

            public class Result {
                public byte cabinet;
                public byte column;
                public boolean success;

                /**
                 * Reads the echoed cabinet and column plus a third byte, where any non-zero value
                 * sets success.
                 */
                public void toResult(byte[] data, int offset) {
                    cabinet = data[offset];
                    column = data[offset+1];
                    if (data[offset+2] != 0)
                        success = true;
                    else
                        success = false;
                }
            }

            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * GoodsCtrl 配置货道类型结构体
         */
        public static class ConfigColumn {
            public class Paramer {
                public byte cabinet; /* 货柜号 */
                public byte c_type; /* 货柜类型 如螺旋链、升降机等 */
                public byte sum; /* 货道总数 */
                public boolean col[];

                /**
                 * Writes cabinet, type and count, then a column bitmap of ceil(sum/8) bytes, and
                 * returns the total length. With sum 10, len is 2: columns 0 to 7 go to offset+3,
                 * columns 8 and 9 go to bits 0 and 1 of offset+4, and the method returns 5. col
                 * must hold at least sum entries.
                 */
                public int toByte(byte[] data, int offset) {
                    int len;
                    int i;
                    data[offset] = cabinet;
                    data[offset+1] = c_type;
                    data[offset+2] = sum;

                    // Rounds the column count up to whole bytes; for example, 8 gives 1 and 9
                    // gives 2.
                    if (sum % 8 == 0) {
                        len = sum / 8;
                    } else {
                        len = sum / 8 + 1;
                    }
                    // The bitmap bytes are cleared first because the next loop only ORs bits in.
                    // Without this, leftover buffer contents would show up as set columns.
                    for (i = 0; i < len; i++) {
                        data[offset + 3 + i] = 0;
                    }

                    for (i = 0; i < sum; i++) {
                        // Uses the same lowest-bit-first order as the QueryColumnStatus reply, so
                        // the written bitmap and the decoded bitmap index columns the same way.
                        if (col[i] == true)
                            data[offset + 3 + (i / 8)] |= (byte) (1 << (i % 8));
                    }

                    // Three header bytes plus the bitmap length; for example, sum 16 returns 5.
                    return 3 + len;
                }

            }

            public class Result {
                public boolean success;

                public void toResult(byte[] data, int offset) {
                    if (data[offset] != 0)
                        success = true;
                    else
                        success = false;
                }
            }

            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }
        

        /**
         * A switch set. It is encoded as 4 bytes, and only the last byte carries flags: bit 0
         * light, bit 1 cold, up to bit 7 GOC.
         */
        public static class SwitchSet {
            public boolean light = false;
            public boolean cold = false;
            public boolean heat = false;
            public boolean deodorant = false;
            public boolean fan = false;
            public boolean tempAuto = false;
            public boolean heatGlass = false;
            public boolean GOC = false;

            public SwitchSet() {
 
            }

            /**
             * Always writes exactly four bytes. The first three are zero and every flag goes into
             * offset+3, so light plus fan encodes as 0x11.
             */
            public void toByte(byte[] data, int offset) {

                // Clearing offset+3 before the ORs below keeps earlier buffer bits out of the
                // mask.
                data[offset + 0] = 0;
                data[offset + 1] = 0;
                data[offset + 2] = 0;
                data[offset + 3] = 0;
     
                if (light)
                    data[offset+3] |= 1;
                if (cold)
                    data[offset+3] |= 1<<1;
                if (heat)
                    data[offset+3] |= 1<<2;
                if (deodorant)
                    data[offset+3] |= 1<<3;
                if (fan)
                    data[offset+3] |= 1<<4;
                if (tempAuto)
                    data[offset+3] |= 1<<5;
                if (heatGlass)
                    data[offset+3] |= 1<<6;
                // 1<<7 is the int 128; the compound |= narrows it, so the byte holds 0x80, which
                // is -128 as a Java byte.
                if (GOC)
                    data[offset+3] |= 1<<7;
            }

            /**
             * Reads only byte offset+3 and ignores the three bytes before it. A value of 0x03 sets
             * light and cold, and 0x80 sets GOC.
             */
            public void toObject(byte[] data, int offset) {
                if((data[offset+3]&1) != 0)
                    light=true;
                if((data[offset+3]&(1<<1)) != 0)
                    cold=true;
                if((data[offset+3]&(1<<2)) != 0)
                    heat=true;
                if((data[offset+3]&(1<<3)) != 0)
                    deodorant=true;
                if((data[offset+3]&(1<<4)) != 0)
                    fan=true;
                if((data[offset+3]&(1<<5)) != 0)
                    tempAuto=true;   
                if((data[offset+3]&(1<<6)) != 0)
                    heatGlass=true;
                if((data[offset+3]&(1<<7)) != 0)
                    GOC=true;
            }
        };

        /**
         * GoodsCtrl 温度补偿结构体
         */
        public static class SetTempComp {
            /**
             * Temperature compensation values held as ints, with no byte conversion in this class.
             */
            public class Paramer {
                public int binComp;
                public int frostComp;
            }

            public class Result {
                public int binComp;
                public int frostComp;
            }

            /**
             * These fields have no access modifier, so only code in the com.quanenix package can
             * reach them.
             */
            Paramer paramer = new Paramer();
            Result result = new Result();
        }

        /**
         * GoodsCtrl 温度阈值结构体
         */
        public static class SetTempThreshold {
            /**
             * Threshold request fields, held without byte conversion, just like SetTempComp.
             */
            public class Paramer {
                public boolean enable;
                public int maxTemp;
                public int minTemp;
            }

            public class Result {
                public boolean curTemp;
                public int maxTemp;
                public int minTemp;
                public int result;
            }

            Paramer paramer = new Paramer();
            Result result = new Result();
        }
    }

    /**
     * MDBCtrl 货道控制参数
     */
    public static class Cashbox {
        /**
         * MDBCtrl 货道控制状态结构体
         */
        public static class QueryAlive {
            /**
             * Status reply covering the bill device (bytes offset to offset+6) and the coin device
             * (offset+11 to offset+21). Bytes offset+7 to offset+10 are not read, and the buffer
             * must hold at least offset+22 bytes.
             */
            public class Result {
                public class Bill {
                    public boolean normal; /* 是否正常 */
                    public boolean enable; /* 是否使能 */
                    public boolean lack; /* 是否不足 */

                    public boolean errCom; /* 通讯是否故障 */
                    public boolean errSenser; /* 传感器是否故障 */
                    public boolean errBlockOut; /* 出币是否堵塞 */
                    public boolean errRom; /* rom是否异常 */
                    public boolean errChIn; /* 硬币器通道存币故障 */
                    public boolean errBlockIn; /* 入币是否堵塞 */
                    public boolean errRemove; /* 取出是否故障 */
                    public boolean errDisable; /* 是否被禁止 */
                    public boolean errMoto; /* 马达是否故障 */
                    public boolean errBox; /* 币箱是否故障 */
                    public boolean errOther; /* 其它故障 */

                    public int amount;
                };
                public class Coin {
                    public boolean normal; /* 是否正常 */
                    public boolean enable; /* 是否使能 */
                    public boolean lack; /* 是否不足 */
                    public boolean back; /* 是否反币箱 */

                    public boolean errCom; /* 通讯是否故障 */
                    public boolean errSenser; /* 传感器是否故障 */
                    public boolean errBlockOut; /* 出币是否堵塞 */
                    public boolean errRom; /* rom是否异常 */
                    public boolean errChIn; /* 硬币器通道存币故障 */
                    public boolean errBlockIn; /* 入币是否堵塞 */
                    public boolean errRemove; /* 取出是否故障 */
                    public boolean errDisable; /* 是否被禁止 */
                    public boolean errOther; /* 其它故障 */

                    public int amount;
                    public int remain;
                };
                public Bill bill;
                public Coin coin;

                /**
                 * Creates new Bill and Coin objects on every call, so any error flag not decoded
                 * during this call stays false instead of keeping an old value.
                 */
                public void toResult(byte[] data, int offset) {
                    bill = new Bill();
                    coin = new Coin();
                    // The three status bits are inverted, so a set bit means the condition is
                    // absent. A status byte of 0x02 gives normal true, enable false and lack true.
                    if ((data[offset] & 1) != 0)
                        bill.normal = false;
                    else
                        bill.normal = true;

                    if ((data[offset] & 2) != 0)
                        bill.enable = false;
                    else
                        bill.enable = true;

                    if ((data[offset] & 4) != 0)
                        bill.lack = false;
                    else
                        bill.lack = true;

                    // Error bits are decoded only when the bill device reports abnormal; a normal
                    // device leaves every err flag false. The bill errors use all eight bits of
                    // offset+1 plus bits 0, 1 and 7 of offset+2.
                    if (bill.normal == false) {
                        if ((data[offset + 1] & 1) != 0)
                            bill.errCom = true;
                        else
                            bill.errCom = false;

                        if ((data[offset + 1] & 2) != 0)
                            bill.errSenser = true;
                        else
                            bill.errSenser = false;

                        if ((data[offset + 1] & 4) != 0)
                            bill.errBlockOut = true;
                        else
                            bill.errBlockOut = false;

                        if ((data[offset + 1] & 8) != 0)
                            bill.errRom = true;
                        else
                            bill.errRom = false;

                        if ((data[offset + 1] & 0x10) != 0)
                            bill.errChIn = true;
                        else
                            bill.errChIn = false;

                        if ((data[offset + 1] & 0x20) != 0)
                            bill.errBlockIn = true;
                        else
                            bill.errBlockIn = false;

                        if ((data[offset + 1] & 0x40) != 0)
                            bill.errRemove = true;
                        else
                            bill.errRemove = false;

                        if ((data[offset + 1] & 0x80) != 0)
                            bill.errDisable = true;
                        else
                            bill.errDisable = false;

                        if ((data[offset + 2] & 0x1) != 0)
                            bill.errMoto = true;
                        else
                            bill.errMoto = false;

                        if ((data[offset + 2] & 0x2) != 0)
                            bill.errBox = true;
                        else
                            bill.errBox = false;

                        if ((data[offset + 2] & 0x80) != 0)
                            bill.errOther = true;
                        else
                            bill.errOther = false;
                    }
                    // A big-endian 32-bit value; each shifted byte fills its own bit range, so the
                    // additions act like ORs. Bytes 00 00 01 F4 give 500, and a first byte of 0x80
                    // or more gives a negative int.
                    bill.amount = (data[offset + 3] & 0xff) << 24;
                    bill.amount += (data[offset + 4] & 0xff) << 16;
                    bill.amount += (data[offset + 5] & 0xff) << 8;
                    bill.amount += (data[offset + 6] & 0xff);
                    
                    if ((data[offset + 11] & 1) != 0)
                        coin.normal = false;
                    else
                        coin.normal = true;

                    if ((data[offset + 11] & 2) != 0)
                        coin.enable = false;
                    else
                        coin.enable = true;

                    if ((data[offset + 11] & 4) != 0)
                        coin.lack = false;
                    else
                        coin.lack = true;

                    // Unlike the three bits above, bit 7 is not inverted: a set bit makes back
                    // true.
                    if ((data[offset + 11] & 0x80) != 0)
                        coin.back = true;
                    else
                        coin.back = false;

                    // Coin errors come from bits 0 to 6 of offset+12, and errOther comes from bit
                    // 7 of offset+13.
                    if (coin.normal == false) {
                        if ((data[offset + 12] & 0x01) != 0)
                            coin.errCom = true;
                        else
                            coin.errCom = false;

                        if ((data[offset + 12] & 0x02) != 0)
                            coin.errSenser = true;
                        else
                            coin.errSenser = false;

                        if ((data[offset + 12] & 0x04) != 0)
                            coin.errBlockOut = true;
                        else
                            coin.errBlockOut = false;

                        if ((data[offset + 12] & 0x08) != 0)
                            coin.errRom = true;
                        else
                            coin.errRom = false;

                        if ((data[offset + 12] & 0x10) != 0)
                            coin.errChIn = true;
                        else
                            coin.errChIn = false;

                        if ((data[offset + 12] & 0x20) != 0)
                            coin.errBlockIn = true;
                        else
                            coin.errBlockIn = false;

                        if ((data[offset + 12] & 0x40) != 0)
                            coin.errRemove = true;
                        else
                            coin.errRemove = false;

                        if ((data[offset + 13] & 0x80) != 0)
                            coin.errOther = true;
                        else
                            coin.errOther = false;
                    }
                    // The coin amount uses the same big-endian layout as the bill amount, at
                    // offset+14 to offset+17.
                    coin.amount = (data[offset + 14] & 0xff) << 24;
                    coin.amount += (data[offset + 15] & 0xff) << 16;
                    coin.amount += (data[offset + 16] & 0xff) << 8;
                    coin.amount += (data[offset + 17] & 0xff);
                    // remain follows directly after amount in the same layout, ending at
                    // offset+21.
                    coin.remain = (data[offset + 18] & 0xff) << 24;
                    coin.remain += (data[offset + 19] & 0xff) << 16;
                    coin.remain += (data[offset + 20] & 0xff) << 8;
                    coin.remain += (data[offset + 21] & 0xff);

                }
            }
            public Result result = new Result();
        }

        /**
         * MDBCtrl 温控板版本结构体
         */
        public static class QueryBoardInfor {
            public class Result {
                public byte[] id = new byte[20]; /* 版本名称 */
                public short ver = 0; /* 版本号 */
                public int feature = 0; /* 特征 */

                public void toResult(byte[] data, int offset) {
                    // The first 20 bytes are copied as the id; with ver and feature the reply
                    // needs at least 26 bytes from offset.
                    System.arraycopy(data, offset, id, 0, 20);
                    // ver follows the id, big-endian and narrowed to short, so a high byte of 0x80
                    // or more makes it negative; feature follows ver.
                    ver = (short) ((data[offset + 20] & 0xff) << 8);
                    // Example: bytes 0x01 0x02 give ver 258.
                    ver += (data[offset + 21] & 0xff);
                    // feature is a big-endian 32-bit value ending at offset+25; bytes 00 00 00 05
                    // give 5.
                    feature = (data[offset + 22] & 0xff) << 24;
                    feature += (data[offset + 23] & 0xff) << 16;
                    feature += (data[offset + 24] & 0xff) << 8;
                    feature += (data[offset + 25] & 0xff);
                }
            }
            
            /**
             * This field has no access modifier, so only code in com.quanenix can reach it.
             */
            Result result = new Result();
        }


        /**
         * MDBCtrl 执行遍历游戏币结构体
         */
        public static class QueryCoinInfor {
            public class Result {
                public int type;
                public byte[] sn = new byte[12];
                public short softVer;
                public int[] chValue = new int[16];
                public byte[] chNum = new byte[16];

                /**
                 * Decodes 47 bytes: a type byte, a 12-byte serial, a 16-bit version, 16 packed
                 * channel values at offset+15 to offset+30, and 16 raw channel bytes at offset+31
                 * to offset+46.
                 */
                public void toResult(byte[] data, int offset) {
                    int i = 0;
                    // type is read as unsigned, from 0 to 255.
                    type = data[offset] & 0XFF;
                    System.arraycopy(data, offset + 1, sn, 0, 12);
                    // softVer is big-endian in a short, so bytes 0x01 0x05 give 261.
                    softVer = (short) (data[offset + 13] & 0XFF);
                    softVer <<= 8;
                    softVer += data[offset + 14] & 0XFF;
                    
                    // Each channel byte packs a power of ten in its upper nibble and a multiplier
                    // in its lower nibble. For 0x25, the inner loop runs twice, giving 1×10×10 =
                    // 100, then ×5 gives 500. A byte of 0x00 gives 0.
                    for (i = 0; i < 16; i++) {
                        int loop = (data[offset + 15 + i] >> 4) & 0xff;
                        chValue[i] = 1;
                        int j;
                        for (j = 0; j < loop; j++){
                            chValue[i] *= 10;
                        }
                        
                        chValue[i] *= (data[offset + 15 + i] & 0xf);
                    }
                    // Channel counts are copied unchanged as signed bytes, one per channel, in the
                    // same order as chValue.
                    System.arraycopy(data, offset + 31, chNum, 0, 16);

                }

            }
            public Result result = new Result();
        }
        
        /**
         * MDBCtrl 执行遍历纸币器结构体
         */
        public static class QueryBillInfor {
            public class Result {
                public int type;
                public byte[] sn = new byte[12]; /* 币器序列号 */
                public short softVer; /* 软件版本 */
                public boolean escrow; /* 是否支持托管 */
                public short capacity; /* 币器容量 */
                public int[] chValue = new int[16]; /* 通道的纸币面额 */

                /**
                 * Uses the same header as the coin reply (type, serial, version), then an escrow
                 * byte at offset+15, a 16-bit capacity at offset+16 and 16 channel bytes at
                 * offset+18 to offset+33. The buffer therefore needs offset+34 bytes.
                 */
                public void toResult(byte[] data, int offset) {
                    int i = 0;
                    type = data[offset] & 0xff;
                    System.arraycopy(data, offset + 1, sn, 0, 12);
                    softVer = (short) ((data[offset + 13] & 0xff) << 8);
                    softVer += data[offset + 14] & 0xff;
                    // Any non-zero escrow byte sets escrow to true.
                    if (data[offset + 15] != 0)
                        escrow = true;
                    else
                        escrow = false;
                    // capacity is big-endian in a short, so bytes 0x01 0xF4 give 500.
                    capacity = (short) ((data[offset + 16] & 0xff) << 8);
                    capacity += data[offset + 17] & 0xff;

                    // Channel values use the coin reply's packing; for example, 0x13 gives 10×3 =
                    // 30.
                    for (i = 0; i < 16; i++) {
                        int loop = (data[offset + 18 + i] >> 4) & 0xff;
                        chValue[i] = 1;
                        int j;
                        for (j = 0; j < loop; j++)
                            chValue[i] *= 10;
                        chValue[i] *= (data[offset + 18 + i] & 0xf);
                    }    
                }
            };
            public Result result = new Result();
        }

        /**
         * MDBCtrl 支付参数结构体
         */
        public static class PayCost {
            public class Paramer {
                public int cost;
                public BillCoin obj;

                /**
                 * Convenience constructor. The no-argument constructor leaves obj null, and toByte
                 * dereferences obj.
                 */
                public Paramer(BillCoin o, int c) {
                    obj = o;
                    cost = c;
                }

                public Paramer() {
                }

                /**
                 * Writes the BillCoin flag byte, then cost as a big-endian value, and returns 5. A
                 * cost of 1500 (0x5DC) with both devices selected is written as 03 00 00 05 DC.
                 */
                public int toByte(byte data[], int offset) {
                    data[offset] = obj.toByte();
                    data[offset + 1] = (byte) ((cost >> 24) & 0xff);
                    data[offset + 2] = (byte) ((cost >> 16) & 0xff);
                    data[offset + 3] = (byte) ((cost >> 8) & 0xff);
                    data[offset + 4] = (byte) ((cost) & 0xff);

                    return 5;
                }
            };

            public class Result {
                public BillCoin obj;
                public int billAmount;
                public int coinAmount;

                public Result() {
                }

                /**
                 * Reads nine bytes: the flag byte, then the bill and coin amounts as big-endian
                 * 32-bit values at offset+1 and offset+5.
                 */
                public void toResult(byte data[], int offset) {
                    obj = new BillCoin();
                    obj.toObject(data[offset]);
                    
                    this.billAmount = (data[offset+1]&0xff) << 24;
                    this.billAmount += (data[offset+2]&0xff) << 16;
                    this.billAmount += (data[offset+3]&0xff) << 8;
                    this.billAmount += (data[offset+4]&0xff);    
                    this.coinAmount = (data[offset+5]&0xff) << 24;
                    this.coinAmount += (data[offset+6]&0xff) << 16;
                    this.coinAmount += (data[offset+7]&0xff) << 8;
                    this.coinAmount += (data[offset+8]&0xff);
                }
            };
            
            public Paramer paramer = new Paramer();
            public Result result = new Result();

        }

        /**
         * MDBCtrl 支付参数结构体
         */
        public static class PayOut {
            public class Paramer {
                public BillCoin obj;
                public int billAmount; /* 纸币器出币金额 */
                public int coinAmount; /* 硬币器出币金额 */

                /**
                 * Writes nine bytes: the flag byte, the bill amount at offset+1 and the coin
                 * amount at offset+5, each big-endian, and returns 9. obj starts null, so it must
                 * be set first.
                 */
                public int toByte(byte data[], int offset) {
                    data[offset] = obj.toByte();
                    
                    data[offset + 1] = (byte) ((billAmount >> 24) & 0xff);
                    data[offset + 2] = (byte) ((billAmount >> 16) & 0xff);
                    data[offset + 3] = (byte) ((billAmount >> 8) & 0xff);
                    data[offset + 4] = (byte) ((billAmount) & 0xff);
                    
                    data[offset + 5] = (byte) ((coinAmount >> 24) & 0xff);
                    data[offset + 6] = (byte) ((coinAmount >> 16) & 0xff);
                    data[offset + 7] = (byte) ((coinAmount >> 8) & 0xff);
                    data[offset + 8] = (byte) ((coinAmount) & 0xff);

                    return 9;
                }
                
                public Paramer() {
                    
                }
            };

            public class Result {
                
                /**
                 * Reads 17 bytes: the flag byte, the amounts actually paid out at offset+1 and
                 * offset+5, then the remaining amounts at offset+9 and offset+13, all big-endian
                 * 32-bit.
                 */
                public void toResult(byte data[], int offset) {
                    obj = new BillCoin();
                    obj.toObject(data[offset]);
                    
                    this.billChanged = (data[offset+1]&0xff) << 24;
                    this.billChanged += (data[offset+2]&0xff) << 16;
                    this.billChanged += (data[offset+3]&0xff) << 8;
                    this.billChanged += (data[offset+4]&0xff);    
                    this.coinChanged = (data[offset+5]&0xff) << 24;
                    this.coinChanged += (data[offset+6]&0xff) << 16;
                    this.coinChanged += (data[offset+7]&0xff) << 8;
                    this.coinChanged += (data[offset+8]&0xff);   
                    
                    // The remaining amounts follow the paid-out pair in the same byte order; for
                    // example, bytes 00 00 03 E8 give 1000.
                    this.billAmount = (data[offset+9]&0xff) << 24;
                    this.billAmount += (data[offset+10]&0xff) << 16;
                    this.billAmount += (data[offset+11]&0xff) << 8;
                    this.billAmount += (data[offset+12]&0xff);    
                    this.coinAmount = (data[offset+13]&0xff) << 24;
                    this.coinAmount += (data[offset+14]&0xff) << 16;
                    this.coinAmount += (data[offset+15]&0xff) << 8;
                    this.coinAmount += (data[offset+16]&0xff);    
                }                
                
                public BillCoin obj;
                public int billChanged; /* 纸币器实际出币金额 */
                public int coinChanged; /* 硬币器实际出币金额 */
                public int billAmount; /* 剩余纸币金额 */
                public int coinAmount; /* 剩余硬币金额 */
            };
            
            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * MDBCtrl 结束支付结构体
         */
        public static class PayBack {
            /**
             * MDBCtrl 支付参数结构体
             */
            public class Paramer {
                public BillCoin obj;
                /**
                 * Sends only the flag byte that selects the devices, and returns 1; obj must be
                 * set first.
                 */
                public int toByte(byte data[],int offset) {
                    data[offset] = obj.toByte();
                    return 1;
                }
            }

            public class Result {
                public BillCoin obj;
                public int coinChanged; /* 硬币器实际出币金额 */
                public int billChanged; /* 纸币器实际出币金额 */
                
                /**
                 * A nine-byte reply. The bill figure comes first at offset+1 and the coin figure
                 * at offset+5, the reverse of the order in which the fields are declared.
                 */
                public void toResult(byte data[], int offset) {
                    obj = new BillCoin();
                    obj.toObject(data[offset]);
                    
                    this.billChanged = (data[offset+1]&0xff) << 24;
                    this.billChanged += (data[offset+2]&0xff) << 16;
                    this.billChanged += (data[offset+3]&0xff) << 8;
                    this.billChanged += (data[offset+4]&0xff);    
                    this.coinChanged = (data[offset+5]&0xff) << 24;
                    this.coinChanged += (data[offset+6]&0xff) << 16;
                    this.coinChanged += (data[offset+7]&0xff) << 8;
                    this.coinChanged += (data[offset+8]&0xff);     
                }
                
            };
            
            public Paramer paramer = new Paramer();
            public Result result = new Result();
        }

        /**
         * MDBCtrl 支付状态结构体
         */
        public static class BillCoin {
            /**
             * Selection flags shared by the payment commands, where bit 0 is bill and bit 1 is
             * coin.
             */
            public boolean bill;
            public boolean coin;
            
            public BillCoin() {
                bill = false;
                coin = false;
            }
            
            public BillCoin(boolean b, boolean c) {
                bill = b;
                coin = c;
            }
            
            /**
             * Both flags true gives 0x03, bill alone gives 0x01, coin alone gives 0x02, and
             * neither gives 0.
             */
            public byte toByte() {
                byte value = 0;
                if (bill == true) 
                    value = 0x01;
                
                if (coin == true)
                    value |= 0x02;
                
                return value;
            } 
    
            /**
             * Assigns both flags on every call, so a reused instance does not keep earlier values.
             * Bits 2 to 7 are ignored, so 0xFE decodes as coin only.
             */
            public void toObject(byte value) {
                if((value & 0x01) > 0)
                    bill = true;
                else
                    bill = false;   
      
                if((value & 0x02) > 0)
                    coin = true;
                else
                    coin = false;             
            };
        };

        /**
         * MDBCtrl 初始化结构体
         */
        public static class Init {
            /**
             * MDBCtrl 初始化参数
             */
            public class Paramer {
                /**
                 * Init's request and reply are plain holders; neither has byte conversion in this
                 * class.
                 */
                public BillCoin obj;
                public byte billType;
                public byte coinType;
                
                public Paramer() {
                }
                
            };
            /**
             * MDBCtrl 支付状态结构体
             */
            public class Result {
                public BillCoin obj;
                public boolean billResult; /* 能否找零 */
                public boolean coinResult; /* 能否找零 */
                
                public Result() {
                    billResult = false;
                    coinResult = false;
                }

            };
            
            /**
             * Package-private, like the paramer and result fields of SetTempComp and Control.
             */
            Paramer paramer = new Paramer();
            Result result = new Result();
        }
        
        /**
         * MDBCtrl 开关控制结构体
         */
        public static class Control {
            /**
             * MDBCtrl 初始化参数
             */
            public class Paramer {
                /**
                 * Writes the flag byte, then an option byte that is 0x01 when opt is true and 0x02
                 * otherwise, and returns 2. obj must be assigned before the call.
                 */
                public int toByte(byte data[], int offset) {
                    data[offset] = obj.toByte();
                    
                    if (this.opt == true)
                         data[offset + 1] = 0x01;                  
                    else
                         data[offset + 1] = 0x02;                   
                    
                    return 2;
                }
                
                public BillCoin obj;
                public boolean opt;
                
                public Paramer() {
                }
            };
            /**
             * MDBCtrl 支付状态结构体
             */
            public class Result {
                /**
                 * Reads three bytes: the flag byte, then the bill and coin result bytes at
                 * offset+1 and offset+2, with a new BillCoin on every call.
                 */
                public void toResult(byte data[], int offset) {
                    this.obj = new BillCoin();
                    this.obj.toObject(data[offset]);
                    
                    // The result bytes are compared as signed values, so only 0x01 to 0x7F count
                    // as true, while 0x00 and 0x80 to 0xFF give false.
                    if (data[offset+1] > 0)
                        this.billResult = true;
                    else
                        this.billResult = false;
                    if (data[offset+2] > 0)
                        this.coinResult = true;
                    else
                        this.coinResult = false;                    
                }
                public BillCoin obj;
                public boolean billResult; /* 能否找零 */
                public boolean coinResult; /* 能否找零 */
            };
            
            Paramer paramer = new Paramer();
            Result  result  = new Result();
        }
    }
}
