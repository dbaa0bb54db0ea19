package com.privenex.common.event;

/**
 * Told by SdCardEvent when the storage card changes (the broadcast's action, e.g. unmounted).
 */
public interface SdCardListener {
	void isSdCardAction(String action);
}
