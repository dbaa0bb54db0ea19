/*
 * Decides whether intents and media queries reach the device's photo and video gallery and, when
 * the Gallery policy is enforced, rewrites those intents in place. filterGalleryIntent is the
 * central path. shouldInterceptIntent tests the data URI, type, MIME extras, component and file
 * path, and PolicyManager then gates any change. A VIEW of content data is pinned to
 * HookSettings.galleryPackage; anything else is pinned there or retyped to non-media MIME types by
 * handleGalleryIntent, and data inside public media folders is cleared. isMediaQuery and
 * isMediaQueryIntercepted apply the same URI and selection tests to queries, and logIntent records
 * intent state.
 */
package com.pelvaro.mdx.intercept;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalleryIntentFilter {
  /**
   * Non-media wildcard families written into the MIME_TYPES extra when the image and video entries
   * are stripped or when no such extra exists.
   */
  private static final String[] MEDIA_MIME_TYPES = {
      "application/*",
      "text/*",
      "audio/*",
      "message/*",
      "model/*",
      "multipart/*",
      "file/*"
  };

  /**
   * Same rewrite as filterIntentQuery, but the caller's flag becomes the second argument of the
   * policy check. The intent is changed in place, so the returned reference is the argument
   * itself.
   */
  public static Intent filterIntent(Intent intent, boolean filterPolicyFlag) {
    filterGalleryIntent(intent, null, filterPolicyFlag);
    return intent;
  }

  /**
   * Unlike isMediaQuery, a null uri returns false even when the selection names the media type
   * column. Nothing is logged unless the policy is enforced.
   */
  public static Boolean isMediaQueryIntercepted(Uri uri, String selection) {
    if (uri != null) {
      boolean shouldIntercept = isMediaStoreUri(uri) || hasMediaTypeSelection(selection);
      if (shouldIntercept) {
        if (PolicyManager.isPolicyEnforced("Gallery", true, false)) {
          Logging.getPlugin().Debug("MDX-Gallery", "isMediaQuery: Media Gallery intent intercepted");
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks run in a fixed order and the first hit returns true; the order only changes which
   * message is logged. isDocumentViewerIntent is true for any intent that carries a MIME_TYPES
   * extra, so such intents are intercepted.
   */
  public static boolean shouldInterceptIntent(Intent intent) {
    if (isMediaStoreUri(intent.getData())) {
      Logging.getPlugin().Debug("MDX-Gallery", "Media intent with external uri data intercepted");
      return true;
    }
    if (isMediaType(intent.getType())) {
      Logging.getPlugin().Debug("MDX-Gallery", "Media intent intercepted of type = " + intent.getType());
      return true;
    }
    if (isAnyMimeType(intent)) {
      Logging.getPlugin().Debug(INTENT_LOG_TAG, "Media intent type */* intercepted");
      return true;
    }

    if (isDocumentViewerIntent(intent)) {
      Logging.getPlugin().Debug(INTENT_LOG_TAG, "Document viewer intent intercepted");
      return true;
    }
    if (isMediaPath(intent.getDataString())) {
      Logging.getPlugin().Debug(INTENT_LOG_TAG, "Gallery file access intent intercepted");
      return true;
    }
    if (OpenInAppChooser.isPickLastPhotoIntent(intent)) {
      Logging.getPlugin().Debug(INTENT_LOG_TAG, "Pick Last Photo intent intercepted");
      return true;
    }
    return false;
  }

  private static Intent handleGalleryIntent(Intent intent) {

    logIntent(5, " handleGalleryIntent in ", intent);
    if (resolvesToGalleryPackage((Context) HookSettings.appContext, intent)) {
      intent.setPackage(HookSettings.galleryPackage);
    } else {
      intent.setType("application/*");
      String[] intentMimes = intent.getStringArrayExtra("android.intent.extra.MIME_TYPES");
      if (intentMimes != null && intentMimes.length > 0) {
        // Removal matches exact strings only, so entries such as image/png stay in the list.
        List list = new ArrayList(Arrays.asList(intentMimes));
        list.remove("image/*");
        list.remove("video/*");
        // When only image and video types were listed, the non-media types are used instead,
        // because an empty array would widen the picker.
        if (list.size() != 0)
          intent.putExtra("android.intent.extra.MIME_TYPES", (String[]) list.toArray(new String[1]));
        else
          intent.putExtra("android.intent.extra.MIME_TYPES", MEDIA_MIME_TYPES);
      } else {
        intent.putExtra("android.intent.extra.MIME_TYPES", MEDIA_MIME_TYPES);
      }
      logIntent(3, "IntentQuery modified for picking media gallery ", intent);
    }
    return intent;
  }

  private static Intent setExplicitMimeTypes(Intent intent) {

    intent.setType("application/*");
    intent.putExtra("android.intent.extra.MIME_TYPES", MEDIA_MIME_TYPES);
    logIntent(3, "IntentQuery(Gallery) modified with explicit MIME types", intent);
    return intent;
  }

  /**
   * True only when a single type string holds both prefixes; a plain image/jpeg gives false. The
   * result is only logged.
   */
  private static Boolean hasImageAndVideoType(Intent intent) {

    if (intent.getType() == null)
      return false;
    return intent.getType().contains("image/") && intent.getType().contains("video/");
  }

  /**
   * When a component is set, the package manager is queried on each call through
   * getDocumentProviders. If the component is not a document provider, the mere presence of a
   * MIME_TYPES extra still yields true.
   */
  private static boolean isDocumentViewerIntent(Intent intent) {
    ComponentName pickerActivity = intent.getComponent();
    if (pickerActivity != null) {
      Set<ComponentName> documentViewers = getDocumentProviders((Context) HookSettings.appContext);
      if (documentViewers.contains(pickerActivity)) {
        return true;
      }
    }
    return (intent.getStringArrayExtra("android.intent.extra.MIME_TYPES") != null);
  }

  private static Boolean isAnyMimeType(Intent intent) {
    if (intent.getType() == null)
      return false;

    return intent.getType().contains("*/*");
  }

  static Intent filterIntentQuery(Intent intent) {
    return filterGalleryIntent(intent, null, false);
  }

  /**
   * Appends Gallery to the caller's list each time the policy applies, so repeated calls on one
   * list add duplicates.
   */
  static Intent filterIntentQueryTracked(Intent intent, List<String> applicablePolicies) {
    return filterGalleryIntent(intent, applicablePolicies, false);
  }

  private static Intent filterGalleryIntent(Intent intent, List<String> applicablePolicies, boolean isCandidateForEnterprise) {
    logIntent(5, "IntentQuery(Gallery) original intent ", intent);

    if (!shouldInterceptIntent(intent))
      return intent;

    if (!PolicyManager.isPolicyEnforced("Gallery", isCandidateForEnterprise, false)) {
      return intent;
    }
    if (applicablePolicies != null) {
      applicablePolicies.add("Gallery");
    }
    if (isAnyMimeType(intent))
      setExplicitMimeTypes(intent);

    if (hasImageAndVideoType(intent)) {
      Logging.getPlugin().Debug(INTENT_LOG_TAG, "Media type containing both image and video intercepted");
    }

    String action = intent.getAction();
    if (("android.intent.action.VIEW".equals(action)) &&
            hasMediaDataUri(intent)) {
      intent.setPackage(HookSettings.galleryPackage);
      logIntent(3, "IntentQuery(Gallery) modified with explicit package name", intent);
    } else {
      handleGalleryIntent(intent);
    }
    // Data pointing inside public DCIM, Pictures or Movies is removed after routing, so the
    // receiver gets no file location.
    String dataString = intent.getDataString();
    if (isMediaPath(dataString)) {
      logIntent(3, "IntentQuery(Gallery) modified to prevent blocked data transfer", intent);
      intent.setData(null);
    }
    return intent;
  }


  public static boolean hasMediaDataUri(Intent intent) {
    return (intent.getData() != null && (isMediaStoreUri(intent.getData()) || intent.getDataString().contains("content://")));
  }

  /**
   * Matches selections whose text mentions the MediaStore media_type column, such as
   * "media_type=1".
   */
  private static Boolean hasMediaTypeSelection(String selData) {
    if (selData == null) {
      return false;
    }
    String mediaTypeCheck = selData.toString();
    return mediaTypeCheck.contains(MediaStore.Files.FileColumns.MEDIA_TYPE);
  }

  /**
   * These are substring tests, so image/png, video/mp4 and the cursor dir types for image or video
   * all count.
   */
  private static Boolean isMediaType(String intentType) {
    if (intentType == null)
      return false;
    return intentType.contains("image/") || intentType.contains("video/")
            || intentType.contains("vnd.android.cursor.dir/image")
            || intentType.contains("vnd.android.cursor.dir/video");
  }

  /**
   * Compares case-insensitively against the package of every activity that resolves the intent
   * with no flags.
   */
  private static boolean resolvesToGalleryPackage(Context context, Intent intent) {
    String galleryPackage = HookSettings.galleryPackage;
    List<ResolveInfo> candidiates = context.getPackageManager().queryIntentActivities(intent, 0);
    for (ResolveInfo candidate : candidiates) {
      // Compares the activity's own package with the gallery package.
      if (galleryPackage.equalsIgnoreCase(candidate.activityInfo.packageName)) {
        return true;
      }
    }
    return false;
  }

  private static final String INTENT_LOG_TAG = "MDX-Gallery";

  /**
   * Each check logs before the policy test, so a match is logged even when the policy is not
   * enforced.
   */
  public static Boolean isMediaQuery(Uri uri, String selection) {
    if (isMediaStoreUri(uri)) {
      Logging.getPlugin().Debug(INTENT_LOG_TAG, "Media query intercepted uri: " + uri);
      if (PolicyManager.isPolicyEnforced("Gallery", true, false)) {
        return true;
      }
    }

    if (hasMediaTypeSelection(selection)) {
      Logging.getPlugin().Debug(INTENT_LOG_TAG, "Media query intercepted selection: " + selection);
      if (PolicyManager.isPolicyEnforced("Gallery", true, false)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Compares against the absolute paths of the public directories. A file URI or a raw path under
   * DCIM matches; a content URI that does not embed that path does not.
   */
  public static boolean isMediaPath(String dataString) {
    if (dataString == null)
      return false;
    String[] directories = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES};
    for (String type : directories) {
      if (dataString.contains(Environment.getExternalStoragePublicDirectory(type).toString()))
        return true;
    }
    return false;
  }

  private static Boolean isMediaStoreUri(Uri uri) {
    if (uri == null) {
      return false;
    }
    String uriString = uri.toString();
    return uriString.contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) ||
        uriString.contains(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString());
  }

  /**
   * Collects every activity that answers ACTION_OPEN_DOCUMENT for any type. Entries without
   * activity info or names are skipped, and the set drops duplicates.
   */
  public static Set<ComponentName> getDocumentProviders(Context context) {
    final Intent pickOpenIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*");

    List<ResolveInfo> resolvedComponents = context.getPackageManager().queryIntentActivities(pickOpenIntent, 0);
    final Set<ComponentName> documentComponents =
        new HashSet<ComponentName>();
    if (resolvedComponents != null) {
      for (final ResolveInfo info : resolvedComponents) {
        final ActivityInfo activityInfo = info.activityInfo;
        if (activityInfo == null) continue;
        if ((activityInfo.packageName == null) || (info.activityInfo.name == null)) continue;
        final ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        documentComponents.add(componentName);
      }
    }
    return documentComponents;
  }

  /**
   * Builds one line with the data, package, component and each INITIAL_INTENTS extra. Severities 1
   * to 5 map to Critical, Error, Warning, Info and Detail; any other value maps to Debug. An
   * intent with no extras also gets a separate Info line, whatever the severity.
   */
  public static void logIntent(int severity, String txt, Intent intent) {

    if (intent == null)
      return;
    StringBuilder builder =
        new StringBuilder();
    builder.append(txt).append(" : ");
    Object dataCopy = intent.getData();
    builder.append("data : ").append((dataCopy == null) ? "null" : dataCopy)
        .append(" ; ");
    String str = intent.getPackage();
    builder.append("pkg : ").append((str == null) ? "null" : str)
        .append(" ; ");
    ComponentName componentName = intent.getComponent();
    builder.append("componentName : ").append((componentName == null) ? "null" : componentName.toString())
        .append(" ; ");
    if (intent.getExtras() != null) {
      Parcelable[] extrasIntents =
          intent.getExtras().getParcelableArray("android.intent.extra.INITIAL_INTENTS");
      if (extrasIntents != null) {
        for (Parcelable extraIntent : extrasIntents) {
          builder.append('\n')
              .append("  extras Intent = ")
              .append((Intent) extraIntent);
        }

      }

    } else {
      Logging.getPlugin().Info(INTENT_LOG_TAG, ((new StringBuilder()).append(" nothing in extras of intent ")).append(intent.toString()).toString());
    }
    switch (severity) {
      case 1:
        Logging.getPlugin().Critical("MDX-Intent", builder.toString());
        break;
      case 2:
        Logging.getPlugin().Error("MDX-Intent", builder.toString());
        break;
      case 3:
        Logging.getPlugin().Warning("MDX-Intent", builder.toString());
        break;
      case 4:
        Logging.getPlugin().Info("MDX-Intent", builder.toString());
        break;
      case 5:
        Logging.getPlugin().Detail("MDX-Intent", builder.toString());
        break;
      default:
        Logging.getPlugin().Debug("MDX-Intent", builder.toString());
        break;
    }

  }


}
