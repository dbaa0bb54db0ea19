/*
 * Base observer whose completion and error callbacks do nothing, so a subclass need only implement
 * onNext.
 */
package com.pelvaro.eventbus;

public abstract class EventSubscriber<T> extends io.reactivex.observers.DisposableObserver<T>
{
    @Override
    public void onComplete()
    {

    }

    @Override
    public void onError(final Throwable throwable)
    {

    }
}
