/*
 * Builds a progress fragment for a type. It reflectively creates the class named by the type
 * through its no-argument constructor, then calls setProgress with the type and args. If creation
 * fails, create prints the exception and returns null.
 */
package com.privenex.common.progress;

import android.app.DialogFragment;

public class PhProgressFactory {
	/**
	 * getProgressClass must name a PhBaseProgress subclass with a no-argument constructor, because
	 * newInstance casts its result to that type.
	 */
	public interface ProgressType {
		String getString();
		Class getProgressClass();
	}

	public static PhBaseProgress newInstance( ProgressType type, Object... args ) {
		PhBaseProgress progress = (PhBaseProgress)create(type);
		progress.setProgress( type, args );
		return progress;
	}
	
	private static DialogFragment create( ProgressType type ) {
		DialogFragment progress = null;
		try {
			progress = (DialogFragment)type.getProgressClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			System.err.println(e.toString());
		} 
		
		return progress;
	}

}
