package com.pelvaro.mdx.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Class to retrieve MDX policy information
 *
 * An application can pass an XML formatted policy to this class and 
 * wrappped to query policy values or a policy application can use this
 * to obtain configured policies.  Below are lists of commonly encountered
 * policies referenced in a wrapper application.
 */
public class MDXPolicy extends DefaultHandler {
	private static final String TAG = "MDXSDK-MDXPolicy";
	
	private boolean policiesNodeFound = false;
	private HashMap<String, String> mPolicyStringHash;
	private String tempValue = "";
	private String tempName = "";

	/* Value Options used in policy settings */
	public static final String VALUE_TRUE = "true";
	public static final String VALUE_FALSE = "false";
	public static final String VALUE_ENABLED = "Enabled";
	public static final String VALUE_DISABLED = "Disabled";
	public static final String VALUE_ONLINE = "Online";
	public static final String VALUE_OFFLINE = "Offline";
	public static final String VALUE_UNRESTRICTED = "Unrestricted";
	public static final String VALUE_BLOCKED = "Blocked";
	public static final String VALUE_OFFLINE_ACCESS_PERMITTED = "OfflineAccessPermitted";
	public static final String VALUE_OFFLINE_ACCESS_ONLY = "OfflineAccessOnly";
	public static final String VALUE_PRIVATE = "Private";
	public static final String VALUE_SECURITY_GROUP = "SecurityGroup";
	public static final String VALUE_ENTERPRISE_LOGON_REQUIRED = "EnterpriseLogonRequired";
	public static final String VALUE_NETWORK_ACCESS_BLOCKED = "NetworkAccessBlocked";
	public static final String VALUE_NETWORK_ACCESS_TUNNELED = "NetworkAccessTunneled";
	public static final String VALUE_NOT_REQUIRED = "NotRequired";
	public static final String VALUE_MVPN_ACCESS_UNRESTRICTED = "MvpnNetworkAccessUnrestricted";
	public static final String VALUE_MVPN_ACCESS_BLOCKED = "MvpnNetworkAccessBlocked";
	public static final String VALUE_MVPN_TUNNELED_FULLVPN = "MvpnNetworkAccessTunneledFullVPN";
	/**
	 * These compare against "False" and "True" with a capital first letter, unlike VALUE_FALSE.
	 * getBoolean still reads "False" as false because it ignores case.
	 */
	public static final String VALUE_MVPN_SESSION_REQUIRED_NO ="False";
	public static final String VALUE_MVPN_SESSION_REQUIRED_YES ="True";
	public static final String VALUE_MPVN_ACCESS_USE_PREVIOUS_SETTINGS = "MvpnNetworkAccessUsePreviousSettings";
	public static final String VALUE_MVPN_SESSION_REQUIRED_USE_PREVIOUS_SETTINGS = "MvpnSessionRequiredUsePreviousSettings";
	public static final String VALUE_MVPN_TUNNELED_FULLVPN_AND_WEBSSO = "MvpnNetworkAccessTunneledFullVPNWebSSO";
	public static final String VALUE_MVPN_TUNNELED_WEBSSO = "MvpnNetworkAccessTunneledWebSSO";
	public static final String VALUE_UI_CUSTOMIZATION_ALL_VISIBLE = "WWUX_AllControlsVisible";
	public static final String VALUE_UI_CUSTOMIZATION_HIDE_ADDRESS = "WWUX_HideAddressBar";
	public static final String VALUE_UI_CUSTOMIZATION_HIDE_ALL = "WWUX_HideAllControls";
	public static final String VALUE_UI_CUSTOMIZATION_READ_ONLY_ADDRESS = "WWUX_ReadOnlyAddressBar";
	
	/* Policies used for Internal network access control */
	public static final String POLICY_REQUIRE_INTERNAL_NETWORK = "RequireInternalNetwork";
	public static final String POLICY_INTERNAL_WIFI_NETWORK = "InternalWifiNetworks";
	public static final String POLICY_WIFI_ONLY = "WifiOnly";
	
	/* Policies used for data cutting and pasting from Online and Offline apps */
	public static final String POLICY_CUT_AND_COPY = "CutAndCopy";
	
	/* User Policies used for security checks */
	public static final String POLICY_AUTHENTICATION = "Authentication";
	public static final String POLICY_REAUTHENTICATION_PERIOD = "ReauthenticationPeriod";
	public static final String POLICY_AUTH_FAILURES_BEFORE_LOCK = "AuthFailuresBeforeLock";
	public static final String POLICY_WIPE_DATA_ON_APP_LOCK = "WipeDataOnAppLock";
	public static final String POLICY_MVPN_SESSION_REQUIRED = "MvpnSessionRequired";
	public static final String POLICY_MVPN_NETWORK_ACCESS = "MvpnNetworkAccess";
	public static final String POLICY_MAM_SDK_MVPN_NETWORK_ACCESS = "MamSdkMvpnNetworkAccess";

