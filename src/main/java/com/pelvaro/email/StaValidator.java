package com.pelvaro.email;

import android.content.Context;
import android.util.LongSparseArray;

public class StaValidator {
    private static StaValidator instance;  
	private final LongSparseArray<Boolean> flags = new LongSparseArray<Boolean>();
    
    /** 
     * Get the singleton instance of this class. 
     * @param context A context to be used to access more information about the application environment. 
     * @return The singleton instance. 
     */
    synchronized public static StaValidator getInstance(Context context) {
    	if (instance == null) {
    		instance = new StaValidator();
    	}
    	return instance;
    }
    
	/**
	 * All access to flags goes through these class-synchronized methods, the same lock getInstance
	 * uses.
	 */
	synchronized public static void setFlag(Context context, long accountID, boolean validity)
	{
		getInstance(context).flags.put(accountID, validity);
	}
	
	synchronized public static boolean getFlag(Context context, long accountID)
	{
		// An account that was never set reads as false.
		return (getInstance(context).flags.get(accountID) != null ? getInstance(context).flags.get(accountID) : false);
	}
}
