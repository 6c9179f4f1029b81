// Stand-in for Minecraft's Camera (only what Lorvevia calls).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the view is drawn from. */
public class Camera {
    private final Vec3 position;

    /**
     * Fixed, unlike Minecraft's moving camera.
     */
    public Camera(Vec3 position) {
        this.position = position;
    }

    public Vec3 getPosition() {
        return position;
    }
}
