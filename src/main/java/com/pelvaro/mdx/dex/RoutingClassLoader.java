package com.pelvaro.mdx.dex;

/**
 * Parent of the MDX framework loaders: every class goes through MdxClassLoaders' routing (MDX
 * classes to the MDX loader, ADAL classes to the ADAL loader, the rest to the app's loader).
 */
class RoutingClassLoader extends ClassLoader {
    RoutingClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        return MdxClassLoaders.loadRoutedClass(name);
    }
}
