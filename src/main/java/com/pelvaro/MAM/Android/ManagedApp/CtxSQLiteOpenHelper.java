/*
 * Intercepts method calls on an SQLiteOpenHelper. It logs the database name and method, or logs an
 * error when the target is not an SQLiteOpenHelper. In the BEFORE phase it calls the encryption
 * plugin's waitForInitialization with the real application before the database call runs. It
 * always returns null.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.database.sqlite.SQLiteOpenHelper;

import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;

public class CtxSQLiteOpenHelper extends PluginInvocationHandler{
	
	public CtxSQLiteOpenHelper() {
	}
	
	@Override
	public Object invoke(Enum<?> phase,Object thisObj, Method m, Object[] args, Object previousResult){
	   
		String error = "";
		String name = "";
		
		name = (m != null) ? m.getName() : "";
		// Holds the target's class name, or an empty string when the target is null; it is also
		// passed to waitForInitialization as the caller's class.
		error = (thisObj != null) ? thisObj.getClass().getName() : "";
		
		if (thisObj instanceof SQLiteOpenHelper) {
			String db = ((SQLiteOpenHelper)thisObj).getDatabaseName();
			Logging.getPlugin().Debug10("MDX-SQLiteOpenHelper", db + "." + name);
			
		}
		else	{
			Logging.getPlugin().Error("MDX-SQLiteOpenHelper", "invalid object: " + error + " from method " + name);
		}

    	// The check runs in the BEFORE phase only, whichever object was logged above, so a
    	// non-helper target still reaches waitForInitialization.
    	if (phase == InvocationPhase.BEFORE)
    		Encryption.getPlugin().waitForInitialization(CtxProxyApp.getRealApplication(),error,name,args);	
		
		return null;		
	}

}
