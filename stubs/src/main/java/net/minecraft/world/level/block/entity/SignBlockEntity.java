// Stand-in for Minecraft's SignBlockEntity (only what the stand-ins' sign needs).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A sign's text, front and back. */
public class SignBlockEntity extends BlockEntity {
    private SignText frontText = new SignText();
    private SignText backText = new SignText();

    public SignBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SIGN, pos, state); }

    public SignText getFrontText() { return frontText; }

    public boolean setText(SignText text, boolean isFrontText) {
        if (isFrontText) frontText = text;
        else backText = text;
        setChanged();
        return true;
    }
}
