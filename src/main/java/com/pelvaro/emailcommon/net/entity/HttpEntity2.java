/*
 * Entity contract used by the HTTP code: body length, stream access, writing to an output stream
 * and release, plus content type, encoding and the chunked flag.
 */
package com.pelvaro.emailcommon.net.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpEntity2 {

	boolean isRepeatable();

	long getContentLength();

	InputStream getContent() throws IOException, IllegalStateException;

	void writeTo(OutputStream outstream) throws IOException;

	boolean isStreaming();

	void consumeContent();

	String getContentType();

	String getContentEncoding();

	boolean isChunked();

}
