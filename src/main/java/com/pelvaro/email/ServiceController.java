/*
 * Starts or stops a service class depending on a feature flag, or stops it outright, and both
 * methods build an explicit Intent for the given class.
 */
package com.pelvaro.email;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;

import citrix.android.content.Intent;

public class ServiceController
{
  public static void toggleService(Context context, Class service)
  {
      boolean isDisabled = FeatureFlags.isRemoveEmptyService();
      LogHelper.debug("EmptyServiceController", ("!@ startService disabled ? " + isDisabled));
      // When the flag is set, toggleService stops the service instead of starting it.
      if(!isDisabled)
          citrix.android.content.Context.startService(context, Intent.createObject(context, service));
      else
          citrix.android.content.Context.stopService(context, Intent.createObject(context, service));
  }

  public static void stopService(Context context, Class service)
  {
    citrix.android.content.Context.stopService(context, Intent.createObject(context, service));
  }
}
