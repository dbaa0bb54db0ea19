/*
 * Schedules jobs that hand token data or an active store URL to one of three services. Each public
 * method turns its input into a string array through PostTokenUtils, places it in a
 * PersistableBundle, and builds a JobInfo aimed at one service class, each with its own fixed job
 * id. The job goes to the JobScheduler2 from Koin, and the value that call returns is logged. All
 * dependencies are looked up lazily from the Koin root scope.
 */
package com.pelvaro.authmanagerlite.sso;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.JobScheduler2;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenType;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SaveTokenToTrustedAppsHelper implements AmlKoinComponent {

    private final String tag = "SaveTokenToTrustedAppsHelper";
    private final Lazy context$delegate;
    private final Lazy logger$delegate;
    private final Lazy jobScheduler$delegate;
    private final Lazy postTokenUtils$delegate;
    // Never assigned, so jobs are scheduled with a zero override deadline.
    private long overrideDeadlineMillis;

    /**
     * Each getter resolves its Koin binding on the first call and returns the cached instance
     * after that.
     */
    private final Context getContext() {
        return (Context) this.context$delegate.getValue();
    }

    private final Logger2 getLogger() {
        return (Logger2) this.logger$delegate.getValue();
    }

    private final JobScheduler2 getJobScheduler() {
        return (JobScheduler2) this.jobScheduler$delegate.getValue();
    }

    private final PostTokenUtils getPostTokenUtils() {
        return (PostTokenUtils) this.postTokenUtils$delegate.getValue();
    }

    /**
     * OIDC token data goes out as job id 2 under "token_key", with a 30-second initial backoff if
     * the job fails.
     */
    public final void scheduleOidcTokenSave(OIDCDbDataParams oidcDbParam) {
        PersistableBundle oidcTokenBundle = new PersistableBundle();
        oidcTokenBundle.putStringArray("token_key", this.getPostTokenUtils().fromOidcDbParam(oidcDbParam));
        // The component names a service class in this package; that service runs the job with the
        // bundle as its extras.
        ComponentName serviceComponent = new ComponentName(getContext(), CopyOAuthToTrustedAppsService.class);
        JobInfo.Builder builder = new JobInfo.Builder(2, serviceComponent);
        builder
                .setBackoffCriteria(30000L, 0)
                .setExtras(oidcTokenBundle)
                .setOverrideDeadline(this.overrideDeadlineMillis);
        JobScheduler2 jobScheduler = this.getJobScheduler();
        JobInfo it = builder.build();
        // The value schedule2 returns is only logged, so this method reports nothing back to its
        // caller.
        int scheduledJobId = jobScheduler.schedule2(it);
        this.getLogger().info(tag, "!@ scheduled token service ? " + scheduledJobId);
    }

    /**
     * Job id 4 carries two arrays: the active selection args under "token_key" and the array
     * derived from the URL under "selection_args_key".
     */
    public final void scheduleActiveStoreUpdate(String url) {
        PersistableBundle activeStoreUpdateBundle = new PersistableBundle();
        activeStoreUpdateBundle.putStringArray("token_key", this.getPostTokenUtils().getActiveSelectionArgs());
        activeStoreUpdateBundle.putStringArray("selection_args_key", this.getPostTokenUtils().fromUrl(url));
        ComponentName serviceComponent = new ComponentName(getContext(), UpdateActiveStoreToTrustedAppsService.class);
        JobInfo.Builder builder = new JobInfo.Builder(4, serviceComponent);
        builder
                .setBackoffCriteria(30000L, 0)
                .setExtras(activeStoreUpdateBundle)
                .setOverrideDeadline(this.overrideDeadlineMillis);
        JobScheduler2 jobScheduler = this.getJobScheduler();
        JobInfo it = builder.build();
        int scheduledJobId = jobScheduler.schedule2(it);
        this.getLogger().info(tag, "!@ scheduled token service ? " + scheduledJobId);
    }

    /**
     * Builds the array from both challenges and the token response, always tagged
     * TokenType.PRIMARY, and schedules it as job id 1 with the same 30-second initial backoff.
     */
    public final void scheduleDsAuthSave(String userId, AuthChallenge authChallenge, String storeUrl, AuthChallenge secondaryAuthChallenge,
                                         RequestTokenResponse requestTokenResponse) {
        PersistableBundle authTokenBundle = new PersistableBundle();
        String[] fromAuthResponse = this.getPostTokenUtils().fromAuthResponse(userId, authChallenge, secondaryAuthChallenge, requestTokenResponse, TokenType.PRIMARY, storeUrl);
        authTokenBundle.putStringArray("token_key", fromAuthResponse);
        ComponentName serviceComponent = new ComponentName(getContext(), CopyDSAuthToTrustedAppsService.class);
        JobInfo.Builder builder = new JobInfo.Builder(1, serviceComponent);
        builder
                .setBackoffCriteria(30000L, 0)
                .setExtras(authTokenBundle)
                .setOverrideDeadline(this.overrideDeadlineMillis);
        JobScheduler2 jobScheduler = this.getJobScheduler();
        JobInfo it = builder.build();
        int scheduledJobId = jobScheduler.schedule2(it);
        this.getLogger().info(tag, "!@ scheduled dsauth service ? " + scheduledJobId);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    /**
     * A null qualifier and null parameters request the default binding of each type; the lookups
     * wait until first use.
     */
    public SaveTokenToTrustedAppsHelper() {
        org.koin.core.qualifier.Qualifier qualifier = null;
        kotlin.jvm.functions.Function0 parameters = null;
        this.context$delegate = LazyKt.lazy(new SaveTokenContextProvider(this.getKoin().getRootScope(), qualifier, parameters));
        this.logger$delegate = LazyKt.lazy(new SaveTokenLoggerProvider(this.getKoin().getRootScope(), qualifier, parameters));
        this.jobScheduler$delegate = LazyKt.lazy(new SaveTokenJobSchedulerProvider(this.getKoin().getRootScope(), qualifier, parameters));
        this.postTokenUtils$delegate = LazyKt.lazy(new SaveTokenPostTokenUtilsProvider(this.getKoin().getRootScope(), qualifier, parameters));
    }
}
