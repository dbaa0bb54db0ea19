/* Stand-in for React Native (com.facebook.react): the served 0.20.1 predates the API the app calls (common.LifecycleState), and no JavaScript engine runs here. Packages and native modules are created and kept; nothing is rendered. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Owns the packages, their native modules and the host activity's lifecycle state. */
public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private LifecycleState lifecycleState;
    private ReactApplicationContext reactContext;
    private final Map<String, NativeModule> nativeModules = new HashMap<>();
    private DefaultHardwareBackBtnHandler backHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages, LifecycleState initialState) {
        this.application = application;
        this.packages = packages;
        this.lifecycleState = initialState;
    }

    public static Builder builder() { return new Builder(); }

    /** Creates the context and every package's native modules once. */
    synchronized ReactApplicationContext createContextIfNeeded() {
        if (reactContext == null) {
            reactContext = new ReactApplicationContext(application);
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) nativeModules.put(module.getName(), module);
            }
        }
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backHandler) {
        this.backHandler = backHandler;
        lifecycleState = LifecycleState.RESUMED;
        if (reactContext != null) reactContext.setCurrentActivity(activity);
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        backHandler = null;
        if (reactContext != null && reactContext.getCurrentActivity() == activity) reactContext.setCurrentActivity(null);
    }

    /** With no JavaScript to take the back press, it goes straight to the host's default handling. */
    public void onBackPressed() {
        if (backHandler != null) backHandler.invokeDefaultOnBackPressed();
    }

    public static class Builder {
        private Application application;
        private final List<ReactPackage> packages = new ArrayList<>();
        private LifecycleState initialState = LifecycleState.BEFORE_CREATE;

        public Builder setApplication(Application application) { this.application = application; return this; }
        /** The JavaScript bundle; no engine loads it here. */
        public Builder setBundleAssetName(String assetName) { return this; }
        public Builder setJSMainModulePath(String path) { return this; }
        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) { return this; }
        public Builder addPackage(ReactPackage reactPackage) { packages.add(reactPackage); return this; }
        public Builder setInitialLifecycleState(LifecycleState state) { initialState = state; return this; }

        public ReactInstanceManager build() {
            if (application == null) throw new IllegalStateException("Application property has not been set with this builder");
            return new ReactInstanceManager(application, new ArrayList<>(packages), initialState);
        }
    }
}
