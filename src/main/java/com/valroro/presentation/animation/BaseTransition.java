/*
 * Holds the timing values, mode and derived flags that all transitions share, plus a visible flag
 * that start sets and stop clears. init fills every field, so it must run before the getters are
 * used.
 */
package com.valroro.presentation.animation;

public class BaseTransition
{
	EffectCallback owner;
	int flags;
	float delay;
	float duration;
	float distance;
	int mode;
	boolean visible;

	public void start() {
		this.visible = true;
	}

	public int getFlagMask() {
		return 0;
	}

	public int getDefaultFlags() {
		return 0;
	}

	public float getDelay() {
		return delay;
	}

	public float getDuration() {
		return duration;
	}

	public float getDistance() {
		return distance;
	}

	public int getFlags() {
		return flags;
	}

	public void stop() {
		this.visible = false;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// & binds tighter than |, so this computes (mode & getDefaultFlags()) | getFlagMask().
		// With defaults 0xF0 and mask 0, mode 0xD3 yields flags 0xD0.
		flags = mode&getDefaultFlags()
				| getFlagMask();
	}

	void init(EffectCallback callback, int mode, float delay, float duration, float distance) {
		this.owner = callback;
		setMode(mode);
		this.delay = delay;
		this.duration = duration;
		this.distance = distance;
		this.visible = false;
	}
}
