/*
 * Wraps a SHA256Digest, counts the bytes passed through update, exposes the digest's internal
 * state as a long array, and turns the final 32-byte digest into a lowercase hex string. The copy
 * constructor clones the inner digest, so the copy can be finished without changing the original.
 * getDigestAsHex ends the computation and resets the digest.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

import java.util.ArrayList;
import java.util.List;

public final class SHA256 {
	private static final String TAG = "Digest_SHA256";
	private static final int DIGEST_LENGTH = 32;
	private static final char DIGITS_LOWER[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * SHA-256的计算方式
	 */
	SHA256Digest sha256;
	
	/**
	 * 用于计算总共的文件大小
	 */
	private long byteCount;

	/**
	 * 计算SHA256
	 */
	public SHA256() {
		sha256 = new SHA256Digest();
	}

	/**
	 * 用于hash计算最后一轮的数据计算
	 * 
	 * @param out
	 * @param outOff
	 * @return
	 */
	private int doFinal(byte[] out, int outOff) {
		byte[] digest = sha256.digest();
		System.arraycopy(digest, 0, out, 0, Math.min(out.length, digest.length));
		// Resetting after extraction lets the same object start a new hash right away.
		reset();
		return DIGEST_LENGTH;
	}

	/**
	 * 将byte数据转换为Hex数据
	 * 
	 * @param data
	 * @return
	 */
	private static char[] encodeHex(byte[] data) {
		final int l = data.length;
		// Two hex characters per byte, so a 32-byte digest gives 64 characters.
		final char[] out = new char[l << 1];
		encodeHex(data, l, out);
		return out;
	}

	/**
	 * 将byte数据转换为hex数据
	 * 
	 * @param data
	 * @param l
	 * @param out
	 */
	private static void encodeHex(byte[] data, int l, char[] out) {
		for (int i = 0, j = 0; i < l; i++) {
			// Masking before the unsigned shift keeps the index in 0..15 for negative bytes; for
			// example, 0xA7 gives 'a' here and '7' on the next line.
			out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
			out[j++] = DIGITS_LOWER[0x0F & data[i]];
		}
	}

	/**
	 * 返回算法名字
	 * 
	 * @return
	 */
	public String getAlgorithmName() {
		return "SHA-256";
	}

	/**
	 * 返回Digest Size
	 * 
	 * @return
	 */
	public int getDigestSize() {
		return DIGEST_LENGTH;
	}

	/**
	 * 获取已计算的字节数
	 */
	public long getByteCount() {
		return byteCount;
	}
	
	/**
	 * 获取当前 hash 上下文
	 * 
	 * @return
	 */
	public long[] getCtxHList() {
		List<Long> list = new ArrayList<Long>();
		// Returns the digest's state array as given; SHA256Context copies it before storing it.
		return sha256.getState();
	}

	/**
	 * 取得Hex编码的数据
	 * 
	 * @return
	 */
	public String getDigestAsHex() {
		final byte[] resBuf = new byte[getDigestSize()];
		doFinal(resBuf, 0);

		return new String(encodeHex(resBuf));
	}

	/**
	 * 重新设置
	 */
	public void reset() {
		sha256.reset();
	}

	public SHA256(SHA256 t) {
		this.sha256 = t.sha256.clone();
	}

	/**
	 * 更新Update
	 */
	public void update(byte[] data, int off, int len) {

		sha256.update(data, off, len);
		// Adds the requested length; SHA256Context reads this total as the starting offset when it
		// continues from a base hash.
		byteCount += len;
	}

}
