// Stand-in for Flywheel's ColoredLitInstance (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.instance;

/** An instance with a packed light value. */
public abstract class ColoredLitInstance extends AbstractInstance implements FlatLit {
    public int light;

    @Override
    public ColoredLitInstance light(int packedLight) {
        light = packedLight;
        return this;
    }
}
