/*
 * Builds one ReactInstanceManager on the first request and hands that same manager to every later
 * caller, so all React screens share one JS runtime. The manager loads its script from the bundled
 * asset and registers the standard and library packages. It also adds an inline package whose only
 * native module is FeedsReactModule.
 */
package com.pelvaro.reactnative;

import android.annotation.SuppressLint;
import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactInstanceHolder {
    /**
     * Held for the life of the process; the builder is given the Application rather than an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static ReactInstanceManager instanceManager;

    /**
     * Synchronized so that concurrent first calls cannot build two managers; the application
     * argument is only used on the first call.
     */
    public static synchronized ReactInstanceManager getInstance(Application application) {
        if (instanceManager == null) {
            instanceManager = createInstanceManager(application);
        }

        return instanceManager;
    }

    private static ReactInstanceManager createInstanceManager(Application application) {
        // With developer support off, the script comes from index.android.bundle in the app assets
        // rather than from a dev server.
        return ReactInstanceManager.builder()
                .setApplication(application)
                .setBundleAssetName("index.android.bundle")
                .setJSMainModulePath("index")
                .addPackage(new MainReactPackage())
                .addPackage(createPackageProvider())
                .addPackage(new RNLocalizePackage())
                .addPackage(new RNGestureHandlerPackage())
                .addPackage(new ReanimatedPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
    }

    private static ReactPackage createPackageProvider(){
        return new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                // Each call builds a new FeedsReactModule bound to the context passed in.
                List<NativeModule> nativeModules = new ArrayList<>();
                nativeModules.add(new FeedsReactModule(reactContext));
                return nativeModules;
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                // This package provides no custom native views.
                return Collections.emptyList();
            }
        };
    }
}
