/*
 * Computes a lowercase hex SHA-1 of a stream and reports intermediate values to an Interceptor at
 * each block boundary. Reads are capped so that every threshold bytes end exactly on a block edge.
 * At that point the five H fields of CustomSHA1 are widened to unsigned longs and passed with the
 * block number and end offset. Interceptor.needInterception is checked before each read and can
 * stop reading early. The singleton also keeps a cancel flag that interrupt, resume and
 * isInterrupted set and read.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class SHA1Util {
    private static final String TAG = "SHA1Util";

    private static volatile SHA1Util INSTANCE = null ;
    private static int THRESHOLD = 5;

    /**
     * Throws IllegalStateException if a constructor call happens after the instance already
     * exists.
     */
    private SHA1Util(){
        if( INSTANCE != null ){
            throw new IllegalStateException("Already initialized");
        }
    }

    //计算Sha1
    private static String convertHashToString(byte[] hashBytes) {
        String returnVal = "";
        for (int i = 0; i < hashBytes.length; i++) {
            // Adding 0x100 forces three hex digits, and dropping the first keeps a leading zero;
            // for example, byte 0x0a gives 266, then "10a", then "0a".
            returnVal += Integer.toString((hashBytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toLowerCase();
    }

     public interface Interceptor{
          boolean needInterception();

         /**
          * @param blockoffset   blockHash的偏移量
          * @param offset    总的偏移量
          */
         void hash(long[] blocks, int blockoffset, long offset);
     }

    /**
     * Double-checked locking on the volatile INSTANCE creates at most one instance across threads.
     */
    public static SHA1Util getINSTANCE(){
        if( INSTANCE == null){
            synchronized (SHA1Util.class){
                if( INSTANCE == null ){
                    INSTANCE = new SHA1Util();
                }
            }
        }
        return INSTANCE;
    }

    private AtomicBoolean isCanceled = new AtomicBoolean(false);

    public void interrupt(){
        isCanceled.set(true);
    }

    public boolean isInterrupted(){
        return isCanceled.get();
    }


    public void resume(){
        isCanceled.set(false);
    }


    /**
     * @param threshold 每个块SHA阈值
     */
    public String sha1(long totalSize, InputStream inputStream, Interceptor interceptor, long threshold){
        try {
            CustomSHA1 customSHA1 = new CustomSHA1();
            byte[] bytes = new byte[1024];
            int total = 0;
            int len = 0;
            int blockNum =1;
            while (total != -1 && !interceptor.needInterception()) {
                // The read length never passes the bytes left in the block; with threshold 2500,
                // reads go 1024, 1024, then 452, which makes len hit 2500 exactly.
                total = inputStream.read(bytes, 0, (int) Math.min(bytes.length, threshold - len));
                len +=total;
                if (total > 0) {
                    customSHA1.update(bytes, 0, total);
                }
                if(len==threshold){
                    long[] blockHash = new long[]{
                            convert2Long(customSHA1.H1),
                            convert2Long(customSHA1.H2),
                            convert2Long(customSHA1.H3),
                            convert2Long(customSHA1.H4),
                            convert2Long(customSHA1.H5)};
                    // The offset is where the block ends; block 2 with threshold 2500 reports
                    // 5000.
                    interceptor.hash(blockHash, blockNum,blockNum*threshold);
                    blockNum ++;
                    len=0;
                }
            }
            // The final digest covers every byte read, including a partial last block or bytes
            // read before an interception stopped the loop.
            byte[] sha1Hash = new byte[20];
            customSHA1.doFinal(sha1Hash, 0);
            return convertHashToString(sha1Hash);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * int 转unsignInt long
     */
    long convert2Long(int hash){
        // The mask keeps the 32 bits unsigned; for example, hash -1 becomes 4294967295.
        return hash&0xffffffffL;
    }
}
