package com.valroro.o2.formula;

/**
 * Holds two colours packed into ints. The constructor default 0xffffff00 has a low byte of 00,
 * which neither setter can ever produce.
 */
class ArgbColor2 extends GridPosition {

	/** Primary color. */
	public int primary = 0;

	/** Secondary color. */
	public int secondary = 0;

	public ArgbColor2(AnimationEffect iface) {
		super(iface);

		this.primary = 0xffffff00;
		this.secondary = 0xffffff00;
	}

	/** Keeps the upper three bytes of the value and sets the lowest byte to 0xff. */
	public void setPrimary(int argbColor) {
		// These steps amount to (argbColor & 0xffffff00) | 0xff. For example, 0x11223344 becomes
		// 0x112233ff.
		int rgb = ((argbColor >>> 8) & 0x000000ff) << 8;
		int a   = (argbColor >>> 24) & 0x000000ff;
		rgb |= (a << 24);
		int r = (argbColor >>> 16) & 0x000000ff;
		rgb |= (r << 16);
		// The low byte of rgb is still 0 here, so the low byte of its complement is always 0xff.
		int b = rgb ^ 0xffffffff;
		rgb |= b & 0x000000ff;
		this.primary = rgb;
	}

	/** Keeps the upper three bytes of the value and sets the lowest byte to 0xff. */
	public void setSecondary(int argbColor) {
		// Same packing as setPrimary. For example, 0xAABBCC00 becomes 0xAABBCCff.
		int rgb = ((argbColor >>> 8) & 0x000000ff) << 8;
		int a = (argbColor >>> 24) & 0x000000ff;
		rgb |= (a << 24);
		int r = (argbColor >>> 16) & 0x000000ff;
		rgb |= (r << 16);
		int b = rgb ^ 0xffffffff;
		rgb |= b & 0x000000ff;
		this.secondary = rgb;
	}

	/** Resets to default state. */
	@Override
	public void onDealloc() {
	}
}
