/*
 * Dex class loader whose findClass first searches its own dex path. Only when that throws
 * ClassNotFoundException does it ask the app's class loader held by MdxClassLoaders, so code in
 * the framework JARs can resolve classes that live in the app.
 */
package com.pelvaro.mdx.dex;

import dalvik.system.DexClassLoader;

public class FallbackDexClassLoader extends DexClassLoader {

    public FallbackDexClassLoader(String dexPath, String optimizedDirectory,
                                  String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> result;
        try {
            result = super.findClass(name);
        } catch (ClassNotFoundException e) {
            result = MdxClassLoaders.getAppClassLoader().loadClass(name);
        }
        return result;
    }
}