	/* Policies used to block rooted devies */
	public static final String POLICY_BLOCK_ROOTED_DEVICES = "BlockRootedDevices";

	/* Policies used for MDX management */
    public static final String POLICY_DOCUMENT_EXCHANGE = "DocumentExchange";
    /**
     * This has the same string as VALUE_SECURITY_GROUP, so the name and the value are the same
     * literal.
     */
    public static final String POLICY_SECURITY_GROUP = "SecurityGroup";
    
	/* Policies used to redirect WorxMail background service requests to a common gateway */
	public static final String POLICY_WORKMAIL_BACKGROUND_SERVICES = "BackgroundServices";
	public static final String POLICY_WORKMAIL_BACKGROUND_SERVICES_TICKET_EXPIRATION = "BackgroundServicesTicketExpiration";
	public static final String POLICY_WORKMAIL_BACKGROUND_SERVICES_GATEWAY = "BackgroundServicesGateway";
	
	/* Policies to disable device screen capture, location, sensor access, SMS, camera and microphone access */
	public static final String POLICY_DISABLE_SCREEN_CAPTURE = "DisableScreenCapture";
	public static final String POLICY_DISABLE_LOCATION = "DisableLocation";
	public static final String POLICY_DISABLE_SENSOR = "DisableSensor";
	public static final String POLICY_DISABLE_SMS = "DisableSms";
	public static final String POLICY_DISABLE_CAMERA = "DisableCamera"; 
	public static final String POLICY_DISABLE_MICROPHONE = "DisableMicrophone"; 

	/* Policies used for controlling MDX SDK Secure file support */
	public static final String POLICY_FILE_ENCRYPTION_ACCESS_LIMITS             	= "PublicFileAccessLimitsList";
	public static final String POLICY_FILE_ENCRYPTION_ENABLE_PRIVATE             	= "EnablePrivateFileEncryption";
	public static final String POLICY_FILE_ENCRYPTION_PRIVATE_EXCLUSION_LIST 		= "PrivateFileEncryptionExcludeList";
	public static final String POLICY_FILE_ENCRYPTION_ENABLE_PUBLIC              	= "PublicFileEncryptionEnum";
	public static final String POLICY_FILE_ENCRYPTION_PUBLIC_EXCLUSION_LIST			= "PublicFileEncryptionExcludeList";
	public static final String POLICY_FILE_ENCRYPTION_PUBLIC_MIGRATION           	= "PublicFileEncryptionMigrationEnum";

	/* Policies controlling device encryption key storage on supported devices */
	public static final String POLICY_DISABLE_ENCRYPTION = "DisableEncryption";
	public static final String POLICY_ENCRYPTION_KEYS = "EncryptionKeys";
	public static final String POLICY_REQUIRE_DEVICE_PIN_OR_PASSWORD = "RequireDevicePinOrPassword";
	public static final String POLICY_REQUIRE_DEVICE_ENCRYPTION = "RequireDeviceEncryption";
	public static final String POLICY_REQUIRE_DEVICE_PATTERN = "RequireDevicePattern";

	/* Extra WorxMail Policies */
	public static final String POLICY_WORKMAIL_MAIL_DOMAIN = "MailDomain";
	public static final String POLICY_WORKMAIL_EXCHANGE_SERVER = "ExchangeServer";

	/* Misc SDK Policies */
	public static final String POLICY_UPGRADE_GRACE_PERIOD = "UpgradeGracePeriod";
	public static final String POLICY_ALLOWED_WIFI_NETWORK = "AllowedWifiNetworks";
	
	/* ActivePoll Period offline policy */
	public static final String POLICY_ACTIVE_POLL_PERIOD = "ActivePollPeriod";
	public static final String POLICY_MAX_OFFLINE_PERIOD = "MaxOfflinePeriod";

	/* Web White list policy */
	public static final String POLICY_WORXWEB_URL_RESTRICTION = "WorxWebURLRestrictions";
	public static final String POLICY_WORXWEB_HOMEPAGE = "WorxWebHomePageURL";
	public static final String POLICY_WORXWEB_PRELOADED_BOOKMARKS = "WorxWebPreloadBookmarks";	
	public static final String POLICY_WORXWEB_ENABLE_PASSWORD_CACHING = "WorxWebEnableWebPasswordCaching";
	
