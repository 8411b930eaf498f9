/*
 * Plain JUnit checks of the vendor board byte encoding: a reply packet with no data must serialize
 * so that its CRC check passes, a column config must write its header and a column bitmap, and
 * board info must read the version and feature values that follow the id.
 */
package com.quanenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class VendorBoardTest {

    @Test
    public void aReplyWithNoDataIsRebuiltForItsCrcCheck() {
        ControlBoard.Packet reply = new ControlBoard(null).new Packet();
        reply.SF = ControlBoard.Packet.DEVICE_SF & 0xff;
        reply.LEN = 5;
        reply.ADDR = 0x31;
        reply.SN = 1;
        reply.MT = 0x75;
        // The expected CRC is the XOR of the header values set above, with 0xe6 for the start
        // byte: 0xe6^0x05=0xe3, ^0x31=0xd2, ^0x01=0xd3, ^0x75=0xa6.
        reply.CRC = 0xe6 ^ 0x05 ^ 0x31 ^ 0x01 ^ 0x75;
        byte[] buf = new byte[256];

        assertEquals(6, reply.toBytes(buf, 0));
        assertEquals(reply.CRC, reply.calcCRC(buf, 0));
    }

    @Test
    public void columnConfigCountsItsHeaderAndBitmapAndBoardInfoReadsVersionAndFeatureAfterTheId() {
        VendorCtrlParamer.Container.ConfigColumn config = new VendorCtrlParamer.Container.ConfigColumn();
        config.paramer.cabinet = 1;
        config.paramer.c_type = 2;
        config.paramer.sum = 10;
        config.paramer.col = new boolean[10];
        config.paramer.col[0] = true;
        config.paramer.col[9] = true;
        byte[] data = new byte[7];
        assertEquals(5, config.paramer.toByte(data, 1));
        // Written from offset 1: cabinet 1, type 2 and sum 10, then one bit per column. col[0]
        // gives 1 in the first bitmap byte, and col[9] (8+1) gives 2 in the second. Bytes 0 and 6
        // stay 0, so nothing is written outside the five bytes counted.
        assertArrayEquals(new byte[] {0, 1, 2, 10, 1, 2, 0}, data);

        VendorCtrlParamer.Cashbox.QueryBoardInfor info = new VendorCtrlParamer.Cashbox.QueryBoardInfor();
        byte[] reply = new byte[27];
        byte[] id = "MDB-BOARD-0001".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(id, 0, reply, 1, id.length);
        System.arraycopy(new byte[] {0x01, 0x02, 0x0a, 0x0b, 0x0c, 0x0d}, 0, reply, 21, 6);
        info.result.toResult(reply, 1);
        // Read from offset 1, these fields start at index 21, so the id takes 20 bytes. The bytes
        // 01 02 read as 0x0102 and 0a 0b 0c 0d read as 0x0a0b0c0d, high byte first.
        assertEquals(0x0102, info.result.ver);
        assertEquals(0x0a0b0c0d, info.result.feature);
    }
}
