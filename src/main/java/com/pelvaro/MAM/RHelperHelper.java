/*
 * Gives code in this package static lookups of the app's generated resource IDs, one method per
 * resource, each a single return of an R field with no logic, branches or state. Because nothing
 * is shared or cached, calls need no order and can come from any thread. Callers pair each
 * returned ID with the Android getter for its resource type, such as getString for R.string,
 * LayoutInflater for R.layout or findViewById for R.id.
 */
package com.pelvaro.MAM;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Maps resource names to the integer IDs in the R class of the com.pelvaro.mail.droid.cigna
 * package, so code in com.pelvaro.MAM can reach that app's resources through one class. Each method
 * returns only an ID, never the resource itself, so callers still need a Context or Resources to
 * load it. Resource IDs are generated at build time and can change between builds, so a returned
 * value must not be stored and compared across app versions. If a resource is renamed or removed,
 * the matching method here stops compiling, and it must be changed together with the resource.
 */
public class RHelperHelper {

    /**
     * Returns an R.string ID, which carries no text itself; Context.getString(id) resolves it
     * against the current locale and falls back to the default values folder when no translation
     * exists. Resolve it again after a configuration change, because a string resolved earlier
     * keeps the old locale's text.
     */
    public static int CITRIX_MAM_INVALID_UNLOCK_CODE() {return R.string.CITRIX_MAM_INVALID_UNLOCK_CODE;}
    public static int CITRIX_MAM_ENTER_UNLOCK_CODE() {return R.string.CITRIX_MAM_ENTER_UNLOCK_CODE;}
    /**
     * An R.layout ID is used with LayoutInflater.inflate or Activity.setContentView. The R.id
     * lookups in this class only point at real views after such an inflation has built a tree that
     * contains them.
     */
    public static int ctxmam_applockactivity() { return R.layout.ctxmam_applockactivity; }
    /**
     * An R.drawable ID is loaded with Context.getDrawable or applied with
     * View.setBackgroundResource. Drawables loaded from one ID can share constant state, so call
     * mutate() before changing one instance's tint or alpha if the others must stay unchanged.
     */
    public static int ctxmam_rounded_corner() { return R.drawable.ctxmam_rounded_corner; }
    /**
     * An R.id value names a view rather than a resource to load, so no Resources getter applies to
     * it. Pass it to findViewById on the inflated hierarchy, which returns null when that tree
     * holds no view with this ID. One ID name gets one value across all layouts, so the same
     * number can match views in different layouts.
     */
    public static int ctxmam_linearLayout() { return R.id.ctxmam_linearLayout; }
    public static int ctxmam_invalidAccessTextView() { return R.id.ctxmam_invalidAccessTextView; }

    public static int ctxmam_appavailText() { return R.id.ctxmam_appavailText; }
    /**
     * The method name keeps the field's spelling exactly, including the trailing letters, so a
     * search for either name finds both the method and the resource.
     */
    public static int string_slide_master_name_pictx() { return R.string.string_slide_master_name_pictx; }
    /**
     * Unlike every other method here, the name differs from the field: it returns
     * R.mipmap.ic_launcher. Mipmap resources are kept at all densities in the package, and
     * Context.getDrawable picks the variant matching the device density.
     */
    public static int appIcon() { return R.mipmap.ic_launcher; }
    /**
     * An R.style ID is applied through Context.setTheme, a ContextThemeWrapper, or a style
     * argument of a view or dialog constructor. setTheme only affects views inflated after the
     * call, so an activity has to set it before setContentView or the theme is ignored for views
     * already built.
     */
    public static int AutoCompleteTextViewctx_theme_purple() { return R.style.AutoCompleteTextViewctx_theme_purple; }
    public static int ctx_theme_purple() { return R.style.ctx_theme_purple; }
    /**
     * A style ID like this one can go to the AlertDialog.Builder(context, themeResId) or
     * Dialog(context, themeResId) constructor, which themes that single dialog and leaves the
     * activity's own theme unchanged.
     */
    public static int ctx_theme_purple_dialog() { return R.style.ctx_theme_purple_dialog; }
    public static int ctx_theme_purple_dialog_when_large() { return R.style.ctx_theme_purple_dialog_when_large; }
    /**
     * The leading underscore is part of both the method and the field name; this returns a
     * different ID from ctx_theme_purple, because R fields with different names always receive
     * distinct values.
     */
    public static int _ctx_theme_purple() { return R.style._ctx_theme_purple; }
    public static int TabTextctx_app_theme_color() { return R.style.TabTextctx_app_theme_color; }
    public static int Tabctx_app_theme_color() { return R.style.Tabctx_app_theme_color; }

    /**
     * A fraction resource is read with Resources.getFraction(id, base, pbase). A value written as
     * a plain percent is multiplied by base and one ending in p by pbase: for 50% with base 2 and
     * pbase 10 the result is 1.0, while 50%p gives 5.0.
     */
    public static int ctxPreferenceValueMaxWeight() { return R.fraction.ctxPreferenceValueMaxWeight; } // Fraction

