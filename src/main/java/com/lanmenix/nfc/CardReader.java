/*
 * Reads an NFC tag delivered in an Intent and fills CardAccInfo and IssuerInfo from it.
 * readCardData takes the tag, records its ID as CardSID, then walks the tag's technology list. A
 * MIFARE Classic entry is read through MifareClassicCard, and an ISO-DEP entry through CpuCard
 * with two file reads in turn, cardholder info first and then issuer info. Reading a card that is
 * not a system card shows a toast and returns false.
 */
package com.lanmenix.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;

import com.lanmenix.utility.Utility;

public class CardReader {

    private Intent intent;
    private CpuCard cpuCard;
    private Utility utility;

    public CardReader(Activity activity, Intent intent) {
        this.intent = intent;
        utility = new Utility(activity);
    }

    public boolean readCardData() {
        //获取Tag对象
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // With no tag in the extras there is nothing to read, and CardAccInfo is left untouched.
        if (tag == null) {
            return false;
        }
        //获取卡的类型、ID信息
        byte[] id = tag.getId();
        //卡的Id转化
        try {
            //卡的Id
            CardAccInfo.CardSID = "" + cardTool.byte2int(id);
        } catch (NullPointerException e) {
            // A NullPointerException from the ID conversion ends the read with false and no toast.
            e.printStackTrace();
            return false;
        }
        //获取具体卡信息
        String[] techList = tag.getTechList();
        boolean m1Read = false;
        // Entries are handled in getTechList order. An IsoDep entry returns at once, but a
        // MifareClassic entry only sets m1Read and the loop goes on, so a tag that lists IsoDep
        // after MifareClassic is also read through the CPU path.
        for (String s : techList) {
            if (s.equals(MifareClassic.class.getName())) {
                //读取M1卡
                //获取M1卡扇区号
                String sectorNum = "1";
                MifareClassicCard mc =  new MifareClassicCard(tag);
                if(!mc.readAccInfo(Integer.parseInt(sectorNum))){
                    utility.showToast("读卡失败，非系统卡！");
                    return false;
                }
                m1Read = true;
            }
            else if (s.equals(IsoDep.class.getName())) {
                //读取CPU卡
                cpuCard = new CpuCard(tag);
                //读取主卡信息
                if (ReadCardholderInfo() !=0){
                    // Each helper opens its own IsoDep connection and closes it only on success,
                    // so a failed helper's connection is closed here.
                    cpuCard.CloseIsoDep();
                    utility.showToast("读卡失败，非系统卡！");
                    return false;
                }
                if (ReadCardIssuerInfo() !=0){
                    cpuCard.CloseIsoDep();
                    utility.showToast("读卡失败，非系统卡！");
                    return false;
                }
                return true;
            }
        }
        // True only when a MifareClassic entry was read and no IsoDep entry was met. A tag with
        // neither technology gives false with no toast.
        return m1Read;
    }

    /**
     * Returns 0 on success or a step code: 64 for the application/MF select, 3 for ETDF, 6 for the
     * file select, 9 for the read and 12 for parsing. The MF is selected only when the application
     * select fails, so 64 means both failed.
     */
    private int ReadCardholderInfo() {
        cpuCard.ConnIsoDep();
        //获取select指令返回值
        //1, 选择应用
        if (cpuCard.SelectCardAPP() != 0 && cpuCard.SelectCardMF() != 0) return 64;
        //2, 选择文件 CardholderInfo
        if (cpuCard.SelectCardETDF() != 0) return 3;
        if (cpuCard.SelectCardholderInfo() != 0) return 6;
        //3, 读取文件内容
        if (cpuCard.ReadBinary((byte) 0, (byte) 0) != 0) return 9;
        //4, 解析数据
        if (cpuCard.GetCardAccInfo() != 0) return 12;
        //5, 结束
        cpuCard.CloseIsoDep();
        return 0;
    }

    /**
     * Same sequence and return codes as ReadCardholderInfo, but it selects and parses the issuer
     * file.
     */
    private int ReadCardIssuerInfo() {
        cpuCard.ConnIsoDep();
        //获取select指令返回值
        //1, 选择应用
        if (cpuCard.SelectCardAPP() != 0 && cpuCard.SelectCardMF() != 0) return 64;
        //2, 选择文件 IssuerInfo
        if (cpuCard.SelectCardETDF() != 0) return 3;
        if (cpuCard.SelectIssuerInfo() != 0) return 6;
        //3, 读取文件内容
        if (cpuCard.ReadBinary((byte) 0, (byte) 0) != 0) return 9;
        //4, 解析数据
        if (cpuCard.GetIssuerInfo() != 0) return 12;
        //5, 结束
        cpuCard.CloseIsoDep();
        return 0;
    }

}
