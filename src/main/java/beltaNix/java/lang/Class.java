/*
 * Wraps Class.getDeclaredMethods so that a join point records the target class and an advice can
 * redirect the lookup. The static block builds the join point's static part once, before any call
 * can use it. Each call to getDeclaredMethods then builds a fresh join point, and the advice reads
 * its first argument to either answer from the superclass or fall through to the body.
 */
package beltaNix.java.lang;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.HalAspect;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.util.JniStubHelper;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Within this package, Class names this wrapper, so the platform type has to be written as
 * java.lang.Class wherever it is meant.
 */
public final class Class<T> {
    private static JoinPoint.StaticPart getDeclaredMethodsJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("Class.java", Class.class);
        getDeclaredMethodsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "getDeclaredMethods", "beltaNix.java.lang.Class", "java.lang.Object", "arg0", "java.lang.SecurityException", "[Ljava.lang.reflect.Method;"), 0);
    }

    @InterceptMethod
    public static Method[] getDeclaredMethods(Object obj) throws SecurityException {
        JoinPoint joinPoint = Factory.makeJP(getDeclaredMethodsJoinPoint, null, null, obj);
        return (Method[]) getDeclaredMethodsAdvice(obj, joinPoint, HalAspect.getAspect(), null, joinPoint);
    }

    private static final Method[] getDeclaredMethodsBody(Object obj, JoinPoint joinPoint) {
        return (Method[]) JniStubHelper.i(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    private static final Object getDeclaredMethodsAdvice(Object obj, JoinPoint joinPoint, HalAspect aspectOf, AroundClosure aroundClosure, JoinPoint joinPoint2) {
        LoggingAspect.logDebug("MDX-HALAspect", "getDeclaredMethods");
        // Generated "draleVel" wrapper classes report the methods of the class they wrap
        if (((java.lang.Class) joinPoint2.getArgs()[0]).getName().startsWith("draleVel")) {
            return ((java.lang.Class) joinPoint2.getArgs()[0]).getSuperclass().getDeclaredMethods();
        }
        return getDeclaredMethodsBody(obj, joinPoint);
    }
}
