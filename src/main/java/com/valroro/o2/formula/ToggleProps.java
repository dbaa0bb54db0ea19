/*
 * Two boolean flags on an indexed style. By default they are enabled and hidden, they can be set
 * directly or copied from another instance, and they can be compared.
 */
package com.valroro.o2.formula;

public class ToggleProps extends IndexedStyle {
	protected boolean enabled;
	protected boolean visible;

	public ToggleProps() {
		this.enabled = true;
		this.visible = false;
	}

	public ToggleProps(ToggleProps properties) {
		super(properties);
		enabled = properties.getEnabled();
		visible = properties.getVisible();
	}

	public ToggleProps(boolean enabled, boolean visible) {
		this.enabled = enabled;
		this.visible = visible;
	}

	@Override
	public void onDealloc() {
	}

	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * True only when both enabled and visible match. Inherited style state is not compared.
	 */
	public boolean sameFlags(ToggleProps properties) {
		return enabled == properties.getEnabled() && visible == properties.getVisible();
	}

	public boolean getVisible() {
		return visible;
	}
}
