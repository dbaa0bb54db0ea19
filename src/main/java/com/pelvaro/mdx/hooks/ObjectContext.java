/*
 * Declares lookup and storage of PluginHook handlers by name, plus one get-and-set context object.
 */
package com.pelvaro.mdx.hooks;

public interface ObjectContext {

    abstract PluginHook getHandler(String handlerName);

    abstract void setHandler(String handlerName, PluginHook h);

    abstract void setObjectContext(Object obj);

    abstract Object getObjectContext();
}
