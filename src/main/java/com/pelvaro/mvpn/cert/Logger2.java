/*
 * Lazily created, synchronized singleton through which the certificate and tunnel classes log,
 * mapping each level onto a method of the application logger.
 */
package com.pelvaro.mvpn.cert;

import com.pelvaro.mvpn.helper.AppLogger;

// Forwards log calls to the application logger; the tag argument is not used.
public class Logger2 {

	private static Logger2 s_Instance = null;

	   public static synchronized Logger2 getInstance() {
	      if (s_Instance == null)
	    	  s_Instance = new Logger2();
	      return s_Instance;
	   };

	   
	   public void error(String className, String message)
	   {
		   AppLogger.logger.error(message);
	   }

	   public void errorWithThrowable(String className, String message, Throwable t)
	   {
		   AppLogger.logger.error(message, t);
	   }


	   public void warn(String className, String message)
	   {
		   AppLogger.logger.warning(message);
	   }
	   
	   /**
	    * Both debug variants log at the debug5 level.
	    */
	   public void debugWithThrowable(String className, String message, Throwable t)
	   {
           AppLogger.logger.debug5(message, t);
	   }

	   public void info(String className, String message)
	   {
           AppLogger.logger.info(message);
	   }
	   
	   public void debug(String className, String message)
	   {
           AppLogger.logger.debug5(message);
	   }

	   /**
	    * verbose has no level of its own: it delegates to debug and so is logged at debug5.
	    */
	   public void verbose(String className, String message)
	   {
		   debug(className, message);
	   }
}
