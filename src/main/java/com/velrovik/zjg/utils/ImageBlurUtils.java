package com.velrovik.zjg.utils;

import android.graphics.Bitmap;

/**
 * Box blur (one horizontal and one vertical pass) on a copy of the bitmap.
 */
public class ImageBlurUtils {

	public static Bitmap fastblur(Bitmap src, int radius) {
		if (src == null || radius < 1) {
			return src;
		}
		Bitmap bmp = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bmp.getPixels(pix, 0, w, 0, 0, w, h);
		blurLines(pix, tmp, w, h, radius, 1, w); // rows
		blurLines(tmp, pix, h, w, radius, w, 1); // columns
		bmp.setPixels(pix, 0, w, 0, 0, w, h);
		return bmp;
	}

	/** Averages each of the given lines over a window of 2r+1 pixels (edges repeated). */
	private static void blurLines(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		int n = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int[] sum = new int[4];
			for (int i = -r; i <= r; i++) {
				add(sum, in[base + clamp(i, len) * step], 1);
			}
			for (int i = 0; i < len; i++) {
				out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | (sum[3] / n);
				add(sum, in[base + clamp(i - r, len) * step], -1);
				add(sum, in[base + clamp(i + r + 1, len) * step], 1);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}

	private static void add(int[] sum, int p, int sign) {
		sum[0] += sign * (p >>> 24);
		sum[1] += sign * ((p >> 16) & 0xff);
		sum[2] += sign * ((p >> 8) & 0xff);
		sum[3] += sign * (p & 0xff);
	}
}
