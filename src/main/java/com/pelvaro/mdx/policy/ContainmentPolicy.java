/*
 * Evaluates device containment rules and shows the matching alert when one fails: rooted device,
 * encryption, Wi-Fi and internal network, screen lock, and location permission. checkPolicy reads
 * policy values and device state, then passes one failure flag per rule to
 * ActivationStateManager.updateErrorCode. handleError later maps the chain's current error code
 * back to a ContainmentError, then either installs a dialog on the host or asks the host for the
 * coarse location permission. The public int codes are resolved once in the constructor through
 * codeFor, so both methods use the same numbering. Cases not handled here go on with ch.next.
 */
package com.pelvaro.mdx.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.DeviceChecker;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.ActivationStateManager;
import com.pelvaro.mdx.managers.ActivityResultListener;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.util.Iterator;
import java.util.Set;

public class ContainmentPolicy extends ErrorCodeMapper {
   /**
    * One code per ContainmentError value, fixed at construction; checkPolicy updates these codes
    * and handleError is given one of them back through the chain.
    */
   public final int rooted;
   public final int notEncrypted;
   public final int encryptionNotSupportedHoneycomb;
   public final int locationPermissionRequired;
   public final int wifiRequired;
   public final int internalRequired;
   public final int unauthorizedWifi;
   public final int wifiNotWhitelisted;
   public final int noPassword;
   public final int passwordNotSupportedJellybean;
   public final int noPattern;
   public final int permissionRequestDenied;
   public final int permissionRequestDeniedWithNeverAsk;
   /**
    * A single callback shared by every location permission request this policy makes, created once
    * in the constructor with a reference back to this policy.
    */
   private ActivityHost.PermissionResultListener permissionCallback;

   public ContainmentPolicy() {
      // Binds this mapper to the ContainmentPolicies domain, with ContainmentError as the enum
      // that codeFor and errorFor translate to and from.
      super(ErrorDomain.ContainmentPolicies, ContainmentError.class);
      this.rooted = this.codeFor(ContainmentError.Rooted);
      this.notEncrypted = this.codeFor(ContainmentError.NotEncrypted);
      this.encryptionNotSupportedHoneycomb = this.codeFor(ContainmentError.EncryptionNotSupportedHoneycomb);
      this.locationPermissionRequired = this.codeFor(ContainmentError.LocationPermissionRequired);
      this.wifiRequired = this.codeFor(ContainmentError.WifiRequired);
      this.internalRequired = this.codeFor(ContainmentError.InternalRequired);
      this.unauthorizedWifi = this.codeFor(ContainmentError.UnauthorizedWifi);
      this.wifiNotWhitelisted = this.codeFor(ContainmentError.WifiNotWhiteListed);
      this.noPassword = this.codeFor(ContainmentError.NoPassword);
      this.passwordNotSupportedJellybean = this.codeFor(ContainmentError.PasswordNotSupportedJellybean);
      this.noPattern = this.codeFor(ContainmentError.NoPattern);
      this.permissionRequestDenied = this.codeFor(ContainmentError.PermissionRequestDenied);
      this.permissionRequestDeniedWithNeverAsk = this.codeFor(ContainmentError.PermissionRequestDeniedWithNeverAsk);
      this.permissionCallback = new LocationPermissionCallback(this);
   }

