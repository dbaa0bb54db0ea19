package com.pelvaro.mdx.dex;

/**
 * Takes the place of the app's class loader: classes are routed by MdxClassLoaders, which also
 * swaps the app's components for the stub components while files are migrated.
 */
class MdxAppClassLoader extends ClassLoader {
    final String cacheDirPath;

    MdxAppClassLoader(String cacheDirPath, String librarySearchPath, ClassLoader appClassLoader) {
        super(appClassLoader);
        this.cacheDirPath = cacheDirPath;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        return MdxClassLoaders.loadRoutedClass(name);
    }
}
