/*
 * Drives an ISO-DEP contactless smart card over NFC by building command APDUs byte by byte,
 * sending each through CpuCardTool.sendCommand and reading replies from CpuCardTool.getRecBuff.
 * GP_InitUpdate sends a host random and keeps both it and the card reply in main_HostRandom and
 * main_initResult; a caller passes these to GP_Authenticate, which derives session keys, checks
 * the card cryptogram and sends a MACed EXTERNAL AUTHENTICATE. Other methods create and delete
 * applications, files and keys, select files, and read or write binary data; some first fetch a
 * fresh GET CHALLENGE. The int-returning select and read helpers report 0 or -1, and the parsers
 * read the last response into CardAccInfo and IssuerInfo, so a file must be selected and read
 * before it is parsed. ConnIsoDep must succeed before any command is sent.
 */
package com.lanmenix.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class CpuCard {
  /**
   * Obtained once in the constructor; every command built in this class is sent through it.
   */
  private IsoDep isoDep;
  /**
   * Written only by ConnIsoDep and CloseIsoDep and read only by QueryIsOpen.
   */
  private boolean IsOpen = false;
  private byte[] keyBuff;
  /**
   * Hex text of the last successful GP_SelectCID and GP_InitUpdate responses.
   */
  private String ISD = "";
  private String initUpdateStr = "";
  /**
   * The 8-byte host random of the last GP_InitUpdate and the raw bytes of its response, which
   * callers pass on to GP_Authenticate.
   */
  private byte[] main_HostRandom;
  private byte[] main_initResult;
  private String main_ErrText;

  public CpuCard(Tag tag) {
    // IsoDep.get returns null when the tag does not support IsoDep, and every later call on isoDep
    // would then throw NullPointerException.
    this.isoDep = IsoDep.get(tag);
  }

  public void ConnIsoDep() {
    try {
      // An IOException here is swallowed and only recorded as IsOpen = false, so callers should
      // check QueryIsOpen after calling this.
      this.isoDep.connect();
      this.IsOpen = true;
    } catch (IOException e) {
      this.IsOpen = false;
    }
  }

  public boolean QueryIsOpen() {
    return this.IsOpen;
  }

  public void CloseIsoDep() {
    try {
      // If close throws, IsOpen stays true.
      this.isoDep.close();
      this.IsOpen = false;
    } catch (IOException e) {
      this.IsOpen = true;
    }
  }

  public boolean GP_SelectCID() throws IOException {
    byte[] ins = new byte[0];
    boolean ret = CpuCardTool.sendCommand(this.isoDep,ins);
    if (ret)
    {
      // ISD is updated only on success; after a failed send it keeps its previous value.
      this.ISD = CpuCardTool.byte2HexStr(CpuCardTool.getRecBuff());
    }
    return ret;
  }

  public boolean GP_InitUpdate() throws IOException {
    byte[] HostRandom = CpuCardTool.getHostRandom();
    this.main_HostRandom = HostRandom;
    byte KeyVer = 0x1C;

    //{0x80, 0x50, 0x00, 0x00, 0x08, HostRandom, KeyVer }
    ByteBuffer data = ByteBuffer.allocate(14);
    // The buffer holds a 5-byte header, 8 random bytes and 1 key-version byte, for 14 in total.
    // getHostRandom must return exactly 8 bytes, or put overflows or leaves zero bytes in the
    // array.
    data.put((byte)0x80).put((byte)0x50).put((byte)0x00).put((byte)0x00).put((byte)0x08).put(HostRandom).put(KeyVer);
    byte[] ins = data.array();

    boolean ret = CpuCardTool.sendCommand(this.isoDep,ins);
    if (ret)
    {
      // The hex and raw copies come from the same response, and main_initResult is what
      // GP_Authenticate later slices.
      this.initUpdateStr = CpuCardTool.byte2HexStr(CpuCardTool.getRecBuff());
      this.main_initResult =CpuCardTool.getRecBuff();
    }
    return ret;
  }

  /**
   * Requires an 8-byte hostRandom and an initUpdateResult of at least 28 bytes, since offsets 12
   * to 27 are read. A shorter array throws ArrayIndexOutOfBoundsException. If the computed card
   * cryptogram does not match the card's, the method returns false without sending anything.
   */
  public boolean GP_Authenticate(byte[] hostRandom,byte[] initUpdateResult) throws Exception {

    byte[] Sequence = new byte[2];
    // The response layout used here puts the sequence at offsets 12-13, the card random at 14-19
    // and the card cryptogram at 20-27.
    System.arraycopy(initUpdateResult, 12,Sequence, 0,2);

    byte[] CardRandom = new byte[6];
    System.arraycopy(initUpdateResult, 14,CardRandom, 0,6);

    byte[] CardCryptogram = new byte[8];
    System.arraycopy(initUpdateResult, 20,CardCryptogram, 0,8);

    byte[] iv = new byte[8];

    //並散キーの生成
    //Div_Data1(暗号キー)= 0x01, 0x82, Sequence, 0x00, 0x00, 0x00, 00, 00, 00, 00, 00, 00, 00, 00, 00
    //Div_Data2(MACキー) = 0x01, 0x01, Sequence, 0x00, 0x00, 0x00, 00, 00, 00, 00, 00, 00, 00, 00, 00
    ByteBuffer data1 = ByteBuffer.allocate(16);
    // 2 prefix bytes, 2 sequence bytes and 12 padding bytes make 16 and fill the buffer exactly.
    // The two derivation blocks differ only in their second byte.
    data1.put((byte)0x01).put((byte)0x82).put(Sequence)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00);
    byte[] Div_Data1 = data1.array();

    ByteBuffer data2 = ByteBuffer.allocate(16);
    data2.put((byte)0x01).put((byte)0x01).put(Sequence)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00);
    byte[] Div_Data2 = data2.array();
    // Both session keys come from 3DES-CBC over the derivation blocks under the static CpuCardTool
    // keys. The encryption session key serves both cryptograms below, and the MAC session key
    // serves only the command MAC.
    byte[] EKeyBuff = Des.EnCrypt_3DES_DOUBLE_CBC(CpuCardTool.KEY_ENC,Div_Data1,iv); //セッション暗号キーの生成
    byte[] IV2B = new byte[8];
    byte[] MKeyBuff = Des.EnCrypt_3DES_DOUBLE_CBC(CpuCardTool.KEY_MAC,Div_Data2,IV2B);  //セッションMACキーの生成


    //カードクリプトグラム認証
    //Data = HostRandom, Sequence, CardRandom, 0x80, 00, 00, 00, 00, 00, 00, 00
    ByteBuffer data3 = ByteBuffer.allocate(24);
    // 8 host random bytes, 2 sequence bytes, 6 card random bytes and 8 padding bytes make 24,
    // which is three 8-byte blocks.
    data3.put(hostRandom).put(Sequence).put(CardRandom)
      .put((byte)0x80).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00)
      ;
    byte[] Data3 = data3.array();

    byte[] IV3B = new byte[8];
    byte[] RCardCrypt = Des.EnCrypt_3DES_DOUBLE_CBC(EKeyBuff,Data3,IV3B);

    //8byteに丸める
    byte[] ReturnCardCrypt = new byte[8];
    // With CBC chaining the last 8-byte block depends on all three input blocks, so only that
    // block is compared with the card's cryptogram.
    System.arraycopy(RCardCrypt, RCardCrypt.length-8,ReturnCardCrypt, 0,8);

    //カードクリプトグラムとカード側が生成したクリプトグラムの比較
    if(!Arrays.equals(ReturnCardCrypt, CardCryptogram))
    {
      this.main_ErrText = "";
      return false;
    }


    //In_APDUの生成
    //InAPDU = Sequence, CardRandom,HostRandom, 0x80, 00, 00, 00, 00, 00, 00, 00

    ByteBuffer data4 = ByteBuffer.allocate(24);
    // The fields are the same as in the card check but in card-first order, so the host cryptogram
    // comes out different from the card one.
    data4.put(Sequence).put(CardRandom).put(hostRandom)
      .put((byte)0x80).put((byte) 0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00);
    byte[] InAPDU = data4.array();

    byte[] IV4B = new byte[8];
    byte[] HostCrypt = Des.EnCrypt_3DES_DOUBLE_CBC(EKeyBuff,InAPDU,IV4B);

    //8byteに丸める
    byte[] gsHostCrypt = new byte[8];
    // As before, the final CBC block becomes the 8-byte host cryptogram.
    System.arraycopy(HostCrypt, HostCrypt.length-8,gsHostCrypt, 0,8);


    //MACようAPDUの生成
    //EXTERNAL AUTHENTICATE ：	0x84, 0x82, 0x00, 00, 0x10,gsHostCrypt, 0x80, 00, 00
    ByteBuffer data5 = ByteBuffer.allocate(16);
    // The MAC input is the 5-byte header plus the host cryptogram, padded with 0x80 00 00 to 16
    // bytes. Lc 0x10 already counts the 8-byte MAC appended later.
    data5.put((byte)0x84).put((byte)0x82).put((byte)0x00).put((byte)0x00).put((byte)0x10).put(gsHostCrypt)
      .put((byte)0x80).put((byte)0x00).put((byte)0x00);
    byte[] PreAPDU = data5.array();

    byte[] MACBuff = Des.PBOC_MAC(MKeyBuff,PreAPDU);


    //EXTERNAL AUTHENTICATE
    //0x84, 0x82, 0x00, 00, 0x10,gsHostCrypt, MAC
    ByteBuffer data6 = ByteBuffer.allocate(21);
    // 21 bytes = 5 header + 8 cryptogram + 8 MAC, so PBOC_MAC must return exactly 8 bytes. The
    // padding used for the MAC input is not sent.
    data6.put((byte)0x84).put((byte)0x82).put((byte)0x00).put((byte)0x00).put((byte)0x10).put(gsHostCrypt)
      .put(MACBuff);
    byte[] ins = data6.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean GP_SelectApp(byte[] aid) throws Exception {
    int byteCount = aid.length;
    ByteBuffer data = ByteBuffer.allocate(5+byteCount);
    // For example, an 8-byte AID gives Lc 0x08 and a 13-byte command; the (byte) cast limits the
    // length to values that fit one byte.
    data.put((byte)0x00).put((byte)0xA4).put((byte)0x04).put((byte)0x00).put((byte)byteCount).put(aid);
    byte[] ins = data.array();
    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean GP_DelApp(byte[] aid) throws Exception {
    int byteCount = aid.length;

    //削除命令(80 E4 00 00 Lc 4F len AID)
    //4F（タグ）,Length（1byte）AID(bytecount byte）
    ByteBuffer data = ByteBuffer.allocate(7+byteCount);
    // Lc counts the 4F tag and its length byte as well as the AID. For example, an 8-byte AID
    // gives Lc 0x0A and a 15-byte command.
    data.put((byte)0x80).put((byte)0xE4).put((byte)0x00).put((byte)0x00).put((byte)(2+byteCount))
      .put((byte)0x4F).put((byte)byteCount).put(aid);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }


  public boolean GP_CreateApp(byte[] aid, int rootmode) throws Exception {
    //アプリフラグ: rootmode=0 → 0x14, rootmode=1 → 0x10

    //APDU命令(80,E6,0C,00,0x30, 0B,AID_FILE,06,AID_SAFE,0E,aid,...)
    ByteBuffer data = ByteBuffer.allocate(53);
    // The 53-byte buffer is filled exactly only when AID_FILE, AID_SAFE and aid are 11, 6 and 14
    // bytes, matching the length bytes 0x0B, 0x06 and 0x0E: 5+1+11+1+6+1+14+2+5+2+5 = 53. Lc 0x30
    // (48) covers everything after the header. A longer aid throws BufferOverflowException, and a
    // shorter one leaves zero bytes at the end.
    data.put((byte)0x80).put((byte)0xE6).put((byte)0x0C).put((byte)0x00)
      .put((byte)0x30) //データ長
      .put((byte)0x0B).put(CpuCardTool.AID_FILE)
      .put((byte)0x06).put(CpuCardTool.AID_SAFE)
      .put((byte)0x0E)
      .put(aid); //AID情報
    // Only rootmode 0 is special; any other value, not just 1, takes the else branches.
    if(rootmode==0)
    {
      data.put((byte)0x01)   //特殊命令セットNoチェック1byte
        .put((byte)0x14); //アプリフラグ（1byte）
    }
    else
    {
      data.put((byte)0x01)   //特殊命令セットNoチェック1byte
        .put((byte)0x10);   //アプリフラグ（1byte）
    }
    data.put((byte)0x0A).put((byte)0xC9).put((byte)0x08)
      .put((byte)0x62)          //最大秘密鍵数０x62
      .put((byte)0x02);
    // Both branches write 0x28 0x00, so rootmode does not change these two bytes.
    if(rootmode==0)
    {
      data.put((byte)0x28).put((byte)0x00);
    }
    else
    {
      data.put((byte)0x28).put((byte)0x00);
    }
    // Here rootmode changes one byte: 0x00 for rootmode 0 and 0x01 otherwise.
    if(rootmode==0)
    {
      data.put((byte)0xC8).put((byte)0x02).put((byte)0x3F).put((byte)0x00).put((byte)0x00);
    }
    else
    {
      data.put((byte)0xC8).put((byte)0x02).put((byte)0x3F).put((byte)0x01).put((byte)0x00);
    }
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }



  /**
   * Encrypts a fresh card challenge with the 3DES key chosen by KeyNo and sends it as EXTERNAL
   * AUTHENTICATE. KeyNo 0 to 3 select the four CpuCardTool keys, and any other value falls back to
   * KEY_CPU_WHILE.
   */
  public boolean CPU_Authent(int KeyNo) throws Exception {
    //認証 00 82 00 00 08 Authkey
    byte[] RandomBuff = CPU_Challenge();

    byte[] Authkey ;
    switch (KeyNo){
      case 0:
        Authkey = CpuCardTool.KEY_CPU_WHILE;
        break;
      case 1:
        Authkey = CpuCardTool.KEY_CPU_KEY1;
        break;
      case 2:
        Authkey = CpuCardTool.KEY_CPU_KEY2;
        break;
      case 3:
        Authkey = CpuCardTool.KEY_CPU_KEY3;
        break;
      default:
        Authkey = CpuCardTool.KEY_CPU_WHILE;
    }

    // The 13-byte buffer has room for the 5-byte header plus 8 bytes, so this encryption must
    // yield a single 8-byte block.
    byte[] ret = Des.EnCrypt_3DES_DOUBLE(Authkey,RandomBuff);

    // 00 82 00 00 08 ret
    ByteBuffer data = ByteBuffer.allocate(13);
    data.put((byte)0x00).put((byte)0x82).put((byte)0x00).put((byte)0x00).put((byte)0x08).put(ret);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }


  //→MF下のすべてのファイル、鍵が削除されます。
  public boolean CPU_DelMF() throws Exception {
    byte[] ins = new byte[0];
    return CpuCardTool.sendCommand(this.isoDep,ins);
  }


  public boolean CPU_CreateMF(byte[] mfAid) throws Exception {
    //80 e0 00 01 Lc 3f 00 af 01 00 00 00 aid
    ByteBuffer data = ByteBuffer.allocate(12+mfAid.length);
    // Lc is 7 fixed bytes plus the AID length. For example, a 5-byte mfAid gives Lc 0x0C and a
    // 17-byte command.
    data.put((byte)0x80).put((byte)0xE0).put((byte)0x00).put((byte)0x01).put((byte)(7+mfAid.length))
      .put((byte)0x3F).put((byte)0x00)
      .put((byte)0xAF).put((byte)0x01)
      .put((byte)0x00).put((byte)0x00)
      .put((byte)0x00)
      .put(mfAid);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean CPU_CreateMFKey(byte[] KeyBuff, int bkeyno) throws Exception {
    //mf下に鍵作成する場合のインポートキーコマンド：80 e0 02 00 0a KeyBuff 05 1f 0f bkeyno 19 01 00 00
    ByteBuffer data = ByteBuffer.allocate(15);
    // 15 bytes = 5 header + KeyBuff + 8 trailing bytes, so KeyBuff must be 2 bytes, which matches
    // Lc 0x0A. Only the low byte of bkeyno is sent.
    data.put((byte)0x80).put((byte)0xE0).put((byte)0x02).put((byte)0x00)
      .put((byte)0x0A).put(KeyBuff)
      .put((byte)0x05).put((byte)0x1F).put((byte)0x0F)
      .put((byte)bkeyno)
      .put((byte)0x19).put((byte)0x01)
      .put((byte)0x00).put((byte)0x00);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }


  public boolean CPU_WriteMFKey(int KeyNo,int bkeyno,int bblockno,int bjishu,int bnodeVer) throws Exception {
    //秘密鍵の設定：
    //80 D4 00 00 Lc 0F AA 0F 33 KeyBuff
    byte[] KeyBuff ;
    // KeyNo maps to key material exactly as in CPU_GetKeyBuff.
    switch (KeyNo){
      case 0:
        KeyBuff = CpuCardTool.KEY_CPU_WHILE;
        break;
      case 1:
        KeyBuff = CpuCardTool.KEY_CPU_KEY1;
        break;
      case 2:
        KeyBuff = CpuCardTool.KEY_CPU_KEY2;
        break;
      case 3:
        KeyBuff = CpuCardTool.KEY_CPU_KEY3;
        break;
      default:
        KeyBuff = CpuCardTool.KEY_CPU_WHILE;
    }

    // Lc is 4 fixed bytes plus the key length. For example, a 16-byte key gives Lc 0x14 and a
    // 25-byte command.
    ByteBuffer data = ByteBuffer.allocate(9+KeyBuff.length);
    data.put((byte)0x80).put((byte)0xD4).put((byte)0x00).put((byte)0x00)
      .put((byte)(4+KeyBuff.length)).put((byte)0x0F).put((byte)0xAA)
      .put((byte)0x0F).put((byte)0x33).put(KeyBuff);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean CPU_Select(int uType,byte[] FileName) throws Exception {
    //上位アプリを選択 00 A4 00 00 Lc FileName
    //モードを変更 00 A4 40 00 Lc FileName

    //各コマンドは個別のAPDUで送り、失敗した時点で終了する
    ByteBuffer data = ByteBuffer.allocate(5+FileName.length);
    // uType 0 sends three selects (P1 00, then 40, then 00), uType 1 sends two (40, then 00) and
    // uType 2 sends one (00). Any other value returns false without sending. The last APDU of each
    // case is sent after the switch, and any earlier failure stops the sequence.
    switch (uType){
      case 0:
        data.put((byte)0x00).put((byte)0xA4).put((byte)0x00).put((byte)0x00)
          .put((byte)FileName.length).put(FileName);
        if(!CpuCardTool.sendCommand(this.isoDep,data.array())) return false;
        // clear() only rewinds the position. Each rewrite has the same length, so it fully
        // overwrites the backing array returned by data.array().
        data.clear();
        data.put((byte)0x00).put((byte)0xA4).put((byte)0x40).put((byte)0x00)
          .put((byte)FileName.length).put(FileName);
        if(!CpuCardTool.sendCommand(this.isoDep,data.array())) return false;
        data.clear();
        data.put((byte)0x00).put((byte)0xA4).put((byte)0x00).put((byte)0x00)
          .put((byte)FileName.length).put(FileName);
        break;
      case 1:
        data.put((byte)0x00).put((byte)0xA4).put((byte)0x40).put((byte)0x00)
          .put((byte)FileName.length).put(FileName);
        if(!CpuCardTool.sendCommand(this.isoDep,data.array())) return false;
        data.clear();
        data.put((byte)0x00).put((byte)0xA4).put((byte)0x00).put((byte)0x00)
          .put((byte)FileName.length).put(FileName);
        break;
      case 2:
        data.put((byte)0x00).put((byte)0xA4).put((byte)0x00).put((byte)0x00)
          .put((byte)FileName.length).put(FileName);
        break;
      default:
        return false;
    }
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean CPU_CreateDF(byte[] DFName, byte[] DFFlie) throws Exception {
    //DFと追随するファイル群を同時に作成する場合

    //80 E0 01 00 Lc dfname 0f 00 00 00 00 dffile
    ByteBuffer data = ByteBuffer.allocate(10+DFName.length+DFFlie.length);
    // Lc is 5 fixed bytes plus both name lengths. For example, a 2-byte DFName and a 3-byte DFFlie
    // give Lc 0x0A and a 15-byte command.
    data.put((byte)0x80).put((byte)0xE0).put((byte)0x01).put((byte)0x00)
      .put((byte)(5+DFName.length+DFFlie.length)).put(DFName)
      .put((byte)0x0F).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put(DFFlie);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean CPU_CreateDFKey(byte[] KeyBuff, int bkeyno) throws Exception {
    //DFに属する鍵をＩＭＰＯＲＴ　ＫＥＹ方式で設定
    //80 E0 02 00 0A KeyBuff 05 AF 00 bkeyno 00 00 00 00
    ByteBuffer data = ByteBuffer.allocate(15);
    // As in CPU_CreateMFKey, KeyBuff must be 2 bytes to fill the 15-byte buffer and match Lc 0x0A.
    data.put((byte)0x80).put((byte)0xE0).put((byte)0x02).put((byte)0x00).put((byte)0x0A)
      .put(KeyBuff)
      .put((byte)0x05).put((byte)0xAF).put((byte)0x00).put((byte)bkeyno)
      .put((byte)0x00).put((byte)0x00)
      .put((byte)0x00).put((byte)0x00);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean CPU_WriteDFKey(int KeyNo,int bkeyno,int bblockno,int bjishu,int bnodeVer) throws Exception {
    //秘密鍵の設定：
    //80 D4 00 00 Lc 0F 00 0F FF KeyBuff
    byte[] KeyBuff;
    switch (KeyNo){
      case 0:
        KeyBuff = CpuCardTool.KEY_CPU_WHILE;
        break;
      case 1:
        KeyBuff = CpuCardTool.KEY_CPU_KEY1;
        break;
      case 2:
        KeyBuff = CpuCardTool.KEY_CPU_KEY2;
        break;
      case 3:
        KeyBuff = CpuCardTool.KEY_CPU_KEY3;
        break;
      default:
        KeyBuff = CpuCardTool.KEY_CPU_WHILE;
    }

    // The layout and Lc arithmetic are those of CPU_WriteMFKey; only the four fixed bytes after Lc
    // differ.
    ByteBuffer data = ByteBuffer.allocate(9+KeyBuff.length);
    data.put((byte)0x80).put((byte)0xD4).put((byte)0x00).put((byte)0x00)
      .put((byte)(4+KeyBuff.length))
      .put((byte)0x0F).put((byte)0x00).put((byte)0x0F).put((byte)0xFF)
      .put(KeyBuff);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public boolean CPU_CreateFile(byte[] BFileName, int bfileType, int bcapability) throws Exception {
    //80 E0 02 00 0A BFileName bfileType 0F 0F 01 00 bcapability 00 00

    ByteBuffer data = ByteBuffer.allocate(15);
    // BFileName must be 2 bytes to fill the 15-byte buffer. Only the low bytes of bfileType and
    // bcapability are sent.
    data.put((byte)0x80).put((byte)0xE0).put((byte)0x02).put((byte)0x00)
      .put((byte)0x0A).put(BFileName)
      .put((byte)bfileType).put((byte)0x0F)
      .put((byte)0x0F).put((byte)0x01)
      .put((byte)0x00).put((byte)bcapability).put((byte)0x00).put((byte)0x00);

    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  /**
   * The header is built into WriteData first because the MAC covers both header and data. Each
   * call fetches a new challenge, so every MAC is computed over fresh card randomness.
   */
  public boolean CPU_WriteBinary(byte bOffSetH, byte bOffSetL,byte[] bWriteData,int bKeyNo) throws Exception {
    //Write Binary 処理データ ： 04 D6 OffSetH OffSetL Lc WriteData
    //MAC は Challenge と指定鍵で計算し、末尾に付加する

    byte[] WriteData = new byte[5+bWriteData.length];
    WriteData[0] = 0x04;
    WriteData[1] = (byte)0xD6;
    WriteData[2] = bOffSetH;
    WriteData[3] = bOffSetL;
    // Lc counts the data plus the 4-byte MAC appended below. For example, 10 data bytes give Lc
    // 0x0E and a 19-byte command.
    WriteData[4] = (byte)(bWriteData.length+4);
    System.arraycopy(bWriteData, 0, WriteData, 5,bWriteData.length);

    byte[] ChallengeBuff = CPU_Challenge();
    byte[] enc = Des.DES3MAC(ChallengeBuff,WriteData,CPU_GetKeyBuff(bKeyNo));

    // Only 4 bytes are reserved after WriteData, so DES3MAC must return exactly 4 bytes or put
    // overflows.
    ByteBuffer data = ByteBuffer.allocate(5+bWriteData.length+4);
    data.put(WriteData).put(enc);
    byte[] ins = data.array();

    return CpuCardTool.sendCommand(this.isoDep,ins);
  }

  public byte[] CPU_ReadBinary(byte bOffSetH, byte bOffSetL,byte bLength) throws Exception {

    ByteBuffer APDUBuff = ByteBuffer.allocate(5);
    // bLength is sent as Le, and the offset is split into high and low bytes as P1 and P2.
    APDUBuff.put((byte)0x00).put((byte)0xB0).put(bOffSetH).put(bOffSetL).put(bLength);

    byte[] ins = APDUBuff.array();

    // On success the response held by CpuCardTool is returned; a failed send returns a new 8-byte
    // array, and an IOException propagates to the caller.
    if(CpuCardTool.sendCommand(this.isoDep,ins))
    {
      return CpuCardTool.getRecBuff();
    }
    else
    {
      return new byte[8];
    }
  }

  /**
   * GET CHALLENGE with Le 8. A failed send and an IOException both return a new 8-byte array
   * instead of signalling an error.
   */
  public byte[] CPU_Challenge() {
    try {
      //GET CHALLENGE 00 84 00 00 08
      byte[] ins = {(byte)0x00, (byte)0x84, (byte)0x00, (byte)0x00, (byte)0x08};
      if(CpuCardTool.sendCommand(this.isoDep,ins))
      {
        return CpuCardTool.getRecBuff();
      }
      else
      {
        return new byte[8];
      }
    }
    catch (IOException e) {
      return new byte[8];
    }
  }

  /**
   * Uses the same mapping as CPU_Authent and the key-write methods: 0 to 3 choose the CpuCardTool
   * keys and anything else gives KEY_CPU_WHILE. The CpuCardTool array reference itself is
   * returned.
   */
  public byte[] CPU_GetKeyBuff(int KeyNo)
  {
    byte[] Authkey ;
    switch (KeyNo){
      case 0:
        Authkey = CpuCardTool.KEY_CPU_WHILE;
        break;
      case 1:
        Authkey = CpuCardTool.KEY_CPU_KEY1;
        break;
      case 2:
        Authkey = CpuCardTool.KEY_CPU_KEY2;
        break;
      case 3:
        Authkey = CpuCardTool.KEY_CPU_KEY3;
        break;
      default:
        Authkey = CpuCardTool.KEY_CPU_WHILE;
    }

    return Authkey;
  }


  public byte[] getKeyBuff() {
    return keyBuff;
  }

  public void setKeyBuff(byte[] keyBuff) {
    this.keyBuff = keyBuff;
  }

  public String getISD() {
    return ISD;
  }

  public void setISD(String ISD) {
    this.ISD = ISD;
  }

  public String getInitUpdateStr() {
    return initUpdateStr;
  }

  public void setInitUpdateStr(String initUpdateStr) {
    this.initUpdateStr = initUpdateStr;
  }

  public byte[] getMain_HostRandom() {
    return main_HostRandom;
  }

  public void setMain_HostRandom(byte[] main_HostRandom) {
    this.main_HostRandom = main_HostRandom;
  }

  public byte[] getMain_initResult() {
    return main_initResult;
  }

  public void setMain_initResult(byte[] main_initResult) {
    this.main_initResult = main_initResult;
  }

  public String getMain_ErrText() {
    return main_ErrText;
  }

  public void setMain_ErrText(String main_ErrText) {
    this.main_ErrText = main_ErrText;
  }

  //アプリをAIDで選択する
  public int SelectCardAPP()
  {
    byte[] AppBuf = new byte[16];

    byte idx = 0;
    // Only the first 14 bytes are filled, so idx ends at 14 and becomes Lc; P1 0x04 passes this
    // buffer to SelectFile as a name.
    AppBuf[idx++] = (byte)0xD5;
    AppBuf[idx++] = (byte)0xFD;
    AppBuf[idx++] = (byte)0xD4;
    AppBuf[idx++] = (byte)0xAA;
    AppBuf[idx++] = (byte)0xD6;
    AppBuf[idx++] = (byte)0xC7;
    AppBuf[idx++] = (byte)0xBB;
    AppBuf[idx++] = (byte)0xDB;
    AppBuf[idx++] = (byte)0xD2;
    AppBuf[idx++] = (byte)0xD7;
    AppBuf[idx++] = (byte)0xCD;
    AppBuf[idx++] = (byte)0xA8;
    AppBuf[idx++] = (byte)0x00;
    AppBuf[idx++] = (byte)0x01;

    // idx counts the written bytes, so SelectFile copies only those and never the unused tail of
    // the buffer.
    byte LengthAppBuf = idx;
    return SelectFile((byte)0x04,(byte)0x00,AppBuf,LengthAppBuf);
  }

  public int SelectCardMF()
  {
    byte[] MFBuf = new byte[16];
    byte idx = 0;
    // A 2-byte file ID selected with P1 0x00; the remaining 14 bytes of the buffer are never sent.
    MFBuf[idx++] = (byte)0x3F;
    MFBuf[idx++] = (byte)0x00;

    byte LengthMFBuf = idx;
    return SelectFile((byte)0x00,(byte)0x00,MFBuf,LengthMFBuf);
  }

  public int SelectCardETDF()
  {
    byte[] ETBuf = new byte[256];
    byte idx = 0;
    // As in SelectCardMF, only the two written ID bytes are sent from this larger buffer.
    ETBuf[idx++] = (byte)0x7F;
    ETBuf[idx++] = (byte)0x03;

    byte LengthETBuf = idx;
    return SelectFile((byte)0x00,(byte)0x00,ETBuf,LengthETBuf);
  }

  //登録入出情報-発行機関(ISSUER INFORMATION)
  public int SelectIssuerInfo()
  {
    byte[] AppBuf = new byte[256];

    byte idx = 0;
    // A 2-byte ID, selected the same way as the MF.
    AppBuf[idx++] = (byte)0x00;
    AppBuf[idx++] = (byte)0x15;

    byte LengthAppBuf = idx;
    return SelectFile((byte)0x00,(byte)0x00,AppBuf,LengthAppBuf);
  }

  //登録入出情報-所有機関(CARDHOLDER INFORMATION)
  public int SelectCardholderInfo()
  {
    byte[] AppBuf = new byte[256];

    byte idx = 0;
    // Same pattern as SelectIssuerInfo, with a different second ID byte.
    AppBuf[idx++] = (byte)0x00;
    AppBuf[idx++] = (byte)0x16;

    byte LengthAppBuf = idx;
    return SelectFile((byte)0x00,(byte)0x00,AppBuf,LengthAppBuf);
  }

  public int ReadBinary(byte P1, byte P2)
  {
    //00 b0 P1 P2 00
    byte[] APDUBuf  = new byte[5] ;
    // Le 0x00 requests the response without a fixed length, and P1 and P2 give the offset.
    APDUBuf[0] = (byte)0x00;
    APDUBuf[1] = (byte)0xB0;
    APDUBuf[2] = (byte)P1;
    APDUBuf[3] = (byte)P2;
    APDUBuf[4] = (byte)0x00;

    // 发送Command数据到卡中去
    int iret = -1;
    // Returns 0 on success and -1 on a failed send or an IOException. The response stays in
    // CpuCardTool for GetCardAccInfo or GetIssuerInfo to parse.
    try {
      boolean ret = CpuCardTool.sendCommand(this.isoDep,APDUBuf);
      if(ret){iret = 0;}
    } catch (IOException e) {
      e.printStackTrace();
    }
    if(iret !=0)
    {
      return iret;
    }
    return  0;

  }

  /**
   * Holds the raw buffer of the last parse; it is written before the length check, so it is set
   * even when parsing fails.
   */
  private byte[] mFileRead;  //カード情報を取得する
  public int GetCardAccInfo()
  {
    // Sends no command of its own and parses whatever response CpuCardTool last held, so a
    // successful ReadBinary of the right file must come first.
    byte[] tmpRecv = CpuCardTool.getRecBuff();
    mFileRead = tmpRecv;

    // Byte 83 is the highest offset read, hence the 84-byte minimum. A null or too-short buffer
    // returns -2 before any CardAccInfo field is touched.
    if (tmpRecv == null || tmpRecv.length < 84)
    {
      return -2;
    }

    byte[] ByteAccNum = new byte[4]; //賬號
    // Fields are read out of order at offsets 1-4, 5-7, 9-10, 11-12, 13, 14-15, 16, 25, 26-40,
    // 41-56, 57-68 and 83. Bytes 0, 8, 17-24 and 69-82 are not used.
    System.arraycopy(tmpRecv,1, ByteAccNum, 0,4);

    byte[] ByteEpID = new byte[2];//企业id
    System.arraycopy(tmpRecv, 9,ByteEpID, 0,2);

    byte[] ByteCardCode = new byte[3];//卡标识码
    System.arraycopy(tmpRecv, 5,ByteCardCode, 0,3);

    byte[] ByteCetNo = new byte[12];
    System.arraycopy(tmpRecv, 57,ByteCetNo, 0,12);

    byte[] ByteAccName = new byte[16]; //账户名称
    System.arraycopy(tmpRecv, 41,ByteAccName, 0,16);

    byte[] ByteSex = new byte[1]; //性别
    System.arraycopy(tmpRecv, 16,ByteSex, 0,1);

    byte[] ByteAccDep = new byte[2]; //账户所属部门
    System.arraycopy(tmpRecv, 14,ByteAccDep, 0,2);

    byte[] ByteAccType = new byte[1]; //卡片类型
    System.arraycopy(tmpRecv, 83,ByteAccType, 0,1);

    byte[] ByteCardStatus = new byte[1]; //卡片状态
    System.arraycopy(tmpRecv, 13,ByteCardStatus, 0,1);

    byte[] ByteIDType = new byte[1]; //证件类型
    System.arraycopy(tmpRecv, 25,ByteIDType, 0,1);

    byte[] ByteIDNo = new byte[15]; //证件号码
    System.arraycopy(tmpRecv, 26,ByteIDNo, 0,15);

    byte[] ByteDisableDate = new byte[2]; //卡片失效日期
    System.arraycopy(tmpRecv, 11,ByteDisableDate, 0,2);

    int iret = 0;

    try {
      //对应的各个值复制
      CardAccInfo.AccNum = (Integer.valueOf(cardTool.byte2int(ByteAccNum))).toString();
      CardAccInfo.EpID = (Integer.valueOf(cardTool.byte2int(ByteEpID))).toString();
      CardAccInfo.CardCode = (Integer.valueOf(cardTool.byte2int(ByteCardCode))).toString();
      CardAccInfo.PerCode = new String(ByteCetNo,"GBK");
      CardAccInfo.AccName = new String(ByteAccName,"GBK");
      CardAccInfo.Sex = (Integer.valueOf(cardTool.byte2int(ByteSex))).toString();
      CardAccInfo.AccDepID = (Integer.valueOf(cardTool.byte2int(ByteAccDep))).toString();
      CardAccInfo.AccType = (Integer.valueOf(cardTool.byte2int(ByteAccType))).toString() ;
      CardAccInfo.CardStatus = (Integer.valueOf(cardTool.byte2int(ByteCardStatus))).toString();
      CardAccInfo.IDType = (Integer.valueOf(cardTool.byte2int(ByteIDType))).toString();
      CardAccInfo.IDNo = new String(ByteIDNo,"GBK");
      CardAccInfo.DisableDate =cardTool.GetDateFromByteArray(ByteDisableDate, 1);
    } catch (final Exception e) {
      e.printStackTrace();
      iret = -2;
    }

    return iret;
  }

  public int GetIssuerInfo()
  {
    // Like GetCardAccInfo, this parses the last held response. It needs 7 bytes because offsets 3
    // to 6 are read, and bytes 0 to 2 are unused.
    byte[] tmpRecv = CpuCardTool.getRecBuff();
    mFileRead = tmpRecv;

    if (tmpRecv == null || tmpRecv.length < 7)
    {
      return -2;
    }

    byte[] ByteCardType = new byte[1];
    System.arraycopy(tmpRecv, 3,ByteCardType, 0,1);

    byte[] ByteClientID = new byte[3];
    System.arraycopy(tmpRecv, 4,ByteClientID, 0,3);

    int iret = 0;

    try {
      //对应的各个值复制
      IssuerInfo.CardType = (Integer.valueOf(cardTool.byte2int(ByteCardType))).toString();
      IssuerInfo.ClientID = (Integer.valueOf(cardTool.byte2int(ByteClientID))).toString();

    } catch (final Exception e) {
      e.printStackTrace();
      iret = -2;
    }

    return iret;
  }

  protected int SelectFile(byte aFileIDLen,byte aSelectMode,byte[] aFileID,byte aFileLen)
  {
    // Builds 00 A4 P1 P2 Lc data, with aFileIDLen as P1, aSelectMode as P2, and aFileLen as both
    // Lc and the number of bytes copied from aFileID. aFileID must hold at least aFileLen bytes.
    byte[] APDUBuf  = new byte[aFileLen+5] ;
    APDUBuf[0] = (byte)0x00;
    APDUBuf[1] = (byte)0xA4;
    APDUBuf[2] = (byte)aFileIDLen;
    APDUBuf[3] = (byte)aSelectMode; //"00" ：直接选择第一文件
    APDUBuf[4] = (byte)aFileLen; //文件ID的长度
    System.arraycopy(aFileID,0, APDUBuf, 5, aFileLen);

    // 发送Command数据到卡中去
    int iret = -1;
    // Returns 0 only when sendCommand reports success; a failed send or a caught IOException
    // returns -1.
    try {
      boolean ret = CpuCardTool.sendCommand(this.isoDep,APDUBuf);
      if(ret){iret = 0;}
    } catch (IOException e) {
      e.printStackTrace();
    }
    if(iret !=0)
    {
      return iret;
    }
    return  0;
  }

}
