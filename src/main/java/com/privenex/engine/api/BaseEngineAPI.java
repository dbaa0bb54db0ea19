package com.privenex.engine.api;

import com.privenex.office.evengine.EvInterface;

/**
 * Base of the engine API classes (memo, sheet, slide, table ...): they reach the engine through
 * the shared EvInterface.
 */
public abstract class BaseEngineAPI {

	protected EvInterface mEvInterface;

	protected BaseEngineAPI() {
		mEvInterface = EvInterface.getInterface();
	}

	/** The open document's kind as the engine reports it: 1 word, 2 sheet, 3 slide, 5 PDF, 6 HWP, 7 text. */
	public int getDocType() {
		EvInterface ei = mEvInterface != null ? mEvInterface : EvInterface.getInterface();
		return ei == null ? 0 : ei.IGetDocType();
	}

	/** The kind of the selected object, as the object handling (BaseObjectProc) last set it. */
	private static int sObjectType = 0;

	public static void setObjectType(int objectType) {
		sObjectType = objectType;
	}

	public int getObjectType() {
		return sObjectType;
	}

	/** True for a word document kept in Word 2007 compatibility mode (version 12). */
	public boolean checkWord2007() {
		EvInterface ei = mEvInterface != null ? mEvInterface : EvInterface.getInterface();
		return getDocType() == 1 && ei != null && ei.IGetCompatibilityModeVersion() == 12;
	}
}
