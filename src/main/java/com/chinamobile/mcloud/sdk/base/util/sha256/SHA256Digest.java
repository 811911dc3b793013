/*
 * Computes SHA-256 while exposing the eight chaining values between calls. update buffers input
 * into 64-byte blocks and compresses each full one. getState reads the chaining values as unsigned
 * numbers, digest pads and finishes, and clone forks the running state. getState reflects only
 * complete blocks; bytes still waiting in buf are not yet included.
 */
package com.chinamobile.mcloud.sdk.base.util.sha256;

/**
 * SHA-256 whose chaining values can be read between blocks (the hash context that a part of a
 * parallel upload carries)
 */
final class SHA256Digest implements Cloneable {
    /**
     * The 64 SHA-256 round constants, one added per round in processBlock.
     */
    private static final int[] K = {
            0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
            0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
            0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
            0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
            0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
            0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
            0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
            0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2};

    /**
     * Chaining values; reset replaces the array and each processBlock adds into it in place.
     */
    private int[] h = new int[8];
    /**
     * Message schedule scratch, fully rewritten at the start of each processBlock, which is why
     * clone need not copy it.
     */
    private int[] w = new int[64];
    private byte[] buf = new byte[64];
    /**
     * Bytes waiting in buf, 0 to 63 between calls.
     */
    private int bufOff;
    /**
     * Total bytes fed in, used for the length field when padding.
     */
    private long byteCount;

    SHA256Digest() {
        reset();
    }

    void reset() {
        h = new int[]{0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
        bufOff = 0;
        byteCount = 0;
    }

    void update(byte[] data, int off, int len) {
        for (int i = 0; i < len; i++) {
            update(data[off + i]);
        }
    }

    private void update(byte b) {
        buf[bufOff++] = b;
        byteCount++;
        if (bufOff == 64) {
            processBlock();
            // The buffer position resets only after the full block has been compressed.
            bufOff = 0;
        }
    }

    /** 当前的链接变量（8个无符号32位数） */
    long[] getState() {
        long[] state = new long[8];
        for (int i = 0; i < 8; i++) {
            // Masking with 0xffffffffL yields the unsigned value: 0xbb67ae85 becomes 3144134277
            // instead of a negative number.
            state[i] = h[i] & 0xffffffffL;
        }
        return state;
    }

    /** 结束计算并返回摘要 */
    byte[] digest() {
        // The length is captured before padding because padding also passes through update and
        // raises byteCount. Example: after 3 input bytes, 0x80 lands at offset 3, zeros fill to
        // 55, and the big-endian bit length 24 completes the block. If fewer than 8 bytes remain
        // after 0x80, the zeros run on into a second block.
        long bitLength = byteCount << 3;
        update((byte) 0x80);
        while (bufOff != 56) {
            update((byte) 0);
        }
        for (int i = 7; i >= 0; i--) {
            update((byte) (bitLength >>> (i * 8)));
        }
        byte[] out = new byte[32];
        for (int i = 0; i < 8; i++) {
            out[i * 4] = (byte) (h[i] >>> 24);
            out[i * 4 + 1] = (byte) (h[i] >>> 16);
            out[i * 4 + 2] = (byte) (h[i] >>> 8);
            out[i * 4 + 3] = (byte) h[i];
        }
        // Resets after output, so the object starts a fresh hash and a second digest call hashes
        // empty input.
        reset();
        return out;
    }

    private void processBlock() {
        for (int i = 0; i < 16; i++) {
            // Packs buf into 16 big-endian words; & 0xff stops negative bytes from sign-extending.
            w[i] = (buf[i * 4] & 0xff) << 24 | (buf[i * 4 + 1] & 0xff) << 16 | (buf[i * 4 + 2] & 0xff) << 8 | (buf[i * 4 + 3] & 0xff);
        }
        for (int i = 16; i < 64; i++) {
            int s0 = Integer.rotateRight(w[i - 15], 7) ^ Integer.rotateRight(w[i - 15], 18) ^ (w[i - 15] >>> 3);
            int s1 = Integer.rotateRight(w[i - 2], 17) ^ Integer.rotateRight(w[i - 2], 19) ^ (w[i - 2] >>> 10);
            w[i] = w[i - 16] + s0 + w[i - 7] + s1;
        }
        int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4], f = h[5], g = h[6], hh = h[7];
        for (int i = 0; i < 64; i++) {
            int t1 = hh + (Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25))
                    + ((e & f) ^ (~e & g)) + K[i] + w[i];
            int t2 = (Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22))
                    + ((a & b) ^ (a & c) ^ (b & c));
            hh = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + t2;
        }
        // int overflow wraps, which gives the addition modulo 2^32 that the chaining update needs.
        h[0] += a;
        h[1] += b;
        h[2] += c;
        h[3] += d;
        h[4] += e;
        h[5] += f;
        h[6] += g;
        h[7] += hh;
    }

    @Override
    public SHA256Digest clone() {
        SHA256Digest copy = new SHA256Digest();
        copy.h = h.clone();
        copy.buf = buf.clone();
        copy.bufOff = bufOff;
        copy.byteCount = byteCount;
        return copy;
    }
}
