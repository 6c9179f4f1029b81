// Stand-in for Minecraft's BlockEntityRenderers (only what Lorvevia's registrations and the sign need).
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The renderer provider registered for each block entity type; the client makes its renderers from them. */
public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    static {
        // Only the sign is registered ahead of time; Minecraft registers every vanilla block
        // entity renderer here.
        register(BlockEntityType.SIGN, SignRenderer::new);
    }

    private BlockEntityRenderers() {}

    public static synchronized <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                                     BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** One renderer per registered type, made with the context. */
    public static synchronized Map<BlockEntityType<?>, BlockEntityRenderer<?>> createEntityRenderers(
            BlockEntityRendererProvider.Context context) {
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();
        PROVIDERS.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        return renderers;
    }
}
