// Stand-in for Minecraft's SignBlockEntity (only what the stand-ins' sign needs).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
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
        if (level != null) level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
        return true;
    }

    /** The front lines, as plain text. */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Only front lines as plain strings here; Minecraft saves both sides as compounds with
        // messages, colour and glow.
        ListTag messages = new ListTag();
        for (int i = 0; i < 4; i++) messages.add(new StringTag(frontText.getMessage(i, false).getString()));
        tag.put("front_text", messages);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag messages = tag.getList("front_text", Tag.TAG_STRING);
        for (int i = 0; i < messages.size(); i++)
            frontText = frontText.setMessage(i, Component.literal(((StringTag) messages.get(i)).value()));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