    // layouts
    public static int ctx_account_chooser() { return R.layout.ctx_account_chooser; }
    /**
     * This group and the one line above it all read from R.layout, so each result goes to an
     * inflater, never to findViewById.
     */
    public static int ctx_alert_dialog() { return R.layout.ctx_alert_dialog; }
    public static int ctx_edit_dialog_layout() { return R.layout.ctx_edit_dialog_layout; }
    public static int ctx_list_chooser_item() { return R.layout.ctx_list_chooser_item; }
    public static int ctx_list_chooser() { return R.layout.ctx_list_chooser; }
    public static int ctx_preference_layout() { return R.layout.ctx_preference_layout; }
    public static int ctx_switch_preference_layout() { return R.layout.ctx_switch_preference_layout; }
    public static int ctx_integration_preference_layout() { return R.layout.ctx_integration_preference_layout; }
    public static int ctx_list_option() { return R.layout.ctx_list_option; }
    /**
     * This is an R.layout ID, while ctx_tab_indicator_theme_holo below is an R.drawable ID; the
     * similar names give IDs of different types that cannot stand in for each other.
     */
    public static int ctx_tab_indicator_layout_holo() { return R.layout.ctx_tab_indicator_layout_holo; }

    /**
     * These three follow the layouts group but read from R.style, so they apply as styles, for
     * example through TextView.setTextAppearance or a style argument, and not through
     * LayoutInflater.
     */
    public static int ctx_alert_dialog_button() { return R.style.ctx_alert_dialog_button; }
    public static int ctx_alert_dialog_message() { return R.style.ctx_alert_dialog_message; }
    public static int ctx_alert_dialog_title() { return R.style.ctx_alert_dialog_title; }

    /**
     * An R.bool ID is read with Resources.getBoolean, which resolves it against the current
     * configuration. A result read earlier can differ from one read after the configuration
     * changes, so resolve it when needed.
     */
    public static int ctxmam_isTablet() { return R.bool.ctxmam_isTablet; }
    public static int CITRIX_LD_FEATURE() { return R.string.CITRIX_LD_FEATURE; }
    public static int CITRIX_LD_DISABLED() { return R.string.CITRIX_LD_DISABLED; }
    public static int CITRIX_LD_ENABLED() { return R.string.CITRIX_LD_ENABLED; }

    /**
     * These eight IDs come in singular and plural pairs; nothing here looks at a count, so
     * choosing between, say, CTXSECOND and CTXSECONDS is left entirely to the caller.
     */
    public static int CTXSECOND() { return R.string.CTXSECOND; }
    public static int CTXSECONDS() { return R.string.CTXSECONDS; }
    public static int CTXMINUTE() { return R.string.CTXMINUTE; }
    public static int CTXMINUTES() { return R.string.CTXMINUTES; }
    public static int CTXHOUR() { return R.string.CTXHOUR; }
    public static int CTXHOURS() { return R.string.CTXHOURS; }
    public static int CTXDAY() { return R.string.CTXDAY; }
    public static int CTXDAYS() { return R.string.CTXDAYS; }

    /**
     * An R.xml ID is opened with Resources.getXml, which returns an XmlResourceParser over the
     * compiled file; the parser must be closed after reading.
     */
    public static int network_security_config_ctx35() { return R.xml.network_security_config_ctx35; }

    public static int ctx_tab_indicator_theme_holo() { return R.drawable.ctx_tab_indicator_theme_holo; }
    /**
     * An R.dimen ID is read with getDimension as a float in pixels or getDimensionPixelSize as a
     * rounded int. For example a value of 1dp on a screen with density 2.0 gives 2 pixels; the raw
     * ID is never a size.
     */
    public static int ctx_selection_divider_height() { return R.dimen.ctx_selection_divider_height; }
    public static int ctx_list_option_text_size() { return R.dimen.ctx_list_option_text_size; }
    public static int ctx_alert_dialog_background() { return R.drawable.ctx_alert_dialog_background; }
    /**
     * An R.color ID is read with Context.getColor or ContextCompat.getColor, giving a packed ARGB
     * int. If the resource is a color state list, getColorStateList returns the per-state colors,
     * while getColor returns only the default one.
     */
    public static int ctx_alert_dialog_text_color() { return R.color.ctx_alert_dialog_text_color; }

    /**
     * Both of these are view IDs, so their views exist only within a hierarchy whose inflated
     * layout declares them.
     */
    public static int ctxmam_LVProgress() { return R.id.ctxmam_LVProgress; }
    public static int ctxmam_TVProgressBar() { return R.id.ctxmam_TVProgressBar; }

