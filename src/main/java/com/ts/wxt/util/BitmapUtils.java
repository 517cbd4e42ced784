/*
 * Decodes images from a stream or a file into Bitmaps shrunk by a sample size, and crops a bitmap
 * to a thumbnail with rounded corners. Both decoders work in two passes. The first pass decodes
 * bounds only, the code then picks inSampleSize, and the second pass decodes the pixels.
 * decodeFile gets its sample size from calculateInSampleSize, while decodeStream computes its own
 * from the larger of its two dimension ratios. roundCorners is separate from the decoders.
 */
package com.ts.wxt.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public final class BitmapUtils {

	/**
	 * Combines a pixel-count limit (reqPixelSize) with a shorter-side limit (reqSize), where -1
	 * turns either off. Example: a 1000x800 image with side 100 and pixels 10000 gives
	 * ceil(sqrt(80)) = 9 and min(10, 8) = 8. Since 8 < 9, the result stays 9, and 9 rounds up to
	 * 16.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqSize, int reqPixelSize) {
		final double originalWidth = options.outWidth;
		final double originalHeight = options.outHeight;
		int roundedSize;
		if (reqPixelSize == -1) {
			roundedSize = 1;
		} else {
			double sampleSize = Math.ceil(Math.sqrt((originalWidth * originalHeight)
					/ reqPixelSize));
			roundedSize = (int) sampleSize;
		}

		int maxSize;
		if (reqSize == -1) {
			maxSize = 128;
		} else {
			double w = Math.floor(originalWidth / reqSize);
			double h = Math.floor(originalHeight / reqSize);
			maxSize = (int) Math.min(w, h);
		}

		// When the side limit is at least the pixel limit, the side limit wins if it was given. If
		// both limits are -1, the result is 1.
		if (maxSize >= roundedSize) {
			if (reqPixelSize == -1 && reqSize == -1) {
				roundedSize = 1;
			} else if (reqSize != -1) {
				roundedSize = maxSize;
			}
		}

		// Values up to 8 round up to a power of two (3 becomes 4, 5 becomes 8). Larger values
		// round up to a multiple of 8 (9 becomes 16, 17 becomes 24).
		if (roundedSize <= 8) {
			int i = 1;
			while (i < roundedSize) {
				// 位移运算
				i <<= 1;
			}
			roundedSize = i;
		} else {
			roundedSize = ((roundedSize + 7) / 8) * 8;
		}
		return roundedSize;
	}

	public static Bitmap decodeStream(int reqWidth, int reqHeight,
			InputStream is) throws IOException {
		// The whole stream is buffered in memory because the bytes are decoded twice, and a stream
		// cannot be read a second time.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true)
		{
			int len;
			try {
				len = is.read(buffer);
			} catch (IOException e) {
				is.close(); // closed on a failed read too
				throw e;
			}
			if (len == -1) {
				break;
			}
			bos.write(buffer, 0, len);
		}
		byte[] buf = bos.toByteArray();
		bos.close();
		is.close();

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeByteArray(buf, 0, buf.length, opts);

		// reqWidth and reqHeight must be nonzero. The larger ratio wins: 1000x600 with 300x300
		// gives 4.
		float height = (float) Math.ceil((float) opts.outHeight / reqHeight);
		float width = (float) Math.ceil((float) opts.outWidth / reqWidth);
		// When the image already fits in both directions, inSampleSize is left unset and the image
		// decodes at full size.
		if (height > 1 || width > 1) {
			if (height > width) {
				opts.inSampleSize = (int) height;
			} else {
				opts.inSampleSize = (int) width;
			}
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(buf, 0, buf.length, opts);
	}

	/**
	 * Returns null for a null or empty path, or when decoding runs out of memory. Scaling happens
	 * only when both arguments are positive. Otherwise opts stays null and the file decodes at
	 * full size.
	 */
	public static Bitmap decodeFile(int reqSize, int reqPixelSize,
			String filePath) {
		Bitmap bitmap = null;
		if (filePath != null && !filePath.equals("")) {
			BitmapFactory.Options opts = null;
			if (reqSize > 0 && reqPixelSize > 0) {
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, opts);
				opts.inSampleSize = calculateInSampleSize(opts,
						Math.min(reqSize, reqPixelSize), reqSize * reqPixelSize);
				opts.inJustDecodeBounds = false;
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			}
			try {
				bitmap = BitmapFactory.decodeFile(filePath, opts);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	// 裁剪为78x78缩略图并绘制圆角，失败时返回原图
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		Bitmap scaleBitmap = null;
		Bitmap roundBitmap = null;
		try {
			int len = 78;
			// extractThumbnail center-crops and scales the input to 78x78.
			scaleBitmap = ThumbnailUtils.extractThumbnail(bitmap, len, len);
			roundBitmap = Bitmap.createBitmap(scaleBitmap.getWidth(),
					scaleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundBitmap);
			Paint paint = new Paint();
			Rect r = new Rect(0, 0, scaleBitmap.getWidth(),
					scaleBitmap.getHeight());
			RectF rectF = new RectF(new Rect(0, 0, scaleBitmap.getWidth(),
					scaleBitmap.getHeight()));
			paint.setAntiAlias(true);
			// The canvas is cleared to transparent first, so the corners outside the mask stay
			// transparent.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.WHITE);
			// The white rounded rectangle serves only as a mask. SRC_IN then keeps the bitmap's
			// pixels only where the mask was drawn.
			canvas.drawRoundRect(rectF, radius, radius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(scaleBitmap, new Rect(0, 0,
					scaleBitmap.getWidth(), scaleBitmap.getHeight()), r, paint);
		} catch (Exception e) {
			roundBitmap = bitmap;
		}
		return roundBitmap;
	}
}
