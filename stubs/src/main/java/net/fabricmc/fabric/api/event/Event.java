// Stand-in for Fabric API's Event: callbacks registered in order; the invoker calls them as the event's factory says.
package net.fabricmc.fabric.api.event;

import net.minecraft.resources.Identifier;

public abstract class Event<T> {
    /** The phase callbacks without a phase of their own go into. */
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    protected volatile T invoker;

    /** Calls every registered callback (its result as the event defines it). */
    public final T invoker() { return invoker; }

    public abstract void register(T listener);

    /** The stand-in keeps one order for every phase: the order of registration. */
    public void register(Identifier phase, T listener) { register(listener); }

    public void addPhaseOrdering(Identifier firstPhase, Identifier secondPhase) {}
}
