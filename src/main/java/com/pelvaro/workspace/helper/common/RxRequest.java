/*
 * Base for reactive requests: subclasses turn a parameter into an Observable through
 * createObservable. subscribe runs that Observable with its work on the subscribe scheduler and
 * its results delivered on the observe scheduler, both resolved lazily by name from the Koin root
 * scope. observe returns the bare Observable with no schedulers applied, which leaves threading to
 * the caller.
 */
package com.pelvaro.workspace.helper.common;

import io.reactivex.observers.DisposableObserver;

import com.pelvaro.workspace.helper.KoinAware;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.qualifier.QualifierKt;

/**
 * Rx Network request base class
 * @param <T> type of the parameter supplied to the Observable
 * @param <U> type of the items being observed
 */
public abstract class RxRequest<T, U> implements KoinAware {
    private final Lazy subscribeSchedulerHolder;
    private final Lazy observeSchedulerHolder;
    /**
     * Set by subscribe; each call replaces the previous value.
     */
    private Disposable disposable;

    private final Scheduler getSubscribeScheduler2() {
        Lazy subscribeschedulerholder = subscribeSchedulerHolder;
        KProperty delegate1 = delegates[0];
        return (Scheduler) subscribeschedulerholder.getValue();
    }

    private final Scheduler getObserveScheduler2() {
        Lazy observeschedulerholder = observeSchedulerHolder;
        KProperty delegate1 = delegates[1];
        return (Scheduler) observeschedulerholder.getValue();
    }

    protected abstract Observable<U> createObservable(T t);

    /**
     * Metadata for the two lazies, subscribe scheduler first; the getters index it 0 and 1.
     */
    static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RxRequest.class), "subscribeScheduler", "getSubscribeScheduler()Lio/reactivex/Scheduler;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RxRequest.class), "observeScheduler", "getObserveScheduler()Lio/reactivex/Scheduler;"))};

    public RxRequest() {
        // Both holders look up the Scheduler type, so the names "defaultIOScheduler" and
        // "defaultAndroidMainThread" are what select the work scheduler and the delivery
        // scheduler.
        this.subscribeSchedulerHolder = LazyKt.lazy(new SubscribeSchedulerProvider(getKoin().getRootScope(), QualifierKt.named("defaultIOScheduler"), null));
        this.observeSchedulerHolder = LazyKt.lazy(new ObserveSchedulerProvider(getKoin().getRootScope(), QualifierKt.named("defaultAndroidMainThread"), null));
    }

    public void subscribe(T t, DisposableObserver<U> observer) {
        // subscribeWith returns the observer it was given; as a DisposableObserver that observer
        // is also the Disposable stored below.
        Object subscription = createObservable(t).subscribeOn(getSubscribeScheduler2()).observeOn(getObserveScheduler2()).subscribeWith(observer);
        this.disposable = (Disposable) subscription;
    }

    /**
     * Reaches createObservable just as subscribe does, but skips subscribeOn, observeOn and the
     * stored Disposable.
     */
    public Observable<U> observe(T param) {
        return this.createObservable(param);
    }

    @Override
    public Koin getKoin() {
        return KoinAware.KoinAccessor.resolveKoin(this);
    }


}
