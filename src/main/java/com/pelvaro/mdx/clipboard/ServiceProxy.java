package com.pelvaro.mdx.clipboard;

import com.pelvaro.mdx.dex.ProxyBuilderBridge;
import com.pelvaro.mdx.dex.ProxyFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** Proxy of a system service other than the clipboard: every call goes to the real service. */
public class ServiceProxy extends ProxyFactory implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return ProxyBuilderBridge.invokeSuperMethod(proxy, method, args);
    }

    @Override
    public InvocationHandler createHandler() {
        return this;
    }
}