    /**
     * The ctxmam_activate layout is listed next to the view IDs that follow it, but nothing here
     * ties them together; findViewById returns null for any ID the inflated layout does not
     * declare.
     */
    public static int ctxmam_activate() { return R.layout.ctxmam_activate; }
    public static int ctxmam_activateCenterLayout() { return R.id.ctxmam_activateCenterLayout; }
    public static int ctxmam_activateText() { return R.id.ctxmam_activateText; }
    public static int ctxmam_activateLayout() { return R.id.ctxmam_activateLayout; }
    public static int ctxmam_iconLayout() { return R.id.ctxmam_iconLayout; }
    /**
     * Despite the name, this is an R.layout ID, not an image; the launcher icon comes from appIcon
     * above, which returns a mipmap.
     */
    public static int ctxmam_appicon() { return R.layout.ctxmam_appicon; }

    /**
     * findViewById returns a plain View, so the caller casts the result for
     * ctxmam_dontaskagain_checkBox to the widget type it expects; an R.id carries no view type.
     */
    public static int ctxmam_dontaskagain() { return R.layout.ctxmam_dontaskagain; }
    public static int ctxmam_dontaskagain_checkBox() { return R.id.ctxmam_dontaskagain_checkBox; }
    public static int ctxmam_dontaskagain_message() { return R.id.ctxmam_dontaskagain_message; }

    public static int ctxmam_pin() { return R.layout.ctxmam_pin; }
    public static int ctxmam_pinText() { return R.id.ctxmam_pinText; }

    /**
     * Another view ID, looked up with findViewById like the others; there is no layout method
     * beside it, so the layout that contains it has to be found from the resource files.
     */
    public static int ctxmam_progressBarPercentDone() { return R.id.ctxmam_progressBarPercentDone; }

    /**
     * These six return R.drawable IDs, resolved with Context.getDrawable or set on a view with
     * setImageResource or setBackgroundResource.
     */
    public static int ctxmam_ico_select_x() { return R.drawable.ctxmam_ico_select_x; }
    public static int ctxmam_ico_lock() { return R.drawable.ctxmam_ico_lock; }
    public static int ctxmam_unlock_drawable() { return R.drawable.ctxmam_unlock_drawable; }
    public static int ctxmam_pin_unfilled() { return R.drawable.ctxmam_pin_unfilled; }
    public static int ctxmam_pin_filled() { return R.drawable.ctxmam_pin_filled; }
    public static int ctxmam_pin_selector() { return R.drawable.ctxmam_pin_selector; }

