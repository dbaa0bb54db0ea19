package com.valroro.o2.api;

/**
 * Implemented by the editor and viewer fragments so that the {@link O2Activity} is aware of back-presses, if
 * any fragment wants to prevent the OS from closing the activity, it should override {@link IOfficeFragment#onBackPressed()} and return true.
 * 
 * @see IOfficeFragment#onBackPressed()
 */
public interface IOfficeFragment {
    /**
     * Called when the back button is pressed. If this method returns true then 
     * the fragment handles the back key. Otherwise, default back button behaviour will be applied.
     * 
     * @return true if the back press is handled by the fragment, false otherwise.
     */
    public abstract boolean onBackPressed();
}
