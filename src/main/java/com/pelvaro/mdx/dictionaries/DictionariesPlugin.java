/*
 * Implements the dictionaries plugin by reading the current "SecurityGroup" policy value and
 * forwarding each dictionary call to DictionaryStore with it, so every stored dictionary is scoped
 * to that group. An unset policy is passed on as the empty string rather than null. The notify
 * methods reject a null context, a null handler or an empty name before reading policy or touching
 * the store. updateFromBundle remembers the last user name across calls and raises a notification
 * for "MDXUserDictionary" when it changes.
 */
package com.pelvaro.mdx.dictionaries;

import android.content.Context;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.CtxAppManager;
import com.pelvaro.mdx.MDXPluginAnnotation;
import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Dictionaries;

@MDXPluginAnnotation(name="Dictionaries")
public class DictionariesPlugin extends Dictionaries {

	/**
	 * User name from the previous updateFromBundle call; it starts null, so the first bundle with
	 * a non-null name counts as a change.
	 */
	private String lastUserName;

	///////////////////////////////////
	//  Dictionary Management APIs
	///////////////////////////////////
	@Override
	public boolean deleteDictionary(Context context, String name) {
		
	    String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		// TextUtils.isEmpty is true for both null and "", so the store receives "" in either case.
		if (TextUtils.isEmpty(securityGroup)) {
			securityGroup = "";
		}
		
		return DictionaryStore.deleteDictionary(context, name, securityGroup);
	}

	@Override
	public boolean editDictionary(Context context, MDXDictionary dictionary) {
		
	    String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		if (TextUtils.isEmpty(securityGroup)) {
            securityGroup = "";
		}
		
		return DictionaryStore.editDictionary(context, dictionary, securityGroup);
	}

	@Override
	public MDXDictionary readDictionary(Context context, String name) {
		
	    String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
	    if (TextUtils.isEmpty(securityGroup)) {
            securityGroup = "";
        }
		
		return DictionaryStore.readDictionary(context, name, securityGroup);
	}

	@Override
	public boolean saveDictionary(Context context, MDXDictionary dictionary) {
		
	    String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
	    if (TextUtils.isEmpty(securityGroup)) {
            securityGroup = "";
        }
		
		return DictionaryStore.saveDictionary(context, dictionary, securityGroup);
	}

	@Override
    public boolean startNotifyDictionary(Context context, String name, Messenger handler) {
		// Returning false here skips both the service message and the provider registration.
		if ( (null==context) || (null==handler) || (TextUtils.isEmpty(name)) ) {
			return false;
		}
		
		String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		if (TextUtils.isEmpty(securityGroup)) {
			securityGroup = "";
		}
		
		return DictionaryStore.startNotifyDictionary(context, HookSettings.processName, name, securityGroup, handler);
	}

	@Override
    public boolean stopNotifyDictionary(Context context, String name) {
		if ( (null==context) || (TextUtils.isEmpty(name)) ) {
			return false;
		}
    	
		String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		if (TextUtils.isEmpty(securityGroup)){
			securityGroup = "";
		}
		
		return DictionaryStore.stopNotifyDictionary(context, HookSettings.processName, name, securityGroup);
	}

	///////////////////////////////////
	//  Internal Management APIs
	///////////////////////////////////
	@Override
	public void updateFromBundle(Context context, Bundle bundle) {
		// The bundle must be non-null; a missing "UserName" key yields null, which
		// TextUtils.equals matches only against another null.
		String newUserName = bundle.getString("UserName");
		// Example: a last name of "userA" and a new name of "userB" fire the notification, while
		// "userB" arriving again does not.
		if (!TextUtils.equals(lastUserName, newUserName)) {			
			//  If the user has changed, send a notification for the user dictionary
			CtxAppManager.sendNotification("MDXUserDictionary", 65537);
		}

		// Stored even when unchanged, so only a change between consecutive bundles triggers the
		// notification.
		lastUserName = newUserName;
	}
}
