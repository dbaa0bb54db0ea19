/*
 * Adapts a ResponseHandler2 to the ResponseBase response API. The status code is kept from
 * construction, while headers, the body stream and release are delegated to the handler.
 */
package com.pelvaro.emailcommon.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ByteTransform extends ResponseBase {

	private ResponseHandler2 handler;

	private final int statusCode;

	public ByteTransform(int statusCode, ResponseHandler2 handler) {
		super(statusCode);
		this.statusCode = statusCode;
		this.handler = handler;
	}

	@Override
	public void setStreaming(boolean isStreaming) {
	}

	@Override
	public void release() {
		handler.finish();
	}

	@Override
	public String getHeader(String header) {
		return handler.getResponseHeaders().getHeader(header);
	}

	@Override
	public int getStatusCode() {
		return this.statusCode;
	}

	/**
	 * The handler yields one value per name, so the list holds at most one entry and is empty when
	 * the header is absent.
	 */
	@Override
	public List<String> getHeaders(String name) {
		List<String> headers = new ArrayList<String>();
		String header = getHeader(name);
		if (header != null) {
			headers.add(header);
		}
		return headers;
	}

	@Override
	public InputStream getStream() {
		return handler.getBodyStream();
	}

}
