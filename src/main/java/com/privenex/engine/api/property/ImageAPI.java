package com.privenex.engine.api.property;

public abstract class ImageAPI extends ObjectAPI {
	private static volatile ImageAPI mInstance = null;

	ImageAPI() {}

	/**
	 * Double-checked lazy creation of the single ImageImpl. mInstance is volatile, so it is
	 * published to other threads only fully constructed.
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
