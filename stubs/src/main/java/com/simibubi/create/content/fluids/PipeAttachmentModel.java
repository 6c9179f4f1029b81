// Stand-in for Create's PipeAttachmentModel (only what Lorvevia calls).
package com.simibubi.create.content.fluids;

import net.minecraft.client.resources.model.BakedModel;

/** Draws pipe attachments on a block model; the stand-in draws nothing and hands the model back. */
public final class PipeAttachmentModel {
    private PipeAttachmentModel() {}

    public static BakedModel withAO(BakedModel original) {
        return original;
    }
}
