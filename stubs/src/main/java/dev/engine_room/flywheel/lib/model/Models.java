// Stand-in for Flywheel's Models (only what Lorvevia calls).
package dev.engine_room.flywheel.lib.model;

import dev.engine_room.flywheel.api.model.Model;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Models {
    private Models() {}

    private static final Map<PartialModel, Model> PARTIALS = new ConcurrentHashMap<>();

    /** The model of a partial, one per partial. */
    public static Model partial(PartialModel partial) {
        return PARTIALS.computeIfAbsent(partial, p -> new Of(p));
    }

    private record Of(PartialModel partial) implements Model {
    }
}