	public static final String POLICY_WORXWEB_UI_CUSTOMIZATION = "WorxWebUICustomization";
	public static final String POLICY_NETWORK_ACCESS = "NetworkAccess";	
	
	/**
	 * Constructor that queries the Context for policy values
	 * @param context
	 */
	public MDXPolicy(Context context){
		// The XML comes from the provider. Whatever it returns, including null, is handled by
		// initialize.
		String policiesXml = MDXProvider.getPoliciesXML(context);
		initialize(policiesXml);
	}

	/**
	 * Constructor that parses the xml policyInfo into hashmap storage
	 * @param policyInfo  String An XML formatted string containing policy information
	 */
	public MDXPolicy(String policyInfo) {
		initialize(policyInfo);
	}

	/**
	 * Initialize hashmap storage and parse XML string
	 * @param policyInfo  String An XML formatted string containing policy information
	 */
	private void initialize(String policyInfo){
		// The provider's map is used as the base when it is available, and the parsed XML is then
		// added to it. The same name in the XML replaces the provider's value.
		if (MDXProvider.mGetPoliciesHashMap != null){
			try {
				// If the reflective call fails, the field stays null and the empty map below is
				// used instead.
				mPolicyStringHash = (HashMap<String, String>) MDXProvider.mGetPoliciesHashMap.invoke(null);
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			}
		}

		/* Avoid a NULL pointer accessing when the provider doesn't exist */
		if (mPolicyStringHash == null){
			mPolicyStringHash = new HashMap<String, String>();
		}

		/* Don't try parsing an empty string */
		if (!TextUtils.isEmpty(policyInfo)){
			SAXParserFactory spf = SAXParserFactory.newInstance();
			/* Refuse external entities where the parser supports it */
			try {
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			} catch (SAXException e) {
			}
			SAXParser sp;
			try {

				sp = spf.newSAXParser();
				// getBytes() uses the platform default charset, and the parser then works out the
				// encoding from the bytes or the XML declaration.
				ByteArrayInputStream policyInfoStream = new ByteArrayInputStream(policyInfo.getBytes() );
				
				sp.parse(policyInfoStream, this);

			} catch (SAXException e) {
				Log.e(TAG, " Error while parsing PoliciesXML", e);
			} catch (ParserConfigurationException e) {
				Log.e(TAG, " Error while parsing PoliciesXML", e);
			} catch (IOException e) {
				Log.e(TAG, " Error while parsing PoliciesXML", e);
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text is reset on every start tag, so the text of a parent element is dropped once a
		// child opens. Only the text of the innermost element is kept.
		tempValue = "";
		if (policiesNodeFound){
			// The element name becomes the map key. A later element with the same name overwrites
			// the earlier value.
			tempName = qName;
			tempValue = "";
		}

        if (qName.equalsIgnoreCase("Policies")){
        	policiesNodeFound = true;
        }
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one element's text in several chunks, so they are joined here rather
		// than replaced.
		tempValue = tempValue + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

        if (qName.equalsIgnoreCase("Policies")){
        	policiesNodeFound = false;
        }

		// Only children of a Policies element are stored. The closing Policies tag clears the flag
		// first, so the root itself is never put into the map.
		if (policiesNodeFound){
			// Values are stored as raw text, including any whitespace around them. "<A> 5 </A>"
			// stores " 5 ", and getInt then fails on it and returns 0.
			mPolicyStringHash.put(tempName, tempValue);
		}
	}
	
	/**
	 * Return the policy associated with name as an integer
	 * @param name  String the name of the policy to query
	 * @return		integer The integer representation of the policy value, or 0 if value is not an integer
	 */
	public int getInt(String name){
		String s = mPolicyStringHash.get(name);
		int val;
		try {
			// If the name is missing, s is null and Integer.valueOf throws NumberFormatException,
			// so a missing policy also returns 0. "12" gives 12, and "12.5" or "" gives 0.
			val = Integer.valueOf(s);
		} catch (NumberFormatException nfe){
			// Not an int value, log it and return 0
			Log.e(TAG, "Trying to read " + name + " as an integer, value = " + s);
			val = 0;
		}
		return val;
	}
	
	/**
	 * Return the string representation of a policy name
	 * @param name  String the name of the policy requested
	 * @return		String the string representation of a policy value
	 */
	public String getString(String name){
		return mPolicyStringHash.get(name);
	}
	
	/**
	 * Return the boolean representation of a policy name
	 * 
	 * Note that a policy value of anything other than "false" (case agnostic) will return true
	 * @param name  String case agnostic name of the policy requested
	 * @return		boolean corresponding to value of policy name
	 */
	public boolean getBoolean(String name){
		// A missing policy gives null, and equalsIgnoreCase(null) is false, so a missing policy
		// reads as true. "FALSE" gives false, and "no" gives true.
		return ! VALUE_FALSE.equalsIgnoreCase(mPolicyStringHash.get(name));
	}

	/**
	 * Return the boolean representation of a policy name
	 * 
	 * Note that a value of "false" (case agnostic) will return false in all other cases
	 * True will be returned.
	 * @param name			String case agnostic name of the policy requested
	 * @param defaultValue	boolean the value to return if the policy entry does not exist 
	 * @return				boolean corresponding to value of policy name
	 */
	public boolean getBoolean(String name, boolean defaultValue){
		boolean retVal = true;
		String value = mPolicyStringHash.get(name); 
		// Null and empty values both fall back to defaultValue. Any other value is true unless it
		// equals "false" ignoring case.
		if ((value != null) && (value.length() > 0)){
			retVal = ! VALUE_FALSE.equalsIgnoreCase(value);
		} else {
			retVal = defaultValue;
		}
		return retVal;
	}
	
	/**
	 * Return a string array representation of a policy name
	 * @param name   String the name of the policy requested
	 * @param regex  String the regular expression used for splitting the result (eg. ",\\w")
	 * @return       String array
	 */
	public String[] getList(String name, String regex){
		String value = mPolicyStringHash.get(name); 
		// This returns null, not an empty array, when the policy is missing or empty. Callers must
		// check for null.
		if ((value != null) && (value.length() > 0)){
			// The regex is applied as given, and trailing empty strings are dropped by
			// String.split. With regex ",", "a,b,," gives {"a","b"}.
			return value.split(regex);
		} else {
			return null;
		}
	}

	/**
	 * Utility function to set the all policies within a wrapped application
	 * @param context A reference to the running context (activity)
	 * @param policies String An encoded policy string 
	 */
	public static void setPolicies(Context context, String policies){
		// This makes sure the provider's reflective handles are looked up before they are checked
		// for null.
		MDXProvider.initialize(context);
		// If the provider method is missing, the call does nothing and reports nothing.
		if (MDXProvider.mSetPolicies != null){
			try {
				MDXProvider.mSetPolicies.invoke(null, context, policies);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Invalid argument", e);				
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Illegal access", e);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "Invalid target", e);
			}
		}
	}

	/**
	 * Utility function to set one specific policy within a wrapped application
	 * @param context A reference to the running context (activity)
	 * @param key     String the name of the policy desired
	 * @param value   String the value of the policy desired (eg. <i>true</i> or <i>Disabled</i>)
	 * @return		  boolean policy settings were successfully persisted
	 */
	public static boolean setPolicy(Context context, String key, String value){
		MDXProvider.initialize(context);
		if (MDXProvider.mSetPolicy != null){
			try {
				// Success means only that the reflective call returned. The invoked method's own
				// result is not checked.
				MDXProvider.mSetPolicy.invoke(null, key, value);
				return true;
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Invalid argument", e);				
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Illegal access", e);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "Invalid target", e);
			}
		}
		// This is reached when the provider method is missing or the invocation threw.
		return false;
	}

	/**
	 * Utility function to refresh config service policies within a wrapped application
	 * @param context A reference to the running context (activity)
	 */
	public static void refreshPolicies(Context context){
		MDXProvider.initialize(context);
		if (MDXProvider.mRefreshPolicies != null){
			try {
				MDXProvider.mRefreshPolicies.invoke(null, context);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Invalid argument", e);				
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Illegal access", e);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "Invalid target", e);
			}
		}
	}

	/**
	 * Utility function to return one specific policy value
	 * @param context A reference to the running context (activity)
	 * @param name   String the name of the policy requested
	 * @return       String returns the string value of the policy
	 */
	public static String getPolicyValue(Context context, String name){
		MDXProvider.initialize(context);
		if (MDXProvider.mGetPolicyValue != null){
			try {
				// The cast assumes the provider method returns a String or null.
				return (String) MDXProvider.mGetPolicyValue.invoke(null, context, name);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Invalid argument", e);				
			} catch (IllegalAccessException e) {
				Log.e(TAG, "Illegal access", e);
			} catch (InvocationTargetException e) {
				Log.e(TAG, "Invalid target", e);
			}
		}
		// null means either that the provider is unavailable or that the call failed. The two
		// cases are not told apart.
		return null;
	}
}
