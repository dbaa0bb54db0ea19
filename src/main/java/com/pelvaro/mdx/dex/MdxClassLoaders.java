/*
 * Holds the class loaders shared by the app and the MDX framework, and routes class lookups
 * between them. initClassLoaders records the app's own loader and builds the MDX and ADAL loaders
 * by copying bundled asset JARs into the code cache directory. installClassLoader then uses
 * reflection to swap an MdxAppClassLoader into the platform's LoadedApk and ApplicationLoaders,
 * and it records every declared component for stub replacement. loadRoutedClass picks a loader for
 * each name by its prefix, after optionally swapping component names for stub classes.
 */
package com.pelvaro.mdx.dex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

/**
 * This class stores the ClassLoaders used by the app and MDX.
 * MDX classes are loaded from the MDX Framework JARs bundled in the assets,
 * which are copied into the app's code cache directory.
 */
@SuppressWarnings("restriction")
public class MdxClassLoaders {
    /**
     * The app's original loader, set only by initClassLoaders; it is the last resort for routing
     * and the fallback used by FallbackDexClassLoader.
     */
    private static ClassLoader appClassLoader;
    /**
     * Loader over the MDX framework JARs, or null when no JAR was found; getMdxClassLoader and
     * loadRoutedClass then fall back to appClassLoader.
     */
    private static DexClassLoader mdxClassLoader;
    /**
     * Loader over the ADAL JARs, or null when the ADAL asset directory is empty or holds no JAR.
     */
    private static DexClassLoader adalClassLoader;
    /**
     * Absolute code cache path, filled by installClassLoader and passed as the replacement
     * loader's first argument; it stays null when the cache directory could not be created.
     */
    private static String cacheDirPath = null;
    /**
     * Maps each component class name declared by the package to the canonical name of the stub
     * class that stands in for it; registerComponents fills it and loadRoutedClass reads it.
     */
    private static HashMap<String, String> componentReplacements = new HashMap<String, String>();

    /**
     * Installs the Class Loader used by the APP in the Android platform
     * (replaces the ClassLoader of the LoadedApk and the app's entry in the ApplicationLoaders map)
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void installClassLoader(Context context) {
        String packageName = context.getPackageName();
        try {
            // Replace the ClassLoader held by the LoadedApk of the ContextImpl
            Field packageInfoField = MdxClassLoaders.findField(Class.forName("android.app.ContextImpl"), "mPackageInfo");
            final Object packageInfo = packageInfoField.get(context);
            final Class<?> loadedApkClass = Class.forName("android.app.LoadedApk");
            final Method getClassLoaderMethod = loadedApkClass.getDeclaredMethod("getClassLoader");

            getClassLoaderMethod.setAccessible(true);

            Field mClassLoaderField = MdxClassLoaders.findField(loadedApkClass, "mClassLoader");
            // getCacheDir returns null when the directory cannot be created, and in that case
            // cacheDirPath keeps whatever value it already had.
            File cacheDir = getCacheDir(context);
            if (cacheDir != null) {
                MdxClassLoaders.cacheDirPath = cacheDir.getAbsolutePath();
            }
            // appClassLoader is only set by initClassLoaders, so that call must come first for the
            // replacement loader to get the original app loader as its parent; otherwise the
            // parent is null.
            MdxAppClassLoader replacementLoader = new MdxAppClassLoader(MdxClassLoaders.cacheDirPath, null, appClassLoader);
            // After this write, later class loader requests on this LoadedApk return the
            // replacement loader instead of the original.
            mClassLoaderField.set(packageInfo, replacementLoader);
            // Now replace the app's entry in the ApplicationLoaders map
            final Class<?> applicationLoaders = Class.forName("android.app.ApplicationLoaders");
            final Method getDefault = applicationLoaders.getDeclaredMethod("getDefault");
            final Object loaders = getDefault.invoke(null);
            final Field mLoadersField = MdxClassLoaders.findField(applicationLoaders, "mLoaders");
            ArrayMap<String, ClassLoader> mLoaders = (ArrayMap<String, ClassLoader>) mLoadersField.get(loaders);
            if (mLoaders != null) {
                Set<String> keys = mLoaders.keySet();
                // Only the first key containing the package name is replaced; the loop stops
                // there, so any other matching keys keep their original loader.
                for (String key : keys) {
                    if (key.contains(packageName)) {
                        mLoaders.put(key, replacementLoader);
                        break;
                    }
                }
            }
            // Reached only after both replacements succeed, because any reflection failure above
            // throws before this point.
            registerComponents(context);
        } catch (final ClassNotFoundException e) {
            // The system version is somehow different from what we assumed
            throw new RuntimeException("Did not find needed Class to provide MDX Framework functionality", e);
        } catch (final NoSuchMethodException e) {
            // The system version is somehow different from what we assumed
            throw new RuntimeException("Did not find needed Class Method to provide MDX Framework functionality", e);
        } catch (final IllegalAccessException e) {
            // The system version is somehow different from what we assumed
            throw new RuntimeException("Could not access needed Class element to provide MDX Framework functionality", e);
        } catch (final InvocationTargetException e) {
            // The system version is somehow different from what we assumed
            throw new RuntimeException("Could not call needed Class Method to provide MDX Framework functionality", e);
        }
    }

    /**
     * Initializes the Class Loaders: keeps the app's own ClassLoader and creates
     * the MDX and ADAL class loaders from the JARs bundled in the assets.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void initClassLoaders(Context context) {
        // The MDX loader searches three asset directories and is null when none holds a JAR; the
        // ADAL loader passes true, so an empty ADAL directory yields null at once.
        appClassLoader = context.getClassLoader();
        mdxClassLoader = createDexClassLoader(context, false, new String[]{"mdx/frameworks/0", "mdx/frameworks/1", "mdx/frameworks/1/support"});
        adalClassLoader = createDexClassLoader(context, true, new String[]{"mdx/frameworks/1/adal", "mdx/frameworks/1/support"});
    }

    /**
     * Maps every activity, provider, service and receiver name of this package to its matching
     * stub class. A name listed under two kinds keeps the later mapping, and receivers are written
     * last. When the package is not found, the map is left unchanged.
     */
    private static void registerComponents(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            // Receivers are read below, so GET_RECEIVERS is among these flags.
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES |
                            PackageManager.GET_PROVIDERS |
                            PackageManager.GET_SERVICES |
                            PackageManager.GET_RECEIVERS);
            if (info.activities != null)
                for (ActivityInfo a : info.activities)
                    componentReplacements.put(a.name, StubActivity.class.getCanonicalName());

