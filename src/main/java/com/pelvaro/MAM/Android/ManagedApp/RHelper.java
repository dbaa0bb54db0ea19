package com.pelvaro.MAM.Android.ManagedApp;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource ids of the managed-app layer by name: RHelperHelper holds one method per resource, named
 * after it, that returns its id. 0 for a name it does not hold.
 */
public final class RHelper {

    private static final String HELPER = "com.pelvaro.MAM.RHelperHelper";
    private static final Map<String, Integer> ids = new HashMap<String, Integer>();

    private RHelper() {
    }

    public static synchronized int get_resource(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = 0;
            try {
                Method method = Class.forName(HELPER).getMethod(name);
                id = (Integer) method.invoke(null);
            } catch (ReflectiveOperationException e) {
                // Unknown name: stays 0.
            }
            ids.put(name, id);
        }
        return id;
    }
}
