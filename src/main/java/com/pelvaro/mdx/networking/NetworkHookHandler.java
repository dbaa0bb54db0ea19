/*
 * Answers network hook callbacks: invoke casts the operation to NetworkOperation and routes it to
 * a URI policy check, host extraction, Apache socket factory proxying, stream wrapping or a
 * blocked-reason lookup. hostOf is the shared step that turns the many object kinds a hook may
 * receive into a host string: strings, packed IPv4 integers, URLs, addresses, sockets,
 * connections, and Apache HTTP objects found by reflection. That host then feeds NetworkUtils,
 * either directly for the blocked reason or through the stream wrappers, which check policy on
 * later I/O.
 */
package com.pelvaro.mdx.networking;

import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.hooks.NetworkHooks;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLSocket;

public class NetworkHookHandler
        extends NetworkHooks {

    private PluginHook.HookResult checkUri(URI uri) {
        // handled=true lets the hook proceed. A null URI keeps it true, because
        // isConnectionBlocked and isCloudPrintUri both return false for null.
        PluginHook.HookResult hookResult = new PluginHook.HookResult(true, null);
        if (NetworkUtils.isConnectionBlocked(uri, true)) {
            Logging.getPlugin().Warning("MDX-NetworkInvocation", "URI is blocked! url=\"" +
                    ((uri == null) ? "<null>" : uri) + "\"");
            hookResult.handled = false;
        } else if (PolicyManager.getBooleanPolicy("Printing", false, false) && isCloudPrintUri(uri)) {
            PolicyManager.getBooleanPolicy("Printing", false, true);
            hookResult.handled = false;
        }
        return hookResult;
    }

    private boolean isCloudPrintUri(URI uri) {
        if (uri == null)
            return false;

        String host = uri.getHost();

        if ("www.google.com".equalsIgnoreCase(host)) {
            String path = uri.getPath();
            // Guards substring, which would throw for a path shorter than the prefix, such as "/"
            // or an empty path.
            if (path != null && path.length() >= "/cloudprint".length()) {
                String hostPartOfPath = path.substring(0, "/cloudprint".length());
                if ("/cloudprint".equalsIgnoreCase(hostPartOfPath)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null for a null object, for an unrecognized type (after logging an error), and when
     * a socket, connection or reflected call yields no address.
     */
    private String hostOf(Object object) {

        String host = null;

        if (object != null) {
            if (object instanceof String) {
                host = (String) object;
            } else if (object instanceof Integer) {
                int ip4 = (Integer) object;
                host = String.format("%d.%d.%d.%d",
                        ip4 & 0xff,
                        (ip4 >> 8) & 0xff,
                        (ip4 >> 16) & 0xff,
                        (ip4 >> 24) & 0xff);
            } else if (object instanceof URL) {
                URL url = (URL) object;
                host = url.getHost();
            } else if (object instanceof Inet4Address) {
                Inet4Address address = (Inet4Address) object;
                host = address.getHostAddress();
            } else if (object instanceof InetAddress) {
                InetAddress address = (InetAddress) object;
                host = address.getHostAddress();
            } else if (object instanceof InetSocketAddress) {
                // An unresolved InetSocketAddress has a null address, so its host name is used.
                InetSocketAddress socketAddress = (InetSocketAddress) object;
                host = socketAddress.getAddress() != null ? socketAddress.getAddress().getHostAddress() : socketAddress.getHostName();
            } else if (object instanceof SSLSocket) {
                // A socket that is not connected has no remote address, which leaves host null.
                SocketAddress socketAddress = ((SSLSocket) object).getRemoteSocketAddress();
                if (socketAddress != null && socketAddress instanceof InetSocketAddress) {
                    host = ((InetSocketAddress) socketAddress).getAddress().getHostAddress();
                }
            } else if (object instanceof Socket) {
                SocketAddress socketAddress = ((Socket) object).getRemoteSocketAddress();
                if (socketAddress != null && socketAddress instanceof InetSocketAddress) {
                    host = ((InetSocketAddress) socketAddress).getAddress().getHostAddress();
                }
            } else if (object instanceof URLConnection) {
                URLConnection connection = (URLConnection) object;
                URL url = connection.getURL();
                if (url != null) {
                    host = url.getHost();
                }
            } else {
                Class<?> claz;

                // The Apache HTTP types are resolved by name through the MDX class loader and
                // called by reflection, so this code needs none of them at compile time. They are
                // tried in the order HttpHost, HttpUriRequest, SocketHttpClientConnection, and the
                // first match wins.
                ClassLoader classLoader = MdxClassLoaders.getMdxClassLoader();

                // check for org.apache.http.HttpHost

                claz = wrappedClassIfInstance(classLoader, "org.apache.http.HttpHost", object);
                if (claz != null) {
                    host = (String) invokeNoArgMethod(claz, "getHostName", object);
                } else {
                    claz = wrappedClassIfInstance(classLoader, "org.apache.http.client.methods.HttpUriRequest", object);
                    if (claz != null) {
                        Object value = invokeNoArgMethod(claz, "getURI", object);
                        if (value != null) {
                            // Anything other than a URI returned by getURI is ignored, leaving
                            // host null.
                            if (value instanceof URI) {
                                host = ((URI) value).getHost();
                            }
                        }
                    } else {
                        claz = wrappedClassIfInstance(classLoader, "org.apache.http.impl.SocketHttpClientConnection", object);
                        if (claz != null) {
                            Object value = invokeNoArgMethod(claz, "getRemoteAddress", object);
                            if (value != null) {
                                if (value instanceof InetAddress) {
                                    host = ((InetAddress) value).getHostAddress();
                                }
                            }
                        } else {
                            Logging.getPlugin().Error("MDX-NetworkInvocation", "Unknown object type passed to hookHostImpl = " + object.getClass().getCanonicalName());
                        }
                    }
                }
            }
        }
        return host;
    }

    // Wraps an org.apache.http.conn.scheme.SocketFactory in a policy-checking proxy;
    // falls back to the original object if no proxy can be built
    public PluginHook.HookResult wrapSocketFactory( final Object objSocketFactory ) {
        // null is returned for a null factory and whenever the NetworkAccess policy lookup returns
        // false, so the caller gets no replacement factory.
        PluginHook.HookResult hookResult = null;

        if (objSocketFactory == null) {
            return hookResult;
        }

        if (PolicyManager.getBooleanPolicy("NetworkAccess", true, false)) {
           // Starts as handled=false with the proxy as value. If every loader fails below, handled
           // becomes true and the original factory is returned instead.
           hookResult = new PluginHook.HookResult(false, null);

            String claz_name = objSocketFactory.getClass().getCanonicalName();

            // The factory's own loader is tried first, so the proxy implements the SocketFactory
            // interface as that loader sees it; the MDX loader is the fallback. A null loader
            // throws a NullPointerException on loadClass, which the catch absorbs, so the next
            // loader is tried.
            ClassLoader classLoaders[] = new ClassLoader[]{objSocketFactory.getClass().getClassLoader(),MdxClassLoaders.getMdxClassLoader()}; 

            for(ClassLoader classloader : classLoaders)
            {
              try {
                   Class[] interfaceses = new Class[]{classloader.loadClass("org.apache.http.conn.scheme.SocketFactory") };
                   // Every SocketFactory call on the proxy goes to the PolicyCheckingDelegator
                   // handler, built with the interface list and the original factory.
                   hookResult.value = Proxy.newProxyInstance(classloader,
                                                             interfaceses,
                                                             new PolicyCheckingDelegator(interfaceses, new Object[]{objSocketFactory}));
              
              } catch(Exception e){
                    Logging.getPlugin().Critical("MDX-NetworkInvocation", "Failed to find class for proxy using Object's ClassLoader to "+ claz_name, e);
                }

                // Stops at the first loader that yields a proxy.
                if(hookResult.value != null) break;
            }

            if ( hookResult.value == null) {
                Logging.getPlugin().Critical("MDX-NetworkInvocation", "Proxy failed for " + claz_name );
                hookResult.value = objSocketFactory;
                hookResult.handled = true;
            } 
        }

        return hookResult;
    }

    @Override
    public Object invoke(Enum<?> api,
                         Object thiz,
                         Method method,
                         Object[] args,
                         Object obj) {

        // api must be a NetworkOperation, or this cast throws ClassCastException. What is returned
        // depends on the case: a HookResult, a host String, a wrapped stream, a reason String, or
        // null.
        NetworkOperation operation = (NetworkOperation) api;

        switch (operation) {
            case NETWORK_HOOK_URI:
                // Here thiz must be a URI or null; any other type throws ClassCastException.
                return checkUri((URI)thiz);

            case NETWORK_HOOK_HOST:
                return hostOf(thiz);

            case NETWORK_HOOK_APACHE_SCHEME:
                return wrapSocketFactory( thiz );

            case NETWORK_HOOK_INPUT_STREAM:
                return wrapInputStream(thiz, (InputStream)obj);

            case NETWORK_HOOK_OUTPUT_STREAM:
                return wrapOutputStream(thiz, (OutputStream)obj);

            case NETWORK_BLOCKED_CHECK:
                return getBlockedReason(thiz);

            default:
                Logging.getPlugin().Critical("MDX-NetworkInvocation", "Unhandled Network InvocationHandler = " + operation);
                return null;
        }
    }

    private Class<?> wrappedClassIfInstance(ClassLoader classLoader, String className, Object objectInstance) {
        Class<?> claz = loadApacheClass(classLoader, className);
        // loadApacheClass returns null when the class is missing, so isInstance is only called on
        // a loaded class.
        return (claz != null && claz.isInstance(objectInstance)) ?  claz : null;
    }

    private Class<?> loadApacheClass(ClassLoader classLoader, String className) {
        Class<?> claz;
        try {
            claz = classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            // A missing Apache class yields null, so hostOf returns null for the remaining
            // object types.
            claz = null;
        }
        return claz;
    }

    /**
     * getDeclaredMethod finds only methods declared on claz itself, not inherited ones. Lookup and
     * invocation failures are logged and yield null, the same result as a method that returns
     * null.
     */
    private Object invokeNoArgMethod(Class<?> claz, String methodName, Object instance) {

        Object retValue = null;

        try {
            Method method;
            method = claz.getDeclaredMethod(methodName);
            retValue = method.invoke(instance);
        } catch (NoSuchMethodException e) {
            Logging.getPlugin().Critical("MDX-NetworkInvocation", "Failed to find " + claz.getCanonicalName() + " method " + methodName, e);
        } catch (IllegalAccessException e) {
            Logging.getPlugin().Critical("MDX-NetworkInvocation", "IllegalAccessException " + claz.getCanonicalName() + " method " + methodName, e);
        } catch (InvocationTargetException e) {
            Logging.getPlugin().Critical("MDX-NetworkInvocation", "InvocationTargetException " + claz.getCanonicalName() + " method " + methodName, e);
        }
        return retValue;
    }

    @Override
    public String getBlockedReason(Object thiz) {
        // A null or empty host is treated as non-loopback, so it falls under the NetworkAccess
        // policy. The result is null when the connection is allowed and one of two fixed messages
        // otherwise.
        String hostname = hostOf(thiz);
        NetworkUtils.ConnectionStatus reason = NetworkUtils.hostConnectionStatus(hostname, true);
        String blockedReason = null;
        if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED == reason) {
            Logging.getPlugin().Info("MDX-NetworkInvocation", "Localhost connection is blocked! host=\"" + hostname + "\"");
            blockedReason="Localhost connection is blocked!";
        } else if (NetworkUtils.ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED == reason) {
            Logging.getPlugin().Info("MDX-NetworkInvocation", "Network access is blocked! host=\"" + hostname + "\"");
            blockedReason="Network access is blocked!";
        }
        return blockedReason;
    }

    private InputStream wrapInputStream(Object thiz, InputStream inputStream) {

        // The host is resolved once, when the stream is wrapped, and stays fixed for the stream's
        // lifetime.
        String host = hostOf(thiz);
        return new NetworkAspectInputStream(inputStream, host);
    }

    private OutputStream wrapOutputStream(Object thiz, OutputStream outputStream) {

        String host = hostOf(thiz);
        // BlockingOutputStream then checks policy on every write using the loopback flag derived
        // from this host.
        return new BlockingOutputStream(outputStream, host);
    }
}
