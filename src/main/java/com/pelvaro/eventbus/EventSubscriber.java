package com.pelvaro.eventbus;

/**
 * Both overrides are empty, so subclasses override only what they need. A throwable passed to a is
 * dropped.
 */
public abstract class EventSubscriber<T> extends c.a.f.b_2<T>
{
    @Override
    public void L_()
    {

    }

    @Override
    public void a(final Throwable throwable)
    {

    }
}
