package com.pelvaro.exchange.provider;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The GAL photos fetched while a screen is shown, by GAL id; dropped when the screen that observes it ends.
 */
public final class GalImageStore implements LifecycleEventObserver {
    private static final GalImageStore INSTANCE = new GalImageStore();

    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private GalImageStore() {
    }

    public static GalImageStore getInstance() {
        return INSTANCE;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            images.clear();
        }
    }
}
