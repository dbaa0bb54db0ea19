/*
 * Gives subclasses a JSON toString() by calling Gson through reflection, with Gson loaded from the
 * MDX class loader and run on the object's own runtime class.
 */
package com.pelvaro.mdx.feature;

import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class FeatureBase {

    @Override
    public String toString() {
        try {
            // invoke Gson.toJson(Object src, Type typeOfSrc)  with 'this' pointer
            ClassLoader classLoader = MdxClassLoaders.getMdxClassLoader();
            // Gson is looked up by name, so a failed load or a missing method goes to the catch,
            // which logs it and returns an empty string.
            Class<?> jsonClass = classLoader.loadClass("com.google.gson.Gson");
            Object jsonObj = jsonClass.newInstance();
            Method toJsonMethod = jsonClass.getDeclaredMethod("toJson", new Class[]{Object.class, Type.class});
            // Passing getClass() serializes the subclass's fields as well as FeatureBase's.
            return (String) toJsonMethod.invoke(jsonObj, this, this.getClass());
        } catch (Exception e) {
            Logging.getPlugin().Critical("MDX-feature", "Failed to invoke Gson.toJson().", e);
        }
        return "";
    }

}
