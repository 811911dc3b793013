/*
 * Reads account data from a MIFARE Classic card. readAccInfo reads the first block of the given
 * sector and stores ClientID and CardType in IssuerInfo. It then follows the sector number kept in
 * byte 7 of that block and reads the account number from that sector's first block into
 * CardAccInfo. readBlockData connects, authenticates with key A and closes again for every block
 * it reads.
 */
package com.lanmenix.nfc;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import java.io.IOException;

public class MifareClassicCard {

    private MifareClassic mc;
    //扇区 KeyA
    private final static byte[] m1Key = new byte[]{0, 0, 0, 0, 0, 0};

    public MifareClassicCard(Tag tag) {
        mc = MifareClassic.get(tag);
    }

    /**
     * 读取M1账户信息
     *
     * @param nSector 用来存放用户信息的扇区号
     */
    public boolean readAccInfo(int nSector) {
        // Sectors are taken as four blocks each, so sector 1 starts at block 4.
        int nBlock = nSector*4; //每一个扇区的第一个块
        try {
            byte[] aaa = readBlockData(nBlock);
            if (aaa == null) return false;

            byte[] b = new byte[3];
            //获取cliebnID
            System.arraycopy(aaa, 4, b, 0, 3);
            IssuerInfo.ClientID = Long.valueOf(byteArray2Int(b)).toString();
            //获取CardType
            IssuerInfo.CardType = Integer.valueOf(aaa[3]).toString();
            //卡账户号
            aaa = readBlockData(aaa[7] * 4);
            if (aaa == null) return false;

            b = new byte[4];
            // Bytes 1 to 4 form the account number, least significant byte first, built in a long
            // so a high top byte does not turn it negative.
            System.arraycopy(aaa, 1, b, 0, 4);
            CardAccInfo.AccNum = Long.valueOf(byteArray2Int(b)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 读取指定块的数据
     *
     * @param block 块号
     * @return byte[] 该块的数据
     */
    private byte[] readBlockData(int block) {
        // Stays null when authentication fails or an IOException occurs, and readAccInfo treats
        // that as failure.
        byte[] data = null;
        int sector = block / 4;
        try {
            mc.connect();
            //认证密码
            if (mc.authenticateSectorWithKeyA(sector, m1Key)) {
                //获取数据
                data = mc.readBlock(block);
            }
            mc.close();// 关闭连接
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 转成Long类型
     */
    private long byteArray2Int(byte[] b) {
        long temp = 0;
        for (int i = 0; i < b.length; i++) {
            // The 0xFF mask removes sign extension, so a byte 0xFF adds 255 instead of -1.
            long bit = (b[i] & 0x0FF);
            bit <<= 8 * i;
            temp |= bit;
        }
        return temp;
    }
}
