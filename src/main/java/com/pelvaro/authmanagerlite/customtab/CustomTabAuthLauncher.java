/*
 * Implements AuthLauncher by starting CustomChromeTabLauncherActivity to run an authentication
 * flow. launch parses the auth URL into a Uri, then puts it, the AuthMethod and the store URL into
 * the intent under the private keys at the bottom of the class. It starts the activity from the
 * Koin-provided Context, which is looked up lazily on the first launch.
 */
package com.pelvaro.authmanagerlite.customtab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.api.AuthLauncher;
import com.pelvaro.authmanagerlite.data.model.AuthMethod;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.scope.Scope;

import java.io.Serializable;

public final class CustomTabAuthLauncher implements AmlKoinComponent, AuthLauncher {

    private final Lazy<Context> applicationContextLazy;

    public CustomTabAuthLauncher() {
        Scope contextScope = getKoin().getRootScope();
        applicationContextLazy = LazyKt.lazy(() -> contextScope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }

    private Context getApplicationContext() {
        return applicationContextLazy.getValue();
    }

    @Override
    public void launch(String authUrl, AuthMethod authType, String storeUrl) {

        Intent intent = citrix.android.content.Intent.createObject(getApplicationContext(), CustomChromeTabLauncherActivity.class);
        // NEW_TASK is required because the activity is started from a Context that is not an
        // activity.
        citrix.android.content.Intent.setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        // The casts select the Parcelable and Serializable putExtra overloads. The receiving
        // activity must read these same keys with the matching types.
        citrix.android.content.Intent.putExtra(intent, EXTRA_AUTH_URI, (Parcelable) Uri.parse(authUrl));
        citrix.android.content.Intent.putExtra(intent, AUTH_TYPE, (Serializable) authType);
        citrix.android.content.Intent.putExtra(intent, STORE_URL, storeUrl);
        citrix.android.content.Context.startActivity(getApplicationContext(), intent);
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    private static final String STORE_URL = "extra_store_url";
    private static final String EXTRA_AUTH_URI = "extra_auth_uri";
    private static final String AUTH_TYPE = "extra_auth_type";
}
