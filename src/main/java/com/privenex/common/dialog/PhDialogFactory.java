/*
 * Creates dialogs by type: the DialogType supplies the class, which is built by reflection through
 * its no-argument constructor and then given the caller's arguments through setDialog.
 */
package com.privenex.common.dialog;

import android.app.DialogFragment;

public class PhDialogFactory {

	public interface DialogType {
		public abstract Class getDialogClass();
		public abstract String getString();
	}
	
	/**인스턴스 생성*/
	public static PhBaseDialog newInstance( DialogType type, Object... args ) {
		PhBaseDialog instance = (PhBaseDialog)create( type );
		instance.setDialog( type, args );
		return instance;
	}
	
	/**다이얼로그 객체 생성*/
	private static DialogFragment create( DialogType type ) {
		try {
			return (DialogFragment)type.getDialogClass().getDeclaredConstructor().newInstance();
		} catch ( Exception e ) {
			// On failure the exception is printed and null is returned.
			System.err.println( e.toString() );
		}
		
		return null;
	}
}
