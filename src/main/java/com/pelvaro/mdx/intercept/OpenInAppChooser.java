/*
 * Filters intents against document-exchange and device-feature policies before they launch, and
 * strips shared content from incoming intents whose sender isn't allowed. On the outgoing side,
 * wrapChooserIntent unwraps chooser wrappers and drops camera, microphone or SMS intents that
 * policy forbids. It then routes each remaining intent by action to the open-in or the inbound
 * policy. Those paths query the PackageManager for handlers, keep only allowed packages (managed,
 * whitelisted, excluded or trusted ones), and rebuild either a single-target intent or a chooser.
 * On the incoming side, sanitizeIntent decides from the caller's package whether to remove extras.
 * The paths share a lazily built exclusion list and a managed-package list cached for ten seconds.
 */
package com.pelvaro.mdx.intercept;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.APIContainment.policies.PolicyProviderConstants.AccessLevel;
import com.pelvaro.APIContainment.policies.PolicyProviderConstants.PolicyLevel;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.lib.IntuneUtils;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Agent;
import com.pelvaro.mdx.plugins.Logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OpenInAppChooser
{
   private static ArrayList<String> blockedActions       = new ArrayList<String>();
   /**
    * Built on the first getExclusionList call that finds a non-empty OpenInExclusionList policy
    * value; while the policy is empty it stays null and every call reads the policy again.
    */
   private static OpenInFilter      exclusionList        = null;
   /**
    * Action strings that blockRestrictedIntent treats as the Camera feature; filled once by the
    * static initializer and checked through isCameraAction.
    */
   public static HashSet<String>    cameraActions        = new HashSet<String>();
   /**
    * Ten seconds, that is 10000 ms, measured on the elapsedRealtime clock by getManagedPackages.
    */
   private static final long        cacheTimeoutMillis   = TimeUnit.SECONDS.toMillis(10);
   /**
    * Cached result of getManagedPackages; the field is replaced by a new list on each refresh, so
    * a list handed out earlier keeps its old contents.
    */
   static List<String>              managedPackages      = new ArrayList<String>();
   /**
    * Zero means the provider has never been queried, which forces the first getManagedPackages
    * call to refresh.
    */
   static long                      lastQueryTime        = 0;

   /**
    * Built lazily by isChooserAction and used only to read the action that the platform gives a
    * chooser intent.
    */
   private static Intent            chooserIntent        = null;

   /**
    * Together with the next two fields, these are the only components isSharefileMdxIntent
    * accepts.
    */
   private static final ComponentName sharefileComponent =
      new ComponentName("com.sharefile.mobile",
                        "com.sharefile.mobile.tablet.activities.SFMdxModeAccountSelectActivity");

   private static final ComponentName sharefileTabletComponent =
      new ComponentName("com.sharefile.mobile.tablet",
                        "com.sharefile.mobile.tablet.activities.SFMdxModeAccountSelectActivity");

   private static final ComponentName sharefileXenmobileComponent =
      new ComponentName("com.sharefile.xenmobile",
                        "com.sharefile.mobile.tablet.activities.SFMdxModeAccountSelectActivity");

   static {
      blockedActions.add("android.app.action.ADD_DEVICE_ADMIN");
      blockedActions.add("android.app.action.SET_NEW_PASSWORD");
      blockedActions.add("android.app.action.START_ENCRYPTION");
      blockedActions.add("android.intent.action.GET_CONTENT");
      blockedActions.add("android.intent.action.PICK");
      blockedActions.add("android.intent.action.RINGTONE_PICKER");
      blockedActions.add("android.intent.action.DIAL");
      blockedActions.add("android.speech.tts.engine.CHECK_TTS_DATA");
      blockedActions.add(Intent.ACTION_MAIN);

      // Runs at class load, so isCameraAction has its full set before any intent is checked.
      initCameraActions();
   }

   /**
    * Returns the intent to launch in place of parentIntent: the same object when nothing changes,
    * a copy with filtered initial intents, a rebuilt single-target intent or chooser, or null when
    * no allowed app can handle it. Feature names such as Camera, Microphone or Sms blocked along
    * the way are collected in a local list and passed to ManagedAppLog. The order is: pass-through
    * checks, initial-intent filtering, unwrapping, target filtering, and then merging the allowed
    * pieces into one result.
    */
   public static Intent wrapChooserIntent(Context context, Fragment xenFragment, Intent parentIntent)
   {
      Intent returnIntent = parentIntent;
      List<String> blockedFeatures = new ArrayList<String>();
      ComponentName component = parentIntent.getComponent();

      // Same-package intents and ADAL authentication intents pass through unfiltered
      if ((parentIntent.getPackage() != null && parentIntent.getPackage().equals(context.getPackageName()))
          || (component != null && "com.microsoft.aad.adal.AuthenticationActivity".equals(component.getClassName()))) {
         return returnIntent;
      }

      /*
       * Intents we generated earlier, or that target the managed app, are not rebuilt;
       * only their blocked features are recorded.
       */
      if (parentIntent.getBooleanExtra("com.pelvaro.MAM.Android.ManagedApp.CtxActivityStub.GENERATED_INTENT", false)
          || isManagedAppIntent(parentIntent)) {
         // For these intents the filter only records blocked features in the list; its return
         // value is not used and the intent goes out as it came in.
         GalleryIntentFilter.filterIntentQueryTracked(parentIntent, blockedFeatures);
         if (blockedFeatures.size() != 0) {
            Logging.getPlugin().Warning("MDX-CtxAppChooser", " Blocked feature : " + blockedFeatures);
            ManagedAppLog.logUniqueValues(blockedFeatures);
         }
         return returnIntent;
      }

      /*
       * deal with the initial intents
       */
      ArrayList<Parcelable> intentCollection = new ArrayList<Parcelable>();
      Intent newIntent = null;
      Parcelable[] allowedInitialIntents = null;
      // With initial intents present, the work is done on a copy, so the caller's intent keeps its
      // original extras while the copy gets the filtered list, which may be empty.
      if (parentIntent.getExtras() != null && parentIntent.getExtras().containsKey(Intent.EXTRA_INITIAL_INTENTS)) {
         newIntent = new Intent(parentIntent);
         allowedInitialIntents = filterInitialIntents(context, newIntent, blockedFeatures);
         if (allowedInitialIntents != null) {
            newIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allowedInitialIntents);
         }
      } else {
         newIntent = parentIntent;
      }
      // The merged collection begins with the caller's initial intents that survived filtering;
      // allowed handlers of the main intent are added below.
      if (allowedInitialIntents != null) {
         intentCollection.addAll(Arrays.asList(allowedInitialIntents));
      }

      /*
       * deal with the intent itself
       */
      Intent processedIntent = unwrapChooserIntent(context, newIntent);
      // Unwrapping first means policy is applied to the innermost real intent, not to a chooser or
      // pick-activity wrapper. filterIntentTarget returns that same object when nothing was
      // blocked or rerouted, a new intent or chooser when policy narrowed the targets, or null.
      Intent allowedIntent = filterIntentTarget(context, processedIntent, blockedFeatures);

      if (allowedIntent != null) {
         // A chooser built by createFinalChooser holds every allowed handler after the first as
         // initial intents; they join the collection so none are lost when the result is rebuilt.
         Parcelable[] chooserInitialIntents =
            allowedIntent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
         if (chooserInitialIntents != null) {
            intentCollection.addAll(Arrays.asList(chooserInitialIntents));
         }
      }

      // An identical object means nothing was blocked or rerouted, so the wrapper (newIntent) is
      // returned, not the unwrapped inner intent. For example, an unrestricted chooser around a
      // SEND intent comes back as that chooser, carrying only its allowed initial intents.
      if (allowedIntent == processedIntent) {
         ManagedAppLog.logUniqueValues(blockedFeatures);
         returnIntent = newIntent;
      } else if (intentCollection.size() > 0) {
         // A chooser result gets the whole merged collection as its initial intents; the
         // collection already includes the chooser's own initial intents from the step above, so
         // they are not dropped.
         if (allowedIntent != null
             && isChooserAction(allowedIntent.getAction()) == true) {
            allowedIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                   intentCollection
                                      .toArray(new Parcelable[0]));
            returnIntent = allowedIntent;
         } else {
            Logging.getPlugin().Debug("MDX-CtxAppChooser",
                                        "Original intent had extra inital intents size:" + intentCollection.size());

            // Every handler of the main intent was blocked, so the first allowed initial intent is
            // promoted to be the main target. For example, if two initial intents are allowed, one
            // is promoted and the other stays in the collection, which yields a chooser with one
            // initial intent.
            if (allowedIntent == null) {
               newIntent = (Intent) intentCollection.remove(0);
               allowedIntent = new Intent(newIntent);
            }

            /*
             * If multiple allowed intents exist then create a chooser and throw the first one
             * into Initial intent collections
             */
            if (intentCollection.size() > 0) {
               // A chooser is built only when at least one more allowed intent remains. A single
               // survivor is returned as it is.
               Intent chooserIntent = Intent.createChooser(allowedIntent, null);
               chooserIntent.putExtra(Intent.EXTRA_INTENT, allowedIntent);
               chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                      intentCollection.toArray(new Parcelable[0]));
               allowedIntent = chooserIntent;
            }

            returnIntent = allowedIntent;
         }

         /*
          * Put a tracking extra on this so following passes know not to mess with it.
          */
         returnIntent.putExtra("com.pelvaro.MAM.Android.ManagedApp.CtxActivityStub.GENERATED_INTENT", true);

         // Feature names are logged only when at least one was blocked during this call.
         if (blockedFeatures.size() > 0) {
            ManagedAppLog.logUniqueValues(blockedFeatures);
         }
      } else { //intentCollection.size() <=0
        // No initial intents survived, so the result is just the policy outcome for the main
        // intent; a null result is logged as having no allowed handler.
        if(allowedIntent==null)
        GalleryIntentFilter.logIntent(6, "No allowed applications can handle intent", newIntent);

         // When features were blocked, their names are logged. If none were blocked but nothing
         // was allowed either, the log is flushed instead.
         if(blockedFeatures.size()!=0 ){
            ManagedAppLog.logUniqueValues(blockedFeatures);
         }
         else
            {
            if(allowedIntent==null)
               ManagedAppLog.flushLog();
            }
         // This may be null, and the caller then has nothing to launch.
         returnIntent = allowedIntent;
      }
      return returnIntent;

   }

   /**
    * Maps the document-exchange policy to a resolution. UNRESTRICTED hands back the same intent
    * object, which lets wrapChooserIntent detect "unchanged" by identity. RESTRICTED and any other
    * level go through resolveOpenInIntent with the matching PolicyLevel, so an unknown level is
    * treated as BLOCKED.
    */
   private static Intent applyOpenInPolicy(Intent intent, Context context)
   {
      Intent result = null;
      switch (getDocumentExchangePolicy()) {
         case UNRESTRICTED:
            GalleryIntentFilter.logIntent(6, "OpenIn Unrestricted", intent);
            result = intent;
            break;

         case RESTRICTED:
            GalleryIntentFilter.logIntent(6, "OpenIn Restricted", intent);
            result = resolveOpenInIntent(context, intent, PolicyLevel.RESTRICTED);
            break;

         default:
            GalleryIntentFilter.logIntent(6, "OpenIn Blocked", intent);
            result = resolveOpenInIntent(context, intent, PolicyLevel.BLOCKED);
            break;
      }

      return result;
   }

   /**
    * Runs every Intent among EXTRA_INITIAL_INTENTS through the full target filter and keeps the
    * non-null results; entries may come back pinned or as choosers. Parcelables that are not
    * Intents are kept as they are. Returns null only when the intent has no extras, and otherwise
    * an array that may be empty.
    */
   private static Parcelable[] filterInitialIntents(Context context, Intent parentIntent,
                                                    List<String> blockedFeatures)
   {
      Bundle x = parentIntent.getExtras();
      if (x == null) {
         return null;
      }
      Parcelable[] initialIntents = x.getParcelableArray(Intent.EXTRA_INITIAL_INTENTS);
      ArrayList<Parcelable> plist = new ArrayList<Parcelable>();
      if (initialIntents != null) {
         for (Parcelable p : initialIntents) {
            Parcelable retval = p;
            if (p instanceof Intent) {
               retval = filterIntentTarget(context, (Intent) p, blockedFeatures);
            }
            if (retval != null) {
               plist.add(retval);
            }
         }
      }
      return plist.toArray(new Parcelable[plist.size()]);
   }

   /**
    * Applies feature blocking first and then document-exchange routing; a feature-blocked intent
    * never reaches the policy routing. The action is read before either step and drives the
    * routing choice.
    */
   private static Intent filterIntentTarget(Context context, Intent intent, List<String> blockedFeatures)
   {
      String action = intent.getAction();
      // Returns null when the intent is blocked, or the same object otherwise, so the identity
      // test below means it was not blocked.
      Intent retval = blockRestrictedIntent(intent, blockedFeatures);

      /*
       * Blocked intents come back as null; an intent that is not blocked
       * comes back unchanged.
       */
      if (retval == intent) {

         /*
          * Things that we block a subset of open-in for (filterIntentQueryTracked)
          */
         if (GalleryIntentFilter.shouldInterceptIntent(intent)) {
            GalleryIntentFilter.logIntent(5, "Gallery intent", intent);
            // For gallery-type intents the tracked query filter only adds feature names to the
            // list; retval is still the intent returned by blockRestrictedIntent.
            GalleryIntentFilter.filterIntentQueryTracked(intent, blockedFeatures);
         } else { //------------------------ Generic intent
            GalleryIntentFilter.logIntent(5, "Generic intent", intent);
            retval = intent;
         }
         // Whether the intent came from the gallery branch or the generic one, it still goes
         // through open-in or inbound routing.
         retval = routeByAction(context, retval, action);
      }

      return retval;

   }

   public static boolean isGetContentAction(String action)
   {
      // Constant-first equals, so a null action gives false.
      return Intent.ACTION_GET_CONTENT.equals(action);
   }

   private static void initCameraActions()
   {
      cameraActions.add(MediaStore.ACTION_IMAGE_CAPTURE);
      cameraActions.add(MediaStore.ACTION_VIDEO_CAPTURE);
      cameraActions.add("android.media.action.IMAGE_CAPTURE_SECURE");
      cameraActions.add("android.media.action.STILL_IMAGE_CAMERA");
      cameraActions.add("android.media.action.STILL_IMAGE_CAMERA_SECURE");
      cameraActions.add("android.media.action.VIDEO_CAMERA");
      cameraActions.add("com.android.camera.action.CROP");
   }

   /**
    * Creating a chooser is the way this code learns the platform's chooser action; the template is
    * built once and reused. A null action always gives false.
    */
   private static boolean isChooserAction(String action)
   {
      /*
       * Compare against the action the platform assigns to a chooser intent.
       */
      if (chooserIntent == null) {
         chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_CHOOSER), "ACTION_CHOOSER");
      }
      return (action != null) && action.equals(chooserIntent.getAction());
   }

   /**
    * Synchronized on the class so that the lazy build happens once across threads. Only a non-null
    * filter is cached, so an empty or missing policy is looked up again on each call.
    */
   private static synchronized OpenInFilter getExclusionList()
   {
      if (exclusionList == null) {
         String exclusionListString = PolicyManager.getPolicyValue("OpenInExclusionList");

         if (null != exclusionListString && !exclusionListString.isEmpty()) {
            exclusionList = new OpenInFilter(exclusionListString);
         }
      }

      return exclusionList;
   }

   public static boolean isRecordSoundAction(String action)
   {
      // Exact, case-sensitive match against a fixed action string; a null action gives false.
      return "android.provider.MediaStore.RECORD_SOUND".equals(action);
   }

   /**
    * VIEW counts as SMS when the MIME type is the SMS/MMS directory type or the data URI has an
    * SMS or MMS scheme; SENDTO counts only by scheme. Any other action, SEND included, is never
    * treated as SMS here.
    */
   private static boolean isSmsIntent(Intent intent)
   {
      String action = intent.getAction();

      if (Intent.ACTION_VIEW.equals(action)) {
         return "vnd.android-dir/mms-sms".equals(intent.getType())
                || hasSmsScheme(intent);
      } else if (Intent.ACTION_SENDTO.equals(action)) {
         return hasSmsScheme(intent);
      }

      return false;
   }

   /**
    * A trusted target is always allowed. Otherwise the intent must match the exclusion list, so
    * with no exclusion-list policy every other target is refused.
    */
   private static boolean isOpenInAllowed(Context context, Intent intent)
   {
      if (isTrustedTarget(context, intent)) {
         return true;
      }
      OpenInFilter exclusion = getExclusionList();
      return (exclusion != null) ? exclusion.matchesIntent(intent) : false;
   }

   /**
    * Mapping, case-insensitive: "Unrestricted" gives UNRESTRICTED, "SecurityGroup" gives
    * RESTRICTED, and anything else, including a null or missing policy, gives BLOCKED. When
    * Agent.isManagedByIntune() is true the policy value is ignored and the result is UNRESTRICTED.
    * For example, "securitygroup" gives RESTRICTED, while "Blocked" or "" gives BLOCKED.
    */
   public static PolicyLevel getDocumentExchangePolicy()
   {
      String policy = PolicyManager.getPolicyValue("DocumentExchange");
      // Apps managed by Intune are always unrestricted
      if (!Agent.isManagedByIntune() && !"Unrestricted".equalsIgnoreCase(policy)) {
         if ("SecurityGroup".equalsIgnoreCase(policy)) {
            return PolicyLevel.RESTRICTED;
         } else {
            return PolicyLevel.BLOCKED;
         }
      } else {
         return PolicyLevel.UNRESTRICTED;
      }
   }

   /**
    * The whitelist is a comma-separated policy value with each entry trimmed before an exact
    * compare. For example, " a.b , c.d" matches "c.d" but not "C.D". An empty or missing policy
    * matches nothing.
    */
   public static boolean isWhiteListed(String name)
   {
      String whiteListedPackage = getInboundWhitelist();
      if (!TextUtils.isEmpty(whiteListedPackage)) {
         String[] packages = whiteListedPackage.split(",");
         for (String pkg : packages) {
            if (pkg.trim().equals(name)) {
               Logging.getPlugin().Debug("MDX-CtxAppChooser",
                                         "isWhiteListed: Found package name in whitelist;");
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Checks the explicit package first (our own package or a trusted one) and then the package of
    * the explicit component; an implicit intent with neither set is never trusted here.
    */
   private static boolean isTrustedTarget(Context context, Intent intent)
   {
      String choicePackageName = intent.getPackage();
      /* Our own package, or a trusted package set on the intent or its component */
      if (((choicePackageName != null) && choicePackageName.equals(context.getPackageName()))
          || ((choicePackageName != null) && isTrustedPackage(context, choicePackageName))
          || (intent.getComponent() != null && isTrustedPackage(context, intent.getComponent().getPackageName()))) {
         return true;
      }

      return false;
   }

   public static boolean isPickLastPhotoIntent(Intent intent)
   {
      ComponentName component;
      // Null-safe: a null intent or a missing component gives false. Only the class name is
      // compared, not the package.
      return (intent != null && (component = intent.getComponent()) != null && "com.pelvaro.email.activity.PickLastPhotoActivity".equals(component.getClassName()));
   }

   /**
    * Narrows an open-in intent to the handlers that policy allows. The intent is returned
    * unchanged when no activity matches, when the policy is UNRESTRICTED, or when OpenInExemptions
    * exempts it. Otherwise the handlers are filtered, with a broader MATCH_ALL query if filtering
    * left none. The result is null for zero handlers, an intent pinned to one component for
    * exactly one, or a chooser for more than one.
    */
   @TargetApi(Build.VERSION_CODES.KITKAT)
   private static Intent resolveDocumentExchangeIntent(Context context, Intent parentIntent,
                                                       PolicyLevel policy)
   {
      PackageManager pm = context.getPackageManager();
      // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, as
      // startActivity requires for implicit intents. GET_RESOLVED_FILTER also fills in each
      // entry's matching filter.
      List<ResolveInfo> ourInfos = pm.queryIntentActivities(parentIntent, PackageManager.MATCH_DEFAULT_ONLY
                                                                        | PackageManager.GET_RESOLVED_FILTER);

      if (ourInfos == null || ourInfos.size() == 0 || policy == PolicyLevel.UNRESTRICTED || OpenInExemptions.isExempt(parentIntent, policy)) {
         return parentIntent;
      }

      /* Get only intents matching policy */
      List<ResolveInfo> relevantInfos = filterByOpenInPolicy(context, policy, ourInfos, parentIntent);
      List<ResolveInfo> finalInfos = ensureNonEmptyOpenIn(context, pm, parentIntent, ourInfos, relevantInfos, policy);

      // Reached only when even the broader MATCH_ALL pass left nothing allowed, so the intent is
      // dropped.
      if (finalInfos.size() == 0) {
         Logging.getPlugin().Warning("MDX-CtxAppChooser", " No allowed app found to handle this intent");
         return null;
      }

      if (finalInfos.size() == 1) {
         // only one matching intent, or at least the first intent is a match
         Intent newIntent = new Intent(parentIntent);
         // A lone resolver entry is left unpinned so the system can still show its own picker. Any
         // other single entry is pinned to the exact activity, service or provider it reported.
         if (!isResolverActivity(finalInfos.get(0))) {
            ResolveInfo rinfo = finalInfos.get(0);
            if (null != rinfo.activityInfo) {
               newIntent.setComponent(new ComponentName(rinfo.activityInfo.packageName, rinfo.activityInfo.name));
            } else if (null != rinfo.serviceInfo) {
               newIntent.setComponent(new ComponentName(rinfo.serviceInfo.packageName, rinfo.serviceInfo.name));
            } else if (null != rinfo.providerInfo) {
               newIntent.setComponent(new ComponentName(rinfo.providerInfo.packageName, rinfo.providerInfo.name));
            } else {
               /*
                * Fall back to restricting the intent to the package only.
                */
               newIntent.setPackage(finalInfos.get(0).activityInfo.packageName);
            }
         }
         return newIntent;
      }

      return createFinalChooser(context, parentIntent, finalInfos);
   }

   /**
    * Returns the packages that count as the same security group, caching a provider result for
    * cacheTimeoutMillis. For example, after a query at elapsed 100000 ms, a call at 105000 ms
    * returns the cache, while one at 110000 ms refreshes because 10000 is not below 10000. The
    * Intune path returns without setting lastQueryTime, so it splits the policy string again on
    * every call.
    */
   static List<String> getManagedPackages()
   {
      if (lastQueryTime != 0 && (SystemClock.elapsedRealtime() - lastQueryTime) < cacheTimeoutMillis) {
         return managedPackages;
      } else {
         managedPackages = new ArrayList<String>();
      }

      /*
       * Under Intune the managed packages list comes from Intune policy
       */
      if (Agent.isManagedByIntune())
      {
         // On this path the list is the comma-separated managedPackageList policy with each entry
         // trimmed; an empty policy gives an empty list.
         final String managedPackageListPIN = PolicyManager.getPolicyValue("managedPackageList");

         if (!TextUtils.isEmpty(managedPackageListPIN)) {
            final String[] splitPackageList = managedPackageListPIN.split(",");
            for (final String packageName : splitPackageList) {
               managedPackages.add(packageName.trim());
            }
         }
         return managedPackages;
      }

      final ContentResolver resolver = ((Context) HookSettings.appContext).getContentResolver();
      ContentProviderClient client = null;
      // The provider client is acquired only after MDXDiscovery confirms or migrates the provider,
      // and both steps use the same authority.
      if (MDXDiscovery.confirmOrMigrateProvider((Context) HookSettings.appContext)) {
         client = resolver.acquireContentProviderClient(MDXDiscovery
                  .getUriAuthority());
      }

      Cursor c = null;
      if (client != null) {
         String policyName = PolicyManager.getPolicyValue("SecurityGroup");
         // The query targets the /openin path on the discovered authority and passes the
         // SecurityGroup policy value as the selection string.
         Uri uri = new Uri.Builder().scheme("citrix").path("/openin")
                  .authority(MDXDiscovery.getUriAuthority()).build();
         try {
            c = client.query(uri, new String[] {
               "ManagedAppList"
            }, policyName, null, null);
         } catch (RemoteException e1) {
            Logging.getPlugin().Error("MDX-CtxAppChooser", "Failed to query", e1);
         }
         if (c != null) {
            if (c.moveToFirst()) {
               String managedApps = c.getString(c
                        .getColumnIndex("ManagedAppList"));
               // The column holds a Base64 string of a marshalled Parcel that contains a Bundle.
               // After unmarshall the read position sits at the end of the data, so it must be
               // reset to 0 before readBundle.
               byte[] data = Base64.decode(managedApps, android.util.Base64.DEFAULT);
               Parcel p = Parcel.obtain();
               p.unmarshall(data, 0, data.length);
               p.setDataPosition(0);
               Bundle bundle = p.readBundle();
               ArrayList<String> pkgList = bundle
                        .getStringArrayList("MamAppPackages");
               // The Parcel goes back to the pool once the list has been read out of the Bundle;
               // pkgList is not read from the Parcel after this.
               p.recycle();
               if (pkgList != null) {
                  managedPackages.addAll(pkgList);
               }
            }
            c.close();
         }
         // The client is released on every path where it was acquired, including when the query
         // failed or returned no rows.
         client.release();
      } else {
         Logging.getPlugin().Warning("MDX-CtxAppChooser",
                                     "Failed to obtain ContentProviderClient for MDXProvider");
      }
      // The timestamp is set even when the query failed or the provider was unavailable, so an
      // empty result is also cached for the full timeout.
      lastQueryTime = SystemClock.elapsedRealtime();
      return managedPackages;
   }

   public static boolean isCameraAction(String action)
   {
      // Membership test against the set filled at class load; a null action is not in the set, so
      // it gives false.
      return cameraActions.contains(action);
   }

   private static boolean hasSmsScheme(Intent intent)
   {
      Uri uri = intent.getData();

      if (uri == null) {
         return false;
      }

      // The scheme comparisons below are exact and case-sensitive, and a URI without a scheme
      // never matches.
      String scheme = uri.getScheme();

      if ("sms".equals(scheme) ||
          "smsto".equals(scheme) ||
          "mmsto".equals(scheme) ||
          "mms".equals(scheme)) {
         return true;
      }

      return false;
   }

   /**
    * Inbound BLOCKED filter for activity results: a non-exported activity is kept only when it
    * belongs to our own package, because other apps can't start it. An exported one is kept only
    * for our package, a whitelisted package or the system resolver. Each entry must carry
    * activityInfo.
    */
   public static List<ResolveInfo> filterInboundBlocked(Context context,
                                                        List<ResolveInfo> allInfos, Intent intent)
   {
      List<ResolveInfo> ret = new ArrayList<ResolveInfo>();

      String myName = context.getPackageName();

      for (ResolveInfo ri : allInfos) {
         String name = ri.activityInfo.packageName;

         if (!ri.activityInfo.exported) {
            if (name.equals(myName)) {
               ret.add(ri);
            }
            continue;
         }

         if (myName.equals(name) ||
             isWhiteListed(name) ||
             isResolverActivity(ri)) {
            Logging.getPlugin().Debug("MDX-CtxAppChooser",
                                        "InboundDocumentExchange Blocked Mode, allowed app : " + name);
            ret.add(ri);
         }
      }

      return ret;
   }

   /**
    * Open-in BLOCKED filter that also accepts provider and service results. For each candidate, a
    * copy of the intent is pointed at that candidate's package, so isOpenInAllowed judges the
    * trusted check and the exclusion-list match per package. Non-exported entries survive only
    * when they are our own.
    */
   @TargetApi(Build.VERSION_CODES.KITKAT)
   public static List<ResolveInfo> filterOpenInBlocked(Context context, List<ResolveInfo> allInfos,
                                                       Intent intent)
   {
      List<ResolveInfo> ret = new ArrayList<ResolveInfo>();

      String myName = context.getPackageName();

      Intent newIntent = new Intent(intent);

      for (ResolveInfo ri : allInfos) {
         String name = null;
         boolean exported = false;

         if (null != ri.activityInfo) {
            name = ri.activityInfo.packageName;
            exported = ri.activityInfo.exported;
         } else if (null != ri.providerInfo) {
            name = ri.providerInfo.packageName;
            exported = ri.providerInfo.exported;
         } else if (null != ri.serviceInfo) {
            name = ri.serviceInfo.packageName;
            exported = ri.serviceInfo.exported;
         }

         if (null != name) {
            newIntent.setPackage(name);
         }

         if (!exported) {
            if (myName.equals(name)) {
               ret.add(ri);
            }
            continue;
         }

         // Our own package, a trusted or exclusion-listed target, or the system resolver are the
         // only exported entries kept when open-in is blocked.
         if (myName.equals(name) ||
             isOpenInAllowed(context, newIntent) ||
             isResolverActivity(ri)) {
            Logging.getPlugin().Debug("MDX-CtxAppChooser",
                                        "Blocked Mode, allowed app : " + name + " intent : " + newIntent);
            ret.add(ri);
         }
      }

      return ret;
   }

   /**
    * GET_CONTENT and CHOOSER count as inbound, since they bring content into the app, and use the
    * inbound policy. Every other action, including null, takes the open-in (outbound) policy.
    */
   private static Intent routeByAction(Context context, Intent parentIntent, String action)
   {
      Intent newIntent;
      boolean isInbound = isGetContentAction(action) || Intent.ACTION_CHOOSER.equals(action);
      if (!isInbound) {
         newIntent = applyOpenInPolicy(parentIntent, context);
      } else {
         newIntent = applyInboundPolicy(parentIntent, context);
      }
      return newIntent;
   }

   // True when the entry is the system's resolver activity
   private static boolean isResolverActivity(ResolveInfo resolveInfo)
   {
      return resolveInfo.activityInfo != null
             && "com.android.internal.app.ResolverActivity".equals(resolveInfo.activityInfo.name);
   }

   public static boolean isManagedAppIntent(Intent i)
   {
      // True only for an explicit component in the package stored in
      // HookSettings.managedAppPackage; implicit intents give false.
      return i.getComponent() != null &&
             HookSettings.managedAppPackage.equals(i.getComponent().getPackageName());
   }

   /**
    * Follows EXTRA_INTENT through nested chooser or pick-activity wrappers down to the innermost
    * real intent. For example, a chooser holding a chooser holding SEND walks outer, then inner,
    * then SEND, with child left on the inner wrapper. A wrapper with no extras ends the walk and
    * is itself returned. If the chain ends in a missing EXTRA_INTENT, the original parent is
    * returned.
    */
   public static Intent unwrapChooserIntent(Context context, Intent parent)
   {
      Intent newParent = parent;

      if (parent.getAction() == null
          || (isChooserAction(parent.getAction()) == false &&
          parent.getAction().equals(Intent.ACTION_PICK_ACTIVITY) == false)) {
         return newParent;
      }

      Intent child = null;
      while (newParent != null &&
             newParent.getAction() != null &&
             (isChooserAction(newParent.getAction()) == true || newParent.getAction().equals(
                Intent.ACTION_PICK_ACTIVITY)) &&
             newParent.getExtras() != null) {
         child = newParent;
         newParent = newParent.getExtras().getParcelable(Intent.EXTRA_INTENT);
      }

      /*
       * If this is an incoming Chooser intent, child was the parent intent
       * we are reconstructing and we may have stashed the title on it
       * using Intent#EXTRA_TITLE
       */
      if (newParent != null) {
         // Only when the outer intent is a chooser is the title from the last wrapper copied onto
         // the inner intent, which changes that inner intent in place.
         if (isChooserAction(parent.getAction()) == true &&
             child != null) {
            Bundle extras = child.getExtras();
            if (extras != null) {
               String title = extras.getString(Intent.EXTRA_TITLE);
               if (title != null) {
                  newParent.putExtra(Intent.EXTRA_TITLE, title);
               }
            }
         }
         return newParent;
      } else {
         return parent;
      }
   }

   public static boolean isExcludedAction(String action)
   {
      OpenInFilter exclusion = getExclusionList();
      // Checks only the action, on an intent with no data, type or package, against the exclusion
      // list; without that policy, nothing is excluded.
      return (exclusion != null) ? exclusion.matchesIntent(new Intent(action)) : false;
   }

   /**
    * Inbound RESTRICTED filter for activity results. Non-exported entries survive only when they
    * are our own. Exported entries pass when they are managed, whitelisted or the resolver, or
    * when a web-view intent is aimed at the browser package.
    */
   public static List<ResolveInfo> filterInboundRestricted(Context context,
                                                           List<ResolveInfo> allInfos, Intent intent)
   {
      List<ResolveInfo> ret = new ArrayList<ResolveInfo>();

      List<String> managedPackages = getManagedPackages();
      Intent newIntent = new Intent(intent);
      String myName = context.getPackageName();
      for (ResolveInfo ri : allInfos) {
         String name = ri.activityInfo.packageName;
         newIntent.setPackage(name);

         if (!ri.activityInfo.exported) {
            if (name.equals(myName)) {
               ret.add(ri);
            }
            continue;
         }

         /*
          * If package is listed in the managed apps category
          * or its name is in the Wrapped apps whitelist
          * then allow it.
          */
         if ((managedPackages != null && managedPackages.contains(name)) ||
             isWhiteListed(name) ||
             isResolverActivity(ri) ||
             SecureWebDomainFilter.isWebViewIntent(intent) &&
             SecureWebDomainFilter.isCitrixBrowserPackage(name)) {
            Logging.getPlugin().Debug("MDX-CtxAppChooser",
                                        "InboundDocumentExchange Restricted Mode, allowed app : " + name);
            ret.add(ri);
         }
      }
      return ret;
   }

   /**
    * Inbound counterpart of resolveDocumentExchangeIntent. It has no exemption check, pins a
    * single handler by package only, and builds choosers with createChooserIntent. UNRESTRICTED,
    * or no matching activities, returns the intent unchanged.
    */
   private static Intent buildInboundIntent(Context context, Intent parentIntent,
                                            AccessLevel policy)
   {
      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> ourInfos = pm.queryIntentActivities(parentIntent, PackageManager.MATCH_DEFAULT_ONLY);
      Intent newParentIntent = null;

      if (ourInfos == null || ourInfos.size() == 0 || policy == AccessLevel.UNRESTRICTED) {
         return parentIntent;
      }

      List<ResolveInfo> relevantInfos = filterByInboundPolicy(context, policy, ourInfos, parentIntent);

      List<ResolveInfo> finalInfos = ensureNonEmptyInbound(context, pm, parentIntent, ourInfos, relevantInfos, policy);

      // The single-handler case is tested before the empty case; both can only apply after the
      // MATCH_ALL retry has had its chance.
      if (finalInfos.size() == 1) {
         // only one matching intent, or at least the first intent is a match
         Intent newIntent = new Intent(parentIntent);
         newIntent.setPackage(finalInfos.get(0).activityInfo.packageName);
         return newIntent;
      }

      if (finalInfos.size() == 0) {
         return null;
      }

      newParentIntent = createChooserIntent(context, parentIntent, finalInfos);
      return newParentIntent;
   }

   public static Intent resolveOpenInIntent(Context context, Intent intent, PolicyLevel policy)
   {
      // setFlags replaces all flags, so a rebuilt intent or chooser carries exactly the caller's
      // original launch flags; when the same object comes back this changes nothing.
      Intent newIntent = resolveDocumentExchangeIntent(context, intent, policy);
      if (null != newIntent) {
         newIntent.setFlags(intent.getFlags());
      }
      return newIntent;
   }

   /**
    * The default branch returns an empty list for UNRESTRICTED. Callers return early for that
    * level, so in practice only RESTRICTED and BLOCKED arrive here.
    */
   private static List<ResolveInfo> filterByOpenInPolicy(Context context, PolicyLevel policy,
                                                         List<ResolveInfo> allInfos, Intent parentIntent)
   {
      List<ResolveInfo> relevantInfos = null;

      switch (policy) {
         case RESTRICTED:
            relevantInfos = filterOpenInRestricted(context, allInfos, parentIntent);
            break;
         case BLOCKED:
            relevantInfos = filterOpenInBlocked(context, allInfos, parentIntent);
            break;
         default:
            relevantInfos = new ArrayList<ResolveInfo>();
            break;
      }
      return relevantInfos;
   }

   /**
    * If the default-category query found handlers but policy removed them all, the query runs
    * again with MATCH_ALL and that wider set is filtered again. Without a wider match, the empty
    * filtered list is returned and the caller treats the intent as having no allowed handler.
    */
   private static List<ResolveInfo> ensureNonEmptyInbound(Context context, PackageManager pm,
                                                          Intent parentIntent, List<ResolveInfo> ourInfos,
                                                          List<ResolveInfo> relevantInfos,
                                                          AccessLevel policy)
   {
      // If no activities match, repeat the query with the set of All matched Activities
      if (ourInfos.size() > 0 && relevantInfos.size() == 0) {
         GalleryIntentFilter.logIntent(3, "MDX Inbound Filter removed all Activities to handle intent", parentIntent);

         List<ResolveInfo> matchAllInfos = pm.queryIntentActivities(parentIntent,
                                                                    PackageManager.MATCH_ALL);
         if (matchAllInfos != null && matchAllInfos.size() > 0) {
            GalleryIntentFilter.logIntent(3, "MDX Inbound Filter MATCH_ALL found " +
                                             matchAllInfos.size() + " Activities to handle Intent",
                                          parentIntent);
            relevantInfos = filterByInboundPolicy(context, policy, matchAllInfos, parentIntent);
         }
      }
      Logging.getPlugin().Debug("MDX-CtxAppChooser", "Total allowed apps = " + Integer.toString(relevantInfos.size()));
      return relevantInfos;
   }

   public static boolean isSharefileMdxIntent(Intent intent)
   {
      // True only when the action equals the fixed action string and the component equals one of
      // the three fixed components; a null intent or an implicit intent gives false.
      return intent != null &&
             (sharefileComponent.equals(intent.getComponent()) ||
              sharefileTabletComponent.equals(intent.getComponent()) ||
              sharefileXenmobileComponent.equals(intent.getComponent())) &&
             "sharefile.intent.action.MDX".equals(intent.getAction());
   }

   /**
    * Makes one copy of the intent per allowed handler, pinned to that package and tagged with
    * MDX-PackageName set to our package. The receiving side reads that tag in shouldRemoveExtras
    * when it can't identify its caller. The first copy becomes the chooser target and the rest
    * become initial intents, so three handlers A, B, C give a chooser for A with [B, C]. An empty
    * list gives null.
    */
   static Intent createChooserIntent(Context context, Intent parentIntent, List<ResolveInfo> finalInfos)
   {
      int i = finalInfos.size();
      Intent newParentIntent = null;
      List<Intent> intents = new ArrayList<Intent>(i);
      for (ResolveInfo resolveInfo : finalInfos) {
         Intent newIntent = new Intent(parentIntent);
         newIntent.setPackage(resolveInfo.activityInfo.packageName);
         newIntent.putExtra("MDX-PackageName", context.getPackageName());
         intents.add(newIntent);
      }
      if (intents.size() > 0) {
         newParentIntent = Intent.createChooser(intents.remove(0), null);
         newParentIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
      }
      return newParentIntent;
   }

   /**
    * Same broadening as ensureNonEmptyInbound, but re-filtering uses the open-in policy; the
    * returned list is what resolveDocumentExchangeIntent counts to choose null, a single target or
    * a chooser.
    */
   private static List<ResolveInfo> ensureNonEmptyOpenIn(Context context, PackageManager pm,
                                                         Intent parentIntent,
                                                         List<ResolveInfo> ourInfos,
                                                         List<ResolveInfo> relevantInfos,
                                                         PolicyLevel policy)
   {
      /* If no activities match, repeat the query with the set of All matched Activities */
      if (ourInfos.size() > 0 && relevantInfos.size() == 0) {
         GalleryIntentFilter.logIntent(3, "MDX Filter removed all Activities to handle intent", parentIntent);

         List<ResolveInfo> matchAllInfos = pm.queryIntentActivities(parentIntent,
                                                                    PackageManager.MATCH_ALL);
         if (matchAllInfos != null && matchAllInfos.size() > 0) {
            GalleryIntentFilter.logIntent(3, "MDX Filter MATCH_ALL found " +
                                             matchAllInfos.size() + " Activities to handle Intent",
                                          parentIntent);
            relevantInfos = filterByOpenInPolicy(context, policy, matchAllInfos, parentIntent);
         }
      }

      Logging.getPlugin().Debug("MDX-CtxAppChooser", "Total allowed apps = " + Integer.toString(relevantInfos.size()));
      return relevantInfos;
   }

   public static String getInboundWhitelist()
   {
      // Raw comma-separated policy value; callers split it and trim each entry.
      return PolicyManager.getPolicyValue("InboundDocumentExchangeWhitelist");
   }

   /**
    * Decides whether an incoming SEND, SEND_MULTIPLE or VIEW intent must lose its content. Other
    * or null actions are never stripped, and an unrestricted inbound policy lets everything
    * through. The caller's package comes from the calling activity, then the platform referrer,
    * then the MDX-PackageName extra. The provider and our own package are always allowed, then the
    * whitelist is checked. BLOCKED strips everything else, while RESTRICTED keeps callers in the
    * same security group.
    */
   private static boolean shouldRemoveExtras(Activity activity, Intent parentIntent)
   {
      String action = parentIntent.getAction();
      ArrayList<String> monitoredActions = new ArrayList<String>();
      monitoredActions.add(Intent.ACTION_SEND);
      monitoredActions.add(Intent.ACTION_SEND_MULTIPLE);
      monitoredActions.add(Intent.ACTION_VIEW);

      if (action == null) {
         Logging.getPlugin().Debug("MDX-CtxAppChooser", "Intent Action was null, not monitored");
         return false;
      } else if (!monitoredActions.contains(action)) {
         Logging.getPlugin().Debug("MDX-CtxAppChooser", action + " not monitored");
         return false;
      }

      /*
       * Log
       */
      GalleryIntentFilter.filterIntentQuery(parentIntent);

      /*
       * The caller is taken from the calling activity or, on API 22+, from the
       * referrer the platform records.
       */
      ComponentName cn = null;
      String referrerHost = null;

      AccessLevel policy = getInboundPolicy();

      if (policy == AccessLevel.UNRESTRICTED) {
         Logging.getPlugin().Info("MDX-CtxAppChooser",
                                    "shouldRemoveExtrasFromIntent: Inbound open-in is unrestricted; let it through");
         return false;
      }

      if (activity != null) {
         // getCallingActivity is only non-null when the activity was started for a result, so the
         // referrer is consulted as a second source.
         cn = activity.getCallingActivity();
      }

      if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP_MR1 && activity != null) {
         // getReferrer is available from API 22, which is why the referrer lookup is gated on that
         // level.
         referrerHost = getReferrerHost(activity);
      }

      String packageName = "";
      if (cn == null && referrerHost == null) {
         // With no caller identity and no tag left by createChooserIntent or createFinalChooser,
         // the sender can't be identified and its content is removed.
         if (!parentIntent.hasExtra("MDX-PackageName")) {
            ManagedAppLog.flushLog();
            Logging.getPlugin().Warning("MDX-CtxAppChooser",
                                        "shouldRemoveExtrasFromIntent: No component name, can't tell what this is, assuming it's bad");
            return true;
         } else {
            packageName = parentIntent.getExtras().getString("MDX-PackageName");
         }
      } else {
         if (cn != null) {
            packageName = cn.getPackageName();
         } else {
            packageName = referrerHost;
         }
      }

      Logging.getPlugin().Debug("MDX-CtxAppChooser", "shouldRemoveExtrasFromIntent: package name is " + packageName);

      // The discovered provider package and our own package are exempt before any whitelist or
      // policy check.
      if (MDXDiscovery.getProvider().equals(packageName) ||
          (activity != null && activity.getPackageName().equals(packageName))) {
         Logging.getPlugin()
               .Debug("MDX-CtxAppChooser",
                      "shouldRemoveExtrasFromIntent: always allow from WH/X1 and myself");
         return false;
      }
      // Same comma-separated, trimmed, exact-match rule as isWhiteListed, applied to the caller's
      // package.
      String whiteListedPackage = getInboundWhitelist();
      if (!TextUtils.isEmpty(whiteListedPackage)) {
         String[] packages = whiteListedPackage.split(",");
         for (String pkg : packages) {
            if (pkg.trim().equals(packageName)) {
               Logging.getPlugin()
                     .Info("MDX-CtxAppChooser",
                           "shouldRemoveExtrasFromIntent: Found package name in whitelist; we're good");
               return false;
            }
         }
      }

      /*
       * blocked case and can't find it in whitelist
       */
      if (policy != AccessLevel.RESTRICTED) {
         // Reached for BLOCKED only; RESTRICTED goes on to the security-group test below.
         ManagedAppLog.flushLog();
         Logging.getPlugin()
               .Warning("MDX-CtxAppChooser",
                        "shouldRemoveExtrasFromIntent: policy is " + policy.toString());
         return true;
      }

      /*
       * restricted case : Not found in whitelist
       * is the calling application part of the same security group as the
       * inbound application?
       */
      else if (isInSameSecurityGroup(packageName)) {
         Logging.getPlugin()
               .Info("MDX-CtxAppChooser",
                     "shouldRemoveExtrasFromIntent: same security group; we're good");
         return false;
      } else {
         ManagedAppLog.flushLog();
         Logging.getPlugin()
               .Warning("MDX-CtxAppChooser",
                        "shouldRemoveExtrasFromIntent: not whitelisted, not in same security group. Block.");
         return true;
      }
   }

   /**
    * Same construction as createChooserIntent: one pinned and tagged copy per handler, the first
    * as the chooser target and the rest as initial intents, null when the list is empty. It also
    * logs the chosen target. Every entry must carry activityInfo, because the package is read from
    * it.
    */
   static Intent createFinalChooser(Context context, Intent parentIntent, List<ResolveInfo> finalInfos)
   {
      Intent newParentIntent = null;
      List<Intent> intents = new ArrayList<Intent>(finalInfos.size());
      for (ResolveInfo resolveInfo : finalInfos) {
         Intent newIntent = new Intent(parentIntent);
         newIntent.setPackage(resolveInfo.activityInfo.packageName);
         newIntent.putExtra("MDX-PackageName", context.getPackageName());
         intents.add(newIntent);
      }
      if (intents.size() > 0) {
         newParentIntent = intents.remove(0);

         GalleryIntentFilter.logIntent(6, "Final Chooser intent", newParentIntent);
         newParentIntent = Intent.createChooser(newParentIntent, null);
         newParentIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
      }
      return newParentIntent;
   }

   /**
    * Open-in RESTRICTED filter. When secure web domains are configured and the intent is a
    * web-view intent, the domain filter decides alone. Otherwise an exported entry is kept when it
    * is managed, trusted, exclusion-listed or the resolver, and a non-exported entry only when it
    * is our own.
    */
   @TargetApi(Build.VERSION_CODES.KITKAT)
   public static List<ResolveInfo> filterOpenInRestricted(Context context,
                                                          List<ResolveInfo> allInfos, Intent intent)
   {
      String[] whitelist = SecureWebDomainFilter.getSecureWebDomains();
      if (whitelist != null && SecureWebDomainFilter.isWebViewIntent(intent)) {
         return SecureWebDomainFilter.filterSecureWebResolves(allInfos, intent, whitelist);
      }
      List<ResolveInfo> ret = new ArrayList<ResolveInfo>();

      List<String> managedPackages = getManagedPackages();
      Intent newIntent = new Intent(intent);
      String myName = context.getPackageName();

      for (ResolveInfo ri : allInfos) {

         String name = null;
         boolean exported = false;

         if (null != ri.activityInfo) {
            name = ri.activityInfo.packageName;
            exported = ri.activityInfo.exported;
         } else if (null != ri.providerInfo) {
            name = ri.providerInfo.packageName;
            exported = ri.providerInfo.exported;
         } else if (null != ri.serviceInfo) {
            name = ri.serviceInfo.packageName;
            exported = ri.serviceInfo.exported;
         }

         /*
          * Entries without a package name are skipped.
          */
         if (null == name) {
            continue;
         }

         // Each candidate's package is put on the copy before isOpenInAllowed, so trust and
         // exclusion are judged for that candidate and not for the original target.
         newIntent.setPackage(name);

         if (!exported) {
            if (name.equals(myName)) {
               ret.add(ri);
            }
            continue;
         }

         if ((managedPackages != null && managedPackages.contains(name)) ||
             isOpenInAllowed(context, newIntent) ||
             isResolverActivity(ri)) {
            ret.add(ri);
         }
      }

      return ret;
   }

   public static boolean isInSameSecurityGroup(String packageName)
   {
      // Uses the cached managed list, so the answer may lag the provider by up to the cache
      // timeout.
      boolean in = getManagedPackages().contains(packageName);
      Logging.getPlugin().Debug("MDX-CtxAppChooser",
                                "Is " + packageName + " in same security group? " + in);
      return in;
   }

   /**
    * A uid can be shared by several packages; the uid is trusted when any one of them is trusted.
    * An unknown uid gives a null package array and so gives false.
    */
   public static boolean isTrustedUid(Context context, int uid)
   {
      boolean ret = false;
      PackageManager packageManager = context.getPackageManager();
      String[] packages = packageManager.getPackagesForUid(uid);
      if (packages != null) {
         for (String name : packages) {
            if (isTrustedPackage(context, name)) {
               return true;
            }
         }
      }
      return ret;
   }

   /** True when a package of the uid is one of the managed apps. */
   public static boolean hasManagedUid(Context context, int uid)
   {
      // An unknown uid yields null here, so the managed list is only fetched when there are
      // packages to check.
      String[] packages = context.getPackageManager().getPackagesForUid(uid);
      if (packages != null) {
         List<String> managed = getManagedPackages();
         for (String pkg : packages) {
            if (managed.contains(pkg)) {
               return true;
            }
         }
      }
      return false;
   }

   /** True when the package is in the OpenInExclusionList policy. */
   public static boolean isInExclusionList(String packageName)
   {
      OpenInFilter exclusion = getExclusionList();
      // A null package, or a missing exclusion-list policy, gives false.
      return packageName != null && exclusion != null && exclusion.matchesPackage(packageName);
   }

   /**
    * && binds tighter than ||, so a package is trusted when it is the discovered provider, or when
    * it is the fixed second package and IntuneUtils.checkSignatures passes. The name must not be
    * null.
    */
   public static boolean isTrustedPackage(Context context, String name)
   {
      return name.equals(MDXDiscovery.getProvider()) ||
             name.equals("com.microsoft.windowsintune.companyportal") &&
             IntuneUtils.checkSignatures(context);
   }

   public static Intent resolveInboundIntent(Context context, Intent intent, AccessLevel policy)
   {
      // As with resolveOpenInIntent, the caller's flags replace the rebuilt intent's flags, and a
      // null result is returned as it is.
      Intent newIntent = buildInboundIntent(context, intent, policy);
      if (null != newIntent) {
         newIntent.setFlags(intent.getFlags());
      }
      return newIntent;
   }

   /**
    * UNRESTRICTED falls to the empty-list default; buildInboundIntent returns before calling this
    * for that level.
    */
   private static List<ResolveInfo> filterByInboundPolicy(Context context, AccessLevel policy,
                                                          List<ResolveInfo> allInfos, Intent parentIntent)
   {
      List<ResolveInfo> relevantInfos = null;

      switch (policy) {
         case RESTRICTED:
            relevantInfos = filterInboundRestricted(context, allInfos, parentIntent);
            break;
         case BLOCKED:
            relevantInfos = filterInboundBlocked(context, allInfos, parentIntent);
            break;
         default:
            relevantInfos = new ArrayList<ResolveInfo>();
            break;
      }
      return relevantInfos;
   }

   public static AccessLevel getInboundPolicy()
   {
      // Same mapping as getDocumentExchangePolicy ("Unrestricted", "SecurityGroup", anything else
      // gives BLOCKED, and Intune management forces UNRESTRICTED), read from the
      // InboundDocumentExchange key and returned as AccessLevel.
      String policy = PolicyManager.getPolicyValue("InboundDocumentExchange");
      // Apps managed by Intune are always unrestricted
      if (!Agent.isManagedByIntune() && !"Unrestricted".equalsIgnoreCase(policy)) {
         if ("SecurityGroup".equalsIgnoreCase(policy)) {
            return AccessLevel.RESTRICTED;
         } else {
            return AccessLevel.BLOCKED;
         }
      } else {
         return AccessLevel.UNRESTRICTED;
      }
   }

   /**
    * UNRESTRICTED, and any level not listed, returns the same intent object, so callers can detect
    * "unchanged" by identity. BLOCKED and RESTRICTED resolve the handler list through
    * resolveInboundIntent.
    */
   private static Intent applyInboundPolicy(Intent intent, Context context)
   {
      Intent result = null;
      AccessLevel policy = getInboundPolicy();
      switch (policy) {
         case BLOCKED:
            GalleryIntentFilter.logIntent(6, "Inbound blocked", intent);
            result = resolveInboundIntent(context, intent, AccessLevel.BLOCKED);
            break;

         case RESTRICTED:
            GalleryIntentFilter.logIntent(6, "Inbound restricted", intent);
            result = resolveInboundIntent(context, intent, AccessLevel.RESTRICTED);
            break;

         default:
            GalleryIntentFilter.logIntent(6, "Inbound unrestricted", intent);
            result = intent;
            break;
      }
      return result;
   }

   /*
    * Returns the intent if it is not blocked, null otherwise.
    * Blocked features are added to the given list when it is not null.
    */
   public static Intent blockRestrictedIntent(Intent intent, List<String> blocked)
   {
      // Only the first matching category is checked, in the order camera, microphone, SMS. Each
      // feature policy defaults to false, meaning not blocked, so a missing policy lets the intent
      // through unchanged.
      String action = intent.getAction();
      if (isCameraAction(action)) {
         if (!PolicyManager.getBooleanPolicy("Camera", false)) {

            return intent;
         }
         GalleryIntentFilter.logIntent(3, "Blocking Image capture intent", intent);
         intent = null;
         if (blocked != null) {
            // The feature name is recorded only when the caller passed a list; passing null just
            // blocks without recording.
            blocked.add("Camera");
         }
      } else if (isRecordSoundAction(action)) {
         if (!PolicyManager.getBooleanPolicy("Microphone", false)) {
            return intent;
         }
         GalleryIntentFilter.logIntent(3, "Blocking Audio recording intent", intent);
         intent = null;
         if (blocked != null) {
            blocked.add("Microphone");
         }
      } else if (isSmsIntent(intent)) {
         if (!PolicyManager.getBooleanPolicy("Sms", false)) {
            return intent;
         }
         GalleryIntentFilter.logIntent(3, "Blocking SMS intent", intent);
         intent = null;
         if (blocked != null) {
            blocked.add("Sms");
         }
      }
      return intent;
   }

   /**
    * Changes the given intent in place. When shouldRemoveExtras says the sender isn't allowed, the
    * stream, text, HTML text and "ishtml" extras are removed and the data and type are cleared. A
    * null intent is only logged.
    */
   public static void sanitizeIntent(Activity activity, Intent intent)
   {
      Logging.getPlugin().Info("MDX-CtxAppChooser", "Intent:" + intent);
      if (intent != null) {
         if (shouldRemoveExtras(activity, intent)) {
            Logging.getPlugin().Info("MDX-CtxAppChooser", "Removing extras from the intent");
            String[] extras = new String[] {
               Intent.EXTRA_STREAM,
               Intent.EXTRA_TEXT,
               Intent.EXTRA_HTML_TEXT,
               "ishtml"
            };

            for (String extra : extras) {
               if (intent.hasExtra(extra)) {
                  intent.removeExtra(extra);
                  Logging.getPlugin().Info("MDX-CtxAppChooser", "Removed extra from intent: " + extra);
               }
            }

            // Clear data and type by setting both to empty values
            intent.setDataAndType(Uri.parse(""), "");
            Logging.getPlugin().Info("MDX-CtxAppChooser", "Removed data and type from the intent: " + intent);
            ManagedAppLog.logInfo("DocumentExchange");
         }

         /*
          * Remove our package name extra regardless of whether we
          * removed any other extras.
          */
         if (intent.hasExtra("MDX-PackageName")) {
            intent.removeExtra("MDX-PackageName");
            Logging.getPlugin().Info("MDX-CtxAppChooser", "Removed extra from intent: MDX-PackageName");
         }
      }
   }

   @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
   private static String getReferrerHost(Activity activity)
   {
      // Activity.getReferrer returns EXTRA_REFERRER or EXTRA_REFERRER_NAME as-is when the intent
      // carries them, and the sending app can set those. Removing them from a temporary copy makes
      // getReferrer fall back to the referrer the platform recorded, an android-app URI whose host
      // is the sending package.
      Intent original = activity.getIntent();
      if (original == null) {
         return null;
      }
      Intent withoutReferrer = new Intent(original);
      withoutReferrer.removeExtra(Intent.EXTRA_REFERRER);
      withoutReferrer.removeExtra(Intent.EXTRA_REFERRER_NAME);
      activity.setIntent(withoutReferrer);
      try {
         Uri referrer = activity.getReferrer();
         return (referrer != null && "android-app".equals(referrer.getScheme())) ? referrer.getHost() : null;
      } finally {
         // The original intent is restored in finally, so the activity's own getIntent still
         // returns the referrer extras even if getReferrer throws.
         activity.setIntent(original);
      }
   }
}
