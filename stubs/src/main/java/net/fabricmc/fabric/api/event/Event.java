// Stand-in for Fabric API's Event: callbacks registered in order; the invoker calls them as the event's factory says.
package net.fabricmc.fabric.api.event;

public abstract class Event<T> {
    protected volatile T invoker;

    /** Calls every registered callback (its result as the event defines it). */
    public final T invoker() { return invoker; }

    public abstract void register(T listener);
}
