/*
 * Holds the app's management policies as static state. loadPolicies reads them once from the
 * management SDK into fields and the policyValues map, and most getters call it first, so the
 * first query triggers the load. Later reads come from memory until invalidatePolicies clears the
 * initialized flag. PolicyChangeHandler, registered through registerPolicyChangeMessenger, patches
 * single values as the managing service pushes changes, then reports changed values to analytics.
 * Apps that are not managed keep the defaults from the field initializers and the static block,
 * while a group of helpers near the end reads some policies live on every call instead of caching
 * them.
 */
package com.pelvaro.email;

import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.exportcalendar.ExportCalendar;
import com.pelvaro.calendar.exportcalendar.ExportCalendarForegroundService;
import com.pelvaro.contacts.ContactFieldFilter;
import com.pelvaro.contacts.LocalContactSyncUtility;
import com.pelvaro.emailcommon.account.SyncWindows;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.loopback.LoopBackListener;
import com.pelvaro.exchange.loopback.ProxyConfiguration;
import com.pelvaro.fcm.FCMMsgService;
import com.pelvaro.mdx.sdk.MDXPolicy;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.pelvaro.mvpn.MvpnTunnelState;
import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.appcore.model.MdxWorx;
import com.pelvaro.slack.HttpAccessTokenClient;
import com.pelvaro.worx.sdk.MDXApplication;
import com.pelvaro.worx.sdk.MDXPolicies;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * All state is static. Methods marked synchronized lock on the class, and loadPolicies relies on
 * that lock so that concurrent first calls perform the load only once.
 */
public class EmailPolicyManager {

	/**
	 * Parsed form of the LockScreenNotifications policy text. getLockScreenRestriction and
	 * lockScreenRestrictionToString convert between these four values and the strings Allow,
	 * NameOrTitle, CountOnly and Block.
	 */
	public enum LockScreenRestriction {
		ALLOW, LIMITED, COUNT_ONLY, BLOCK
	}

	public enum SearchWindow {
		/**
		 * Codes run from 1 to 4 in declaration order, so a policy value n selects values()[n - 1];
		 * for example 3 gives OneYear. Reordering the constants would change which window a policy
		 * number picks.
		 */
		NinetyDays(1), OneEightyDays(2), OneYear(3), Unlimited(4);
		int		code;

		SearchWindow(int c) {
			code = c;
		}
	};


	/**
	 * Set by setReportPhishingAddresses for any non-empty policy text, even when validation later
	 * empties the list. hasReportPhishingAddresses therefore needs both this flag and a non-empty
	 * set.
	 */
	private static boolean phishingAddressesConfigured;
	/**
	 * Same role for setMeetingDomains: true for any non-empty policy text, false otherwise.
	 */
	private static boolean meetingDomainsConfigured;
	
	/**
	 * Package-private and returned by getBackgroundServicesExpiration after a load; a managed load
	 * turns an unset value of 0 into 168.
	 */
	static int backgroundServicesExpiration;

	/**
	 * Public and mutable. Reading it directly bypasses the lazy load, whereas isAcceptAllSslCerts
	 * loads first. The policy handler updates it through setAcceptAllSslCerts.
	 */
	public static boolean acceptAllSslCerts;
		
	/**
	 * Host part of the ExchangeServer policy. A load with provisioning mechanism 1 leaves it as it
	 * was, and the SecurityException path sets it to null.
	 */
	private static String  exchangeHostName;
	// -1 until a port is set by policy
	private static int		 exchangeHostPort 			= -1;
	/**
	 * The background gateway host and port are split from the BackgroundServicesGateway policy the
	 * same way as the Exchange server. The port stays 0 until a managed load sets it, and falls
	 * back to 443 when the gateway text has no port or a non-numeric one.
	 */
	private static String  backgroundServicesHost;
	private static int		 backgroundServicesPort;
	private static String  mailDomain;
	private static String	 userName;
	/**
	 * Trimmed BackgroundServices policy text. Tunneled access needs it to be non-empty, and
	 * matchesBackgroundService searches it for host names.
	 */
	private static String  backgroundServicesPolicy;
	/**
	 * These three access settings are compared only against fixed strings in
	 * isTunneledNetworkAccess. Which one decides depends on whether an MVPN tunnel is available.
	 */
	private static String networkAccess;
	private static String mvpnNetworkAccess;
	private static String mamSdkMvpnNetworkAccess;

	private static boolean contactsExportEnabled;
	private static boolean irmEnabled;

	/**
	 * These are the values for an app that is not managed. The unmanaged branch of loadPolicies
	 * also turns printing and the camera back on, and a managed load overwrites each of them from
	 * policy.
	 */
	private static boolean allowExternalAttachments = true;
	private static boolean galleryDisabled;
	private static boolean cameraDisabled = true;
	private static boolean autoDownloadOnWifi;
	private static boolean weekNumberEnabled = true;
	private static boolean draftAutoSave = true;
	private static boolean googleAnalyticsEnabled = true;
	private static boolean emailClassificationEnabled;
	private static boolean locationDisabled;
	private static boolean slackEnabled;
	private static boolean printingDisabled = true;
	/**
	 * Sync window used until setSyncWindowFromPolicy maps a defaultSyncInterval value; unknown
	 * text resets it to this same default.
	 */
	private static int syncWindow = SyncWindows.SyncWindow.getDefaultValue();
	/**
	 * String policies start with these texts and are later compared against the same literals; for
	 * example, contactFieldsPolicy All makes getExportableContactFields return null.
	 */
	private static String contactFieldsPolicy = "All";
	private static String calendarFieldsPolicy = "None";
	private static String customContactFields = "";
	private static String connectionSecurityLevel = "TLS";
	private static String calendarWebAudioOptions = "GoToMeetingAndUserEntered";
	private static String analyticsDetail = "AnalyticsDetailComplete";

	/**
	 * Decided once per load: true when the app is wrapped or the SDK reports managed state.
	 * Several getters return fixed answers when it is false.
	 */
	private static boolean managedAppWrapped = false;

	/**
	 * Empty means every address passes isEmailDomainAllowed. Entries are trimmed but keep their
	 * case, and matching against them is case-sensitive.
	 */
	private static HashSet<String> allowedEmailDomains = new HashSet<String>();

	// trustedADFSHostnames must be Case Insensitive, so store as lowercase, and always perform comparisons using lowercase.
	private static HashSet<String> trustedAdfsHostnames = new HashSet<String>();
	/**
	 * Lowercased like the ADFS set and seeded with one default host. The set method clears it, so
	 * a managed load replaces the seed with the policy list.
	 */
	private static HashSet<String> trustedExchangeOnlineHostnames = new HashSet<String>();
	/**
	 * Holds only addresses that passed validation; an invalid entry empties the whole set.
	 */
	private static HashSet<String> reportPhishingAddresses = new HashSet<String>();
	private static HashSet<String> meetingDomains = new HashSet<String>();
	/**
	 * Compared exactly by isReportViaForward and isReportViaAttachment; empty policy text restores
	 * this default.
	 */
	private static String reportMechanism = "ReportViaAttachment";
	public static final String logTag = EmailPolicyManager.class.getSimpleName();
	private static String emailClassificationMarkings;
	private static String defaultEmailClassification;
	/**
	 * Fallbacks reused both when the policy gives empty text and in the SecurityException path.
	 */
	private static String emailClassificationVersion = "2012.3";
	private static String emailClassificationNamespace = "gov.au";
	/**
	 * Text form of the lock screen policy; getLockScreenRestriction maps it, and anything
	 * unrecognised reads as ALLOW.
	 */
	private static String lockScreenNotifications = "Allow";
	private static boolean autoPopulateUsername = true;
	private static boolean crashTelemetryEnabled = true;
	private static String slackWorkspaceName;
	// This map is used to store policy values of type Object.
	public static HashMap<String, Object> policyValues = new HashMap<String, Object>();

	static {
		// setup the default values for the policies of type Object.
		putPolicyValue("SMimeEnabled", true);
		// The type of each default must match the cast its getter uses: Booleans here, a
		// SearchWindow for maxSearchWindow, Integers for the sync interval and the first-use
		// values, and an OfflineDocumentRetention for allowOfflineDocuments.
		putPolicyValue("IsSigningOptional", true);
		putPolicyValue("IsEncryptionOptional", true);
		putPolicyValue("FetchPublicCertFromLdap", false);
		putPolicyValue("SaveSMIMEPassword", false);
		putPolicyValue("EnableSharefile", true);
		putPolicyValue("SMimePublicCertSource", "Exchange");
		putPolicyValue("maxSearchWindow", SearchWindow.Unlimited);
		putPolicyValue("maxSyncInterval", SyncWindows.SyncWindow.SYNC_WINDOW_ALL.getValue());
		putPolicyValue("allowOfflineDocuments", OfflineDocumentRetention.getDefaultRetention());
		putPolicyValue("UseSecureConnection", true);

		// A first-use value of 0 means no preferred mode. A managed load overwrites both values,
		// and isFtuAnyEnabled treats any non-zero value as active.
		putPolicyValue("ftuPreferredCredentials", 0);
		putPolicyValue("ftuPreferredProvisioningMechanism", 0);
		putPolicyValue("enableMigrateToPlayStoreGuide", false);
		// Grace period in hours before the store-migration notice. Both the load and the handler
		// restore 72 when the policy text is empty.
		putPolicyValue("migrateToPlayStoreGracePeriod", 72);
		putPolicyValue("UseModernAuthForO365", false);
		putPolicyValue("UseSecureBrowseForOAuth", false);

		// Each trusted host set starts with one entry. The set methods clear them first, so a
		// policy that lists no hosts leaves them empty.
		trustedAdfsHostnames.add("login.microsoftonline.com");
		trustedExchangeOnlineHostnames.add("outlook.office365.com");
		putPolicyValue("O365HostName", "outlook.office365.com");

		// Unmanaged apps never read these two entries: isPushNotificationsEnabled returns true and
		// getPushNotificationsListenerUrl returns a fixed URL instead.
		putPolicyValue("PushNotificationsEnabled", false);
		putPolicyValue("PushNotificationsListenerServiceHostName", "http://push-listener.example");

		putPolicyValue("UsernameMigrationEnabled", false);
	}

	/*
	 * Forces the policies to be reloaded on the next access.
	 */
	static void invalidatePolicies() {
		// Only the flag is cleared. Fields keep their values until the next load overwrites them,
		// and values that a load skips, such as the Exchange host in provisioning mode 1, stay as
		// they were.
		initialized = false;
	}
	
	/**
	 * Read and written under the class lock through loadPolicies, and set in its finally block.
	 */
	private static boolean initialized = false;
	
