package com.pelvaro.mdx.hooks;

/**
 * An object that carries its own plugin handler and context object (the fields PluginAspect
 * introduces into each managed class). Classes that do not declare the ObjectContext methods get
 * them from the single handler and object fields here.
 */
public interface HookContext extends ObjectContext {

    PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler();

    void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler);

    Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj();

    void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj);

    @Override
    default PluginHook getHandler(String handlerName) {
        return ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler();
    }

    @Override
    default void setHandler(String handlerName, PluginHook h) {
        ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(h);
    }

    @Override
    default void setObjectContext(Object obj) {
        ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(obj);
    }

    @Override
    default Object getObjectContext() {
        return ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj();
    }
}
