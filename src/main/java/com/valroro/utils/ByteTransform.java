package com.valroro.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the image of a local file (file:// URI) for the image loader: the file's bytes are read
 * and decoded, sampled down by powers of two while the picture stays at least the requested size.
 */
public class ByteTransform extends RequestHandler {

	private final Context context;

	public ByteTransform(Context context) {
		this.context = context;
	}

	@Override
	public boolean canHandleRequest(Request data) {
		return data.uri != null && "file".equals(data.uri.getScheme());
	}

	@Override
	public Result load(Request request, int networkPolicy) throws IOException {
		byte[] bytes = readAll(new File(request.uri.getPath()));
		Bitmap bitmap = BitmapUtils.decode(bytes, request.targetWidth, request.targetHeight);
		if (bitmap == null) {
			throw new IOException("Not an image: " + request.uri);
		}
		return new Result(bitmap, Picasso.LoadedFrom.DISK);
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
