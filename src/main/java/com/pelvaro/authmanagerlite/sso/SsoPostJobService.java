/*
 * Base for background jobs that copy a token row into each trusted app's table. onStartJob reads
 * the token array and selection arguments from the job extras and, following the subclass's
 * getOperation, builds an insert or update Completable; the subclass's buildValues turns the array
 * into ContentValues, and each trusted package gets an insertRow or updateRows call. The work runs
 * on the "schedulerIO" scheduler and its outcome calls jobFinished: success ends the job, an error
 * asks for a retry. Subclasses supply the table, selection, log tag, row mapping and operation.
 */
package com.pelvaro.authmanagerlite.sso;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.os.PersistableBundle;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.observers.DisposableCompletableObserver;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthCauseException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.koin.core.Koin;
import org.koin.core.qualifier.QualifierKt;

public abstract class SsoPostJobService extends JobService implements AmlKoinComponent {

    /**
     * Each collaborator is resolved from the root Koin scope on first use and then cached; only
     * the scheduler uses a qualifier.
     */
    private final Lazy logger$delegate = LazyKt.lazy(new LoggerProvider(getKoin().getRootScope(), null, null));

    private final Lazy ssoUtils$delegate = LazyKt.lazy(new SsoUtilsProvider(getKoin().getRootScope(), null, null));

    private final Lazy trustedAppsProvider$delegate = LazyKt.lazy(new TrustedAppsProviderFactory(getKoin().getRootScope(), null, null));

    private final Lazy scheduler$delegate = LazyKt.lazy(new SchedulerProvider(getKoin().getRootScope(), QualifierKt.named("schedulerIO"), null));

    private final Lazy postTokenUtils$delegate = LazyKt.lazy(new PostTokenUtilsProvider(getKoin().getRootScope(), null, null));

    /**
     * Chooses whether onStartJob runs buildInsert or buildUpdate.
     */
    public enum Operation {
        INSERT,
        UPDATE
    }

    public abstract String getTableName();

    public abstract String getSelection();

    public abstract String getLogTag();

    // Maps the token values to the row posted to the trusted apps; null when no row can be built.
    public abstract ContentValues buildValues(String[] tokenValues);

    public abstract Operation getOperation();

    /**
     * Nothing runs until subscription; then buildValues runs on the subscribing thread and the row
     * goes to each trusted package in turn. A null row emits AuthCauseException instead of
     * completing, and an exception thrown inside subscribe also reaches onError through
     * Completable.create.
     */
    public final Completable buildInsert(String[] tokenValues) {
        Completable create = Completable.create(new CompletableOnSubscribe() {

            @Override
            public final void subscribe(CompletableEmitter it) {
                ContentValues values = buildValues(tokenValues);
                if (values != null) {
                    // An empty trusted set still completes, with nothing posted.
                    for (String packageName : getTrustedAppsProvider().getTrustedPackages(SsoPostJobService.this)) {
                        getLogger().info(getLogTag(), "!@ posting to app " + packageName);

                        getSsoUtils().insertRow(packageName, getTableName(), values);
                    }
                    it.onComplete();
                } else {
                    getLogger().info(getLogTag(), "!@ fetched null content value from postutils ");
                    it.onError(new AuthCauseException("Fetched null content value from posttokenutils", null));
                }
            }
        });

        return create;
    }

    /**
     * Same flow as buildInsert, but each package gets updateRows filtered by getSelection with the
     * given selectionArgs, which are null when the job extras lacked them.
     */
    public final Completable buildUpdate(String[] tokenValues, String[] selectionArgs) {
        Completable create = Completable.create(new CompletableOnSubscribe() {
            @Override
            public final void subscribe(CompletableEmitter it) {
                ContentValues values = buildValues(tokenValues);
                if (values != null) {
                    for (String packageName : getTrustedAppsProvider().getTrustedPackages(SsoPostJobService.this)) {
                        getLogger().info(getLogTag(), "!@ posting to app " + packageName);

                        getSsoUtils().updateRows(packageName, getTableName(), values, getSelection(), selectionArgs);
                    }
                    it.onComplete();
                } else {
                    getLogger().info(getLogTag(), "!@ fetched null content value from postutils ");
                    it.onError(new AuthCauseException("Fetched null content value from posttokenutils", null));
                }
            }
        });

        return create;
    }

    /**
     * subscribeOn moves all of the Completable's work, buildValues and the row posts included,
     * onto the scheduler, so onStartJob returns without waiting.
     */
    private final void postInsert(final JobParameters parameters, String[] tokenValues) {
        buildInsert(tokenValues)
                .subscribeOn(getScheduler())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        getLogger().info(getLogTag(), "!@ posting token complete");
                        // false because the post succeeded and no retry is wanted.
                        jobFinished(parameters, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getLogger().error(getLogTag(), "!@ error posting token " + e);
                        // ask the system to reschedule the job
                        jobFinished(parameters, true);
                    }
                });
    }

    /**
     * Mirrors postInsert with the update Completable; only its log messages differ.
     */
    public final void postUpdate(final JobParameters parameters, String[] tokenValues, String[] selectionArgs) {
        buildUpdate(tokenValues, selectionArgs)
                .subscribeOn(getScheduler())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        getLogger().info(getLogTag(), "!@ posting update complete");
                        jobFinished(parameters, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getLogger().error(getLogTag(), "!@ error posting update " + e);
                        // ask the system to reschedule the job
                        jobFinished(parameters, true);
                    }
                });
    }

    protected final Logger2 getLogger() {
        return (Logger2) logger$delegate.getValue();
    }

    protected final SsoUtils getSsoUtils() {
        return (SsoUtils) ssoUtils$delegate.getValue();
    }

    /**
     * Its getTrustedPackages(context) supplies the package names both Completables iterate.
     */
    protected final CertHashUtils getTrustedAppsProvider() {
        return (CertHashUtils) trustedAppsProvider$delegate.getValue();
    }

    private final Scheduler getScheduler() {
        return (Scheduler) scheduler$delegate.getValue();
    }

    protected final PostTokenUtils getPostTokenUtils() {
        return (PostTokenUtils) postTokenUtils$delegate.getValue();
    }

    /**
     * Missing parameters or extras leave both arrays null, and they still reach buildValues.
     * Returning true tells the system the work continues on the scheduler thread and ends only
     * when jobFinished is called.
     */
    @Override
    public boolean onStartJob(JobParameters parameters) {
        String[] tokenValues = null;
        String[] selectionArgs = null;
        PersistableBundle extras = null;

        if (parameters != null) {
            extras = parameters.getExtras();
        }
        if (extras != null) {
            tokenValues = extras.getStringArray("token_key");
        }
        if (extras != null) {
            selectionArgs = extras.getStringArray("selection_args_key");
        }

        if (getOperation() == Operation.INSERT) {
            postInsert(parameters, tokenValues);
        } else if (getOperation() == Operation.UPDATE) {
            postUpdate(parameters, tokenValues, selectionArgs);
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return true;
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
