// Stand-in for Flywheel's Material (only what Lorvevia calls).
package dev.engine_room.flywheel.api.material;

/** How a model's meshes are drawn (cutout, shading...). */
public interface Material {
}
