/*
 * HttpEntity2 that sends a file as the body. The stream is opened once in the constructor, and
 * writeTo copies it to the output in 2048-byte chunks, then closes it. Because that single stream
 * is used up by one write, the entity reports itself as not repeatable.
 */
package com.pelvaro.emailcommon.net.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileEntity extends AxisModel {

	protected InputStream content;
	private File file;
	private long length;

	public FileEntity(File file, long length) {
		super();
		this.length = length;
		this.file = file;
		try {
			// A missing file leaves content null; getContent then returns null, and writeTo throws
			// FileNotFoundException with the path.
			this.content = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			this.content = null;
		}
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public long getContentLength() {
		return length;
	}

	@Override
	public InputStream getContent() throws IOException {
		return content;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream instream = content;
		if (instream == null) {
			throw new FileNotFoundException(file.getPath());
		}
		byte[] tmp = new byte[2048];
		long remaining = this.length;
		// A negative length copies until the end of the stream. Otherwise at most length bytes are
		// copied: for length 5000, reads of 2048, 2048 and then 904 bytes, stopping early if the
		// file ends first.
		if (remaining < 0) {
			int l;
			while ((l = instream.read(tmp)) != -1) {
				outstream.write(tmp, 0, l);
			}
		} else {
			while (remaining > 0) {
				int l = instream.read(tmp, 0, (int) Math.min(tmp.length, remaining));
				if (l == -1) {
					break;
				}
				outstream.write(tmp, 0, l);
				remaining -= l;
			}
		}
		instream.close();
	}

	@Override
	public boolean isStreaming() {
		return true;
	}

	@Override
	public void consumeContent() {
		InputStream instream = content;
		if (instream != null) {
			try {
				instream.close();
			} catch (IOException ignore) {
			}
		}
	}

}
