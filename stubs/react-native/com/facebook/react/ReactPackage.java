/* Stand-in for React Native (com.facebook.react): the served 0.20.1 predates the API the app calls (common.LifecycleState), and no JavaScript engine runs here. Packages and native modules are created and kept; nothing is rendered. */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
