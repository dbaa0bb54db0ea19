/* Stand-in for React Native (com.facebook.react): the served 0.20.1 predates the API the app calls (common.LifecycleState), and no JavaScript engine runs here. Packages and native modules are created and kept; nothing is rendered. */
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) { this.reactContext = reactContext; }

    protected final ReactApplicationContext getReactApplicationContext() { return reactContext; }
}
