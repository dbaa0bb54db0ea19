/*
 * HttpEntity2 backed by a byte array that is held by reference. Each getContent call returns a new
 * stream over the same array, so the body can be read or written any number of times.
 */
package com.pelvaro.emailcommon.net.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WbxmlBody extends AxisModel implements Cloneable {

	protected final byte[] content;

	public WbxmlBody(final byte[] b) {
		// A null array is rejected here, so content.length and write never receive null.
		if (b == null) {
			throw new IllegalArgumentException("Source byte array may not be null");
		}
		this.content = b;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return this.content.length;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(this.content);
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		outstream.write(this.content);
		outstream.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void consumeContent() {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow clone: the copy shares the same content array.
		return super.clone();
	}

}