            if (info.providers != null)
                for (ProviderInfo a : info.providers)
                    componentReplacements.put(a.name, StubProvider.class.getCanonicalName());

            if (info.services != null)
                for (ServiceInfo a : info.services)
                    componentReplacements.put(a.name, StubService.class.getCanonicalName());

            if (info.receivers != null)
                for (ActivityInfo a : info.receivers)
                    componentReplacements.put(a.name, StubReceiver.class.getCanonicalName());

        } catch (PackageManager.NameNotFoundException e) {
            // Package not found; nothing to register
        }
    }

    /**
     * Used below API 21: builds dataDir/code_cache and returns it, or returns null when it cannot
     * be created.
     */
    private static File getLegacyCodeCacheDir(Context context) {
        final ApplicationInfo appInfo = context.getApplicationInfo();
        return ensureDirectory(new File(appInfo.dataDir, "code_cache"));

    }

    @TargetApi(21)
    private static File getCodeCacheDir(Context context) {
        return context.getCodeCacheDir();
    }

    /**
     * Searches only the fields declared by clazz itself, not its superclasses. It makes the match
     * accessible and throws a RuntimeException naming the field when nothing matches.
     */
    public static Field findField(Class<?> clazz, String name) throws RuntimeException {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(name)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new RuntimeException("Failed to find " + name + " field in Class " + clazz.getCanonicalName());
    }

    /**
     * Returns the Class Loader used by default to load MDX Framework Classes
     */
    public static ClassLoader getMdxClassLoader() {
        return mdxClassLoader != null ? mdxClassLoader : appClassLoader;
    }

    public static ClassLoader getAdalClassLoader() {
        return adalClassLoader != null ? adalClassLoader : appClassLoader;
    }

    private static String getReplacementComponent(String name) {
        return componentReplacements.get(name);
    }

    /**
     * Joins with File.pathSeparator and skips the separator for an empty prefix: "" and "/c/a.jar"
     * give "/c/a.jar", and adding "/c/b.jar" then gives "/c/a.jar:/c/b.jar".
     */
    private static String joinPaths(String prefix, String suffix) {
        if (TextUtils.isEmpty(prefix)) {
            return suffix;
        }
        return prefix + File.pathSeparator + suffix;
    }

    /**
     * Copies every .jar in each asset directory into the cache directory under its bare file name,
     * then builds a FallbackDexClassLoader over the joined paths with classLoaderPolicy as parent.
     * For example, a.jar under mdx/frameworks/0 and b.jar under mdx/frameworks/1 give the dex path
     * cacheDir/a.jar:cacheDir/b.jar. An IOException from listing or copying becomes a
     * RuntimeException.
     */
    private static DexClassLoader createDexClassLoader(Context context, boolean throwIfNoJar, String[] libraryDirs) {
        final File cacheDir = getCacheDir(context);

        //A DexClassLoader is needed to invoke both internal and external MDX API's.
        String paths = "";
        File codeOutput = null;
        final AssetManager am = context.getAssets();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // JARs with the same name in two directories land on the same cache file, so the later
        // copy overwrites the earlier one.
        for (String libDir : libraryDirs) {
            try {
                String[] files = am.list(libDir);
                if (files != null && files.length > 0) {
                    for (String f : files) {
                        if (f.endsWith(".jar")) {
                            // Copy the JAR out of the assets into the code cache directory
                            String assetPath = libDir + File.separator + f;
                            codeOutput = new File(cacheDir, f);
                            codeOutput.getParentFile().mkdirs();
                            if (!copyAssetToFile(context, assetPath, codeOutput)) {
                                Log.e("MDX-ClassLoader", "Failed to write JAR to " + codeOutput.getPath());
                            }

                            paths = joinPaths(paths, codeOutput.getAbsolutePath());
                        }
                    }
                } else if (throwIfNoJar && TextUtils.isEmpty(paths)) {
                    // Reached when throwIfNoJar is true and a directory lists nothing before any
                    // JAR was collected; for the ADAL loader, an empty mdx/frameworks/1/adal ends
                    // the search here.
                    return null;
                }
            } catch (IOException e) {
                throw new RuntimeException("Failed to create DexClassLoader", e);
            }
        }
        // Also covers directories that list files but no .jar, which leave paths empty.
        if (TextUtils.isEmpty(paths)) {
            return null;
        }
        Logging.getPlugin().Debug1("MDX-ClassLoader", "Initializing ClassLoader with path = " + paths);
        return new FallbackDexClassLoader(paths, cacheDir.getAbsolutePath(), null, classLoaderPolicy);
    }

    /**
     * Returns the Class Loader used by default to load App Classes
     */
    public static ClassLoader getAppClassLoader() {
        return appClassLoader;
    }

    /**
     * Picks the loader for a class name. When auto-migration is enabled in the Encryption plugin,
     * a registered component name is first swapped for its stub: an app activity com.example.Main
     * becomes com.pelvaro.mdx.dex.StubActivity, which then matches the MDX prefix. Names starting
     * with com.pelvaro.MAM or com.pelvaro.mdx go to the MDX loader and com.microsoft.aad.adal
     * names go to the ADAL loader. Any other name, or any name whose loader is null, goes to the
     * app loader.
     */
    static Class<?> loadRoutedClass(String name) throws ClassNotFoundException {
        if (Encryption.getPlugin().edpIsAutoMigrationEnabled()) {
            String replacementName = getReplacementComponent(name);
            if (replacementName != null) {
                Logging.getPlugin().Debug1("MDX-ClassLoader", "Component LoadClass = " + name + " replaced with " + replacementName);
                name = replacementName;
            }
        }

        if (mdxClassLoader != null && (name.startsWith("com.pelvaro.MAM") || name.startsWith("com.pelvaro.mdx"))) {
            Logging.getPlugin().Debug1("MDX-ClassLoader", "MDX loadClass " + name);
            return mdxClassLoader.loadClass(name);
        }

        if (adalClassLoader != null && name.startsWith("com.microsoft.aad.adal")) {
            Logging.getPlugin().Debug1("MDX-ClassLoader", "ADAL loadClass " + name);
            return adalClassLoader.loadClass(name);
        }

        return appClassLoader.loadClass(name);
    }

    /**
     * Parent passed to every FallbackDexClassLoader that createDexClassLoader builds.
     */
    private static RoutingClassLoader classLoaderPolicy = new RoutingClassLoader(null);

    /**
     * Streams the asset into fOut through an 8 KB buffer until read reports the end of data, and
     * flushes before both streams are closed in finally. It returns true on success; any
     * IOException propagates to the caller.
     */
    public static boolean copyAssetToFile(Context context, String asset, File fOut) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(asset));
            out = new BufferedOutputStream(new FileOutputStream(fOut));
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = in.read(buffer, 0, buffer.length)) > 0)
                out.write(buffer, 0, len);
            out.flush();
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
        }
        return true;
    }

    /**
     * Returns the directory when it exists or was created, including when mkdirs fails but the
     * directory appears anyway. It logs a warning and returns null only when the directory still
     * does not exist. Calls are serialised on the class.
     */
    private synchronized static File ensureDirectory(File directory) {
        boolean created = false;
        if (!directory.exists()) {
            if (directory.mkdirs()) {
                created = true;
            }
            if (!created && (!directory.exists())) {
                Logging.getPlugin().Warning("MDX-ClassLoader", "Unable to create files subdir " + directory.getPath());
                directory = null;
            }
        }
        return directory;
    }

    /**
     * Context.getCodeCacheDir exists from API 21 (Lollipop), so older devices get the legacy
     * dataDir/code_cache path instead.
     */
    public static File getCacheDir(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? getLegacyCodeCacheDir(context) : getCodeCacheDir(context);
    }
}
