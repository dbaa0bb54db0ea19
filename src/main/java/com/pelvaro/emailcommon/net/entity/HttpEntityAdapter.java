/*
 * Presents an HttpEntity2 as an Apache InputStreamEntity so it can be handed to Apache HTTP client
 * code, forwarding the body and flag methods to the wrapped entity.
 */
package com.pelvaro.emailcommon.net.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

public class HttpEntityAdapter extends InputStreamEntity {

	HttpEntity2 entity;

	public HttpEntityAdapter(HttpEntity2 entity) {
		// The superclass constructor requires a stream and a length; the overridden methods below
		// answer from the wrapped entity, not from this stream.
		super(new InputStream() {
			public int read() throws IOException {
				return 0;
			}
		}, 0);
		this.entity = entity;
	}

	@Override
	public boolean isRepeatable() {
		return entity.isRepeatable();
	}

	@Override
	public long getContentLength() {
		return entity.getContentLength();
	}

	@Override
	public InputStream getContent() throws IOException {
		return entity.getContent();
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		entity.writeTo(outstream);
	}

	@Override
	public boolean isStreaming() {
		return entity.isStreaming();
	}

	@Override
	public boolean isChunked() {
		return entity.isChunked();
	}

}
