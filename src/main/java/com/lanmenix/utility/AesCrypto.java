/*
 * Converts between byte arrays and lowercase hex strings, and uses them to encrypt and decrypt
 * UTF-8 text with AES in CBC mode without built-in padding. encrypt pads the plaintext with zero
 * bytes to a whole block, encrypts it and hex-encodes the result. decrypt hex-decodes the message,
 * decrypts it and trims the trailing zero bytes. Both take a 16-character key whose bytes serve as
 * both key and IV, and both return null instead of throwing when the key length is wrong or any
 * step fails.
 */
package com.lanmenix.utility;

import app.log.AppLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

	public static String toHex(byte[] buf) {
		StringBuilder strBuf = new StringBuilder();
		for (byte aBuf : buf) {
			// Masking with 0xFF turns the signed byte into 0–255, so -1 becomes "ff" and not
			// "ffffffff". A single digit such as 5 is left-padded to "05", so every byte takes
			// exactly two characters.
			String byteStr = Integer.toHexString(aBuf & 0xFF);
			if (byteStr.length() == 1) {
				byteStr = "0" + byteStr;
			}
			strBuf.append(byteStr);
		}
		return strBuf.toString();
	}

	public static byte hexToByte(String inHex) {
		return (byte) Integer.parseInt(inHex, 16);
	}

	public static byte[] hexToBytes(String inHex) {
		byte[] result;
		// An odd-length string gets a leading zero so it splits into pairs: "abc" becomes "0abc"
		// and yields {0x0a, 0xbc}. Non-hex characters make parseInt throw NumberFormatException.
		if ((inHex.length() % 2) == 1) {
			inHex = "0" + inHex;
			result = new byte[(inHex.length()) / 2];
		} else {
			result = new byte[(inHex.length()) / 2];
		}
		int j = 0;
		for (int i = 0; i < inHex.length(); i += 2) {
			result[j++] = hexToByte(inHex.substring(i, i + 2));
		}
		return result;
	}

	public static String decrypt (String message, String key) {
        byte[] bytesrc;
        byte[] keyb = key.getBytes();
        try {
            // The length is checked in characters. A key of any other length prints a message to
            // standard output and returns null.
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            IvParameterSpec iv = new IvParameterSpec(keyb);//使用CBC模式，需要一个向量iv
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            bytesrc = cipher.doFinal(hexToBytes(message));

            int length = bytesrc.length;
            // Strips the zero padding added by encrypt, scanning back from the last byte and
            // stopping at the first non-zero one. At most 15 bytes are removed. Zero bytes that
            // really ended the original text are removed too.
            for(int i = bytesrc.length-1;i>bytesrc.length-16;i--){
                if(bytesrc[i]==0)
                    length--;
                else
                    break;
            }
            return new String(bytesrc,0, length, "utf-8");
        } catch (Exception e) {
            AppLog.logDebug("解密失败：" + e.toString());
            return null;
        }
    }

    public static String encrypt (String message, String key) {
        try {
        	byte[] iv = key.getBytes();
            if (key.length() != 16) {
                System.out.print("Key长度不是16位");
                return null;
            }

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = message.getBytes("utf-8");
            int plaintextLength = dataBytes.length;
            // Rounds up to whole 16-byte blocks, because NoPadding rejects partial blocks: 20
            // bytes becomes 20 + (16 − 4) = 32. An exact multiple of 16 is left as it is.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            // A new array starts all zero, so copying the message into it leaves zero padding
            // after the text.
            byte[] plaintext =  new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));

            return toHex(cipher.doFinal(plaintext));
        } catch (Exception e) {
            e.printStackTrace();

            AppLog.logDebug("加密失败：" + e.toString());

            return null;
        }
    }
}