	/**
	 * A null context falls back to the application context. If that is null too, the method
	 * returns without setting initialized, so the next call retries. Any later exit, including an
	 * exception other than SecurityException, still marks the policies as loaded in the finally
	 * block, and they stay that way until invalidatePolicies.
	 */
	public static synchronized void loadPolicies(Context context) {
		if (initialized)
			return;
		
		Context appContext = context != null ? context : Email.getAppContext();

		// If the Application context is null, there's nothing to do here
		if (appContext == null) {
			return;
		}

		try {
			MamSdk.initialize(appContext, null);
			// Everything in the managed branch reads through a single MDXPolicy instance. The
			// unmanaged branch touches only four flags.
			managedAppWrapped = MDXProvider.isThisAppWrapped(appContext) || MdxWorx.isManaged();
			if (managedAppWrapped) {
				MDXPolicy policy = new MDXPolicy(appContext);

				// These two values decide how exchangeHostName and mailDomain are interpreted.
				int ftuProvisioningMechanism = policy.getInt("ftuPreferredProvisioningMechanism");
				int ftuCredentials = policy.getInt("ftuPreferredCredentials");

				// Credentials mode 1 drops the mail domain to null, and provisioning mechanism 1
				// skips ExchangeServer parsing entirely, leaving the host and port unchanged.
				boolean ftucreds1 = ftuCredentials == 1;
				boolean hostNameOnlyMode = ftuProvisioningMechanism == 1;

				putPolicyValue("ftuPreferredProvisioningMechanism", ftuProvisioningMechanism);
				putPolicyValue("ftuPreferredCredentials", ftuCredentials);

				String exchangeServerTmp = policy.getString("ExchangeServer");

				// The split uses limit -1 so that a trailing colon yields an empty port string
				// rather than a one-element array that hostPort[1] could not index. Examples:
				// mail.example.com:8443 gives port 8443; mail.example.com: and
				// mail.example.com:abc fall back to 443 through the NumberFormatException;
				// mail.example.com with no colon also uses 443.
				if (exchangeServerTmp != null && !hostNameOnlyMode) {
					exchangeServerTmp = exchangeServerTmp.trim();

					int colonPos = exchangeServerTmp.indexOf(':');
					if (colonPos != -1) {
						String[] hostPort = exchangeServerTmp.split(":", -1);
						exchangeHostName = hostPort[0].trim();

						try {
                            exchangeHostPort = Integer.parseInt(hostPort[1].trim());
						} catch (NumberFormatException ne) {
							// Set back as default because the input is invalid
							exchangeHostPort = 443;
						}
					} else {
						exchangeHostName = exchangeServerTmp;
						exchangeHostPort = 443; // Default to 443 for SSL
					}
				}

				// Null both in credentials mode 1 and when the policy is unset, and hasMailDomain
				// reports false in either case.
				mailDomain = ftucreds1 ? null : policy.getString("MailDomain");

				String backgroundServicesTmp = policy.getString("BackgroundServicesGateway");
				if (backgroundServicesTmp != null) {
					backgroundServicesTmp = backgroundServicesTmp.trim();

					int colonPos = backgroundServicesTmp.indexOf(':');
					if (colonPos != -1) {
						String[] hostPort = backgroundServicesTmp.split(":", -1);
						backgroundServicesHost = hostPort[0].trim();

						try {
							backgroundServicesPort = Integer.parseInt(hostPort[1].trim());
						} catch (NumberFormatException ne) {
							// Set back as default because the input is invalid
							backgroundServicesPort = 443;
						}
					} else {
						backgroundServicesHost = backgroundServicesTmp;
						backgroundServicesPort = 443; // Default to 443 for SSL
					}
				}
				// Default to one week (in hours) when not set
				backgroundServicesExpiration = policy.getInt("BackgroundServicesExpiration");
				if (backgroundServicesExpiration == 0)
					backgroundServicesExpiration = 168;
				backgroundServicesPolicy = policy.getString("BackgroundServices");
				if (backgroundServicesPolicy != null)
					backgroundServicesPolicy = backgroundServicesPolicy.trim();
				
				networkAccess = policy.getString("NetworkAccess");

				mvpnNetworkAccess = policy.getString("MvpnNetworkAccess");

				mamSdkMvpnNetworkAccess = policy.getString("MamSdkMvpnNetworkAccess");
				
				// Returned by getUserName without a load, and also used by getResourceUri as its
				// fallback.
				userName = MDXProvider.getUserName(appContext);

				// The setter also compares against the stored preference and may start resetting
				// exported contacts, which is why it needs the context.
				setContactsExportEnabled(appContext, policy.getBoolean("EnableContactsExport"));
				// Only the text true, in any case, enables it; any other value or an unset policy
				// leaves teamsIntegrationEnabled false.
				teamsIntegrationEnabled = "true".equalsIgnoreCase(policy.getString("MicrosoftTeamsIntegration"));
				acceptAllSslCerts = policy.getBoolean("AcceptAllSSLCerts");

				irmEnabled = policy.getBoolean("IRM");
				allowExternalAttachments = policy.getBoolean("AllowExternalAttachments");
				galleryDisabled = policy.getBoolean("DisableGallery");
				cameraDisabled = policy.getBoolean("DisableCamera");
				// Assigned directly rather than through setLockScreenNotifications, so a load
				// never cancels posted notifications. Text matching none of the four strings, null
				// included, reads as ALLOW.
				lockScreenNotifications = policy.getString("LockScreenNotifications");
				setCalendarWebAudioOptions(policy.getString("CalendarWebAndAudioOptions"));
				printingDisabled = policy.getBoolean("DisablePrinting");
				// Both field-policy setters compare against stored preferences and may schedule
				// contact or calendar re-export when the value changed since it was last saved.
				setContactFieldsPolicy(appContext, policy.getString("ExportableContactFields"), policy.getString("ExportableContactCustomFields"));
				setCalendarFieldsPolicy(appContext, policy.getString("ExportCalendar"));
				setAutoDownloadOnWifi(policy.getBoolean("AutoDownloadAttachmentsOnWifi"));
				draftAutoSave = policy.getBoolean("enableDraftAutoSave");
				googleAnalyticsEnabled = policy.getBoolean("EnableGoogleAnalytics");
				setAnalyticsDetail(appContext, policy.getString("AnalyticsDetail"));
				locationDisabled = policy.getBoolean("DisableLocation");
				// Classification stays off unless the policy exists as text, so getBoolean is
				// consulted only for a set value.
				setEmailClassificationEnabled((policy.getString("EmailClassification") != null ? policy.getBoolean("EmailClassification") : false));
				setEmailClassificationMarkings(policy.getString("EmailClassificationMarkings"));
				setDefaultEmailClassification(policy.getString("defaultEmailClassification"));
				String ec_version = policy.getString("EmailClassificationVersion");
				// Empty or missing version and namespace fall back to the built-in values;
				// otherwise the text is trimmed.
				emailClassificationVersion = !TextUtils.isEmpty(ec_version) ? ec_version.trim() : "2012.3";
				String ec_namespace = policy.getString("EmailClassificationNamespace");
				emailClassificationNamespace = !TextUtils.isEmpty(ec_namespace) ? ec_namespace.trim() : "gov.au";
				weekNumberEnabled =  policy.getBoolean("WeekNumberEnabled");
				// The preference is seeded from the policy only once; see setWeekNumberPref.
				setWeekNumberPref(appContext, weekNumberEnabled);
				// Read by getTlsPolicy and getTlsVersion. Only the exact text SSLv3 and TLS
				// changes the version that getTlsVersion returns.
				connectionSecurityLevel = policy.getString("ConnectionSecurityLevel");
				setSyncWindowFromPolicy(policy.getString("defaultSyncInterval"));

				putPolicyValue("SMimeEnabled", policy.getBoolean("SMimeEnabled"));
				putPolicyValue("IsSigningOptional", policy.getBoolean("IsSigningOptional"));
				putPolicyValue("IsEncryptionOptional", policy.getBoolean("IsEncryptionOptional"));
				putPolicyValue("FetchPublicCertFromLdap", policy.getBoolean("FetchPublicCertFromLdap"));
				putPolicyValue("SaveSMIMEPassword", policy.getBoolean("SaveSMIMEPassword"));

				putPolicyValue("LdapServer", policy.getString("LdapServer"));
				putPolicyValue("BaseDN", policy.getString("BaseDN"));
				putPolicyValue("SMIMEPasswordTimeOut", policy.getInt("SMIMEPasswordTimeOut"));
				putPolicyValue("UseSecureConnection", policy.getBoolean("UseSecureConnection"));
				putPolicyValue("EnableSharefile", policy.getBoolean("EnableSharefile"));

				// The policy is read as text first only to check whether it is set. A set value n
				// from 1 to 4 then selects values()[n - 1]; for example 2 gives OneEightyDays.
				if (policy.getString("maxSearchWindow") != null)
				{	// MDM return value is from 1 to 4.
					int maxSearchWindow = policy.getInt("maxSearchWindow");	
					putPolicyValue("maxSearchWindow", SearchWindow.values()[maxSearchWindow - 1]);
				}
				
				// Stored as an Integer to match the cast in getMaxSyncInterval and the static
				// default.
				if (policy.getString("maxSyncInterval") != null ) {
					int maxSyncInterval = Integer.parseInt(policy.getString("maxSyncInterval"));
					putPolicyValue("maxSyncInterval", maxSyncInterval);
				}

				// An unset migration flag counts as disabled, and an unset grace period becomes 72
				// hours, matching the static defaults.
				if(com.google.common.base.Strings.isNullOrEmpty(policy.getString("enableMigrateToPlayStoreGuide")))
					setMigrateToPlayStore(appContext, false);
				else
					setMigrateToPlayStore(appContext, policy.getBoolean("enableMigrateToPlayStoreGuide"));
				
				if(com.google.common.base.Strings.isNullOrEmpty(policy.getString("migrateToPlayStoreGracePeriod")))
					setMigrateGracePeriod(72);
				else
					setMigrateGracePeriod(policy.getInt("migrateToPlayStoreGracePeriod"));
				
				// Unknown codes map to UNLIMITED inside setOfflineDocumentsPolicy; see
				// OfflineDocumentRetention.fromDays.
				setOfflineDocumentsPolicy(appContext, policy.getInt("allowOfflineDocuments"));

				autoPopulateUsername = policy.getBoolean("autoPopulateUsername");
				crashTelemetryEnabled = policy.getBoolean("enableCrashTelemetry");

				// These LDAP and certificate-source entries are the same keys the policy handler
				// updates at runtime, so getters read one map for both paths.
				putPolicyValue("BaseDN", policy.getString("BaseDN"));
				putPolicyValue("LdapAddress", policy.getString("LdapAddress"));
				putPolicyValue("SMimePublicCertSource", policy.getString("SMimePublicCertSource"));
				putPolicyValue("SMimeLdapAccessAnonymously", policy.getBoolean("SMimeLdapAccessAnonymously"));

				// Each set method clears its collection before parsing the comma-separated text.
				// The loaded list therefore fully replaces the previous one, including the seeded
				// trusted hosts.
				setAllowedEmailDomains(policy.getString("AllowedEmailDomains"));
				setInternalDomains( policy.getString("InternalDomains"));
				putPolicyValue("UseModernAuthForO365", policy.getBoolean("UseModernAuthForO365"));
				setTrustedAdfsHostnames(policy.getString("TrustedADFSHostnamesForO365"));
				setTrustedExchangeOnlineHostnames(policy.getString("TrustedExchangeOnlineHostnames"));
				putPolicyValue("UseSecureBrowseForOAuth", policy.getBoolean("UseSecureBrowseForOAuth"));
				putPolicyValue("O365HostName", policy.getString("O365HostName"));
				// These two reads pass an explicit false default to getBoolean, so an unset policy
				// stores false rather than leaving the static default.
				putPolicyValue("PushNotificationsEnabled", policy.getBoolean("PushNotificationsEnabled", false));
				putPolicyValue("PushNotificationsListenerServiceHostName", policy.getString("PushNotificationsListenerServiceHostName"));
	        	putPolicyValue("EWSHostName", policy.getString("EWSHostName"));
				putPolicyValue("UsernameMigrationEnabled", policy.getBoolean("UsernameMigrationEnabled", false));

				setReportPhishingAddresses(policy.getString("ReportPhishingMailAddresses"));
				setReportMechanism(policy.getString("ReportPhishingMechanism"));

				setMeetingDomains(policy.getString("MeetingDomains"));
				setSlackEnabled(policy.getBoolean("EnableSlack"));
                setSlackWorkspaceName(policy.getString("SlackWorkspaceName"));

				// Blank or whitespace-only text is stored as null; see setCustomUserAgentForOAuth.
				setCustomUserAgentForOAuth(policy.getString("CustomUserAgentForOAuth"));
				// The agenda widget is allowed only for the text true, in any case.
				calendarAgendaWidgetAllowed = "true".equalsIgnoreCase(policy.getString("allowCalendarAgendaWidget"));
			} else {
				// Unmanaged apps get permissive values for these four flags; every other field
				// keeps its initializer default.
				calendarAgendaWidgetAllowed = true;
				printingDisabled = false;
				cameraDisabled = false;
				teamsIntegrationEnabled = true;
			}
		} catch (SecurityException se) {
			// Fall back to the default values
			exchangeHostName = null;
			// On a SecurityException the fields are reset to fixed fallbacks. These differ from
			// the unmanaged branch: camera and printing stay disabled and the agenda widget is
			// off.
			backgroundServicesPolicy = null;
			setContactsExportEnabled(appContext, true);
			irmEnabled = false;
			allowExternalAttachments = true;
			galleryDisabled = false;
			cameraDisabled = true;
			setAutoDownloadOnWifi(true);
			draftAutoSave = true;
			googleAnalyticsEnabled = true;
			locationDisabled = false;
			printingDisabled = true;
			setEmailClassificationEnabled(false);
			setEmailClassificationMarkings((String)null);
			setDefaultEmailClassification((String)null);
			emailClassificationVersion = "2012.3";
			emailClassificationNamespace = "gov.au";
			lockScreenNotifications = "Allow";
			calendarWebAudioOptions = "GoToMeetingAndUserEntered";
			contactFieldsPolicy = "All";
			customContactFields = "";
			calendarFieldsPolicy = "None";
			autoPopulateUsername = true;
			crashTelemetryEnabled = true;
			putPolicyValue("SMimePublicCertSource", "Exchange");
			calendarAgendaWidgetAllowed = false;
			LogHelper.debug(logTag, "Error in updating configuration: " + se.getMessage());
		}
		finally {
			// Runs on every path past the null-context check, so a failed load is not retried
			// until invalidatePolicies.
			initialized = true;
		}
	}

