/*
 * Separable Gaussian blur done pixel by pixel on the CPU, held as a singleton whose kernel and
 * radius are static. initKernel fills radius + 1 weights, one half of a symmetric kernel, and
 * normalises them. blur then runs a horizontal pass into one new bitmap and a vertical pass over
 * that result into a second, which it returns. Because the state is static, initKernel and blur
 * must be called in that order under one lock, as BlurTransformation does.
 */
package com.chinamobile.mcloud.community.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 高斯模糊的Java实现
 */
public class GussianBlur {
    private GussianBlur() {
    }

    private static final GussianBlur INSTANCE = new GussianBlur();
    private static int sigma = 15;
    /**
     * A sigma of 15 gives a starting half-width of 45, which stays in place until initKernel
     * replaces it.
     */
    private static int radius = sigma * 3;
    /**
     * 定义高斯函数内核
     */
    private static double[] kernel = new double[radius + 1];

    public static GussianBlur getInstance() {
        return INSTANCE;
    }

    public Bitmap blur(Bitmap origin) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // Each pass reads 2 * radius + 1 taps for every one of the n pixels. For example, 100x100
        // at radius 25 costs 510,000 taps per pass.
        int n = width * height;
        int[] p = new int[n];
        // pix aliases p. It is refilled from firstBitmap after the horizontal pass, so the
        // vertical pass reads horizontally blurred pixels.
        int[] pix = p;
        origin.getPixels(pix, 0, width, 0, 0, width, height);

        Bitmap firstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int i = 0; i < n; i++) {
            int x = i % width;
            int y = i / width;
            double[] ret = new double[4];
            // kernel[|r|] is read up to radius, so the kernel holds radius + 1 entries.
            for (int r = -radius; r <= radius; r++) {
                // Out-of-range columns clamp to the edge pixel, so pixels near a border repeat the
                // edge colour instead of fading toward zero.
                int subX = x + r;
                if (subX < 0) {
                    subX = 0;
                } else if (subX >= width) {
                    subX = width - 1;
                }
                int index = y * width + subX;
                int a = Color.alpha(pix[index]);
                int r2 = Color.red(pix[index]);
                int g = Color.green(pix[index]);
                int b = Color.blue(pix[index]);
                ret[0] += a * kernel[Math.abs(r)];
                ret[1] += r2 * kernel[Math.abs(r)];
                ret[2] += g * kernel[Math.abs(r)];
                ret[3] += b * kernel[Math.abs(r)];
            }
            // Sums are truncated to int. Because the weights sum to 1, each channel stays within 0
            // to 255.
            firstBitmap.setPixel(x, y, Color.argb((int) ret[0], (int) ret[1], (int) ret[2], (int) ret[3]));
        }
        firstBitmap.getPixels(pix, 0, width, 0, 0, width, height);

        for (int i = 0; i < n; i++) {
            int x = i % width;
            int y = i / width;
            double[] ret = new double[4];
            for (int r = -radius; r <= radius; r++) {
                int subY = y + r;
                if (subY < 0) {
                    subY = 0;
                } else if (subY >= height) {
                    subY = height - 1;
                }
                int index = subY * width + x;
                int a = Color.alpha(pix[index]);
                int r2 = Color.red(pix[index]);
                int g = Color.green(pix[index]);
                int b = Color.blue(pix[index]);
                ret[0] += a * kernel[Math.abs(r)];
                ret[1] += r2 * kernel[Math.abs(r)];
                ret[2] += g * kernel[Math.abs(r)];
                ret[3] += b * kernel[Math.abs(r)];
            }
            finalBitmap.setPixel(x, y, Color.argb((int) ret[0], (int) ret[1], (int) ret[2], (int) ret[3]));
        }

        return finalBitmap;
    }

    public void initKernel(int sigma,int radius) {
        // This assignment writes the static field, so the new radius applies to every later blur
        // call.
        this.radius = radius;
        kernel = new double[radius + 1];
        for (int i = 0; i < kernel.length; i++) {
            double sigmaValue = sigma;
            // 0.39894 约为 1/sqrt(2*PI)
            kernel[i] = Math.exp(-(i * i * 1.0) / (sigmaValue * 2.0 * sigmaValue)) * 0.39894 / sigmaValue;
        }
        double sum = 0;
        //计算体系数的数和
        for (int i = 0; i < kernel.length; i++) {
            double v = kernel[i];
            // Entries after index 0 count twice because blur applies each one at both +r and -r.
            // For radius 1 with weights w0 and w1, the sum is w0 + 2*w1.
            if (i > 0) {
                sum += v * 2;
            } else {
                sum += v;
            }
        }
        //计算系数
        for (int i = 0; i < kernel.length; i++) {
            // After division, kernel[0] plus twice the remaining weights equals 1, so the
            // 0.39894/sigma factor cancels out.
            kernel[i] /= sum;
        }
    }

}
