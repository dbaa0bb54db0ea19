package com.privenex.define;

/**
 * <pre>
 * Data Structure
 * BaseDefine class
 * Base Layer
 */
public interface BaseDefine {

	/**
	 * <pre>
	 * Result Code
	 */
	interface ResultCode	{
		/** None 	   */ int NONE 		= 0;
		/** Success	   */ int SUCCESS 	= 1;
		/** Error	   */ int ERROR 	= 2;
	}
	
}