	/**
	 * @return the background services host
	 */
	public static String getBackgroundServicesHost() {
		// Returns the last loaded value without triggering a load; null until a managed load has
		// read the gateway policy.
		return backgroundServicesHost;
	}

	/**
	 * @return the background services port
	 */
	public static int getBackgroundServicesPort() {
		// Also read without a load; 0 until a gateway has been parsed.
		return backgroundServicesPort;
	}

	// Query Sharefile support
	public static boolean isSharefileEnabled(Context context) {
		// The Boolean cast is backed by the static default, so the key is present whether or not
		// the app is managed.
		loadPolicies(context);
		return (Boolean) getPolicyValue(context, "EnableSharefile");
	}

	/**
	 * Declared here but set only by loadPolicies: from policy when managed, true when unmanaged,
	 * and left as it was in the SecurityException path.
	 */
	private static boolean teamsIntegrationEnabled;

	// Query Teams support
	public static boolean isTeamsIntegrationEnabled() {
		loadPolicies(null);
		return teamsIntegrationEnabled;
	}

	/**
	 * Shared instance that is told each time a non-empty ticket is obtained, either here or
	 * through updateStaTicket.
	 */
	private static StaTicketManager ticketManager = StaTicketManager.getInstance();

	/*
	 * Get the STA ticket. The cached ticket is used unless forceRefresh is set;
	 * otherwise it is fetched from the MDX provider.
	 */
	public static String fetchStaTicket(boolean forceRefresh) {
		// Never returns null: every failure path, including an empty provider result and a
		// SecurityException, yields empty text. With forceRefresh false a ticket cached in
		// ProxyConfiguration wins, and the provider is asked only when none is cached or a refresh
		// is forced. A fetched ticket is not written back to the cache here.
		String staTicket = "";

		if (!forceRefresh && ProxyConfiguration.hasStaTicket()) {
			staTicket = ProxyConfiguration.getStaTicket();
		}
		else {
			try {
				staTicket = MDXProvider.getSTATicket(Email.getAppContext());
				if (!TextUtils.isEmpty(staTicket)) {
					// Notify StaTicketManager that we successfully obtained a ticket.
					ticketManager.start();
				}
				else {
					staTicket = "";
					LogHelper.debug(logTag, "getSTATicket failed to get ticket via silent route");
				}
			} catch (SecurityException se) {
				LogHelper.debug(logTag, "Error in getting ticket: " + se.getMessage());
				staTicket = "";
			}
		}
		return staTicket;
	}

	/**
	 * @return true if the tunneled network access is selected
	 */
	public static boolean isTunneledNetworkAccess() {
		// The order of checks matters. Without both the BackgroundServices policy and a gateway
		// host the answer is false. With an available tunnel, only the SDK setting counts.
		// Otherwise the MVPN setting decides, deferring to the older networkAccess value when it
		// asks for previous settings; for example, MvpnNetworkAccessUsePreviousSettings together
		// with NetworkAccessTunneled gives true.
		loadPolicies(null);

		// Both the background services policy and its gateway are needed.
		if (TextUtils.isEmpty(backgroundServicesPolicy) || TextUtils.isEmpty(backgroundServicesHost))
			return false;

		if (MvpnTunnelState.isTunnelAvailable(Email.getAppContext())) {
			return "MvpnNetworkAccessTunneledWebSSO".equals(mamSdkMvpnNetworkAccess);
		}

		if ("MvpnNetworkAccessUsePreviousSettings".equals(mvpnNetworkAccess)) {
			// Use the older value defined by networkAccess
			return "NetworkAccessTunneled".equals(networkAccess);
		}

		return "MvpnNetworkAccessTunneledFullVPN".equals(mvpnNetworkAccess)
				|| "MvpnNetworkAccessTunneledWebSSO".equals(mvpnNetworkAccess)
				|| "MvpnNetworkAccessTunneledFullVPNWebSSO".equals(mvpnNetworkAccess);
	}

	/**
	 * 
	 * Does LoopBack support the host described by the host parameter?
	 * 
	 * @param host
	 *            String that contains the host name
	 * @return true if LoopBack supports this host, false otherwise
	 */
	public static boolean isTicketMatchingHost(String host) {
		// Requires a configured proxy and a listener bound to a port, where -1 means none, before
		// delegating to matchesBackgroundService. It does not load policies itself.
		if (!ProxyConfiguration.isConfigured() ||
			(LoopBackListener.getInstance() == null) ||
			(LoopBackListener.getInstance().getLocalPort() == -1))  {
			return false;
		}

		if (!EmailPolicyManager.matchesBackgroundService(host)) {
			return false;
		}

		return true;
	}

	/**
	 * @return true if week numbers are enabled
	 */
	public static synchronized boolean isWeekNumberEnabled() {
		loadPolicies(null);
		return weekNumberEnabled;
	}

	/**
	 * @return the network access setting
	 */
	public static synchronized String getNetworkAccess() {
		loadPolicies(null);
		return networkAccess;
	}

	public static String getMvpnNetworkAccess() {
		loadPolicies(null);
		return mvpnNetworkAccess;
	}

	/**
	 * @return the web and audio calendar setting
	 */
	public static synchronized String getCalendarWebAndAudioOptions() {
		loadPolicies(null);
		return calendarWebAudioOptions;
	}

	/**
	 * @return true if all the SSL certs should be accepted
	 */
	public static synchronized boolean isAcceptAllSslCerts() {
		loadPolicies(null);
		return acceptAllSslCerts;
	}

	/**
	 * @return the background services session expiration
	 */
	public static int getBackgroundServicesExpiration() {
		loadPolicies(null);
		return backgroundServicesExpiration;
	}

	/**
	 * @return The connection security level
	 */
	public static String getTlsPolicy() {
		loadPolicies(null);
		return connectionSecurityLevel;
	}

	/**
	 * Is the host part of the background services policy?
	 * 
	 * @param host
	 *            the string to check
	 * @return true if the host is part of the background service list
	 */
	public static boolean matchesBackgroundService(String host) {
		// This is a case-insensitive substring search of the whole policy text, not an exact host
		// comparison. With policy text mail.example.com:443,files.example.com:443, both
		// files.example.com and example.com match. An empty host or an empty policy gives false,
		// and the field is read without a load.
		return !TextUtils.isEmpty(backgroundServicesPolicy) &&
			!TextUtils.isEmpty(host) &&
			backgroundServicesPolicy.toLowerCase(Locale.getDefault()).contains(host.toLowerCase(Locale.getDefault()));
	}

	public static boolean hasInternalDomains() {
		loadPolicies(null);
		return (!TextUtils.isEmpty(getExchangeHostName()));
	}

	public static boolean hasMailDomain() {
		loadPolicies(null);
		// mailDomain is null in credentials mode 1 or when unset. getMailDomain itself does not
		// load, which is why the load runs here first.
		return (!TextUtils.isEmpty(getMailDomain()));
	}

	/**
	 *  Stores a new STA ticket, logging hashes of the old and new
	 *  tickets when they differ.
	 *   
	 * @param newTicket
	 */
	public static void updateStaTicket(String newTicket) {
		// Only a non-empty ticket triggers the comparison and the ticket manager. setStaTicket at
		// the end is called in every case, including an empty argument.
		if (!TextUtils.isEmpty(newTicket)) {
			// fetchStaTicket(false) returns the cached ticket when there is one and otherwise asks
			// the provider, so the old value compared here may itself come from a fresh fetch.
			String oldTicket = fetchStaTicket(false);

			// If the tickets are different, log hashes of both. Avoid logging
			// tickets in plain to prevent leak of personal info
			if (!newTicket.equals(oldTicket)) {
				try {
					// Only hex SHA-256 digests of the UTF-8 bytes reach the log, never the ticket
					// text. Equal hashes across log lines show that a ticket repeated.
					MessageDigest md = MessageDigest.getInstance("SHA-256");
					md.update(oldTicket.getBytes(Charset.forName("UTF-8")));
					byte[] oldHash = md.digest();
					LogHelper.debug(logTag, "Foreground fetch, Old STA: " + CommonUtils.bytesToHex(oldHash));
					md.reset();
					md.update(newTicket.getBytes(Charset.forName("UTF-8")));
					byte[] newHash = md.digest();
					LogHelper.debug(logTag, "Foreground fetch, New STA: " + CommonUtils.bytesToHex(newHash));
				} catch (NoSuchAlgorithmException e) {
					LogHelper.debug(logTag, "Unable to calculate hash digest of STA Ticket");
				}
			}
			// Notify StaTicketManager that we successfully obtained a ticket
			ticketManager.start();
		}
		ProxyConfiguration.setStaTicket(newTicket);
	}

	/**
	 * Sets whether contact export is enabled by policy.
	 * 
	 * @param context
	 * @param isContactsExportEnabled
	 */
	public static synchronized void setContactsExportEnabled(Context context, boolean isContactsExportEnabled) {
		// A shared device forces export off whatever the policy says. The comparison is against
		// the stored preference, so exported contacts are reset only on a change from exportable
		// to not, and the new state is saved afterwards either way.
		contactsExportEnabled = SharedDeviceManager.getInstance().isSharedDeviceEnabled() ? false : isContactsExportEnabled;
		final AccountPreferences prefs = AccountPreferences.getInstance(context);

		boolean accountChanged = prefs.isContactsExportable() != contactsExportEnabled;
		// Un-sync contacts if the policy has been changed to disable contacts.
		if (accountChanged && !contactsExportEnabled) {
			LocalContactSyncUtility.resetAllAccountsAsync(context);
		}
		prefs.setContactsExportable(contactsExportEnabled);
	}

	/**
	 * Is contact export enabled?
	 * 
	 * @param context
	 */
	public static synchronized boolean isContactsExportEnabled(Context context) {
		loadPolicies(context);
		return contactsExportEnabled;
	}

	/**
	 * 
	 * Gets the max sync interval set by policy
	 * 
	 * @param context
	 */
	public static synchronized int getMaxSyncInterval(Context context)
	{
		loadPolicies(context);
		// The cast is safe because the static default, the load and the handler all store Integers
		// under this key.
		return (Integer)getPolicyValue(context, "maxSyncInterval");
	}
	
	/**
	 * Same as isManaged().
	 * 
	 * @return
	 */
	public synchronized static boolean isAppWrapped() {
		return isManaged();
	}

	public synchronized static boolean isSecureConnectionEnabled(Context context)
	{
		// Does not call loadPolicies directly; getPolicyValue triggers the load before the lookup.
		return (Boolean)getPolicyValue(context, "UseSecureConnection");
	}

	public synchronized  static boolean isManaged() {
		loadPolicies(null);
		return managedAppWrapped;
	}
	
	private synchronized static OfflineDocumentRetention getOfflineDocumentsPolicy(Context context)
	{
		loadPolicies(context);
		return (OfflineDocumentRetention)getPolicyValue(context, "allowOfflineDocuments");
	}

	public synchronized static boolean isOfflineDocumentsAllowed(Context context) {
		// Compares retention codes: only NEVER disallows, so the default UNLIMITED and each of the
		// day limits allow offline documents.
		return getOfflineDocumentsPolicy(context).getDays() != OfflineDocumentRetention.NEVER.getDays();
	}
	
	// Returns -1 when offline documents are never allowed, 0 when unlimited.
	public synchronized static int getOfflineDocumentsDays(Context context)
	{
		// getDays holds the policy code 1 to 5 rather than a day count, so this chain maps codes.
		// Code 1 becomes -1, codes 2, 3 and 4 become 30, 60 and 90, and code 5 keeps the initial
		// 0.
		int offlineDays = 0;
		
		OfflineDocumentRetention retention = getOfflineDocumentsPolicy(context);
		int retentionDays = retention.getDays();
		if (retentionDays == OfflineDocumentRetention.NEVER.getDays())
			offlineDays = -1;
		else if (retentionDays == OfflineDocumentRetention.THIRTY_DAYS.getDays())
			offlineDays = 30;
		else if (retentionDays == OfflineDocumentRetention.SIXTY_DAYS.getDays())
			offlineDays = 60;
		else if (retentionDays == OfflineDocumentRetention.NINETY_DAYS.getDays())
			offlineDays = 90;
		
		return offlineDays;
	}
	/**
	 * Indicates whether Information Rights Management (IRM) has been enabled for the device.
	 */
	public synchronized static void setIrmEnabled(boolean isIrmEnabled) {
		// Writes the field without a load; a first load that runs afterwards would overwrite it
		// from policy.
		irmEnabled = isIrmEnabled;
	}

