/*
 * Base for HttpEntity2 implementations that keeps content type, encoding and the chunked flag in
 * protected fields; subclasses supply the body methods.
 */
package com.pelvaro.emailcommon.net.entity;

public abstract class AxisModel implements HttpEntity2 {

	protected String contentType;
	protected String contentEncoding;
	protected boolean chunked;

	protected AxisModel() {
		super();
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public String getContentEncoding() {
		return contentEncoding;
	}

	@Override
	public boolean isChunked() {
		return chunked;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}
