// Stand-in for Minecraft's NbtAccounter (only what the host calls; nothing is counted).
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