	public synchronized static boolean isIrmEnabled() {
		loadPolicies(null);
		return irmEnabled;
	}

	/**
	 * Should we accept all SSL certificates?
	 * 
	 * @param isAcceptAllSslCerts
	 */
	private synchronized static void setAcceptAllSslCerts(boolean isAcceptAllSslCerts) {
		acceptAllSslCerts = isAcceptAllSslCerts;
	}

	/**
	 * Serialises the two cert-cache methods separately from the class lock. Both take this lock
	 * first and then the class lock through isManaged.
	 */
	private static final Object lock = new Object();

	/**
	 * Acts only for a managed app with a pending cache update. An account whose update flag is
	 * already set skips the clear call and keeps the flag true. Otherwise the flag becomes true
	 * when clearCertCache returns false and false after a successful clear. An id of -1 leaves the
	 * update pending, so a later call with a real account id still runs.
	 */
	public static void updateCertCacheForAccount(Context context, long accountID) {
		synchronized (lock) {
			if (isManaged() && CertCache.isPending()) {
				if (CertCache.getUpdateFlag(accountID) || !MDXApplication.clearCertCache(context, false, true)) {
					CertCache.setUpdateFlag(accountID, true);
				} else {
					CertCache.setUpdateFlag(accountID, false);
				}
				if (accountID != -1L) {
					CertCache.setPending(false);
				}
			}
		}
	}

	/**
	 * Mirrors updateCertCacheForAccount with the reset flag and true as the first clearCertCache
	 * argument; the same -1 rule keeps the update pending.
	 */
	public static void resetCertCacheForAccount(Context context, long accountId) {
		synchronized (lock) {
			if (isManaged() && CertCache.isPending()) {
				if (CertCache.getResetFlag(accountId) || !MDXApplication.clearCertCache(context, true, true)) {
					CertCache.setResetFlag(accountId, true);
				} else {
					LogHelper.info(logTag, "Called MDXApplication.clearCertCache");
					CertCache.setResetFlag(accountId, false);
				}
				if (accountId != -1L) {
					CertCache.setPending(false);
				}
			}
		}
	}

	/**
	 * Are arbitrary attachments allowed?
	 * 
	 * @param isAllowExternalAttachments
	 */
	private synchronized static void setAllowExternalAttachments(boolean isAllowExternalAttachments) {
		allowExternalAttachments = isAllowExternalAttachments;
	}

	/**
	 * Are arbitrary attachments allowed?
	 * 
	 * @return
	 */
	public synchronized static boolean isAllowExternalAttachments() {
		loadPolicies(null);
		return allowExternalAttachments;
	}

	public synchronized static void setGalleryDisabled(boolean isGalleryDisabled) {
		galleryDisabled = isGalleryDisabled;
	}

	public synchronized static boolean isGalleryDisabled() {
		loadPolicies(null);
		return galleryDisabled;
	}

	/**
	 * Public setters write without loading; the policy handler calls them for runtime changes.
	 */
	public synchronized static void setCameraDisabled(boolean isCameraDisabled) {
		cameraDisabled = isCameraDisabled;
	}

	public synchronized static boolean isCameraDisabled() {
		loadPolicies(null);
		return cameraDisabled;
	}

	/**
	 * Holds a SyncWindows value; see setSyncWindowFromPolicy for how policy text maps to it.
	 */
	public synchronized static int getSyncWindow() {
		loadPolicies(null);
		return syncWindow;
	}

	private synchronized static void setAutoDownloadOnWifi(boolean isAutoDownloadOnWifi) {
		autoDownloadOnWifi = isAutoDownloadOnWifi;
	}

	public synchronized static void setPrintingDisabled(boolean isPrintingDisabled) {
		printingDisabled = isPrintingDisabled;
	}

	public synchronized static boolean isAutoDownloadOnWifi() {
		loadPolicies(null);
		return autoDownloadOnWifi;
	}

	public synchronized static boolean isDraftAutoSave() {
		loadPolicies(null);
		return draftAutoSave;
	}

	public synchronized static boolean isEmailClassificationEnabled() {
		loadPolicies(null);
		return emailClassificationEnabled;
	}

	public synchronized static boolean isLocationDisabled() {
		loadPolicies(null);
		return locationDisabled;
	}

	public synchronized static boolean isPrintingDisabled() {
		loadPolicies(null);
		return printingDisabled;
	}

	private synchronized static void setSlackEnabled(boolean isSlackEnabled) {
		slackEnabled = isSlackEnabled;
	}

	public synchronized static boolean isSlackEnabled() {
		loadPolicies(null);
		return slackEnabled;
	}

	private synchronized static void setSlackWorkspaceName(String name) {
		// A null name stays null; any other name is stored trimmed.
		slackWorkspaceName = name != null ? name.trim() : null;
	}

	public synchronized static String getSlackWorkspaceName() {
		loadPolicies(null);
		return slackWorkspaceName;
	}

	public synchronized static String getEmailClassificationMarkings() {
		loadPolicies(null);
		return emailClassificationMarkings;
	}

	public synchronized static String getDefaultEmailClassification() {
		loadPolicies(null);
		return defaultEmailClassification;
	}

	public synchronized static String getEmailClassificationVersion() {
		loadPolicies(null);
		return emailClassificationVersion;
	}

	public synchronized static String getEmailClassificationNamespace() {
		loadPolicies(null);
		return emailClassificationNamespace;
	}

	/**
	 * Empty policy text means the complete detail level. The preference is written only when it
	 * differs ignoring case, so a value that changed only in case is not rewritten.
	 */
	private synchronized static void setAnalyticsDetail(Context context, String policyAnalyticsDetail) {
		AccountPreferences accountPreferences = AccountPreferences.getInstance(context);

		analyticsDetail = com.google.common.base.Strings.isNullOrEmpty(policyAnalyticsDetail) ? "AnalyticsDetailComplete" : policyAnalyticsDetail.trim();

		if (!analyticsDetail.equalsIgnoreCase(accountPreferences.getAnalyticsDetail())) {
			accountPreferences.setAnalyticsDetail(analyticsDetail);
		}
	}

