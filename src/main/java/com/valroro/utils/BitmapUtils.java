package com.valroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.valroro.collect.ByteBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Bitmaps of the document screens: off-screen bitmaps handed out and taken back through a small
 * pool (its size set by prepare and trimCache), snapshots of views, scaling and decoding.
 */
public final class BitmapUtils {
	private static final ArrayList<Bitmap> pool = new ArrayList<Bitmap>();
	private static int poolSize = 2;

	private BitmapUtils() {
	}

	/** Keeps up to count recycled bitmaps for reuse. */
	public static synchronized void prepare(int count) {
		poolSize = Math.max(poolSize, count);
	}

	/** Drops pooled bitmaps beyond count. */
	public static synchronized void trimCache(int count) {
		poolSize = count;
		while (pool.size() > count) {
			pool.remove(0).recycle();
		}
	}

	/**
	 * A width by height ARGB bitmap: the given one when it has that size, else a pooled or new
	 * one (the given one then goes back to the pool). A bitmap from the pool comes cleared.
	 */
	public static synchronized Bitmap obtainBitmap(Bitmap bitmap, int width, int height) {
		width = Math.max(1, width);
		height = Math.max(1, height);
		if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() == width && bitmap.getHeight() == height) {
			return bitmap;
		}
		recycle(bitmap);
		for (int i = pool.size() - 1; i >= 0; i--) {
			Bitmap b = pool.get(i);
			if (b.getWidth() == width && b.getHeight() == height) {
				pool.remove(i);
				b.eraseColor(0);
				return b;
			}
		}
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Gives a bitmap back: pooled while there is room, else freed. */
	public static synchronized void recycle(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled() || pool.contains(bitmap)) return;
		if (bitmap.isMutable() && pool.size() < poolSize) {
			pool.add(bitmap);
		} else {
			bitmap.recycle();
		}
	}

	/** Draws the view into the bitmap and returns it. */
	public static Bitmap drawViewInto(View view, Bitmap bitmap) {
		bitmap.eraseColor(0);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bitmap scaled to width by height; the bitmap itself when it has that size already. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
	}

	/** Decodes image bytes, sampled down by powers of two while it stays at least the desired size. */
	public static Bitmap decode(byte[] data, int desiredWidth, int desiredHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sample = 1;
		if (desiredWidth > 0 && desiredHeight > 0) {
			while (options.outWidth / (sample * 2) >= desiredWidth && options.outHeight / (sample * 2) >= desiredHeight) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** Reads the content at uri; more than maxBytes is refused. */
	public static ByteBuilder loadBitmap(Context context, Uri uri, int maxBytes) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("Cannot open " + uri);
		try {
			ByteBuilder data = ByteBuilder.create();
			byte[] buffer = new byte[16384];
			int n;
			while ((n = in.read(buffer)) > 0) {
				if (data.getLength() + n > maxBytes) throw new IOException("Image larger than " + maxBytes + " bytes");
				data.appendRange(buffer, 0, n);
			}
			return data;
		} finally {
			in.close();
		}
	}

	/** The model's image type for a decoder MIME type (BitmapFactory.Options.outMimeType). */
	public static com.valroro.o2.xml.FormatConstants.ImageType imageTypeOf(String mimeType) {
		if ("image/png".equals(mimeType)) return com.valroro.o2.xml.FormatConstants.ImageType._it_png;
		if ("image/jpeg".equals(mimeType)) return com.valroro.o2.xml.FormatConstants.ImageType._it_jpeg;
		if ("image/gif".equals(mimeType)) return com.valroro.o2.xml.FormatConstants.ImageType._it_gif;
		if ("image/tiff".equals(mimeType)) return com.valroro.o2.xml.FormatConstants.ImageType._it_tiff;
		return com.valroro.o2.xml.FormatConstants.ImageType._it_unknown;
	}
}
