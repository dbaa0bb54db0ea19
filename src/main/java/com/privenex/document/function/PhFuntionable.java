/*
 * Contract for a feature object that is started with arguments, receives a returned Intent and is
 * finalized.
 */
package com.privenex.document.function;

import android.content.Intent;

public interface PhFuntionable {
	
	public abstract boolean onStart( Object ...args );
	public abstract void onResult( Intent data );
	public abstract void onFinalize();
}