	/**
	 * Stores the new text, then cancels every posted notification when the result blocks them,
	 * either because the restriction is Block or because a shared device is logged off. The check
	 * passes a null context and so works from the class's loaded state.
	 */
	private synchronized static void setLockScreenNotifications(Context context, String lockScreenNotifications) {
		EmailPolicyManager.lockScreenNotifications = lockScreenNotifications;
		if (EmailPolicyManager.isNotificationsBlocked((Context)null)) {
			NotificationManager notificationManager = (NotificationManager) citrix.android.content.Context.getSystemService(context, Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		}
	}

	private synchronized static void setCalendarWebAudioOptions(String calendarWebAudioOption) {
		// Empty or null text restores the default option rather than storing empty text.
		calendarWebAudioOptions = com.google.common.base.Strings.isNullOrEmpty(calendarWebAudioOption) ? "GoToMeetingAndUserEntered" : calendarWebAudioOption;
	}

	public static synchronized boolean isCalendarUserEnteredOnly(Context context) {
		loadPolicies(context);
		return "UserEnteredOnly".equals(calendarWebAudioOptions);
	}

	/**
	 * A null argument keeps the current value of that half, which lets the handler update the
	 * field list and the custom fields separately. When export is disabled, exported contacts are
	 * reset on every call. Otherwise contacts are refreshed only when either value differs from
	 * the stored preference. Both values are saved at the end in every case.
	 */
	public synchronized static void setContactFieldsPolicy(Context context, String contactFields, String customFields) {
		boolean policyChanged = false;

		if (contactFields != null) {
			contactFieldsPolicy = contactFields;
		}

		if (customFields != null) {
			customContactFields = customFields;
		}

		AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
		String existingContactFields = accountPreferences.getLocalContactSyncExportableFields();
		String existingCustomFields = accountPreferences.getLocalContactSyncCustomExportableFields();

		// just in case both are null
		if (contactFieldsPolicy == null) contactFieldsPolicy = "All";
		if (customContactFields == null) customContactFields = "";

		if(!contactFieldsPolicy.equals(existingContactFields)) {
			policyChanged = true;
		}

		if(!customContactFields.equals(existingCustomFields)) {
			policyChanged = true;
		}

		if (!contactsExportEnabled) {
			LocalContactSyncUtility.resetAllAccountsAsync(context);
		} else if (policyChanged) {
			LogHelper.debug(logTag, "Contact field restriction policy is updated. Updating the exported contacts with new policy");
			LocalContactSyncUtility.refreshAllAccountContacts(context);
		}

		accountPreferences.setLocalContactSyncExportableFields(contactFieldsPolicy);
		accountPreferences.setLocalContactSyncCustomExportableFields(customContactFields);
	}

	/**
	 * calendarFieldsPolicy starts as None and a null argument keeps it, so the equals calls below
	 * never see null. None schedules account processing with true on every call. Any other value
	 * that differs from the stored preference schedules processing with false and starts the
	 * export service for each account whose calendar sync is enabled.
	 */
	public synchronized static void setCalendarFieldsPolicy(Context context, String calendarFields) {
		boolean policyChanged = false;

		if (calendarFields != null) {
			calendarFieldsPolicy = calendarFields;
		}

		AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
		String existingCalendarFields = accountPreferences.getLocalCalendarSyncCustomExportableFields();

		if (!calendarFieldsPolicy.equals(existingCalendarFields)) {
			policyChanged = true;
		}

		if (calendarFieldsPolicy.equals("None")) {
			ExportCalendar.scheduleAccountProcessing(context, true);
		} else if (policyChanged) {
			LogHelper.debug(logTag, "Calendar field restriction policy is updated. Updating the exported calendars with new policy");
			ExportCalendar.scheduleAccountProcessing(context, false);
			// The account list arrives asynchronously, so the services may start after this method
			// has returned and saved the new preference.
			Account.getAllAccountsAsync(context, accountList -> {
				if (accountList != null && accountList.size() > 0) {
					for (Account account : accountList) {
						if (ExportCalendar.isSyncEnabled(account)) {
							Intent intent = ExportCalendarForegroundService.newIntent(context, account);
							citrix.android.content.Intent.setAction(intent, "INTENT_ACTION_ADD_EVENTS");
							citrix.android.content.Intent.putExtra(intent, "policy_change", true);
							citrix.android.content.Context.startService(context, intent);
						}
					}
				} else {
					LogHelper.error(logTag, "No configured account");
				}
			});
		}

		accountPreferences.setLocalCalendarSyncCustomExportableFields(calendarFieldsPolicy);
	}

	/**
	 * Matching is exact and case-sensitive: null or any other text, for example allow in lower
	 * case, yields ALLOW.
	 */
	public synchronized static LockScreenRestriction getLockScreenRestriction(Context context) {
		loadPolicies(context);
		LockScreenRestriction restriction = LockScreenRestriction.ALLOW;
		if ("Allow".equals(lockScreenNotifications)) {
			restriction = LockScreenRestriction.ALLOW;
		} else if ("NameOrTitle".equals(lockScreenNotifications)) {
			restriction = LockScreenRestriction.LIMITED;
		} else if ("Block".equals(lockScreenNotifications)) {
			restriction = LockScreenRestriction.BLOCK;
		} else if ("CountOnly".equals(lockScreenNotifications)) {
			restriction = LockScreenRestriction.COUNT_ONLY;
		}
		return restriction;
	}

	/**
	 * Inverse of getLockScreenRestriction, used to report the current restriction to analytics as
	 * its policy text.
	 */
	public  static String lockScreenRestrictionToString(LockScreenRestriction restriction) {
		switch (restriction) {
			case ALLOW:
				return "Allow";
			case LIMITED:
				return "NameOrTitle";
			case BLOCK:
				return "Block";
			case COUNT_ONLY:
				return "CountOnly";
		}

		// should never hit this.
		return null;
	}

	/**
	 * Returns null for All and also for any unrecognised policy text. Name,Phone and
	 * Name,Phone,Email copy fixed MIME type lists into a new set, and Custom builds the set from
	 * the custom field text.
	 */
	public synchronized  static HashSet<String> getExportableContactFields(Context context) {

		loadPolicies(context);

		HashSet<String> mimeTypes = null;

		String fieldsPolicy = getContactFieldsPolicy(context);

		if (!"All".equals(fieldsPolicy)) {
            if ("Name,Phone".equals(fieldsPolicy)) {
            	mimeTypes = new HashSet<String>(Arrays.asList(ContactFieldFilter.basicMimeTypes));
            } else if("Name,Phone,Email".equals(fieldsPolicy)) {
            	mimeTypes = new HashSet<String>(Arrays.asList(ContactFieldFilter.extendedMimeTypes));
       		} else if("Custom".equals(fieldsPolicy)) {
       			mimeTypes = ContactFieldFilter.getMimeTypes(getCustomContactFields(context));
       		}
		}

		return mimeTypes;
	}

	public synchronized  static String getCalendarFieldsFilter(Context context) {

		// Unmanaged apps get the full field list without a load. Managed apps get the policy text,
		// or null when it is empty or None.
		if (!isManaged()) {
			return "MeetingTimeAvailabilityAttendeesSubjectLocationNotes";
		}

		loadPolicies(context);

		String fieldsPolicy = getCalendarFieldsPolicy(context);
        return com.google.common.base.Strings.isNullOrEmpty(fieldsPolicy) || "None".equals(fieldsPolicy) ? null : fieldsPolicy;
	}

	/* Notifications are also blocked on a shared device that is logged off. */
    public synchronized static boolean isNotificationsBlocked(Context context) {
		return getLockScreenRestriction(context) == LockScreenRestriction.BLOCK
				|| (SharedDeviceManager.getInstance().isSharedDeviceEnabled() && SharedDeviceManager.isLoggedOff());
	}

	public synchronized static boolean isLimitedNotifications(Context context) {
		return getLockScreenRestriction(context) == LockScreenRestriction.LIMITED;
	}

	public synchronized static boolean isCountOnlyNotifications(Context context) {
		return getLockScreenRestriction(context) == LockScreenRestriction.COUNT_ONLY;
	}

	public synchronized static boolean isCustomContactFields(Context context) {
		return "Custom".equals(getContactFieldsPolicy(context));
	}

	public synchronized static boolean isAllContactFields(Context context) {
		return "All".equals(getContactFieldsPolicy(context));
	}

	/**
	 * Checks whether the Vault setup is required from user and if that is required prompts using the notification manager.
	 * @param context
	 * @return true when UE is not yet setup
	 */
	public synchronized static boolean promptVaultSetup(Context context) {
		// Setup is needed only for a managed app that lacks the required keys and whose vault
		// status equals one specific value. Both provider checks are queried again for the log
		// line, and only a positive result posts the logon notification.
		boolean requiresVaultSetup = isManaged() && !MDXProvider.hasRequiredKeys(context) &&
						( MDXProvider.getUEVaultStatus(context) == 4);
		
		LogHelper.debug(logTag, "HasRequiredKeys: " + MDXProvider.hasRequiredKeys(context) + ", User Vault Status: " + MDXProvider.getUEVaultStatus(context));
		
		if (requiresVaultSetup) {
			MDXProvider.createWorxHomeLogonNotification(context);
		}
		return requiresVaultSetup;
	}
	 
	/**
	 * return scrubbing policy for contacts
	 *
	 */
	public static synchronized String getContactFieldsPolicy(Context context) {
		loadPolicies(context);
		return contactFieldsPolicy;
	}

	/**
	 * 	return custom contact fields if set in Policy
	 */
	public static synchronized String getCustomContactFields(Context context) {
		loadPolicies(context);
		return customContactFields;
	}

	/**
	 * return scrubbing policy for calendar
	 * @param context
	 * @return
	 */
	public static synchronized String getCalendarFieldsPolicy(Context context)
	{
		loadPolicies(context);
		return calendarFieldsPolicy;
	}

	public synchronized static boolean isGoogleAnalyticsEnabled() {
		loadPolicies(null);
		return googleAnalyticsEnabled;
	}

	public synchronized static boolean isAnalyticsEnabled() {
		loadPolicies(null);
		// Only the disabled detail value, matched ignoring case, turns analytics off. Empty policy
		// text has already been mapped to the complete level by setAnalyticsDetail.
		return "AnalyticsDetail_Disabled_".equalsIgnoreCase(analyticsDetail) ? false : true;
	}

	public synchronized static boolean isUsGovtCustomer() {
		if (isManaged()) {
			// Unmanaged apps never ask the provider and always report false.
			return MDXProvider.isCustomerUsGovt(Email.getAppContext());
		} else {
			return false;
		}
	}

	public synchronized static boolean isAutoPopulateUsername() {
		loadPolicies(null);
		return autoPopulateUsername;
	}

	public synchronized static String getAnalyticsDetail() {
		loadPolicies(null);
		return analyticsDetail;
	}

	public synchronized static boolean isCrashReportingAllowed() {
		loadPolicies(null);
		return crashTelemetryEnabled;
	}

	/**
	 * False until loadPolicies decides it; the policy handler changes it through
	 * setCalendarAgendaWidgetAllowed.
	 */
	private static boolean calendarAgendaWidgetAllowed;

	private synchronized static void setCalendarAgendaWidgetAllowed(boolean calendarAgendaWidgetAllowed) {
		EmailPolicyManager.calendarAgendaWidgetAllowed = calendarAgendaWidgetAllowed;
	}

	public synchronized static boolean isCalendarAgendaWidgetAllowed() {
		loadPolicies(null);
		return calendarAgendaWidgetAllowed;
	}

	/**
	 * Sets week number preference if user is setting it for the first time.
	 * @param isWeekNumberEnabled
	 */
	private static void setWeekNumberPref(Context context, boolean isWeekNumberEnabled) {
		// The policy value is written only when the preference key is absent, so a user's later
		// choice survives future loads and runtime changes.
		AccountPreferences accountPreferences = AccountPreferences.getInstance(context); 	
		String showWeekNumber = "preferences_show_week_num";
		boolean isPreferenceExist = accountPreferences.hasPreference(showWeekNumber);
		if(!isPreferenceExist) {
			accountPreferences.setShowWeekNumber(isWeekNumberEnabled);
		}
	}

	/**
	 * @return the TLS Version to use based on the policy and device
	 */
	public static synchronized String getTlsVersion() {
		// SSLv3 is returned only when the policy is exactly SSLv3 and TLS and the device runs the
		// N release; any other combination gives TLSv1.
		loadPolicies(null);

		// On Android N, SSLv3 is kept when the policy allows SSLv3 and TLS.
		if ("SSLv3 and TLS".equals(connectionSecurityLevel)
				&& (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)) {
			return "SSLv3";
		}

		return "TLSv1";
	}

	/**
	 * Maps the defaultSyncInterval policy value to a sync window.
	 * @param policyValue
	 */
	private static void setSyncWindowFromPolicy(String policyValue) {
		// Matching is exact and case-sensitive. Null, empty or unknown text, such as oneday in
		// lower case, resets to the default window rather than keeping the previous one.
		if ("OneDay".equals(policyValue)) {
			syncWindow = SyncWindows.SyncWindow.SYNC_WINDOW_1_DAY.getValue();
		} else if ("ThreeDays".equals(policyValue)) {
			syncWindow = SyncWindows.SyncWindow.SYNC_WINDOW_3_DAYS.getValue();
		} else if ("OneWeek".equals(policyValue)) {
			syncWindow = SyncWindows.SyncWindow.SYNC_WINDOW_1_WEEK.getValue();
		} else if ("TwoWeeks".equals(policyValue)) {
			syncWindow = SyncWindows.SyncWindow.SYNC_WINDOW_2_WEEKS.getValue();
		} else if ("OneMonth".equals(policyValue)) {
			syncWindow = SyncWindows.SyncWindow.SYNC_WINDOW_1_MONTH.getValue();
		} else if ("All".equals(policyValue)) {
			syncWindow = SyncWindows.SyncWindow.SYNC_WINDOW_ALL.getValue();
		} else {
			syncWindow = SyncWindows.SyncWindow.getDefaultValue();
		}
	}

	/**
	 * Get the policy value with reference to policy name
	 * @param context
	 * @param policyName
	 */
	@SuppressWarnings("unchecked")
	public synchronized static <T> T getPolicyValue(Context context, String policyName)
	{
		// The cast is unchecked, so a wrong type fails only where the caller assigns or unboxes
		// the result, and a key that was never stored returns null. A null context is passed on to
		// loadPolicies, which then uses the application context.
		loadPolicies(context);
		return (T) policyValues.get(policyName);
	}
	
	/**
	 * Put the policy value to the collection of policies.
	 * @param key
	 * @param value
	 */
	public static void putPolicyValue(String key, Object value)
	{
		// Replaces any earlier value for the key; a null value is stored as null rather than
		// removing the entry.
		policyValues.put(key, value);
	}
	
	/**
	 * Enables email classification and data loss prevention.
	 */
	private synchronized static void setEmailClassificationEnabled(boolean isEmailClassificationEnabled) {
		emailClassificationEnabled = isEmailClassificationEnabled;
	}

	/**
	 * Assigns the mark types that can be assigned to email.
	 * 
	 * @param markings
	 */
	public synchronized static void setEmailClassificationMarkings(String markings) {
		emailClassificationMarkings = markings;
	}

	/**
	 * Assigns the default mark type for email.
	 * 
	 * @param defaultMark
	 */
	public synchronized static void setDefaultEmailClassification(String defaultMark) {
		// Null stays null; other text is trimmed before it is returned by
		// getDefaultEmailClassification.
		defaultEmailClassification = defaultMark != null ? defaultMark.trim() : null;
	}

	/**
	 * Assigns the SSL security level.
	 * 
	 * @param level
	 */
	private synchronized static void setConnectionSecurityLevel(String level) {
		// Used by the policy handler; a load assigns the field directly without trimming.
		connectionSecurityLevel = level != null ? level.trim() : null;
	}

	/**
	 * Enables migrate to PlayStore feature.
	 * @param context
	 * @param shouldEnableMigrateToPlaystore
	 */
	private synchronized static void setMigrateToPlayStore(Context context,  boolean shouldEnableMigrateToPlaystore)
	{
		putPolicyValue("enableMigrateToPlayStoreGuide", shouldEnableMigrateToPlaystore);
		
		AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
		
		// The start time is recorded only the first time migration is enabled, so turning the
		// policy off and on again keeps the original start.
		if (shouldEnableMigrateToPlaystore && accountPreferences.getMigrateToPlayStorePolicyStartTime() == 0L) {
			// Only record it the first time the migration is enabled.
			accountPreferences.markMigrateToPlayStorePolicyStart();
		}
	}


	/**
	 * Sets the number of hours after which migrateToPlayStore notifications be displayed.
	 * @param migrateToPlayStoreGracePeriod in Hours
	 */
	private synchronized static void setMigrateGracePeriod(int migrateToPlayStoreGracePeriod)
	{
		putPolicyValue("migrateToPlayStoreGracePeriod", migrateToPlayStoreGracePeriod);
	}

	/**
	 * Sets offline documents policy.
	 * @param offlineDocumentsDays policy value, see OfflineDocumentRetention
	 */
	private static void setOfflineDocumentsPolicy(Context context, int offlineDocumentsDays)
	{
		// Unknown codes map to the default UNLIMITED; for example 0 or 7 stores UNLIMITED. When
		// the result is NEVER, one flag is removed through the attachment controller.
		OfflineDocumentRetention tempRetention = OfflineDocumentRetention.fromDays(offlineDocumentsDays);
		
		putPolicyValue("allowOfflineDocuments", OfflineDocumentRetention.fromDays(offlineDocumentsDays));
		if(tempRetention == OfflineDocumentRetention.NEVER)
			AttachmentController.getInstance(context).removeFlag(1152921504606846976L);
	}

	/**
	 * Restrict accounts to only be set up from a specific list of domains.
	 * @param allowedDomains
	 */
	public static void setAllowedEmailDomains(String allowedDomains) {
		// The set is cleared first, so empty or null text leaves it empty, which
		// isEmailDomainAllowed treats as allowing every address. Example: the text " a.com,
		// ,b.com" stores a.com and b.com.
		allowedEmailDomains.clear();

		if (!TextUtils.isEmpty(allowedDomains)) {
			String[] domains = allowedDomains.split(",");
			for (String s : domains) {
				if(s != null){
					s = s.trim();
	                if (!TextUtils.isEmpty(s)) {
	                	allowedEmailDomains.add(s);
	                }
				}
			}
		}
	}
	
	/**
	 * Set all the internal email domains as comma separated string.
	 * @param internalDomains
	 */
	public static void setInternalDomains(String internalDomains)
	{
		// Entries are lowercased with the default toLowerCase() so comparisons elsewhere can use
		// lowercase. Empty text leaves the set empty.
		EmailPolicyManager.internalDomains.clear();
		if (!org.apache.commons.lang3.StringUtils.isEmpty(internalDomains)) {
			String[] internalDomain = internalDomains.split(",");
			for (String domain : internalDomain) {
				if (domain != null) {
					domain = domain.trim();
	                if (!org.apache.commons.lang3.StringUtils.isEmpty(domain)) {
	                	EmailPolicyManager.internalDomains.add(domain.toLowerCase());
	                }
				}
			}
		}
	}

	private static HashSet<String> internalDomains = new HashSet<String>();

	/**
	 * Returns the live set rather than a copy; later policy changes clear and refill this same
	 * object.
	 */
	public static HashSet<String> getInternalDomainSet(Context context) 
	{
		loadPolicies(context);
		return internalDomains;
	}


	/**
	 *	set the trusted ADFS web site names 
	 *	@param hostnames comma delimited set of host names
	 *
	 */
	public static void setTrustedAdfsHostnames(String hostnames) {
		// Entries are trimmed and lowercased to keep the case-insensitive rule on the field. Empty
		// text removes the seeded host as well.
		trustedAdfsHostnames.clear();
		if (!TextUtils.isEmpty(hostnames)) {
			String[] hosts = hostnames.split(",");
			for (String s : hosts) {
				if (!TextUtils.isEmpty(s)) {
					s = s.trim();
					if (!TextUtils.isEmpty(s)) {
						trustedAdfsHostnames.add(s.toLowerCase(Locale.getDefault()));
					}
				}
			}
		}
	}

	/**
	 *	return if Microsoft login is the only trusted ADFS host.
	 *
	 */
	public static boolean isOnlyMicrosoftTrusted() {
		// True only while the set still holds exactly its seeded host, for example after a load
		// whose policy lists just that host, in any case.
		return (trustedAdfsHostnames.size() == 1 && trustedAdfsHostnames.contains("login.microsoftonline.com"));
	}
	/**
	 *	set the trusted Exchange Online host names 
	 *	@param hostnames comma delimited set of host names
	 *
	 */
	public static void setTrustedExchangeOnlineHostnames(String hostnames) {
		trustedExchangeOnlineHostnames.clear();
		if (!TextUtils.isEmpty(hostnames)) {
			String[] hosts = hostnames.split(",");
			for (String s : hosts) {
				if (!TextUtils.isEmpty(s)) {
					s = s.trim();
					if (!TextUtils.isEmpty(s)) {
						trustedExchangeOnlineHostnames.add(s.toLowerCase(Locale.getDefault()));
					}
				}
			}
		}
	}

	/**
	 *	return if Outlook is the only trusted site. 
	 *
	 */
	public static boolean isOnlyOutlookTrusted() {
		// Same rule for the Exchange Online set and its seeded host.
		return (trustedExchangeOnlineHostnames.size() == 1 && trustedExchangeOnlineHostnames.contains("outlook.office365.com"));
	}

	/**
	 * Is this account's domain allowed?
	 * 
	 * @param emailAddress
	 * @return
	 */
	public static boolean isEmailDomainAllowed(String emailAddress) {
		boolean ret = false;

		if (allowedEmailDomains.isEmpty()) {
			ret = true;
		} else {
			for (String allowed : allowedEmailDomains) {
				int start = emailAddress.length() - allowed.length();
				if (emailAddress.endsWith(allowed) && (start == 0 || allowed.startsWith("@") || allowed.startsWith(".")
						|| emailAddress.charAt(start - 1) == '@' || emailAddress.charAt(start - 1) == '.')) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * is the specified hostname in our white list?
	 * @param hostname
	 * @return
	 */
	public static boolean isTrustedHost(String hostname) {
		// Checks only the ADFS set, comparing the lowercased name; empty or null names are never
		// trusted.
		boolean isTrusted;
		if( TextUtils.isEmpty(hostname) )
			isTrusted = false;
		else
			isTrusted = trustedAdfsHostnames.contains(hostname.toLowerCase(Locale.getDefault()));
		return isTrusted;
	}

	/**
	 * Is there a list of allowed email domains?
	 * 
	 * @return
	 */
	public static boolean hasAllowedEmailDomains() {
		return !allowedEmailDomains.isEmpty();
	}

	/**
	 * Notify analytics reporter of a change in a policy/value.
	 * @param context
	 * @param policyName
	 */
	private static void notifyPolicyChanged(Context context, String policyName) {
		// Maps a policy name to a fixed analytics dimension number and reads the current value
		// from fields or the map. It runs after the handler has applied the change, so it reports
		// the new value.
		int customDimensionID;
		String newValue = null;

		// Booleans are sent upper-cased, as TRUE or FALSE. Names without a case, such as
		// DisableGallery, get -1 and send nothing.
		switch (policyName) {
			case "IRM":
				customDimensionID = 23;
				newValue = String.valueOf(irmEnabled).toUpperCase(AnalyticsReporter.locale);
				break;

			case "maxSearchWindow":
				customDimensionID = 41;
				newValue = ((SearchWindow)getPolicyValue(context, "maxSearchWindow")).name();
				break;

			case "maxSyncInterval":
				customDimensionID = 42;
				newValue = SyncWindows.getSyncWindowName(getMaxSyncInterval(context));
				break;

			case "EnableContactsExport":
				customDimensionID = 20;
				newValue = String.valueOf(contactsExportEnabled).toUpperCase(AnalyticsReporter.locale);
				break;

			case "AcceptAllSSLCerts":
				customDimensionID = 21;
				newValue = String.valueOf(acceptAllSslCerts).toUpperCase(AnalyticsReporter.locale);
				break;

			case "EmailClassification":
				customDimensionID = 34;
				newValue = String.valueOf(emailClassificationEnabled).toUpperCase(AnalyticsReporter.locale);
				break;

			case "enableMigrateToPlayStoreGuide":
				customDimensionID = 45;
				newValue = String.valueOf((Object) getPolicyValue(context, "enableMigrateToPlayStoreGuide")).toUpperCase(AnalyticsReporter.locale);
				break;

			case "PushNotificationsEnabled":
				customDimensionID = 67;
				newValue = String.valueOf(policyValues.get("PushNotificationsEnabled")).toUpperCase(AnalyticsReporter.locale);
				break;

			case "EnableSlack":
				customDimensionID = 76;
				newValue = String.valueOf(slackEnabled).toUpperCase(AnalyticsReporter.locale);
				break;

			case "allowCalendarAgendaWidget":
				customDimensionID = 89;
				newValue = String.valueOf(calendarAgendaWidgetAllowed).toUpperCase(AnalyticsReporter.locale);
				break;

			case "LockScreenNotifications":
				customDimensionID = 37;
				newValue = lockScreenRestrictionToString(getLockScreenRestriction(context));
				break;

			case "ExportableContactCustomFields":
				customDimensionID = 36;
				newValue = contactFieldsPolicy;
				break;

			case "defaultSyncInterval":
				customDimensionID = 39;
				newValue = SyncWindows.getSyncWindowName(syncWindow);
				break;

			case "ConnectionSecurityLevel":
				customDimensionID = 43;
				newValue = connectionSecurityLevel;
				break;

			case "migrateToPlayStoreGracePeriod":
				customDimensionID = 46;
				newValue = String.valueOf((Object) getPolicyValue(context, "migrateToPlayStoreGracePeriod"));
				break;

			case "CalendarWebAndAudioOptions":
				customDimensionID = 44;
				newValue = calendarWebAudioOptions;
				break;

			case "AllowedEmailDomains":
				customDimensionID = 54;
				// Only whether domains are configured is reported, never the domain text itself.
				if(hasAllowedEmailDomains()) {
					newValue = "Configured";
				} else {
					newValue = "Empty";
				}
				break;

			case "InternalDomains":
				// Reports the count of parsed domains; for example, a policy of a.com,b.com,c.com
				// sends 3.
				customDimensionID = 88;
				if(internalDomains != null)
					newValue = String.valueOf(internalDomains.size());
				break;

			default:
				customDimensionID = -1;
				break;
		}
		// Nothing is sent for empty text, so a cleared string policy produces no dimension update.
		if (!TextUtils.isEmpty(newValue) && customDimensionID != -1) {
			AnalyticsReporter.sendCustomDimension(context, customDimensionID, newValue);
		}
	}

	/**
	 * Registers a handler for changes of the policies that can change at runtime.
	 * @param context
	 */
	static void registerPolicyChangeMessenger(Context context) {
		// One messenger and handler serve every name registered here. A name has to be both
		// registered here and listed in one of the handler's arrays for a runtime change to be
		// applied.
		Messenger messenger = new Messenger(new PolicyChangeHandler());
		MDXPolicies.setPolicyChangeMessenger(context, "IRM", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "EnableContactsExport", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "AcceptAllSSLCerts", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "AllowExternalAttachments", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "DisableGallery", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "DisableCamera", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "AutoDownloadAttachmentsOnWifi", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "LockScreenNotifications", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "ExportableContactFields", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "ExportableContactCustomFields", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "defaultSyncInterval", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "EmailClassification", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "EmailClassificationMarkings", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "defaultEmailClassification", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "ConnectionSecurityLevel", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "DisablePrinting", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "maxSearchWindow", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "maxSyncInterval", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "allowOfflineDocuments", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "enableMigrateToPlayStoreGuide", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "migrateToPlayStoreGracePeriod", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "SMimePublicCertSource", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "LdapAddress", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "BaseDN", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "SMimeLdapAccessAnonymously", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "AllowedEmailDomains", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "InternalDomains", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "PushNotificationsEnabled", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "PushNotificationsListenerServiceHostName", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "EWSHostName", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "MeetingDomains", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "ExportCalendar", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "EnableSlack", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "allowCalendarAgendaWidget", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "ReportPhishingMailAddresses", messenger);
		MDXPolicies.setPolicyChangeMessenger(context, "ReportPhishingMechanism", messenger);
	}

	/*
	 * Get field policy for ftuPreferredProvisioningMechanism.
	 */
	public static int getFtuProvisioningMechanism(Context context) {
		loadPolicies(context);
		// The cast relies on the static default of 0 and on the Integers written by the load.
		return (Integer)getPolicyValue(context, "ftuPreferredProvisioningMechanism");
	}

	/*
	 * Get field policy for ftuPreferredCredentials.
	 */
	public static int getFtuCredentials(Context context) {
		loadPolicies(context);
		return (Integer)getPolicyValue(context, "ftuPreferredCredentials");
	}

	/**
	 * @param context
	 * @return true if no preferred credentials mode is set
	 */
	public static boolean isFtuNoCredentials(Context context) {
		loadPolicies(context);
		return getFtuCredentials(context) == 0;
	}

	/**
	 * @param context
	 * @return true if the preferred credentials mode is 2
	 */
	public static boolean isFtuCredentialsMode2(Context context) {
		loadPolicies(context);
		return getFtuCredentials(context) == 2;
	}

	/**
	 * @param context
	 * @return true if the preferred credentials mode is 1
	 */
	public static boolean isFtuCredentialsMode1(Context context) {
		loadPolicies(context);
		return getFtuCredentials(context) == 1;
	}

	public static boolean isFtuAnyEnabled(Context context) {
		loadPolicies(context);
		// Logs both raw values on every call before combining them.
		LogHelper.info("FIXME", "FIXME: " + getFtuCredentials(context) + ", " + getFtuProvisioningMechanism(context));
		// True when either value is non-zero, meaning some preferred first-use mode is configured.
		return getFtuCredentials(context) != 0 || getFtuProvisioningMechanism(context) != 0;
	}

	public static boolean isModernAuthForO365(Context context) {
		loadPolicies(context);
		// Unmanaged app that is not started yet: modern auth by default.
		if (!managedAppWrapped && !Email.isStarted()) {
			return true;
		} else {
			// Managed apps, and unmanaged ones once started, use the map value, which stays false
			// unless a managed load set it.
			return (Boolean)getPolicyValue(context, "UseModernAuthForO365");
		}
	}
	
	public static boolean isSecureBrowseForOAuth(Context context) {
		loadPolicies(context);
        return (Boolean)getPolicyValue(context, "UseSecureBrowseForOAuth");
	}
	
	public static String getCustomUserAgentForOAuth(Context context) {
		loadPolicies(context);
		// May return null: the key has no static default, and the setter stores null for blank
		// text.
		return (String)getPolicyValue(context, "CustomUserAgentForOAuth");
	}

	public static String getO365Hostname() {
		loadPolicies(null);
		// The policy text is trimmed and checked by building an https URI. mail.example.com with
		// trailing spaces returns mail.example.com, while text containing a space inside fails
		// with URISyntaxException and falls through to the fixed default host.
		String hostname = (String)getPolicyValue(null, "O365HostName");
		if (!TextUtils.isEmpty(hostname)) {
			hostname = hostname.trim();
			try {
				new URI(String.format("https://%s/", hostname)); // just validation
				return hostname;
			} catch (URISyntaxException use) {
				LogHelper.error(logTag, "URISyntaxException inside get0365Hostname(), hostname : " + hostname);
			}
		}

		// Default Office365 production
		return "outlook.office365.com";
	}

	public static String getO365Url() {
		// Always yields a well-formed base URL, because getO365Hostname falls back to the default
		// host.
		return String.format("https://%s/", getO365Hostname());
	}


	static void setCustomUserAgentForOAuth(String customUserAgent) {
		// The assignment inside the condition trims the text, so whitespace-only input is caught
		// by the second test and stored as null.
		if (TextUtils.isEmpty(customUserAgent) || TextUtils.isEmpty(customUserAgent = customUserAgent.trim())) {
			customUserAgent = null;
		}
		putPolicyValue("CustomUserAgentForOAuth", customUserAgent);
	}

	/**
	 * @param context
	 * @return true if the preferred provisioning mechanism is 1
	 */
	public static boolean isFtuProvisioningMechanismOne(Context context) {
		loadPolicies(context);
		return getFtuProvisioningMechanism(context) == 1;
	}
	
	public static String getExchangeHostName() {
		loadPolicies(null);
		return exchangeHostName;
	}
	
	public static int getExchangeHostPort() {
		loadPolicies(null);
		return exchangeHostPort;
	}
	
	/**
	 * @return the mail domain
	 */
	public static String getMailDomain() {
		// Returns the field without triggering a load; hasMailDomain loads first.
		return mailDomain;
	}
	
	/**
	 * @return the user name
	 */
	public static String getUserName() {
		// Set only by a managed load, so it is null for an unmanaged app.
		return userName;
	}
	
	/**
	 * Return true if "Enable Migrate To play Store" is set by policy, else returns false 
	 * @param context
	 * @return
	 */
	public static synchronized boolean isMigrateToPlayStoreEnabled(Context context)
	{
		loadPolicies(context);

		return (Boolean)getPolicyValue(context, "enableMigrateToPlayStoreGuide");
	}
	
	public static synchronized int getMigrateGracePeriod(Context context)
	{
		loadPolicies(context);
		
		return (Integer)getPolicyValue(context, "migrateToPlayStoreGracePeriod");
	}
	
	public static boolean isSMimePublicCertSourceNotExchange()
	{
		loadPolicies(null);
		// An absent source counts as Exchange; only a stored non-Exchange value returns true.
		return policyValues.get("SMimePublicCertSource") != null && !policyValues.get("SMimePublicCertSource").equals("Exchange");
	}
	public static String getLdapAddress()
	{
		loadPolicies(null);
		return (String)policyValues.get("LdapAddress");
	}

	/*
     * Get PN Listener Service Hostname. check policy.
	 */
	public static String getPushNotificationsListenerUrl() {

		loadPolicies(null);

		// Unmanaged apps get a fixed URL; managed apps get whatever the load or handler stored,
		// which may be null.
		if (!isManaged())
			return "https://push-registration.example/";

		return (String)policyValues.get("PushNotificationsListenerServiceHostName");
	}
	
	/*
     * Get EWS Hostname. check policy.
	 */
	public static String getEwsHostName() {

		loadPolicies(null);

		// Unmanaged apps get empty text rather than null.
		if (!managedAppWrapped)
			return "";

		return (String)policyValues.get("EWSHostName");
	}
	
	/*
     * Get push notification enablement policy.
	 */
	public static boolean isPushNotificationsEnabled() {

		loadPolicies(null);

		// Unmanaged apps always report push as enabled, whatever the static default says.
		if (!managedAppWrapped)
			return true;

		return (Boolean)policyValues.get("PushNotificationsEnabled");
	}

	public static boolean isUsernameMigrationEnabled() {

		loadPolicies(null);

		// The unboxing is backed by the static default of false.
		return  (Boolean)policyValues.get("UsernameMigrationEnabled");
	}

	public static void setReportPhishingAddresses(String phishingAddresses) {

		// Any entry that fails the validator empties the whole set and stops parsing. For example,
		// a valid address followed by an invalid one leaves the set empty while
		// phishingAddressesConfigured stays true, so hasReportPhishingAddresses returns false.
		reportPhishingAddresses.clear();

		if (!TextUtils.isEmpty(phishingAddresses)) {
			phishingAddressesConfigured = true;
			String[] addresses = phishingAddresses.split(",");

			EmailAddressValidator emailAddressValidator = new EmailAddressValidator();
			for (String address : addresses) {
				if(address != null) {
					address = address.trim();
					if (!TextUtils.isEmpty(address)) {
						// One invalid address clears the whole list.
						if (!emailAddressValidator.isValid(address)) {
							reportPhishingAddresses.clear();
							return;
						}
						reportPhishingAddresses.add(address);
					}
				}
			}
		} else {
			phishingAddressesConfigured = false;
		}
	}
	public static String [] getReportPhishingAddresses() {

		loadPolicies(null);

		// Copies the set into a fresh array; the order follows HashSet iteration and is not the
		// order given in the policy.
		String [] phishing = new String[reportPhishingAddresses.size()];

		int i = 0;

		for (String phishingAddress : reportPhishingAddresses) {
			phishing[i++] = phishingAddress;
		}

		return phishing;
	}
	public static boolean hasReportPhishingAddresses() {

		loadPolicies(null);

		return phishingAddressesConfigured && reportPhishingAddresses.size() > 0;
	}
	public static boolean isReportPhishingAddressesConfigured() {
		loadPolicies(null);
		return phishingAddressesConfigured;
	}

	public static boolean isReportViaForward() {
		loadPolicies(null);
		return reportMechanism.equals("ReportViaForward");
	}
	public static String getReportMechanism() {
		loadPolicies(null);
		return reportMechanism;
	}
	public static boolean isReportViaAttachment() {
		loadPolicies(null);
		return reportMechanism.equals("ReportViaAttachment");
	}
	public synchronized static void setReportMechanism(String mech) {
		// Empty or null text restores attachment reporting; any other text is stored as given.
		if (com.google.common.base.Strings.isNullOrEmpty(mech)) {
			mech = "ReportViaAttachment";
		}
		reportMechanism = mech;
	}
	public static void setMeetingDomains(String meetingDomains) {

		// Domains keep their case, and duplicates collapse in the set.
		EmailPolicyManager.meetingDomains.clear();

		if (!TextUtils.isEmpty(meetingDomains)) {
			meetingDomainsConfigured = true;
			String[] domains = meetingDomains.split(",");
			for (String domain : domains) {
				if (!TextUtils.isEmpty(domain)) {
					domain = domain.trim();
					EmailPolicyManager.meetingDomains.add(domain);
				}
			}
		} else {
			meetingDomainsConfigured = false;
		}
	}
	public static synchronized String [] getMeetingDomains() {
		loadPolicies(null);
		// Returns a copy, so callers cannot change the stored set.
		return meetingDomains.toArray(new String[0]);
	}
	public static  boolean hasMeetingDomains() {

		loadPolicies(null);

		return meetingDomainsConfigured && meetingDomains.size() > 0;
	}
	public static String getBaseDN()
	{
		loadPolicies(null);
		return (String)policyValues.get("BaseDN");
	}
	
	public static boolean isSMimeLdapAnonymous()
	{	
		loadPolicies(null);
		// Boolean.TRUE.equals turns an absent key into false, so this needs no static default.
		return Boolean.TRUE.equals(policyValues.get("SMimeLdapAccessAnonymously"));
	}

	public static boolean isTrustedExchangeOnlineHost(final String host) {
		// Lowercases the host before the lookup, matching how the set stores its entries.
		return !TextUtils.isEmpty(host) && trustedExchangeOnlineHostnames.contains(host.toLowerCase(Locale.getDefault()));
	}

	public static boolean isTrustedO365Host(Context context, final String hostname) {
		// Requires both a trusted Exchange Online host and modern authentication.
		return !TextUtils.isEmpty(hostname) && isTrustedExchangeOnlineHost(hostname) && EmailPolicyManager.isModernAuthForO365(context);
	}

	/** The named policy's text as the managing service set it; null when the app is not managed or the policy is unset. */
	private static String policyString(String name) {
		// Reads the policy live on every call with a new MDXPolicy, bypassing the cached fields;
		// isManaged still triggers the one-time load.
		Context context = Email.getAppContext();
		return context != null && isManaged() ? new MDXPolicy(context).getString(name) : null;
	}

	/** The named on/off policy; an unset policy (or an unmanaged app) gives the default. */
	private static boolean policyBoolean(String name, boolean defaultValue) {
		String value = policyString(name);
		// Empty or unset text gives the default. Any other text is true unless it equals the false
		// value ignoring case, so yes would read as true.
		return TextUtils.isEmpty(value) ? defaultValue : !MDXPolicy.VALUE_FALSE.equalsIgnoreCase(value);
	}

	public static boolean isCopyBlocked() {
		// Unmanaged apps get null from policyString and therefore never block copying.
		return MDXPolicy.VALUE_BLOCKED.equalsIgnoreCase(policyString("CutAndCopy"));
	}

	public static boolean isAttachmentDownloadAllowed(Context context) {
		return policyBoolean("AllowAttachmentDownload", true);
	}

	/** The largest attachment size the policy allows, in MB; 0 when it sets none. */
	public static int getMaxAttachmentSize() {
		// Unset or non-numeric text gives 0.
		return parseInt(policyString("MaxAttachmentSize"));
	}

	public static boolean isHtmlComposeEnabled() {
		return policyBoolean("EnableHtmlCompose", true);
	}

	public static boolean isContactsSyncAllowed() {
		return policyBoolean("AllowContactsSync", true);
	}

	public static boolean isBackgroundNetworkAllowed(Context context) {
		// Background network use is allowed whenever the BackgroundServices policy is non-empty,
		// independent of the gateway host.
		loadPolicies(context);
		return !TextUtils.isEmpty(backgroundServicesPolicy);
	}

	public static String getAllowedApps() {
		return policyString("AllowedApps");
	}

	public static String getExcludedApps() {
		return policyString("ExcludedApps");
	}

	public static int getMaxFeedsItems() {
		return parseInt(policyString("MaxFeedsItems"));
	}

	public static String getAttachmentViewerMode() {
		return policyString("AttachmentViewerMode");
	}

	/** The swipe actions are the defaults while the policy leaves them unset. */
	public static boolean isDefaultLeftSwipeAction() {
		return TextUtils.isEmpty(policyString("LeftSwipeAction"));
	}

	public static boolean isDefaultRightSwipeAction() {
		return TextUtils.isEmpty(policyString("RightSwipeAction"));
	}

	public static boolean isClientCertAuthEnabled(Context context) {
		return policyBoolean("EnableClientCertAuth", false);
	}

	public static boolean isSmartMailboxEnabled() {
		return policyBoolean("EnableSmartMailbox", false);
	}

	public static boolean isUrlRedirectEnabled() {
		return policyBoolean("EnableUrlRedirect", false);
	}

	public static String getAuthToken() {
		return policyString("AuthToken");
	}

	public static String getEnrollmentMode(Context context) {
		String mode = policyString("EnrollmentMode");
		// Never returns null; an unset policy gives empty text.
		return mode != null ? mode : "";
	}

	public static boolean isLoggingEnabled() {
		return policyBoolean("enableLogging", false);
	}

	public static boolean isCalendarSyncEnabled(Context context) {
		return policyBoolean("EnableCalendarSync", true);
	}

	public static String getSignature() {
		return policyString("Signature");
	}

	public static String getAlternateSignature() {
		return policyString("AlternateSignature");
	}

	public static String getUserDisplayName() {
		return policyString("UserDisplayName");
	}

	/** The OAuth resource the managing service names for this user (the user's mail address by default). */
	public static String getResourceUri() {
		String resource = policyString("OAuthResourceUri");
		// Falls back to the user name from the last managed load, which is null for an unmanaged
		// app.
		return resource != null ? resource : getUserName();
	}

	/** Google Play services may be used unless the policy restricts them. */
	public static boolean isPlayServicesRestricted() {
		return policyBoolean("RestrictPlayServices", false);
	}

	public static boolean isPlayServicesAllowed() {
		return policyBoolean("AllowPlayServices", true);
	}

	/** Secure Hub enrolled this device in Android Enterprise (work profile or device owner) mode. */
	public static boolean isSecureHubEnterpriseMode(Context context) {
		// Requires a wrapped app as well as the policy flag; an app that is managed only through
		// the SDK gets false.
		return MDXProvider.isThisAppWrapped(context) && policyBoolean("AndroidEnterpriseMode", false);
	}

	private static int parseInt(String value) {
		try {
			// Trims before parsing, so " 25 " gives 25; null and non-numeric text both give 0.
			return value != null ? Integer.parseInt(value.trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean hasDeviceAdminZenprise(Context context) {
		// Only the first active admin with the checked package name decides the result, returning
		// whether it is a profile owner or a device owner. No matching admin, or a null admin
		// list, gives false.
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager)citrix.android.content.Context.getSystemService(context, Context.DEVICE_POLICY_SERVICE);
		List<ComponentName> deviceAdmins = devicePolicyManager.getActiveAdmins();

		// No active device admins
		if (deviceAdmins == null) {
			return false;
		}

		for (ComponentName deviceManager : deviceAdmins) {
			String pkg = deviceManager.getPackageName();
			if ("com.zenprise".equals(pkg)) {
				return devicePolicyManager.isProfileOwnerApp(pkg) ||
						devicePolicyManager.isDeviceOwnerApp(pkg);
			}
		}
		return false;
	}

	public static boolean isSecureBrowseEnabled(String hostname) {
		boolean enabled =  MDXProvider.isSecureBrowseEnabled(Email.getAppContext(), hostname);
		LogHelper.debug(logTag, "Is SB enabled for hostname ?" + hostname + ": " + enabled);
		return enabled;
	}
	
	public static boolean isUsGovtHost() {
		String hostname = getO365Hostname();

		if (!TextUtils.isEmpty(hostname)) {
			// Exact comparison with the government host literal. getO365Hostname never returns
			// empty text, so the result turns on that comparison.
			return hostname.equals("outlook.office365.us");
		}

		return false;
	}

	/**
	 * Runs on the looper of the thread that created it through registerPolicyChangeMessenger. It
	 * updates fields in place without clearing initialized, so values it does not handle keep
	 * their loaded state.
	 */
	public static class PolicyChangeHandler extends Handler {

		/**
		 * Membership in these three arrays decides how oldValue and newValue are parsed. A name
		 * listed in none of them goes to the base Handler.
		 */
		String [] booleanPolicyNames = { "IRM", "EnableContactsExport",
				"AcceptAllSSLCerts", "AllowExternalAttachments",
				"DisableGallery", "DisableCamera",
				"AutoDownloadAttachmentsOnWifi", "EmailClassification",
				"enableMigrateToPlayStoreGuide", "SMimeLdapAccessAnonymously",
				"PushNotificationsEnabled",
				"EnableSlack", "DisablePrinting", "allowCalendarAgendaWidget"};
		String [] stringPolicyNames = { "LockScreenNotifications", "ExportableContactFields",
				"ExportableContactCustomFields", "defaultSyncInterval",
				"EmailClassificationMarkings", "defaultEmailClassification",
				"ConnectionSecurityLevel",
				"migrateToPlayStoreGracePeriod", "SMimePublicCertSource",
				"LdapAddress", "BaseDN",
				"CalendarWebAndAudioOptions", "AllowedEmailDomains",
				"InternalDomains", "PushNotificationsListenerServiceHostName",
				"EWSHostName", "MeetingDomains", "ExportCalendar",
				"ReportPhishingMailAddresses", "ReportPhishingMechanism"};
		String [] intPolicyNames = { "maxSearchWindow", "maxSyncInterval", "allowOfflineDocuments" };

		@Override
		public void handleMessage(Message msg) {
			final Context context = Email.getAppContext();
			// Without an application context nothing is applied and the message is dropped.
			if (context == null) return;

			Bundle b =  msg.getData();
			String policyName = b.getString("policyName");

			if (Arrays.asList(booleanPolicyNames).contains(policyName)) {
				handleBooleanPolicy(b, context, policyName);
			} else if (Arrays.asList(stringPolicyNames).contains(policyName)) {
				handleStringPolicy(b, context, policyName);
			} else if (Arrays.asList(intPolicyNames).contains(policyName)) {
				handleIntPolicy(b, context, policyName);
			} else {
				super.handleMessage(msg);
			}
		}

		private void handleBooleanPolicy(Bundle b, final Context context, String policyName) {
			// parseBoolean gives false for null or any text other than true in any case, so a
			// missing newValue turns the setting off.
			boolean oldValue = Boolean.parseBoolean(b.getString("oldValue"));
			boolean newValue = Boolean.parseBoolean(b.getString("newValue"));
			LogHelper.debug(logTag, "Policy changed " + policyName + " from " + oldValue + " to " + newValue);

			if ("IRM".equals(policyName)) {
				setIrmEnabled(newValue);
			} else if ("EnableContactsExport".equals(policyName)) {
				setContactsExportEnabled(context, newValue);
			} else if ("AcceptAllSSLCerts".equals(policyName)) {
				setAcceptAllSslCerts(newValue);
			} else if ("AllowExternalAttachments".equals(policyName)) {
				setAllowExternalAttachments(newValue);
			} else if ("DisableGallery".equals(policyName)) {
				setGalleryDisabled(newValue);
			} else if ("DisableCamera".equals(policyName)) {
				setCameraDisabled(newValue);
			} else if ("AutoDownloadAttachmentsOnWifi".equals(policyName)) {
				setAutoDownloadOnWifi(newValue);
			} else if ("EmailClassification".equals(policyName)) {
				setEmailClassificationEnabled(newValue);
			} else	if ("enableMigrateToPlayStoreGuide".equals(policyName)) {
				setMigrateToPlayStore(context, newValue);
			} else if ("SMimeLdapAccessAnonymously".equals(policyName)) {
				putPolicyValue("SMimeLdapAccessAnonymously", newValue);
			} else if ("PushNotificationsEnabled".equals(policyName)) {
				policyValues.put("PushNotificationsEnabled", newValue);
				// Pushes one of two state codes to the messaging service, depending on whether
				// push is now enabled.
				FCMMsgService.changeStateAsync(context, newValue ? 4 : 2);
			} else if ("EnableSlack".equals(policyName)) {
				setSlackEnabled(newValue);
				if (!newValue) {
					// Disabling the chat integration also revokes its stored access token.
					new HttpAccessTokenClient().revokeAccessToken(context, true);
				}
			} else if ("DisablePrinting".equals(policyName)) {
				setPrintingDisabled(newValue);
			}  else if ("allowCalendarAgendaWidget".equals(policyName)) {
				setCalendarAgendaWidgetAllowed(newValue);
			}
			// Setters run even when the value did not change; only the analytics report depends on
			// a real change.
			if (oldValue != newValue) {
				notifyPolicyChanged(context, policyName);
			}
		}

		private void handleStringPolicy(Bundle b, final Context context, String policyName) {
			String oldValue = b.getString("oldValue");
			String newValue = b.getString("newValue");

			LogHelper.debug(logTag, "Policy changed " + policyName + " from " + oldValue + " to " + newValue);
			if ("LockScreenNotifications".equals(policyName)) {
				setLockScreenNotifications(context, newValue);
			} else if ("ExportableContactFields".equals(policyName)) {
				// Passing null for the other half keeps the current custom fields; the
				// custom-fields branch below does the reverse.
				setContactFieldsPolicy(context, newValue, null);
			} else if ("ReportPhishingMechanism".equals(policyName)) {
				setReportMechanism(newValue);
			} else if ("ReportPhishingMailAddresses".equals(policyName)) {
				setReportPhishingAddresses(newValue);
			} else if ("ExportableContactCustomFields".equals(policyName)) {
				setContactFieldsPolicy(context, null, newValue);
			} else if ("defaultSyncInterval".equals(policyName)) {
				setSyncWindowFromPolicy(newValue);
			} else if ("EmailClassificationMarkings".equals(policyName)) {
				setEmailClassificationMarkings(newValue);
			} else if ("defaultEmailClassification".equals(policyName)) {
				setDefaultEmailClassification(newValue);
			} else if ("ConnectionSecurityLevel".equals(policyName)) {
				setConnectionSecurityLevel(newValue);
			} else	if ("migrateToPlayStoreGracePeriod".equals(policyName)) {
				// Empty text restores the 72-hour default, and other text is parsed as an integer.
				if(com.google.common.base.Strings.isNullOrEmpty(newValue))
					setMigrateGracePeriod(72);
				else
					setMigrateGracePeriod(Integer.parseInt(newValue));
			}  else if ("CalendarWebAndAudioOptions".equals(policyName)) {
				setCalendarWebAudioOptions(newValue);
			} else if ("SMimePublicCertSource".equals(policyName)) {
				putPolicyValue("SMimePublicCertSource", newValue);
			} else if ("BaseDN".equals(policyName)) {
				putPolicyValue("BaseDN", newValue);
			} else if ("LdapAddress".equals(policyName)) {
				putPolicyValue("LdapAddress", newValue);
			}
			else	if ("AllowedEmailDomains".equals(policyName)) {
				setAllowedEmailDomains(newValue);
			} else if ("InternalDomains".equals(policyName)) {
				setInternalDomains(newValue);
			} else	if ("PushNotificationsListenerServiceHostName".equals(policyName)) {
				policyValues.put("PushNotificationsListenerServiceHostName", newValue);
			} else	if ("EWSHostName".equals(policyName)) {
	        	policyValues.put("EWSHostName", newValue);
			} else if ("MeetingDomains".equals(policyName)) {
				setMeetingDomains(newValue);
			} else if ("ExportCalendar".equals(policyName)) {
				setCalendarFieldsPolicy(context, newValue);
			}
			// Do not react if no change in value.
			if (!TextUtils.equals(oldValue, newValue)) {
				notifyPolicyChanged(context, policyName);
			}

		}

		private void handleIntPolicy(Bundle b, final Context context, String policyName)
		{
			String oldValStr = b.getString("oldValue");
			String newValStr = b.getString("newValue");

			// Both values must be present and numeric; otherwise the change is logged and nothing
			// is applied.
			if (com.google.common.base.Strings.isNullOrEmpty(oldValStr) || com.google.common.base.Strings.isNullOrEmpty(newValStr)) {
				LogHelper.error(logTag, "Policy value is null or empty : oldValue - " + oldValStr + ", newValue - " + newValStr);
				return;
			}

			int oldVal;
			int newVal;
			try {
				oldVal = Integer.parseInt(oldValStr);
				newVal = Integer.parseInt(newValStr);
				LogHelper.debug(logTag, "Policy changed " + policyName + " from " + oldVal + " to " + newVal);
			} catch (NumberFormatException ne) {
				LogHelper.error(logTag, "Policy changed " + policyName + " from " + oldValStr + " to " + newValStr + "but could not parse." + ne);
				return;
			}
			// The writes and the analytics report run under the class lock, the same lock held by
			// loadPolicies and the synchronized getters.
			synchronized(EmailPolicyManager.class)
			{
				if ("maxSearchWindow".equals(policyName)) {
					// A value n from 1 to 4 selects values()[n - 1], for example 4 gives
					// Unlimited, matching the load path.
					putPolicyValue(policyName, SearchWindow.values()[newVal - 1]);
				} else	if ("maxSyncInterval".equals(policyName)) {
					putPolicyValue(policyName, newVal);
				}  else if ("allowOfflineDocuments".equals(policyName)) {
					setOfflineDocumentsPolicy(context, newVal);
				}
				if (oldVal != newVal) {
					notifyPolicyChanged(context, policyName);
				}
			}
		}
	}

	/**
	 * Despite the field name, days holds the policy code 1 to 5; getOfflineDocumentsDays turns
	 * codes into day counts.
	 */
	public enum OfflineDocumentRetention {
		NEVER(1), THIRTY_DAYS(2), SIXTY_DAYS(3), NINETY_DAYS(4), UNLIMITED(5);

		private static OfflineDocumentRetention defaultRetention = OfflineDocumentRetention.UNLIMITED;
		private int days;

		OfflineDocumentRetention(int days) {
			this.days = days;
		}

		public int getDays() {
			return this.days;
		}

		public static OfflineDocumentRetention getDefaultRetention() {
			return defaultRetention;
		}

		/**
		 * Unknown codes, such as 0 or 6, return the default UNLIMITED.
		 */
		public static OfflineDocumentRetention fromDays(int days)
		{
			switch(days)
			{
				case 1:
					return NEVER;
				case 2:
					return THIRTY_DAYS;
				case 3:
					return SIXTY_DAYS;
				case 4:
					return NINETY_DAYS;
				case 5:
					return UNLIMITED;
				default:
					return defaultRetention;
			}
		}
	}
}
