/*
 * Image helpers. decodeSampledBitmap reads an image from a content Uri in two passes, bounds first
 * and then pixels with a power-of-two sample size, and scales the result so neither side exceeds
 * 1024. toBase64 turns a bitmap into Base64 JPEG text. toCircle crops a bitmap to a centred circle
 * with a white rim. Each returns null for a null input or a failed decode.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	public static Bitmap decodeSampledBitmap(Context context, Uri uri,
			Bitmap.Config config) throws IOException {
		ContentResolver cr = context.getContentResolver();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		// 指定最大处理像素,出来的图片反正是越处理越小了!
		int DOWN_SIZE = 1024;
		int samplesize = 1;

		// The first pass fills only opt.outWidth and outHeight, so the stream is opened a second
		// time for the pixels.
		InputStream bounds = cr.openInputStream(uri);
		BitmapFactory.decodeStream(bounds, null, opt);
		bounds.close();

		// For example, 4000x3000 gives max(3, 2) = 3, which highestOneBit below rounds down to a
		// sample size of 2.
		if (opt.outWidth > DOWN_SIZE || opt.outHeight > DOWN_SIZE) {
			samplesize = Math.max(opt.outWidth / DOWN_SIZE, opt.outHeight
					/ DOWN_SIZE);
		}

		opt.inJustDecodeBounds = false;
		opt.inSampleSize = Integer.highestOneBit(samplesize);
		opt.inPreferredConfig = config;

		InputStream pixels = cr.openInputStream(uri);
		Bitmap bm = BitmapFactory.decodeStream(pixels, null, opt);
		pixels.close();
		if (bm == null) {
			return null;
		}

		int bitmapWidth = bm.getWidth();
		int bitmapHeight = bm.getHeight();
		// With sample size 2, 4000x3000 decodes to 2000x1500, which is still over the limit, so it
		// is scaled by min(0.512, 0.683) = 0.512 to 1024x768.
		if (bitmapWidth > DOWN_SIZE || bitmapHeight > DOWN_SIZE) {
			float scale = Math.min((float) DOWN_SIZE / bitmapWidth,
					(float) DOWN_SIZE / bitmapHeight);
			int scaleWidth = (int) (bitmapWidth * scale);
			int scaleHeight = (int) (bitmapHeight * scale);
			bm = Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, false);
		}

		return bm;
	}

	public static String toBase64(Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 50. Base64.DEFAULT wraps the text with line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		baos.flush();
		baos.close();
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	public static Bitmap toCircle(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int minValue = Math.min(width, height);

		// 计算圆的圆心(X,Y)
		final int X = minValue / 2;
		final int Y = minValue / 2;

		Bitmap innerBitmap = Bitmap.createBitmap(minValue, minValue,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(innerBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// Radius X - 2 leaves a 2-pixel margin, which the full-size white circle drawn later with
		// DST_OVER fills behind the image as a rim.
		canvas.drawCircle(X, Y, X - 2, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// The offsets are zero or negative and centre the longer side on the square; for example,
		// 300x200 gives minValue 200 and an x offset of -50.
		canvas.drawBitmap(bitmap, (minValue - width) / 2.0f,
				(minValue - height) / 2.0f, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		canvas.drawCircle(X, Y, X, paint);
		return innerBitmap;
	}
}
