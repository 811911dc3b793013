/*
 * Computes SHA-1 one byte at a time, with its five chaining words exposed as public fields. Bytes
 * collect in a 64-byte buffer, and processBlock folds each full buffer into H1..H5. doFinal
 * appends the standard padding and the 64-bit big-endian bit length, writes the 20-byte digest and
 * resets the state. H1..H5 hold a complete intermediate state only after a multiple of 64 bytes
 * has been fed.
 */
package com.chinamobile.mcloud.sdk.base.util;

/**
 * SHA-1 whose chaining values H1..H5 can be read between blocks, so that the state at a part
 * boundary can be sent as the part's hash context (分片并行上传用)
 */
public class CustomSHA1 {
    private static final int DIGEST_LENGTH = 20;

    public int H1, H2, H3, H4, H5;

    private final int[] X = new int[80];
    private final byte[] xBuf = new byte[64];
    private int xBufOff;
    /**
     * Counts every byte fed, including the padding bytes that doFinal adds. doFinal therefore
     * captures the message length before it starts padding.
     */
    private long byteCount;

    public CustomSHA1() {
        reset();
    }

    public void reset() {
        H1 = 0x67452301;
        H2 = 0xefcdab89;
        H3 = 0x98badcfe;
        H4 = 0x10325476;
        H5 = 0xc3d2e1f0;
        xBufOff = 0;
        byteCount = 0;
    }

    public void update(byte in) {
        xBuf[xBufOff++] = in;
        if (xBufOff == xBuf.length) {
            processBlock(xBuf, 0);
            xBufOff = 0;
        }
        byteCount++;
    }

    public void update(byte[] in, int inOff, int len) {
        for (int i = 0; i < len; i++) {
            update(in[inOff + i]);
        }
    }

    public int doFinal(byte[] out, int outOff) {
        long bitLength = byteCount << 3;
        // Example: 3 data bytes leave xBufOff at 3. The 0x80 byte goes at index 3, zeros fill
        // indices 4..55, and the eight length bytes fill 56..63, completing one block. If 56 or
        // more data bytes are already buffered, the zero loop first wraps through an extra full
        // block.
        update((byte) 0x80);
        while (xBufOff != 56) {
            update((byte) 0);
        }
        for (int i = 7; i >= 0; i--) {
            update((byte) (bitLength >>> (i * 8)));
        }
        int[] h = {H1, H2, H3, H4, H5};
        for (int i = 0; i < h.length; i++) {
            out[outOff + i * 4] = (byte) (h[i] >>> 24);
            out[outOff + i * 4 + 1] = (byte) (h[i] >>> 16);
            out[outOff + i * 4 + 2] = (byte) (h[i] >>> 8);
            out[outOff + i * 4 + 3] = (byte) h[i];
        }
        // After the reset the instance can hash again, but H1..H5 no longer hold the final state
        // once doFinal returns.
        reset();
        return DIGEST_LENGTH;
    }

    private void processBlock(byte[] block, int off) {
        for (int i = 0; i < 16; i++) {
            X[i] = (block[off + i * 4] & 0xff) << 24 | (block[off + i * 4 + 1] & 0xff) << 16
                    | (block[off + i * 4 + 2] & 0xff) << 8 | (block[off + i * 4 + 3] & 0xff);
        }
        for (int i = 16; i < 80; i++) {
            X[i] = Integer.rotateLeft(X[i - 3] ^ X[i - 8] ^ X[i - 14] ^ X[i - 16], 1);
        }
        int a = H1, b = H2, c = H3, d = H4, e = H5;
        for (int i = 0; i < 80; i++) {
            int f, k;
            if (i < 20) {
                f = (b & c) | (~b & d);
                k = 0x5a827999;
            } else if (i < 40) {
                f = b ^ c ^ d;
                k = 0x6ed9eba1;
            } else if (i < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8f1bbcdc;
            } else {
                f = b ^ c ^ d;
                k = 0xca62c1d6;
            }
            int t = Integer.rotateLeft(a, 5) + f + e + k + X[i];
            e = d;
            d = c;
            c = Integer.rotateLeft(b, 30);
            b = a;
            a = t;
        }
        H1 += a;
        H2 += b;
        H3 += c;
        H4 += d;
        H5 += e;
    }
}
