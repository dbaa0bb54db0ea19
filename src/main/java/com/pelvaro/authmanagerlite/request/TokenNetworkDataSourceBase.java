package com.pelvaro.authmanagerlite.request;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.BackgroundChecker;
import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.contracts.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthMethod;
import com.pelvaro.authmanagerlite.events.EventBus;
import com.pelvaro.authmanagerlite.token.api.AuthLauncher;

import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.concurrent.CountDownLatch;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.QualifierKt;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the token sources whose request may need a sign-in in the browser (OAuth/OIDC and
 * DSAuth). The caller's thread waits on a latch (awaitLatch) while the request runs on the IO
 * scheduler; the subclass stores its result and releases the latch (releaseLatch/abort). A browser
 * sign-in (loadStore) opens the sign-in page through the AuthLauncher and waits for the sign-in
 * screen's success or failure event on the EventBus.
 */
public abstract class TokenNetworkDataSourceBase implements AmlKoinComponent {

    private final Lazy<Scheduler> scheduler = LazyKt.lazy(() -> getKoin().getRootScope().get(
            Reflection.getOrCreateKotlinClass(Scheduler.class), QualifierKt.named("schedulerIO"), null));
    private final Lazy<BackgroundChecker> backgroundChecker = LazyKt.lazy(() -> getKoin().getRootScope().get(
            Reflection.getOrCreateKotlinClass(BackgroundChecker.class), null, null));
    private final Lazy<AuthLauncher> authLauncher = LazyKt.lazy(() -> getKoin().getRootScope().get(
            Reflection.getOrCreateKotlinClass(AuthLauncher.class), null, null));
    private final Lazy<IAMLClientDependency> amlClientDependency = LazyKt.lazy(() -> getKoin().getRootScope().get(
            Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), QualifierKt.named("amlClientDependencyWrapper"), null));

    private volatile CountDownLatch latch = new CountDownLatch(1);
    private final CompositeDisposable loginEvents = new CompositeDisposable();

    protected final Scheduler getScheduler() {
        return scheduler.getValue();
    }

    protected final IAMLClientDependency getAmlClientDependency() {
        return amlClientDependency.getValue();
    }

    protected final boolean isAppInForeground() {
        return !backgroundChecker.getValue().isInBackground();
    }

    /** A sign-in page can only be shown while the app is in the foreground. */
    protected final boolean isRefreshNeeded() {
        return isAppInForeground();
    }

    /** Blocks the calling thread until the running request has stored its result. */
    protected final void awaitLatch() {
        CountDownLatch current = latch;
        try {
            current.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        latch = new CountDownLatch(1);
    }

    protected final void releaseLatch() {
        loginEvents.clear();
        latch.countDown();
    }

    protected final void abort() {
        releaseLatch();
    }

    /** Runs the call; its answer goes to onResponse, a failure to onError, which ends the wait. */
    protected final void enqueueCall(Call<String> call) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    TokenNetworkDataSourceBase.this.onResponse(response);
                } catch (Exception e) {
                    fail(e);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                fail(t);
            }
        });
    }

    protected final void executeRequest(Call<String> call) {
        enqueueCall(call);
    }

    private void fail(Throwable t) {
        onError(t);
        releaseLatch();
    }

    /**
     * Opens the sign-in page for the store and waits for the sign-in screen's answer: the redirect
     * data goes to onUrlReceived, a failure or cancellation to onLoginError, and a page that cannot
     * be opened to onSwitchError.
     */
    @SuppressWarnings("unchecked")
    protected final void loadStore(String storeUrl) throws UnsupportedEncodingException {
        String url = getAuthorizationUrl();
        loginEvents.clear();
        loginEvents.add(EventBus.INSTANCE.observe((Class<Result2<String>>) getSuccessHandlerClass()).subscribe(event -> {
            try {
                onUrlReceived(event.getValue());
            } catch (Exception e) {
                onLoginError(e);
            }
        }));
        loginEvents.add(EventBus.INSTANCE.observe((Class<Result2<Throwable>>) getErrorHandlerClass())
                .subscribe(event -> onLoginError(event.getValue())));
        try {
            authLauncher.getValue().launch(url, getAuthModel(), storeUrl);
        } catch (RuntimeException e) {
            onSwitchError(e);
        }
    }

    /** The page the browser sign-in opens; by default the one getStoreUrl names. */
    protected String getAuthorizationUrl() throws UnsupportedEncodingException {
        return getStoreUrl();
    }

    protected String getStoreUrl() {
        throw new UnsupportedOperationException("no sign-in page for " + getAuthModel());
    }

    protected abstract void onResponse(Response<String> responseBody) throws IOException, ParseException, XmlPullParserException;

    protected abstract void onError(Throwable throwable);

    protected abstract void onUrlReceived(String data) throws URISyntaxException;

    protected abstract void onLoginError(Throwable throwable);

    protected abstract void onSwitchError(Throwable error);

    protected abstract AuthMethod getAuthModel();

    protected abstract Class<? extends Result2<Throwable>> getErrorHandlerClass();

    protected abstract Class<? extends Result2<String>> getSuccessHandlerClass();
}
