package com.privenex.engine.api.property;

public abstract class ImageAPI extends ObjectAPI {
	private static ImageAPI mInstance = null;

	ImageAPI() {}

	/**
	 * Double-checked lazy creation of the single ImageImpl. mInstance is not volatile, so safe
	 * publication across threads depends on ImageImpl's construction.
	 */
	public static ImageAPI getInstance() {
		if (mInstance == null) {
			synchronized (ImageAPI.class) {
				if (mInstance == null)
					mInstance = new ImageImpl();
			}
		}

		return mInstance;
	}

	public abstract void setImgStyle(int nType);
	public abstract int getImgStyle();
	public abstract void setImgCropMode(int get, int nType);

	public abstract void setImgColorScale(int nLevel);
	public abstract void setImgBright(int nSel);
	public abstract void setImgContrast(int nSel);

	public abstract void setImgEffectReset();
}
