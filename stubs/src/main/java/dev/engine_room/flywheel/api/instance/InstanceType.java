// Stand-in for Flywheel's InstanceType (only what Lorvevia calls).
package dev.engine_room.flywheel.api.instance;

/** A kind of instance: makes fresh instances of it. */
@FunctionalInterface
public interface InstanceType<I extends Instance> {
    I create();
}