    /**
     * From here to the last method every entry returns an R.string ID. Strings holding format
     * specifiers need their arguments passed through getString(id, args), since getString(id)
     * alone leaves the specifiers in the text unfilled.
     */
    public static int CITRIX_MAM_INSTALLING_APP() { return R.string.CITRIX_MAM_INSTALLING_APP; }
    public static int CITRIX_MAM_UNINSTALL_APP() { return R.string.CITRIX_MAM_UNINSTALL_APP; }
    public static int CITRIX_MAM_AUTHENTICATING() { return R.string.CITRIX_MAM_AUTHENTICATING; }
    public static int CITRIX_MAM_CHECKING_DEVICE_AND_APP_STATE() { return R.string.CITRIX_MAM_CHECKING_DEVICE_AND_APP_STATE; }
    public static int CITRIX_MAM_CHECKING_SESSION_STATE() { return R.string.CITRIX_MAM_CHECKING_SESSION_STATE; }
    public static int CITRIX_MAM_LOGON() { return R.string.CITRIX_MAM_LOGON; }
    public static int CITRIX_MAM_PLEASE_WAIT() { return R.string.CITRIX_MAM_PLEASE_WAIT; }
    public static int CITRIX_MAM_UPGRADING_TITLE() { return R.string.CITRIX_MAM_UPGRADING_TITLE; }
    public static int CITRIX_MAM_UPGRADING_MSG() { return R.string.CITRIX_MAM_UPGRADING_MSG; }
    public static int CITRIX_MAM_STARTING_SECURE_CONNECTION() { return R.string.CITRIX_MAM_STARTING_SECURE_CONNECTION; }
    public static int CITRIX_MAM_COMPANY_BLOCKED_ACTION() { return R.string.CITRIX_MAM_COMPANY_BLOCKED_ACTION; }
    public static int CITRIX_MAM_OPENIN_BLOCKED_BYPOLICY() { return R.string.CITRIX_MAM_OPENIN_BLOCKED_BYPOLICY; }
    public static int CITRIX_MAM_OPENIN_BLOCKED_NOSOURCE() { return R.string.CITRIX_MAM_OPENIN_BLOCKED_NOSOURCE; }
    public static int CITRIX_MAM_NOTIFICATION() { return R.string.CITRIX_MAM_NOTIFICATION; }
    public static int CITRIX_MAM_CHANNEL_NAME() { return R.string.CITRIX_MAM_CHANNEL_NAME; }
    public static int CITRIX_MAM_CHANNEL_DESCRIPTION() { return R.string.CITRIX_MAM_CHANNEL_DESCRIPTION; }
    public static int CITRIX_MAM_REMOVE_FAKE_LOCATION_APP() { return R.string.CITRIX_MAM_REMOVE_FAKE_LOCATION_APP; }
    public static int CITRIX_MAM_LOCATION_NOT_AVAILABLE() { return R.string.CITRIX_MAM_LOCATION_NOT_AVAILABLE; }
    public static int CITRIX_MAM_LOCATION_SERVICES_DISABLED() { return R.string.CITRIX_MAM_LOCATION_SERVICES_DISABLED; }
    public static int CITRIX_MAM_LOCATION_SERVICES_DISABLED_TITLE() { return R.string.CITRIX_MAM_LOCATION_SERVICES_DISABLED_TITLE; }
    public static int CITRIX_MAM_GEOFENCE_BREACH() { return R.string.CITRIX_MAM_GEOFENCE_BREACH; }
    public static int CITRIX_MAM_GEOFENCE_BREACH_TITLE() { return R.string.CITRIX_MAM_GEOFENCE_BREACH_TITLE; }
    public static int CITRIX_MAM_DO_NOT_SHOW_THIS_MESSAGE_AGAIN() { return R.string.CITRIX_MAM_DO_NOT_SHOW_THIS_MESSAGE_AGAIN; }
    public static int CITRIX_MAM_VersionNotSupportedAlertTitle() { return R.string.CITRIX_MAM_VersionNotSupportedAlertTitle; }
    public static int CITRIX_MAM_WORXHOME_UPDATE_REQUIRED_TITLE() { return R.string.CITRIX_MAM_WORXHOME_UPDATE_REQUIRED_TITLE; }
    public static int CITRIX_MAM_UNKNOWN() { return R.string.CITRIX_MAM_UNKNOWN; }
    public static int CITRIX_MAM_AlertButtonINSTALL() { return R.string.CITRIX_MAM_AlertButtonINSTALL; }
    public static int CITRIX_MAM_AlertButtonCLOSE() { return R.string.CITRIX_MAM_AlertButtonCLOSE; }
    public static int CITRIX_MAM_AlertButtonQUIT() { return R.string.CITRIX_MAM_AlertButtonQUIT; }
    public static int CITRIX_MAM_AlertButtonEXIT() { return R.string.CITRIX_MAM_AlertButtonEXIT; }
    public static int CITRIX_MAM_AlertButtonTRYAGAIN() { return R.string.CITRIX_MAM_AlertButtonTRYAGAIN; }
    public static int CITRIX_MAM_AlertButtonRETRY() { return R.string.CITRIX_MAM_AlertButtonRETRY; }
    public static int CITRIX_MAM_SecureBrowseRequiredAlertTitle() { return R.string.CITRIX_MAM_SecureBrowseRequiredAlertTitle; }
    public static int CITRIX_MAM_SecureBrowseRequiredOfflineAlertMessage() { return R.string.CITRIX_MAM_SecureBrowseRequiredOfflineAlertMessage; }
    public static int CITRIX_MAM_SecureBrowseAndEnterpriseLogonRequiredAlertMessage() { return R.string.CITRIX_MAM_SecureBrowseAndEnterpriseLogonRequiredAlertMessage; }
    public static int CITRIX_MAM_VpnRequiredAlertTitle() { return R.string.CITRIX_MAM_VpnRequiredAlertTitle; }
    public static int CITRIX_MAM_VpnRequiredOfflineAlertMessage() { return R.string.CITRIX_MAM_VpnRequiredOfflineAlertMessage; }
    public static int CITRIX_MAM_VpnAndEnterpriseLogonRequiredAlertMessage() { return R.string.CITRIX_MAM_VpnAndEnterpriseLogonRequiredAlertMessage; }
    public static int CITRIX_MAM_NgsVpnNotSupportedErrorMessage() { return R.string.CITRIX_MAM_NgsVpnNotSupportedErrorMessage; }
    /**
     * These button label IDs are plain strings too; they can go directly to
     * AlertDialog.Builder.setPositiveButton or setNegativeButton, which accept a string resource
     * ID and resolve it themselves.
     */
    public static int CITRIX_MAM_AlertButtonOK() { return R.string.CITRIX_MAM_AlertButtonOK; }
    public static int CITRIX_MAM_AlertButtonLOGON() { return R.string.CITRIX_MAM_AlertButtonLOGON; }
    public static int CITRIX_MAM_AlertButtonLATER() { return R.string.CITRIX_MAM_AlertButtonLATER; }
    public static int CITRIX_MAM_AlertButtonUPDATENOW() { return R.string.CITRIX_MAM_AlertButtonUPDATENOW; }
    public static int CITRIX_MAM_AlertButtonGOTOSETTINGS() { return R.string.CITRIX_MAM_AlertButtonGOTOSETTINGS; }
    public static int CITRIX_MAM_AlertButtonSETTINGS() { return R.string.CITRIX_MAM_AlertButtonSETTINGS; }
    public static int CITRIX_MAM_AlertButtonCHECK() { return R.string.CITRIX_MAM_AlertButtonCHECK; }
    public static int CITRIX_MAM_AlertButtonCLEARDATA() { return R.string.CITRIX_MAM_AlertButtonCLEARDATA; }
    public static int CITRIX_MAM_AlertButtonNEXT() { return R.string.CITRIX_MAM_AlertButtonNEXT; }
    public static int CITRIX_MAM_AlertButtonOPENRECEIVER() { return R.string.CITRIX_MAM_AlertButtonOPENRECEIVER; }
    public static int CITRIX_MAM_EncryptionInitFailedErrorMsg() { return R.string.CITRIX_MAM_EncryptionInitFailedErrorMsg; }
    public static int CITRIX_MAM_EncryptionNotSupportedErrorMsg() { return R.string.CITRIX_MAM_EncryptionNotSupportedErrorMsg; }
    public static int CITRIX_MAM_EncryptionChangedErrorMsg() { return R.string.CITRIX_MAM_EncryptionChangedErrorMsg; }
    public static int CITRIX_MAM_UnsupportedPolicyChangeSDKMode() { return R.string.CITRIX_MAM_UnsupportedPolicyChangeSDKMode; }
    public static int CITRIX_MAM_ReceiverNotInstalledAlertMsg() { return R.string.CITRIX_MAM_ReceiverNotInstalledAlertMsg; }
    public static int CITRIX_MAM_RequireInternalNetworkAlertMsg() { return R.string.CITRIX_MAM_RequireInternalNetworkAlertMsg; }
    public static int CITRIX_MAM_InternalWifiRequiredAlertMsg() { return R.string.CITRIX_MAM_InternalWifiRequiredAlertMsg; }
    public static int CITRIX_MAM_LogonFailedAlertTitle() { return R.string.CITRIX_MAM_LogonFailedAlertTitle; }
    public static int CITRIX_MAM_LogonFailedAlertMsg() { return R.string.CITRIX_MAM_LogonFailedAlertMsg; }
    public static int CITRIX_MAM_LogonMaybeRequiredAlertTitle() { return R.string.CITRIX_MAM_LogonMaybeRequiredAlertTitle; }
    public static int CITRIX_MAM_ADAL_LOGON_FAILED() { return R.string.CITRIX_MAM_ADAL_LOGON_FAILED; }
    public static int CITRIX_MAM_INTUNE_NOT_LICENSED() { return R.string.CITRIX_MAM_INTUNE_NOT_LICENSED; }
    public static int CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED() { return R.string.CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED; }
    public static int CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED_WITH_NEVER_ASK() { return R.string.CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED_WITH_NEVER_ASK; }
    public static int CITRIX_MAM_INTUNE_NOT_FOUND() { return R.string.CITRIX_MAM_INTUNE_NOT_FOUND; }
    public static int CITRIX_MAM_ADAL_NOT_FOUND() { return R.string.CITRIX_MAM_ADAL_NOT_FOUND; }
    public static int CITRIX_MAM_AlertButtonOPTIN() { return R.string.CITRIX_MAM_AlertButtonOPTIN; }
    public static int CITRIX_MAM_AlertButtonOPTOUT() { return R.string.CITRIX_MAM_AlertButtonOPTOUT; }
    public static int CITRIX_MAM_OPT_IN_TITLE() { return R.string.CITRIX_MAM_OPT_IN_TITLE; }
    public static int CITRIX_MAM_OPT_IN_MSG() { return R.string.CITRIX_MAM_OPT_IN_MSG; }
    public static int CITRIX_MAM_OPTIMIZING_FILES() { return R.string.CITRIX_MAM_OPTIMIZING_FILES; }
    public static int CITRIX_MAM_DECRYPTING_MEDIA_FILE() { return R.string.CITRIX_MAM_DECRYPTING_MEDIA_FILE; }
    public static int CITRIX_MAM_INVALID_APP() { return R.string.CITRIX_MAM_INVALID_APP; }
    public static int CITRIX_MAM_CORRUPTED_APP() { return R.string.CITRIX_MAM_CORRUPTED_APP; }
    public static int CITRIX_MAM_AlertButtonIGNORE() { return R.string.CITRIX_MAM_AlertButtonIGNORE; }
    public static int CITRIX_MAM_NSG_LOGON_FAILED() { return R.string.CITRIX_MAM_NSG_LOGON_FAILED; }
    public static int CITRIX_MAM_ADAL_SETTINGS_INVALID() { return R.string.CITRIX_MAM_ADAL_SETTINGS_INVALID; }
    /**
     * Version words in these names are part of the resource names only; the methods make no check
     * of the running Android version and return the ID unconditionally.
     */
    public static int CITRIX_MAM_PolicyCheckFailedJellyBeanAlertMsg() { return R.string.CITRIX_MAM_PolicyCheckFailedJellyBeanAlertMsg; }
    public static int CITRIX_MAM_PolicyCheckFailedHoneyCombAlertMsg() { return R.string.CITRIX_MAM_PolicyCheckFailedHoneyCombAlertMsg; }
    public static int CITRIX_MAM_PasswordRequiredAlertMsg() { return R.string.CITRIX_MAM_PasswordRequiredAlertMsg; }
    public static int CITRIX_MAM_PatternRequiredAlertMsg() { return R.string.CITRIX_MAM_PatternRequiredAlertMsg; }
    public static int CITRIX_MAM_EncryptionRequiredAlertMsg() { return R.string.CITRIX_MAM_EncryptionRequiredAlertMsg; }
    public static int CITRIX_MAM_LogonRequiredAlertMsg() { return R.string.CITRIX_MAM_LogonRequiredAlertMsg; }
    public static int CITRIX_MAM_WifiRequiredAlertMsg() { return R.string.CITRIX_MAM_WifiRequiredAlertMsg; }
    public static int CITRIX_MAM_AllowedWifiRequiredAlertMsg() { return R.string.CITRIX_MAM_AllowedWifiRequiredAlertMsg; }
    public static int CITRIX_MAM_RootedDeviceAlertTitle() { return R.string.CITRIX_MAM_RootedDeviceAlertTitle; }
    public static int CITRIX_MAM_RootedDeviceAlertMsg() { return R.string.CITRIX_MAM_RootedDeviceAlertMsg; }
    public static int CITRIX_MAM_FeatureAppRestrictionsDialogTitle() { return R.string.CITRIX_MAM_FeatureAppRestrictionsDialogTitle; }
    public static int CITRIX_MAM_FeatureAppRestrictionsTitle() { return R.string.CITRIX_MAM_FeatureAppRestrictionsTitle; }
    public static int CITRIX_MAM_FeatureAppRestrictionsMsg() { return R.string.CITRIX_MAM_FeatureAppRestrictionsMsg; }
    public static int CITRIX_MAM_AppEntitlementRemovedAlertMsg() { return R.string.CITRIX_MAM_AppEntitlementRemovedAlertMsg; }
    public static int CITRIX_MAM_MaxLogonFailureAlmostReachedAlertMsg() { return R.string.CITRIX_MAM_MaxLogonFailureAlmostReachedAlertMsg; }
    public static int CITRIX_MAM_MaxLogonFailureReachedAlertTitle() { return R.string.CITRIX_MAM_MaxLogonFailureReachedAlertTitle; }
    public static int CITRIX_MAM_MaxLogonFailureReachedAlertMsg() { return R.string.CITRIX_MAM_MaxLogonFailureReachedAlertMsg; }
    public static int CITRIX_MAM_MaxLogonFailureReachedWipedAlertMsg() { return R.string.CITRIX_MAM_MaxLogonFailureReachedWipedAlertMsg; }
    public static int CITRIX_MAM_OfflineLeaseWarningAlertTitle() { return R.string.CITRIX_MAM_OfflineLeaseWarningAlertTitle; }
    public static int CITRIX_MAM_OfflineLeaseWarningAlertMsg() { return R.string.CITRIX_MAM_OfflineLeaseWarningAlertMsg; }
    public static int CITRIX_MAM_NetworkFailureAlertMsg() { return R.string.CITRIX_MAM_NetworkFailureAlertMsg; }
    public static int CITRIX_MAM_AppRemovedAlertTitle() { return R.string.CITRIX_MAM_AppRemovedAlertTitle; }
    public static int CITRIX_MAM_AppRemovedAlertMsg() { return R.string.CITRIX_MAM_AppRemovedAlertMsg; }
    public static int CITRIX_MAM_GlobalLockAlertMsg() { return R.string.CITRIX_MAM_GlobalLockAlertMsg; }
    public static int CITRIX_MAM_LogonMaybeRequiredAlertMsg() { return R.string.CITRIX_MAM_LogonMaybeRequiredAlertMsg; }
    public static int CITRIX_MAM_HELP() { return R.string.CITRIX_MAM_HELP; }
    public static int CITRIX_MAM_DeviceCheckFailedTitle() { return R.string.CITRIX_MAM_DeviceCheckFailedTitle; }
    public static int CITRIX_MAM_DeviceCheckFailedMsg() { return R.string.CITRIX_MAM_DeviceCheckFailedMsg; }
    public static int CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg() { return R.string.CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg; }
    public static int CITRIX_MAM_AppMaintenanceModeAlertMsg() { return R.string.CITRIX_MAM_AppMaintenanceModeAlertMsg; }
    public static int CITRIX_MAM_FeatureScreenCapture() { return R.string.CITRIX_MAM_FeatureScreenCapture; }
    public static int CITRIX_MAM_FeatureCamera() { return R.string.CITRIX_MAM_FeatureCamera; }
    public static int CITRIX_MAM_FeatureMicrophone() { return R.string.CITRIX_MAM_FeatureMicrophone; }
    public static int CITRIX_MAM_FeatureClipboard() { return R.string.CITRIX_MAM_FeatureClipboard; }
    public static int CITRIX_MAM_FeatureClipboardPaste() { return R.string.CITRIX_MAM_FeatureClipboardPaste; }
    public static int CITRIX_MAM_FeatureLocalhostConnections() { return R.string.CITRIX_MAM_FeatureLocalhostConnections; }
    public static int CITRIX_MAM_FeatureOpenin() { return R.string.CITRIX_MAM_FeatureOpenin; }
    public static int CITRIX_MAM_FeatureSensor() { return R.string.CITRIX_MAM_FeatureSensor; }
    public static int CITRIX_MAM_FeatureLocation() { return R.string.CITRIX_MAM_FeatureLocation; }
    public static int CITRIX_MAM_FeatureSms() { return R.string.CITRIX_MAM_FeatureSms; }
    public static int CITRIX_MAM_FeatureNetworkAccess() { return R.string.CITRIX_MAM_FeatureNetworkAccess; }
    public static int CITRIX_MAM_FeaturePrinting() { return R.string.CITRIX_MAM_FeaturePrinting; }
    public static int CITRIX_MAM_FeatureDisableNotifications() { return R.string.CITRIX_MAM_FeatureDisableNotifications; }
    /**
     * Unquoted leading and trailing whitespace in a string resource is trimmed when resources are
     * compiled, so a separator string keeps surrounding spaces only if the resource quotes or
     * escapes them.
     */
    public static int CITRIX_MAM_FeatureDelimiter() { return R.string.CITRIX_MAM_FeatureDelimiter; }
    public static int CITRIX_MAM_FeatureLastDelimiter() { return R.string.CITRIX_MAM_FeatureLastDelimiter; }
    public static int CITRIX_MAM_AppUpdateGracePeriodExpiredAlertTitle() { return R.string.CITRIX_MAM_AppUpdateGracePeriodExpiredAlertTitle; }
    public static int CITRIX_MAM_AppUpdateGracePeriodExpiredAlertMsg() { return R.string.CITRIX_MAM_AppUpdateGracePeriodExpiredAlertMsg; }
    public static int CITRIX_MAM_AppUpdateGracePeriodWarningAlertTitle() { return R.string.CITRIX_MAM_AppUpdateGracePeriodWarningAlertTitle; }
    public static int CITRIX_MAM_AppUpdateGracePeriodWarningAlertMsg() { return R.string.CITRIX_MAM_AppUpdateGracePeriodWarningAlertMsg; }
    public static int CITRIX_MAM_AppUpdateDeferAlertTitle() { return R.string.CITRIX_MAM_AppUpdateDeferAlertTitle; }
    public static int CITRIX_MAM_AppUpdateDeferAlertMsg() { return R.string.CITRIX_MAM_AppUpdateDeferAlertMsg; }
    public static int CITRIX_MAM_REGISTRATION_FAILED_MSG() { return R.string.CITRIX_MAM_REGISTRATION_FAILED_MSG; }
    public static int CITRIX_MAM_REGISTRATION_FAILED_TITLE() { return R.string.CITRIX_MAM_REGISTRATION_FAILED_TITLE; }
    public static int CITRIX_MAM_APP_DISABLED() { return R.string.CITRIX_MAM_APP_DISABLED; }
    public static int CITRIX_MAM_APP_SVCS_DISABLED() { return R.string.CITRIX_MAM_APP_SVCS_DISABLED; }
    public static int CITRIX_MAM_RESTART_APP_TITLE() { return R.string.CITRIX_MAM_RESTART_APP_TITLE; }
    public static int CITRIX_MAM_RESTART_APP_MSG() { return R.string.CITRIX_MAM_RESTART_APP_MSG; }
    public static int CITRIX_MAM_RESTART_APP_FEATURE_MSG() { return R.string.CITRIX_MAM_RESTART_APP_FEATURE_MSG; }
    public static int CITRIX_MAM_WORX_HOME_IPC_FAILURE() { return R.string.CITRIX_MAM_WORX_HOME_IPC_FAILURE; }
    public static int CITRIX_MAM_INTUNE_FETCH_APP_CONFIG_FAILED() { return R.string.CITRIX_MAM_INTUNE_FETCH_APP_CONFIG_FAILED; }
    public static int CITRIX_MAM_INTUNE_FETCH_APP_CONFIG() { return R.string.CITRIX_MAM_INTUNE_FETCH_APP_CONFIG; }
    public static int CITRIX_MAM_ALLOW_MOCK_LOCATION_SETTING_ENABLED() { return R.string.CITRIX_MAM_ALLOW_MOCK_LOCATION_SETTING_ENABLED; }
    public static int CITRIX_MAM_WORXHOME_UPDATE_PLAY_STORE_REQUIRED() { return R.string.CITRIX_MAM_WORXHOME_UPDATE_PLAY_STORE_REQUIRED; }
    public static int CITRIX_MAM_WORXHOME_UPDATE_REQUIRED() { return R.string.CITRIX_MAM_WORXHOME_UPDATE_REQUIRED; }
    public static int CITRIX_MAM_WORXHOME_INSTALL_PLAY_STORE_REQUIRED() { return R.string.CITRIX_MAM_WORXHOME_INSTALL_PLAY_STORE_REQUIRED; }
    public static int CITRIX_MAM_INTUNE_ENCRYPTION_NOT_SUPPORTED() { return R.string.CITRIX_MAM_INTUNE_ENCRYPTION_NOT_SUPPORTED; }
    public static int CITRIX_MAM_TRANSITION_TO_MANAGEMENT_SUCCESS() { return R.string.CITRIX_MAM_TRANSITION_TO_MANAGEMENT_SUCCESS; }
    public static int CITRIX_MAM_TRANSITION_TO_MANAGEMENT_FAILED() { return R.string.CITRIX_MAM_TRANSITION_TO_MANAGEMENT_FAILED; }
    public static int CITRIX_MAM_EDP_ERROR() { return R.string.CITRIX_MAM_EDP_ERROR; }
    public static int CITRIX_MAM_EDP_COMPLETED() { return R.string.CITRIX_MAM_EDP_COMPLETED; }
    public static int CITRIX_MAM_EDP_MIGRATING() { return R.string.CITRIX_MAM_EDP_MIGRATING; }
    public static int CITRIX_MAM_EDP_COMPLIANCE_ERROR_POLICY_DISABLED() { return R.string.CITRIX_MAM_EDP_COMPLIANCE_ERROR_POLICY_DISABLED; }
    public static int CITRIX_MAM_EDP_COMPLIANCE_ERROR_ROOT_VULNERABILITY() { return R.string.CITRIX_MAM_EDP_COMPLIANCE_ERROR_ROOT_VULNERABILITY; }
    public static int CITRIX_MAM_EDP_COMPLIANCE_ERROR_DEBUG() { return R.string.CITRIX_MAM_EDP_COMPLIANCE_ERROR_DEBUG; }
    public static int CITRIX_MAM_EDP_COMPLIANCE_ERROR_NO_DEVICE_ENCRYPTION() { return R.string.CITRIX_MAM_EDP_COMPLIANCE_ERROR_NO_DEVICE_ENCRYPTION; }
    public static int CITRIX_MAM_EDP_COMPLIANCE_ERROR_NO_PIN() { return R.string.CITRIX_MAM_EDP_COMPLIANCE_ERROR_NO_PIN; }
    public static int CITRIX_MAM_EDP_COMPLIANCE_ERROR_MIN_OS_VERSION() { return R.string.CITRIX_MAM_EDP_COMPLIANCE_ERROR_MIN_OS_VERSION; }
    public static int CITRIX_MAM_EDP_MIGRATION_ERROR() { return R.string.CITRIX_MAM_EDP_MIGRATION_ERROR; }
    public static int CITRIX_MAM_EDP_COMPLIANCE_ERROR_FEATURE_DISABLED() { return R.string.CITRIX_MAM_EDP_COMPLIANCE_ERROR_FEATURE_DISABLED; }
    public static int CITRIX_MAM_EDP_WARNING() { return R.string.CITRIX_MAM_EDP_WARNING; }
    /**
     * Like every method here, this only returns the ID; if the string resource is missing from a
     * locale folder, the default folder's text is what getString returns.
     */
    public static int CITRIX_MAM_UNHANDLED_ERROR_CODE() { return R.string.CITRIX_MAM_UNHANDLED_ERROR_CODE; }
    public static int CITRIX_MAM_APP_CONFIG_SUCCESS() { return R.string.CITRIX_MAM_APP_CONFIG_SUCCESS; }
    public static int CITRIX_MAM_APP_CONFIG_CONFLICT() { return R.string.CITRIX_MAM_APP_CONFIG_CONFLICT; }
    public static int CITRIX_MAM_APP_CONFIG_NOT_FOUND() { return R.string.CITRIX_MAM_APP_CONFIG_NOT_FOUND; }
    public static int CITRIX_MAM_APPS_AVAILABILITY() { return R.string.CITRIX_MAM_APPS_AVAILABILITY; }
    public static int CITRIX_MAM_APP_AVAILABILITY() { return R.string.CITRIX_MAM_APP_AVAILABILITY; }
    public static int CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS() { return R.string.CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS; }
    public static int CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS_TITLE() { return R.string.CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS_TITLE; }
    /**
     * The class has no constructor of its own, so Java supplies a public no-argument one, but no
     * instance is needed because every member is static.
     */
    public static int CITRIX_MAM_WRONG_ENCRYPTION_KEYS() { return R.string.CITRIX_MAM_WRONG_ENCRYPTION_KEYS; }

}