   /**
    * All three listeners are built up front, though each case uses at most one of them; whichever
    * branch runs, the method ends by adding currentCode() to ActivationStateManager.
    */
   @Override
   public void handleError(ActivityHost host, PolicyChain ch) {
      SecureBrowseCancelListener cancelListener = new SecureBrowseCancelListener(this, host);
      ContinueClickListener continueListener = new ContinueClickListener(this, host);
      AppSettingsClickListener appSettingsClickListener = new AppSettingsClickListener(this, host);
      Activity activity = host.getActivity();
      // errorFor turns the chain's numeric code back into the enum; NoError, InvalidError and any
      // other value without a case reach the default and go to the next handler.
      ContainmentError error = (ContainmentError)this.errorFor(ch.getErrorCode());
      switch(error) {
      case Rooted:
         // Rooted device offers only a quit button, with 0 and null filling the label and listener
         // slots that other cases use for a second button.
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_RootedDeviceAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener, 0, null));
         break;
      case NotEncrypted:
         // The settings button uses a listener made by the host that opens the system security
         // settings; quit goes to the secure-browse cancel listener.
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_EncryptionRequiredAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), host.createClickListener(new Intent("android.settings.SECURITY_SETTINGS")), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      case EncryptionNotSupportedHoneycomb:
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_PolicyCheckFailedHoneyCombAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener, 0, null));
         break;
      case LocationPermissionRequired:
         // Records the never-ask denial code before the runtime request is made; the result of the
         // request, under request code 1001, is delivered later to permissionCallback.
         ActivationStateManager.addErrorCode(this.permissionRequestDeniedWithNeverAsk);
         host.requestPermission(1001, "android.permission.ACCESS_COARSE_LOCATION", this.permissionCallback);
         break;
      case WifiRequired:
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_WifiRequiredAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), host.createClickListener(new Intent("android.settings.WIFI_SETTINGS")), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      case InternalRequired:
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_InternalWifiRequiredAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), host.createClickListener(new Intent("android.settings.WIFI_SETTINGS")), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      case PermissionRequestDenied:
         int java_msg_id = RHelper.get_resource("CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED");
         // The denial text is a format string filled with the app name and the location permission
         // group label, which is empty if the label lookup failed.
         String formattedMsg = String.format(activity.getResources().getString(java_msg_id), new Object[]{PolicyManager.getAppName(activity), this.getLocationPermissionLabel(activity)});
         host.setManager(new ActivityResultListener(host.getActivity(), formattedMsg, RHelper.get_resource("CITRIX_MAM_AlertButtonRETRY"), continueListener, RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      case PermissionRequestDeniedWithNeverAsk:
         int java_never_ask_msg_id = RHelper.get_resource("CITRIX_MAM_INTUNE_PERMISSION_REQUEST_DENIED_WITH_NEVER_ASK");
         String formattedNeverAskMsg = String.format(activity.getResources().getString(java_never_ask_msg_id), new Object[]{PolicyManager.getAppName(activity), this.getLocationPermissionLabel(activity)});
         // With never-ask set, the system no longer shows the prompt, so the button leads to the
         // app settings listener instead of retrying.
         host.setManager(new ActivityResultListener(host.getActivity(), formattedNeverAskMsg, RHelper.get_resource("CITRIX_MAM_AlertButtonGOTOSETTINGS"), appSettingsClickListener, RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      case UnauthorizedWifi:
         // Lists the configured internal networks under the base message, one per line. For
         // example, if the policy yields CorpA and CorpB, the text is the base message followed by
         // a newline and CorpA, then a newline and CorpB; a null result leaves the base message
         // alone.
         String[] internalWifiNetworks = PolicyManager.getPolicyValues("InternalWifiNetworks", ",");
         StringBuffer internalMsgBuf = new StringBuffer("");
         if(internalWifiNetworks != null) {
            String[] networks = internalWifiNetworks;
            int count = internalWifiNetworks.length;

            for(int index = 0; index < count; ++index) {
               String networkSsid = networks[index];
               internalMsgBuf.append("\n");
               internalMsgBuf.append(networkSsid);
            }
         }

         String internalMsg = host.getActivity().getString(RHelper.get_resource("CITRIX_MAM_InternalWifiRequiredAlertMsg"));
         internalMsg = internalMsg + new String(internalMsgBuf);
         host.setManager(new ActivityResultListener(host.getActivity(), internalMsg, RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), host.createClickListener(new Intent("android.settings.WIFI_SETTINGS")), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      case WifiNotWhiteListed:
         String allowedWifiPolicyValue = PolicyManager.getStringPolicy("AllowedWifiNetworks");
         // Unlike the internal list, blank SSIDs in the parsed set are skipped; this alert pairs
         // the Wi-Fi settings button with a retry button that uses a dismiss listener rather than
         // quit.
         Set<String> allowedWifiNetworks = DeviceChecker.parseNetworkList(allowedWifiPolicyValue);
         StringBuffer allowedMsgBuf = new StringBuffer("");
         if(allowedWifiNetworks != null) {
            Iterator<String> iterator = allowedWifiNetworks.iterator();

            while(iterator.hasNext()) {
               String networkSsid = iterator.next();
               if(!TextUtils.isEmpty(networkSsid)) {
                  allowedMsgBuf.append("\n");
                  allowedMsgBuf.append(networkSsid);
               }
            }
         }

         DismissClickListener dismissListener = new DismissClickListener(this, host);
         String allowedMsg = host.getActivity().getString(RHelper.get_resource("CITRIX_MAM_AllowedWifiRequiredAlertMsg"));
         allowedMsg = allowedMsg + new String(allowedMsgBuf);
         host.setManager(new ActivityResultListener(host.getActivity(), allowedMsg, RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), host.createClickListener(new Intent("android.settings.WIFI_SETTINGS")), RHelper.get_resource("CITRIX_MAM_AlertButtonRETRY"), dismissListener));
         break;
      case NoPassword:
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_PasswordRequiredAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), host.createClickListener(new Intent("android.settings.SECURITY_SETTINGS")), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      case PasswordNotSupportedJellybean:
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_PolicyCheckFailedJellyBeanAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener, 0, null));
         break;
      case NoPattern:
         host.setManager(new ActivityResultListener(host.getActivity(), RHelper.get_resource("CITRIX_MAM_PatternRequiredAlertMsg"), RHelper.get_resource("CITRIX_MAM_AlertButtonSETTINGS"), host.createClickListener(new Intent("android.settings.SECURITY_SETTINGS")), RHelper.get_resource("CITRIX_MAM_AlertButtonQUIT"), cancelListener));
         break;
      default:
         // Unhandled errors are passed on; the code below still records currentCode() afterwards.
         ch.next(host);
      }

      ActivationStateManager.addErrorCode(this.currentCode());
   }

   /**
    * Below Android M there is no runtime permission prompt, so the rationale is reported as
    * required; from M on the platform's answer is returned.
    */
   boolean isRationaleRequired(Activity activity) {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION"):true;
   }

   // Before runtime permissions the permission counts as granted (0).
   private int checkLocationPermission(Context context) {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M?context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION"):PackageManager.PERMISSION_GRANTED;
   }

   /**
    * Looks up the user-visible name of the permission group that holds ACCESS_COARSE_LOCATION, for
    * the denial messages; on NameNotFoundException it logs and returns the empty string.
    */
   private String getLocationPermissionLabel(Activity activity) {
      String groupLabel = "";
      PackageManager pm = activity.getPackageManager();

      try {
         PermissionInfo permissionInfo = pm.getPermissionInfo("android.permission.ACCESS_COARSE_LOCATION", 128);
         PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 128);
         groupLabel = groupInfo.loadLabel(pm).toString();
      } catch (PackageManager.NameNotFoundException exception) {
         Logging.getPlugin().Error("MDX-PolicyManager", "Failed to get permission group name for android.permission.ACCESS_COARSE_LOCATION", exception);
      }

      return groupLabel;
   }

   /**
    * Only on API levels above O does a missing coarse location permission set
    * locationPermissionRequired; on older levels the code is not touched here.
    */
   private void reportLocationPermissionStatus(Context host) {
      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
         ActivationStateManager.updateErrorCode(this.locationPermissionRequired, this.checkLocationPermission(host) != PackageManager.PERMISSION_GRANTED);
      }
   }

   /**
    * All policy values and device state are read first, then every rule's code is updated with its
    * current failure flag, so a rule that now passes is updated with false rather than skipped.
    */
   @Override
   public void checkPolicy(Context host) {
      boolean wifiOnly = PolicyManager.getBooleanPolicy("WifiOnly");
      boolean requireInternal = PolicyManager.getBooleanPolicy("RequireInternalNetwork");
      String internalWifiNetworks = PolicyManager.getStringPolicy("InternalWifiNetworks");
      boolean encryptionRequired = PolicyManager.getBooleanPolicy("RequireDeviceEncryption");
      boolean blockRooted = PolicyManager.getBooleanPolicy("BlockRootedDevices");
      String requireDeviceLockPolicy = PolicyManager.getStringPolicy("RequireDeviceLock");
      DeviceChecker.CheckResult encryptionStatus = DeviceChecker.getEncryptionStatus(host);
      DeviceChecker.CheckResult deviceLockStatus = DeviceChecker.getDeviceLockStatus(host);
      // Unauthorized Wi-Fi needs all three conditions: a non-empty InternalWifiNetworks policy, a
      // network location equal to outside, and no match with the internal Wi-Fi list.
      Boolean notInternal = Boolean.valueOf(false);
      if(!TextUtils.isEmpty(internalWifiNetworks) && Management.VALUE_NETWORK_OUTSIDE.equals(Management.getNetworkLocation()) && !DeviceChecker.isOnInternalWifi(host, internalWifiNetworks)) {
         notInternal = Boolean.valueOf(true);
      }

      String requireDeviceLockAllowedWifiNetworks = PolicyManager.getStringPolicy("AllowedWifiNetworks");
      boolean requirePinOrPassword = false;
      boolean requireDeviceLockPattern = false;
      // Only the exact values PinOrPasscode and PatternScreenLock turn on a lock check; null or
      // any other value leaves both flags false, because equals is called on the literal.
      boolean pinOrPasscodePolicy = "PinOrPasscode".equals(requireDeviceLockPolicy);
      if(pinOrPasscodePolicy) {
         requirePinOrPassword = true;
      } else if("PatternScreenLock".equals(requireDeviceLockPolicy)) {
         requireDeviceLockPattern = true;
      }

      ActivationStateManager.updateErrorCode(this.rooted, blockRooted && DeviceChecker.isRooted());
      // Encryption and PIN/password each feed two codes: FAIL selects the not-set error, and
      // CAN_NOT_CHECK selects the unsupported-release message.
      ActivationStateManager.updateErrorCode(this.notEncrypted, encryptionRequired && encryptionStatus == DeviceChecker.CheckResult.FAIL);
      ActivationStateManager.updateErrorCode(this.encryptionNotSupportedHoneycomb, encryptionRequired && encryptionStatus == DeviceChecker.CheckResult.CAN_NOT_CHECK);
      ActivationStateManager.updateErrorCode(this.wifiRequired, wifiOnly && !DeviceChecker.isWifiConnected(host));
      // This fails for any network location other than inside, including unknown or unset values,
      // whenever RequireInternalNetwork is on.
      ActivationStateManager.updateErrorCode(this.internalRequired, requireInternal && !Management.VALUE_NETWORK_INSIDE.equals(Management.getNetworkLocation()));
      ActivationStateManager.updateErrorCode(this.unauthorizedWifi, notInternal.booleanValue());
      // Has no separate guard on whether AllowedWifiNetworks is set; the flag is just the negated
      // result of isOnAllowedWifi for that value.
      ActivationStateManager.updateErrorCode(this.wifiNotWhitelisted, !DeviceChecker.isOnAllowedWifi(host, requireDeviceLockAllowedWifiNetworks));
      ActivationStateManager.updateErrorCode(this.noPassword, requirePinOrPassword && deviceLockStatus == DeviceChecker.CheckResult.FAIL);
      ActivationStateManager.updateErrorCode(this.passwordNotSupportedJellybean, requirePinOrPassword && deviceLockStatus == DeviceChecker.CheckResult.CAN_NOT_CHECK);
      ActivationStateManager.updateErrorCode(this.noPattern, requireDeviceLockPattern && !DeviceChecker.isPatternLockSet(host));
      // The location permission is only reported when at least one Wi-Fi rule is configured: Wi-Fi
      // only, an allowed list, or an internal list.
      if(wifiOnly || !TextUtils.isEmpty(requireDeviceLockAllowedWifiNetworks) || !TextUtils.isEmpty(internalWifiNetworks)) {
         this.reportLocationPermissionStatus(host);
      }

   }

   /**
    * Keys the containment error codes; NoError and InvalidError have no case in handleError and so
    * fall through to the next handler.
    */
   public static enum ContainmentError {
      NoError,
      Rooted,
      NotEncrypted,
      EncryptionNotSupportedHoneycomb,
      PermissionRequestDenied,
      PermissionRequestDeniedWithNeverAsk,
      LocationPermissionRequired,
      WifiRequired,
      InternalRequired,
      UnauthorizedWifi,
      WifiNotWhiteListed,
      NoPassword,
      PasswordNotSupportedJellybean,
      NoPattern,
      InvalidError
   }
}
