/*
 * Answers store-discovery and authentication-type requests by resolving RxRequest use cases from
 * Koin under fixed names and turning their results into Result values. The discovery call and the
 * async auth-type call subscribe an RxJava observer whose onNext and onError deliver to the
 * caller's callback. The sync auth-type call blocks on the first emitted value instead.
 * parseAuthType is shared by both auth-type paths. The logger is resolved from Koin lazily on
 * first use, while the constructor already calls getKoin() and reads its root scope.
 */
package com.pelvaro.workspace.helper;

import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import com.pelvaro.workspace.helper.common.ErrorType;
import com.pelvaro.workspace.helper.common.HttpException2;
import com.pelvaro.workspace.helper.common.Logger2;
import com.pelvaro.workspace.helper.common.RxRequest;
import com.pelvaro.workspace.helper.model.CtxStoreAuthType;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;
import com.pelvaro.workspace.helper.model.CtxStoreDiscoveryDocument;
import com.pelvaro.workspace.helper.model.CtxStoreDiscoveryDocumentCallback;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentParams;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentResult;
import com.pelvaro.workspace.helper.model.IWHProvider;
import com.pelvaro.workspace.helper.model.Result;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class ByteTransform implements KoinAware, IWHProvider {
    /**
     * Property metadata for the lazy logger; getLogger reads it, but only the Lazy supplies the
     * value.
     */
    static final KProperty[] delegates = new KProperty[]{(KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ByteTransform.class), "logger", "getLogger()Lcom/pelvaro/workspace/helper/common/ILogger;"))};
    private final String tag = "WHProvider";
    private final Lazy loggerLazy;

    private final Logger2 getLogger() {
        Lazy lazy = this.loggerLazy;
        KProperty property = delegates[0];
        return (Logger2)lazy.getValue();
    }

    public void doStoreDiscoveryForStoreURL(String url, final CtxStoreDiscoveryDocumentCallback ctxStoreDiscoveryCallback) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(ctxStoreDiscoveryCallback, "ctxStoreDiscoveryCallback");
        io.reactivex.observers.DisposableObserver<DiscoveryDocumentResult> raw = new io.reactivex.observers.DisposableObserver<DiscoveryDocumentResult>() {
            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                // On failure the caller gets the error, as an HttpException2 with its error type.
                ByteTransform.this.getLogger().info(ByteTransform.this.tag, "Discovery Use case failed:" + e.getMessage());
                // This value is used only when e is not already an HttpException2, so wrapped
                // errors always carry UNKNOWN_ERROR.
                ErrorType errorType = ErrorType.UNKNOWN_ERROR;
                if (e instanceof HttpException2) {
                    errorType = ((HttpException2)e).getErrorType();
                }
                // An existing HttpException2 is passed through unchanged, and any other throwable
                // is wrapped around e.
                ctxStoreDiscoveryCallback.onDiscoveryDocumentFetched((Result)(new Result.Failure<>(e instanceof HttpException2 ? e : new HttpException2(e, null, errorType))));
            }

            @Override
            public void onComplete() {
                // Only logs here; the callback gets its result from onNext or onError.
                ByteTransform.this.getLogger().info(ByteTransform.this.tag, "discovery use case completed");
            }

            @Override
            public void onNext(DiscoveryDocumentResult discoveryDocument) {
                Intrinsics.checkParameterIsNotNull(discoveryDocument, "discoveryDocument");
                CtxStoreDiscoveryDocumentCallback callback = ctxStoreDiscoveryCallback;
                CtxStoreDiscoveryDocument document = discoveryDocument.getCtxStoreDiscoveryDocument();
                // A result without a document throws a NullPointerException here instead of
                // reaching the callback.
                if (document == null) {
                    Intrinsics.throwNpe();
                }

                callback.onDiscoveryDocumentFetched((Result)(new Result.Success<>(document)));
                ByteTransform.this.getLogger().info(ByteTransform.this.tag, "doc successfully fetched ");
            }
        };
        // The use case is looked up from the root scope on every call by this qualifier, and the
        // params carry the URL with fixed remaining values.
        org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("discoveryUseCaseName");
        Function0 parameters = (Function0)null;
        ((RxRequest)this.getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(RxRequest.class), qualifier, parameters)).subscribe(new DiscoveryDocumentParams(url, "", true, ""), raw);
    }

    public void authenticationTypeForStoreAsync(String url, final CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(ctxStoreAuthTypeCallback, "ctxStoreAuthTypeCallback");
        io.reactivex.observers.DisposableObserver<String> raw = new io.reactivex.observers.DisposableObserver<String>() {
            @Override
            public void onNext(String result) {
                Intrinsics.checkParameterIsNotNull(result, "result");
                ByteTransform.this.getLogger().info(ByteTransform.this.tag, "Auth type successfully fetched. ");
                CtxStoreAuthType authType = ByteTransform.this.parseAuthType(result);
                ctxStoreAuthTypeCallback.onAuthTypeFetched((Result)(new Result.Success<>(authType)));
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
                ByteTransform.this.getLogger().info(ByteTransform.this.tag, "Unable to fetch auth type.");
                // Errors are reported as a Success holding UNDEFINED, so this callback never
                // receives a Failure.
                ctxStoreAuthTypeCallback.onAuthTypeFetched((Result)(new Result.Success<>(CtxStoreAuthType.UNDEFINED)));
            }

            @Override
            public void onComplete() {
                ByteTransform.this.getLogger().info(ByteTransform.this.tag, "Auth type successfully completed. ");
            }
        };
        // This is the same use case as the sync variant, subscribed with the raw URL rather than a
        // params object.
        org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("urlHeaderUseCaseName");
        Function0 parameters = (Function0)null;
        ((RxRequest)this.getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(RxRequest.class), qualifier, parameters)).subscribe(url, raw);
    }

    /**
     * Blocking variant. It must not run on the main looper, and blockingFirst() waits for the first emitted
     * value.
     */
    public Result.Success<CtxStoreAuthType> authenticationTypeForStoreSync(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // On a thread without a looper, myLooper() returns null, which differs from the main
        // looper, so such worker threads pass the check.
        Looper currentLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        if (Intrinsics.areEqual(currentLooper, mainLooper)) {
            this.getLogger().error(this.tag, "!@ Calling sync API on main thread");
            throw new NetworkOnMainThreadException();
        } else {
            org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("urlHeaderUseCaseName");
            Function0 parameters = (Function0)null;
            // blockingFirst rethrows an upstream error instead of mapping it to UNDEFINED as the
            // async variant does, and it throws if the stream completes without a value.
            String response = (String)((RxRequest)this.getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(RxRequest.class), qualifier, parameters)).observe(url).blockingFirst();
            return new Result.Success<>(this.parseAuthType(response));
        }
    }

    // A non-blank response marks a CIPDS-authenticated store.
    private final CtxStoreAuthType parseAuthType(String response) {
        // For example, null or "  " gives UNDEFINED, while any text with a non-whitespace
        // character gives CIPDSAUTH.
        CharSequence sequence = response;
        return sequence != null && !StringsKt.isBlank(sequence) ? CtxStoreAuthType.CIPDSAUTH : CtxStoreAuthType.UNDEFINED;
    }

    /**
     * Delegates the container lookup to the KoinAware helper; every use-case lookup in this class
     * goes through it.
     */
    public org.koin.core.Koin getKoin() {
        return KoinAware.KoinAccessor.resolveKoin(this);
    }

    /**
     * The root scope is fetched now, but ProviderLazy resolves the logger only when getLogger
     * first runs.
     */
    public ByteTransform() {
        org.koin.core.scope.Scope scope = this.getKoin().getRootScope();
        org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier)null;
        Function0 parameters = (Function0)null;
        this.loggerLazy = LazyKt.lazy((Function0)(new ProviderLazy(scope, qualifier, parameters)));
    }

    /**
     * Static bridges that expose the private logger, tag and parser of a given instance.
     */
    public static final Logger2 getLoggerOf(ByteTransform provider) {
        return provider.getLogger();
    }

    public static final String getTagOf(ByteTransform provider) {
        return provider.tag;
    }

    public static final CtxStoreAuthType getAuthTypeOf(ByteTransform provider, String response) {
        return provider.parseAuthType(response);
    }
}
