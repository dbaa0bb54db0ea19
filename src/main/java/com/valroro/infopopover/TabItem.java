/*
 * Holds a tab's title and page layout ids; the tag is the title id in hex.
 */
package com.valroro.infopopover;

final class TabItem {
	int titleRes;
	int layoutRes;
	String tag;
	TabItem(int tit, int res) {
		titleRes = tit;
		layoutRes = res;
		tag = Integer.toHexString(titleRes);
	}
}
