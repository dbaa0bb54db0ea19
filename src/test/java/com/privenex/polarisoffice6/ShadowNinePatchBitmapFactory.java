package com.privenex.polarisoffice6;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Robolectric's legacy graphics give a bitmap decoded from a nine-patch resource no nine-patch
 * chunk, where a device gives the chunk aapt compiled into the png ("npTc", in file order) as the
 * decoder hands it out: marked deserialized, in the device's byte order. This does the same, so the
 * screens whose ruler reads its background's chunk start as on a device.
 */
@Implements(BitmapFactory.class)
public class ShadowNinePatchBitmapFactory extends ShadowBitmapFactory {

	@Implementation
	protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
		Bitmap bitmap = ShadowBitmapFactory.decodeResource(res, id, options);
		if (bitmap != null) {
			byte[] chunk = compiledChunk(res, id);
			if (chunk != null)
				ReflectionHelpers.callInstanceMethod(bitmap, "setNinePatchChunk", ClassParameter.from(byte[].class, chunk));
		}
		return bitmap;
	}

	private static byte[] compiledChunk(Resources res, int id) {
		try (InputStream raw = res.openRawResource(id)) {
			DataInputStream in = new DataInputStream(raw);
			in.skipBytes(8);
			while (true) {
				int length = in.readInt();
				String type = new String(new byte[] { in.readByte(), in.readByte(), in.readByte(), in.readByte() }, "US-ASCII");
				byte[] data = new byte[length];
				in.readFully(data);
				in.skipBytes(4);
				if (type.equals("npTc"))
					return toDeviceOrder(data);
				if (type.equals("IEND"))
					return null;
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] toDeviceOrder(byte[] file) {
		ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.BIG_ENDIAN);
		ByteBuffer out = ByteBuffer.allocate(file.length).order(ByteOrder.nativeOrder());
		out.put((byte) 1);
		in.get();
		out.put(in.get()).put(in.get()).put(in.get());
		while (in.remaining() >= 4)
			out.putInt(in.getInt());
		return out.array();
	}
}
