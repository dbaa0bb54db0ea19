/*
 * Routes intent queries, resolution, broadcasts and activity starts through PluginHook.invoke,
 * tagging each with an IntentOperation. Integer values such as flags and request codes are boxed
 * into the arguments array, while the intent or outcome usually rides in the result slot. Results
 * come back as a plain Object, so callers decide how to cast them.
 */
package com.pelvaro.mdx.hooks;

public abstract class IntentHooks extends PluginHook {
    public enum IntentOperation {

        INTENT_QUERY_ACTIVITIES,
        INTENT_QUERY_SERVICES,
        INTENT_QUERY_PROVIDERS,
        INTENT_QUERY_URI,
        INTENT_BROADCAST,
        INTENT_START_ACTIVITY_FOR_RESULT,
        INTENT_START_ACTIVITY,
        INTENT_START_ACTIVITIES,
        INTENT_START_ACTIVITY_FROM_FRAGMENT,
        INTENT_RESOLVE_ACTIVITY_INFO,
        INTENT_RESOLVE_ACTIVITY
    }

    /**
     * flags becomes the only argument and intent goes in the result slot; queryProviders and
     * queryServices use the same layout.
     */
    public Object queryActivities(Object obj, int flags, Object intent) {
        return invoke(
                IntentOperation.INTENT_QUERY_ACTIVITIES, obj, null,
                new Object[]{flags}, intent);
    }

    public Object queryProviders(Object obj, int flags, Object intent) {
        return invoke(
                IntentOperation.INTENT_QUERY_PROVIDERS, obj, null,
                new Object[]{flags}, intent);
    }


    public Object queryServices(Object obj, int flags, Object intent) {
        return invoke(
                IntentOperation.INTENT_QUERY_SERVICES,
                obj, null, new Object[]{flags}, intent);
    }

    public Object startActivityForResult(Object obj, int requestCode, Object intent) {
        return invoke(
                IntentOperation.INTENT_START_ACTIVITY_FOR_RESULT,
                obj, null, new Object[]{requestCode}, intent);
    }

    /**
     * The scheme string is carried in the result slot, with the intent as the target.
     */
    public Object queryUri(Object intent, String scheme) {
        return invoke(
                IntentOperation.INTENT_QUERY_URI, intent,
                null, null, scheme);
    }

    /**
     * Only the component is passed; method, arguments and result are all null.
     */
    public Object resolveActivity(Object component) {
        return invoke(
                IntentOperation.INTENT_RESOLVE_ACTIVITY, component, null, null, null);
    }

    public Object broadcast(Object intent) {
        return invoke(
                IntentOperation.INTENT_BROADCAST,
                intent, null, null, null);
   }

    public Object startActivity(Object intent, Object component) {
        return invoke(
                IntentOperation.INTENT_START_ACTIVITY, intent, null, null, component);
    }

    /**
     * There is no target here: the intents array itself becomes the arguments, and result goes in
     * the result slot.
     */
    public Object startActivities(Object[] intents, Object result) {
        return invoke(
                IntentOperation.INTENT_START_ACTIVITIES, null, null,
                intents, result);
    }

    /**
     * Argument order is fixed as requestCode then intent, so an implementation that reads the
     * array by index depends on it.
     */
    public Object startActivityFromFragment(Object fragment, int requestCode, Object intent, Object result) {
        return invoke(
                IntentOperation.INTENT_START_ACTIVITY_FROM_FRAGMENT,
                fragment, null, new Object[]{requestCode, intent}, result);
    }

    /**
     * flags is an Object but value is an int; both become arguments in that order, and the result
     * slot is null.
     */
    public Object resolveActivityInfo(Object that, Object flags, int value) {
        return invoke(
                IntentOperation.INTENT_RESOLVE_ACTIVITY_INFO, that, null,
                new Object[]{flags, value}, null);
    }
}
