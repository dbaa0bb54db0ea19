/*
 * Stands in for java.net.URLConnection: each instance method becomes a static method that takes
 * the connection as an Object first argument, and class-level statics are forwarded unchanged.
 * Most calls just cast and forward. connect, getInputStream and getOutputStream run a
 * NetworkAspect stage (log, host check, stream wrapping), then a SecureBrowseAspect stage that may
 * swap in another connection from its invocation handler. getContent(), getHeaderFields,
 * getExpiration and getLastModified use only the swap, and setRequestProperty sends the header
 * through the handler's filter. Every hook stage is skipped when its handler is null or
 * HookSettings.disabled is set.
 */
package citrix.java.net;

import android.os.Build;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandlerFactory;
import java.net.FileNameMap;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class URLConnection
{

    /**
     * These fields match the protected fields of java.net.URLConnection by name and type; the
     * static methods below work on the passed connection instead of on them.
     */
    protected boolean allowUserInteraction;

    protected boolean connected;

    protected boolean doInput;

    protected boolean doOutput;

    protected long ifModifiedSince;

    protected java.net.URL url;

    protected boolean useCaches;
    
    /**
     * Call chain is getInputStreamAspected, then getInputStreamEntry, getInputStreamRedirected and
     * getInputStreamOriginal, so the host check and stream wrapping wrap the possible connection
     * swap.
     */
    @InterceptMethod
    public static InputStream getInputStream(final Object _this) throws IOException {
        // The join point carries the connection as its only argument, and getInputStreamAspected
        // reads that argument back as the host.
        org.aspectj.lang.JoinPoint _thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(URLConnection.ajc$tjp_1, null, null, _this);
        // The aspected chain never reads the closure argument, so null is passed; the result comes
        // back as Object and is cast to InputStream here.
        InputStream result = (InputStream) getInputStreamAspected(_this, _thisJoinPoint, com.pelvaro.APIContainment.aspects.NetworkAspect.aspectOf(), null, _thisJoinPoint);
        return result;
    }

    
    @InterceptMethod
    public static OutputStream getOutputStream(final Object _this) throws IOException {
        // Same join-point setup as getInputStream, but with the getOutputStream static part, so
        // the argument array again holds just the connection.
        org.aspectj.lang.JoinPoint _thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(URLConnection.ajc$tjp_2, null, null, _this);
        OutputStream result = (OutputStream) getOutputStreamAspected(_this, _thisJoinPoint, com.pelvaro.APIContainment.aspects.NetworkAspect.aspectOf(), null, _thisJoinPoint);
        return result;
    }
    
    /**
     * Unlike the stream methods, connect checks the host before the real connect happens, so a
     * refusal stops the connection from being opened at all.
     */
    @InterceptMethod
    public static void connect(final Object arg0) throws IOException {        
        org.aspectj.lang.JoinPoint _thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(URLConnection.ajc$tjp_0, null, null, arg0);        
        // The aspected method returns null for connect, so its result is dropped.
        connectAspected(arg0, _thisJoinPoint, NetworkAspect.aspectOf(), null, _thisJoinPoint);
    }
    
    /**
     * Plain forwarders like this one cast the Object to java.net.URLConnection, so passing
     * anything else throws ClassCastException before the platform method runs.
     */
    @InterceptMethod
    public static void addRequestProperty(final Object _this, final String key, final String value) {
        ((java.net.URLConnection)_this).addRequestProperty(key, value);
    }

    @InterceptMethod
    public static boolean getAllowUserInteraction(final Object _this) {
        return ((java.net.URLConnection)_this).getAllowUserInteraction();
    }

    @InterceptMethod
    public static int getConnectTimeout(final Object _this) {
        return ((java.net.URLConnection)_this).getConnectTimeout();
    }

    
    /**
     * Only the no-argument getContent goes through the response swap; the overload that takes a
     * Class array below calls the passed connection directly.
     */
    @InterceptMethod
    public static Object getContent(final Object _this) throws IOException {
        return getContentRedirected(_this, SecureBrowseAspect.aspectOf(), _this, null);
    }
    
    @InterceptMethod
    public static Object getContent(final Object _this, final Class[] arg0) throws IOException {
        return ((java.net.URLConnection)_this).getContent(arg0);
    }

    @InterceptMethod
    public static String getContentEncoding(final Object _this) {
        return ((java.net.URLConnection)_this).getContentEncoding();
    }

    /**
     * Forwards as is, so the platform value comes back unchanged, including -1 when the length is
     * unknown.
     */
    @InterceptMethod
    public static int getContentLength(final Object _this) {
        return ((java.net.URLConnection)_this).getContentLength();
    }

    @InterceptMethod
    public static long getContentLengthLong(final Object _this) {
        return ((java.net.URLConnection)_this).getContentLengthLong();
    }

    @InterceptMethod
    public static java.lang.String getContentType(final Object _this) {
        return ((java.net.URLConnection)_this).getContentType();
    }

    @InterceptMethod
    public static long getDate(final Object _this) {
        return ((java.net.URLConnection)_this).getDate();
    }

    @InterceptMethod
    public static boolean getDefaultAllowUserInteraction() {
        return java.net.URLConnection.getDefaultAllowUserInteraction();
    }

    @InterceptMethod
    public static java.lang.String getDefaultRequestProperty(final String field) {
        return java.net.URLConnection.getDefaultRequestProperty(field);
    }

    @InterceptMethod
    public static boolean getDefaultUseCaches(final Object _this) {
        return ((java.net.URLConnection)_this).getDefaultUseCaches();
    }

    @InterceptMethod
    public static boolean getDoInput(final Object _this) {
        return ((java.net.URLConnection)_this).getDoInput();
    }

    @InterceptMethod
    public static boolean getDoOutput(final Object _this) {
        return ((java.net.URLConnection)_this).getDoOutput();
    }

    @InterceptMethod
    public static long getExpiration(final Object _this) {
        // getExpirationRedirected boxes the long with Conversions.longObject, and it is unboxed
        // here, so the caller gets the swapped connection's value as a primitive.
        return Conversions.longValue(getExpirationRedirected(_this, SecureBrowseAspect.aspectOf(), _this, null));
    }

    /**
     * synchronized locks this wrapper's Class object, on top of any locking the platform method
     * does, so it orders calls only among this class's synchronized statics.
     */
    @InterceptMethod
    public static synchronized FileNameMap getFileNameMap() {
        return java.net.URLConnection.getFileNameMap();
    }

    /**
     * Header lookups by index or name are not swapped, so they read the passed connection even
     * where getHeaderFields reads a substitute.
     */
    @InterceptMethod
    public static java.lang.String getHeaderField(final Object _this, final int pos) {
        return ((java.net.URLConnection)_this).getHeaderField(pos);
    }

    @InterceptMethod
    public static java.lang.String getHeaderField(final Object _this, final String key) {
        return ((java.net.URLConnection)_this).getHeaderField(key);
    }

    @InterceptMethod
    public static long getHeaderFieldDate(final Object _this, final String field, final long defaultValue) {
        return ((java.net.URLConnection)_this).getHeaderFieldDate(field, defaultValue);
    }

    @InterceptMethod
    public static int getHeaderFieldInt(final Object _this, final String field, final int defaultValue) {
        return ((java.net.URLConnection)_this).getHeaderFieldInt(field, defaultValue);
    }

    @InterceptMethod
    public static String getHeaderFieldKey(final Object _this, final int posn) {
        return ((java.net.URLConnection)_this).getHeaderFieldKey(posn);
    }

    @InterceptMethod
    public static long getHeaderFieldLong(final Object _this, final String field, final long defaultValue) {
        return ((java.net.URLConnection)_this).getHeaderFieldLong(field, defaultValue);
    }

    @InterceptMethod
    public static Map<String, List<String>> getHeaderFields(final Object _this) {
        // The raw Map from the redirect chain is cast unchecked to the generic header map type.
        return (Map) getHeaderFieldsRedirected(_this, SecureBrowseAspect.aspectOf(), _this, null);
    }

    @InterceptMethod
    public static long getIfModifiedSince(final Object _this) {
        return ((java.net.URLConnection)_this).getIfModifiedSince();
    }

    @InterceptMethod
    public static long getLastModified(final Object _this) {
        // Like getExpiration, the boxed long from the redirect chain is unboxed here with
        // Conversions.longValue.
        return Conversions.longValue(getLastModifiedRedirected(_this, SecureBrowseAspect.aspectOf(), _this, null));
    }

    @InterceptMethod
    public static Permission getPermission(final Object _this) throws IOException {
        return ((java.net.URLConnection)_this).getPermission();
    }

    @InterceptMethod
    public static int getReadTimeout(final Object _this) {
        return ((java.net.URLConnection)_this).getReadTimeout();
    }

    @InterceptMethod
    public static Map<String, List<String>> getRequestProperties(final Object _this) {
        return ((java.net.URLConnection)_this).getRequestProperties();
    }

    @InterceptMethod
    public static java.lang.String getRequestProperty(final Object _this, final String field) {
        return ((java.net.URLConnection)_this).getRequestProperty(field);
    }

    @InterceptMethod
    public static java.net.URL getURL(final Object _this) {
        return ((java.net.URLConnection)_this).getURL();
    }

    @InterceptMethod
    public static boolean getUseCaches(final Object _this) {
        return ((java.net.URLConnection)_this).getUseCaches();
    }

    @InterceptMethod
    public static String guessContentTypeFromName(final String fname) {
        return java.net.URLConnection.guessContentTypeFromName(fname);
    }

    /**
     * The platform method reads the first bytes with mark and reset, so a stream without mark
     * support gives null rather than a guess.
     */
    @InterceptMethod
    public static String guessContentTypeFromStream(final InputStream is) throws IOException {
        return java.net.URLConnection.guessContentTypeFromStream(is);
    }

    @InterceptMethod
    public static void setAllowUserInteraction(final Object _this, final boolean value) {
        ((java.net.URLConnection)_this).setAllowUserInteraction(value);
    }

    /**
     * The value goes unchanged to java.net.URLConnection.setConnectTimeout, which takes
     * milliseconds despite the parameter name.
     */
    @InterceptMethod
    public static void setConnectTimeout(final Object _this, final int seconds) {
        ((java.net.URLConnection)_this).setConnectTimeout(seconds);
    }

    /**
     * The platform allows the factory to be set only once per process and throws an Error on a
     * second call.
     */
    @InterceptMethod
    public static synchronized void setContentHandlerFactory(final ContentHandlerFactory fac) {
        java.net.URLConnection.setContentHandlerFactory(fac);
    }

    @InterceptMethod
    public static void setDefaultAllowUserInteraction(final boolean value) {
        java.net.URLConnection.setDefaultAllowUserInteraction(value);
    }

    @InterceptMethod
    public static void setDefaultRequestProperty(final String field, final String value) {
        java.net.URLConnection.setDefaultRequestProperty(field, value);
    }

    @InterceptMethod
    public static void setDefaultUseCaches(final Object _this, final boolean value) {
        ((java.net.URLConnection)_this).setDefaultUseCaches(value);
    }

    @InterceptMethod
    public static void setDoInput(final Object _this, final boolean value) {
        ((java.net.URLConnection)_this).setDoInput(value);
    }

    @InterceptMethod
    public static void setDoOutput(final Object _this, final boolean value) {
        ((java.net.URLConnection)_this).setDoOutput(value);
    }

    @InterceptMethod
    public static void setFileNameMap(final FileNameMap fileNameMap) {
        java.net.URLConnection.setFileNameMap(fileNameMap);
    }

    @InterceptMethod
    public static void setIfModifiedSince(final Object _this, final long value) {
        ((java.net.URLConnection)_this).setIfModifiedSince(value);
    }
    
    @InterceptMethod
    public static void setRequestProperty(final Object arg0, final String property, final String value) {        
        // The property and value are passed twice; setRequestPropertyAspected uses the second pair
        // as the header key and value.
        setRequestPropertyAspected(arg0, property, value, SecureBrowseAspect.aspectOf(), property, value, null);
    }

    @InterceptMethod
    public static void setReadTimeout(final Object _this, final int seconds) {
        ((java.net.URLConnection)_this).setReadTimeout(seconds);
    }

    @InterceptMethod
    public static void setUseCaches(final Object _this, final boolean value) {
        ((java.net.URLConnection)_this).setUseCaches(value);
    }

    @InterceptMethod
    public static java.lang.String toString(final Object _this) {
        return ((java.net.URLConnection)_this).toString();
    }

    
    /**
     * Static part for the connect join point, filled in by initCiti when the class loads.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    
    /**
     * Static part for the getInputStream join point, also set by initCiti.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    
    /**
     * Static part for the getOutputStream join point, also set by initCiti.
     */
    private static JoinPoint.StaticPart ajc$tjp_2;

    /**
     * Network stage for connect: logs, asks NetworkAspect to allow the host and lets its handler
     * record it, then runs the swap stage. Any throwable, including IOException from the real
     * connect, is rethrown undeclared through sneakyThrow.
     */
    private static final java.lang.Object connectAspected(Object arg0, org.aspectj.lang.JoinPoint jp, NetworkAspect aspects, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "socketConnect");
            java.lang.Object host = null;
            java.lang.Object[] jpArray = thisJoinPoint.getArgs();
            // A host is taken only when the join point has more than one argument, from the last
            // one; with fewer, null is passed to ensureAllowed and hookHost.
            if (jpArray.length > 1) {
                host = jpArray[jpArray.length - 1];
            }
            // Both the check and hookHost are skipped when NetworkAspect has no handler or hooks
            // are disabled.
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                // ensureAllowed runs before connectEntry, so if it throws, no connection is
                // attempted.
                NetworkAspect.ensureAllowed(host);
                NetworkAspect.getHandler().hookHost(host);
            }
            // The connect goes through the SecureBrowseAspect stage, which may connect a
            // substitute connection instead of arg0.
            connectEntry(arg0, jp);
            return null;
        } catch (Throwable t) {
            // Writing throw before sneakyThrow tells the compiler this path ends, though
            // sneakyThrow itself always throws.
            throw sneakyThrow(t);
        }
    }

    
    
    /**
     * Entry step that hands the connection to the swap stage, passing it as both the first and the
     * fourth argument.
     */
    private static final void connectEntry(final Object arg0, org.aspectj.lang.JoinPoint jp) {
        connectRedirected(arg0, jp, SecureBrowseAspect.aspectOf(), arg0, null);
    }
    
    
    
    /**
     * Asks the invocation handler for a request-side substitute with connectionForRequest and
     * connects that; with no handler, hooks disabled, or a null answer, arg2 is connected instead.
     */
    private static final java.lang.Object connectRedirected(final Object arg0, org.aspectj.lang.JoinPoint jp, SecureBrowseAspect aspects, final Object arg2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        java.net.URLConnection invoker = null;
        // The handler's answer is cast to java.net.URLConnection, so a substitute of any other
        // type throws ClassCastException here.
        if ((SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            invoker = (java.net.URLConnection) SecureBrowseAspect.getInvocationHandler().connectionForRequest(arg2);
        if (invoker != null) {
            connectOriginal(invoker, jp);
        } else {
            connectOriginal(arg2, jp);
        }
        return null;
    }

    
    /**
     * Final step where the platform connect runs, with its checked IOException passed on through
     * sneakyThrow.
     */
    private static final void connectOriginal(final Object arg0, org.aspectj.lang.JoinPoint jp) {
        try {
        	((java.net.URLConnection)arg0).connect();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    
    /**
     * Calls getContent on whichever connection the swap stage picked, rethrowing IOException
     * undeclared.
     */
    private static final Object getContentOriginal(final Object arg0) {
        try {
            return ((java.net.URLConnection)arg0).getContent();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    
    /**
     * Response-side swap: connectionForResponse may return another connection whose content is
     * read instead; a null answer, null handler or disabled hooks read arg2 itself.
     */
    private static final java.lang.Object getContentRedirected(final java.lang.Object arg0, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, final Object arg2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        java.net.URLConnection invoker = null;
        if ((com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            invoker = (java.net.URLConnection) com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().connectionForResponse(arg2);
        java.lang.Object ret = null;
        if (invoker != null) {
            ret = getContentOriginal(invoker);
        } else {
            ret = getContentOriginal(arg2);
        }
        return ret;
    }
    
    
    /**
     * Same response-side swap as getContentRedirected, here for the input stream.
     */
    private static java.lang.Object getInputStreamRedirected(final java.lang.Object arg0, org.aspectj.lang.JoinPoint jp, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, final java.lang.Object arg2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        java.net.URLConnection invoker = null;
        if ((com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            invoker = (java.net.URLConnection) com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().connectionForResponse(arg2);
        java.lang.Object ret = null;
        if (invoker != null) {
            ret = getInputStreamOriginal(invoker, jp);
        } else {
            ret = getInputStreamOriginal(arg2, jp);
        }
        return ret;
    }
    
    /**
     * Class.cast throws ClassCastException for a non-URLConnection argument, and that too is
     * rethrown through sneakyThrow.
     */
    private static InputStream getInputStreamOriginal(final Object arg0, org.aspectj.lang.JoinPoint jp) {
        InputStream ret;
        try {
            ret = java.net.URLConnection.class.cast(arg0).getInputStream();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return ret;
    }
    
    /**
     * Network stage for reads: gets the stream through the swap stage first, then checks the host
     * and wraps the stream, so the checks run after the stream already exists.
     */
    private static Object getInputStreamAspected(Object arg0, org.aspectj.lang.JoinPoint jp, com.pelvaro.APIContainment.aspects.NetworkAspect aspects, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "networkInputOperation");
            java.lang.Object host = null;
            java.lang.Object[] jpArray = thisJoinPoint.getArgs();
            // For this join point the first argument is the connection itself, so the host value
            // handed to NetworkAspect is the connection object.
            if (jpArray.length > 0) {
                host = jpArray[0];
            }
            // Opening the stream can already connect and throw; that exception reaches the outer
            // catch before any host check runs.
            InputStream ret = getInputStreamEntry(arg0, jp);
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                try {
                    NetworkAspect.ensureAllowed(host);
                } catch (Throwable refused) {
                    IOUtils.closeQuietly(ret);
                    throw refused;
                }
                // Wrapping happens only after ensureAllowed passed, and the wrapped stream
                // replaces the raw one as the value returned.
                ret = NetworkAspect.getHandler().hookInputStream(ret, host);
            }
            return ret;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    
    /**
     * Entry step that runs the swap stage and casts its Object result back to InputStream.
     */
    private static InputStream getInputStreamEntry(java.lang.Object arg0, org.aspectj.lang.JoinPoint jp) {
        InputStream ret = null;
        ret = (InputStream) getInputStreamRedirected(arg0, jp, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), arg0, null);
        return ret;
    }
    
    
    /**
     * Output streams use the request-side swap, connectionForRequest, like connect, because they
     * write the request body.
     */
    private static java.lang.Object getOutputStreamRedirected(final java.lang.Object arg0, org.aspectj.lang.JoinPoint jp, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, final java.lang.Object arg2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        java.net.URLConnection invoker = null;
        if ((com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            invoker = (java.net.URLConnection) com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().connectionForRequest(arg2);
        java.lang.Object ret = null;
        if (invoker != null) {
            ret = getOutputStreamOriginal(invoker, jp);
        } else {
            ret = getOutputStreamOriginal(arg2, jp);
        }
        return ret;
    }
    
    /**
     * Final step for output, opening the platform stream on the chosen connection and rethrowing
     * any failure undeclared.
     */
    private static OutputStream getOutputStreamOriginal(final Object arg0, org.aspectj.lang.JoinPoint jp) {
        OutputStream ret;
        try {
            ret = java.net.URLConnection.class.cast(arg0).getOutputStream();
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return ret;
    }
    
    /**
     * Network stage for writes, in the same order as for reads: open through the swap stage, then
     * check the host, close on refusal, and wrap with hookOutputStream.
     */
    private static Object getOutputStreamAspected(Object arg0, org.aspectj.lang.JoinPoint jp, com.pelvaro.APIContainment.aspects.NetworkAspect aspects, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure, org.aspectj.lang.JoinPoint thisJoinPoint) {
        try {
            LoggingAspect.logDetail("MDX-NetworkAspect", "networkOutputOperation");
            java.lang.Object host = null;
            java.lang.Object[] jpArray = thisJoinPoint.getArgs();
            if (jpArray.length > 0) {
                host = jpArray[0];
            }
            // The stream is opened before the host check, so opening errors come first and a
            // refused host still needs the close below.
            OutputStream ret = getOutputStreamEntry(arg0, jp);
            if (NetworkAspect.getHandler() != null && !HookSettings.disabled) {
                try {
                    NetworkAspect.ensureAllowed(host);
                } catch (Throwable refused) {
                    // closeQuietly hides any close failure, so the caller sees only the refusal.
                    IOUtils.closeQuietly(ret);
                    throw refused;
                }
                // The caller gets the handler's wrapper, not the platform stream, whenever hooks
                // are active.
                ret = NetworkAspect.getHandler().hookOutputStream(ret, host);
            }
            return ret;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    
    /**
     * Entry step that runs the output swap stage and casts its result back to OutputStream.
     */
    private static OutputStream getOutputStreamEntry(java.lang.Object arg0, org.aspectj.lang.JoinPoint jp) {
        OutputStream ret = null;
        ret = (OutputStream) getOutputStreamRedirected(arg0, jp, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), arg0, null);
        return ret;
    }
    
    
    /**
     * Passes arg0 both as the first argument and as the fourth, the target that
     * setRequestPropertyRedirected writes to.
     */
    private static final void setRequestPropertyEntry(final Object arg0, final String property, final String value) {
        setRequestPropertyRedirected(arg0, property, value, com.pelvaro.APIContainment.aspects.SecureBrowseAspect.aspectOf(), arg0, property, value, null);
    }
    
    
    /**
     * Lets the invocation handler filter a header before it is set; only key, arg4 and the arg3
     * target are read.
     */
    private static final java.lang.Object setRequestPropertyRedirected(final java.lang.Object arg0, final java.lang.String property, final java.lang.String value, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, final Object arg3, final java.lang.String key, java.lang.String arg4, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        PluginHook.HookResult res = null;
        // With no handler or hooks disabled, res stays null and the header is set as given.
        if ((com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            res  = com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().filterRequestProperty(key, arg4);
        java.lang.String mValue = null;
        // When the handler returns a result with handled set, the else branch still sets the
        // original value; only an unhandled result supplies a new value.
        if ((res != null) && !res.handled) {
            mValue = (String) res.value;
            // A null replacement value drops the header: nothing is set on the connection. For
            // example, a filter returning value null for a cookie header means the header is never
            // sent.
            if (mValue == null) {
                return null;
            } else {
                setRequestPropertyOriginal(arg3, key, mValue);
                return null;
            }
        } else {
            // Reached when there is no result or the result is marked handled, so the caller's
            // value is passed through unchanged.
            setRequestPropertyOriginal(arg3, key, arg4);
            return null;
        }
    }

    
    /**
     * Final step that sets the header on the target connection.
     */
    private static final void setRequestPropertyOriginal(final Object arg0, final String key, java.lang.String value) {
        ((java.net.URLConnection)arg0).setRequestProperty(key, value);
    }
    
    
    /**
     * Runs before the filter, so a dropped Connection: close header never reaches
     * filterRequestProperty. The test ignores case, so close and CLOSE are both dropped.
     */
    private static final java.lang.Object setRequestPropertyAspected(final java.lang.Object arg0, final java.lang.String property, final java.lang.String value, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, java.lang.String key, java.lang.String value2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        // Below API 18 a "Connection: close" header is not set
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && key.equalsIgnoreCase("Connection") && value2 != null && value2.equalsIgnoreCase("close"))
            return null;
        // Every other header, and any header on API 18 and later, goes on to the filter stage.
        setRequestPropertyEntry(arg0, key, value2);
        return null;
    }

    
    /**
     * Reads the header map of whichever connection the swap stage picked.
     */
    private static final java.util.Map getHeaderFieldsOriginal(final Object arg0) {
        return ((java.net.URLConnection)arg0).getHeaderFields();
    }
    
    
    /**
     * Response-side swap for the header map: a substitute from connectionForResponse is read when
     * present, otherwise arg2.
     */
    private static final java.lang.Object getHeaderFieldsRedirected(final java.lang.Object arg0, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, final Object arg2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        java.net.URLConnection invoker = null;
        if ((com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            invoker = (java.net.URLConnection) com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().connectionForResponse(arg2);
        java.lang.Object ret = null;
        if (invoker != null) {
            ret = getHeaderFieldsOriginal(invoker);
        } else {
            ret = getHeaderFieldsOriginal(arg2);
        }
        return ret;
    }
    
    
    /**
     * Reads the expiration value from the connection the swap stage picked.
     */
    private static final long getExpirationOriginal(final Object arg0) {
        return ((java.net.URLConnection)arg0).getExpiration();
    }
    
    
    /**
     * Response-side swap for the expiration time, following the same fallback as the other
     * response getters.
     */
    private static final java.lang.Object getExpirationRedirected(final java.lang.Object arg0, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, final Object arg2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        java.net.URLConnection invoker = null;
        if ((com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            invoker = (java.net.URLConnection) com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().connectionForResponse(arg2);
        long ret;
        if (invoker != null) {
            ret = getExpirationOriginal(invoker);
        } else {
            ret = getExpirationOriginal(arg2);
        }
        // The long is boxed because the method returns Object; getExpiration unboxes it again.
        return Conversions.longObject(ret);
    }
    
    
    /**
     * Reads the last-modified value from the connection the swap stage picked.
     */
    private static final long getLastModifiedOriginal(final Object arg0) {
        return ((java.net.URLConnection)arg0).getLastModified();
    }
    
    
    /**
     * Response-side swap for the last-modified time; like getExpirationRedirected it returns the
     * boxed long.
     */
    private static final java.lang.Object getLastModifiedRedirected(final java.lang.Object arg0, com.pelvaro.APIContainment.aspects.SecureBrowseAspect aspectOf, final Object arg2, org.aspectj.runtime.internal.AroundClosure ajc$aroundClosure) {
        java.net.URLConnection invoker = null;
        if ((com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler() != null) && (!com.pelvaro.mdx.hooks.HookSettings.disabled))
            invoker = (java.net.URLConnection) com.pelvaro.APIContainment.aspects.SecureBrowseAspect.getInvocationHandler().connectionForResponse(arg2);
        long ret;
        if (invoker != null) {
            ret = getLastModifiedOriginal(invoker);
        } else {
            ret = getLastModifiedOriginal(arg2);
        }
        return Conversions.longObject(ret);
    }

    
    
    /**
     * Builds the three join-point static parts; the public methods pass them to Factory.makeJP, so
     * they must be set before connect or either stream method is called.
     */
    private static void initCiti() {
        // The factory is tied to this class and a source-file name, which the static parts use in
        // their descriptions.
        Factory factory = new Factory("URLConnection.java", URLConnection.class);
        // Each signature names the wrapper method, its single Object parameter, its declared
        // IOException and its return type, so join points describe the wrapper rather than the
        // platform method.
        URLConnection.ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "connect", "citrix.java.net.URLConnection", "java.lang.Object", "arg0", "java.io.IOException", "void"), 0);
        URLConnection.ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getInputStream", "citrix.java.net.URLConnection", "java.lang.Object", "arg0", "java.io.IOException", "java.io.InputStream"), 0);
        URLConnection.ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getOutputStream", "citrix.java.net.URLConnection", "java.lang.Object", "arg0", "java.io.IOException", "java.io.OutputStream"), 0);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erase the cast to T, so it never fails at runtime, and the original throwable,
        // checked or not, leaves unchanged.
        throw (T) thrown;
    }
    
    /**
     * Class initialization runs initCiti once, before any static method here can be called.
     */
    static
   {
      initCiti();
   }
}
