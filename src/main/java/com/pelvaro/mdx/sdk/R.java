package com.pelvaro.mdx.sdk;

public final class R {
	private R(){}
}
