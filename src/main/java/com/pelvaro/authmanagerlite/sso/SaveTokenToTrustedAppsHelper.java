package com.pelvaro.authmanagerlite.sso;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.common.contracts.IJobScheduler;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenType;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;

import e.h_2;
import e.i_2;

public final class SaveTokenToTrustedAppsHelper implements AmlKoinComponent {

    private final String tag = "SaveTokenToTrustedAppsHelper";
    private final h_2 context$delegate;
    private final h_2 logger$delegate;
    private final h_2 jobScheduler$delegate;
    private final h_2 postTokenUtils$delegate;
    // Never assigned, so jobs are scheduled with a zero override deadline.
    private long overrideDeadlineMillis;

    private final Context getContext() {
        return (Context) this.context$delegate.a();
    }

    private final Logger2 getLogger() {
        return (Logger2) this.logger$delegate.a();
    }

    private final IJobScheduler getJobScheduler() {
        return (IJobScheduler) this.jobScheduler$delegate.a();
    }

    private final PostTokenUtils getPostTokenUtils() {
        return (PostTokenUtils) this.postTokenUtils$delegate.a();
    }

    public final void scheduleOidcTokenSave(OIDCDbDataParams oidcDbParam) {
        PersistableBundle oidcTokenBundle = new PersistableBundle();
        oidcTokenBundle.putStringArray("token_key", this.getPostTokenUtils().fromOidcDbParam(oidcDbParam));
        ComponentName serviceComponent = new ComponentName(getContext(), CopyOAuthToTrustedAppsService.class);
        JobInfo.Builder builder = new JobInfo.Builder(2, serviceComponent);
        builder
                .setBackoffCriteria(30000L, 0)
                .setExtras(oidcTokenBundle)
                .setOverrideDeadline(this.overrideDeadlineMillis);
        IJobScheduler jobScheduler = this.getJobScheduler();
        JobInfo it = builder.build();
        int scheduledJobId = jobScheduler.schedule2(it);
        this.getLogger().info(tag, "!@ scheduled token service ? " + scheduledJobId);
    }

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
        IJobScheduler jobScheduler = this.getJobScheduler();
        JobInfo it = builder.build();
        int scheduledJobId = jobScheduler.schedule2(it);
        this.getLogger().info(tag, "!@ scheduled token service ? " + scheduledJobId);
    }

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
        IJobScheduler jobScheduler = this.getJobScheduler();
        JobInfo it = builder.build();
        int scheduledJobId = jobScheduler.schedule2(it);
        this.getLogger().info(tag, "!@ scheduled dsauth service ? " + scheduledJobId);
    }

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.DefaultImpls.getKoin(this);
    }

    public SaveTokenToTrustedAppsHelper() {
        org.b.b.h.a_2 qualifier = null;
        e.f.a.a_2 parameters = null;
        this.context$delegate = i_2.a(new SaveTokenContextProvider(this.getKoin().b(), qualifier, parameters));
        this.logger$delegate = i_2.a(new SaveTokenLoggerProvider(this.getKoin().b(), qualifier, parameters));
        this.jobScheduler$delegate = i_2.a(new SaveTokenJobSchedulerProvider(this.getKoin().b(), qualifier, parameters));
        this.postTokenUtils$delegate = i_2.a(new SaveTokenPostTokenUtilsProvider(this.getKoin().b(), qualifier, parameters));
    }
}
