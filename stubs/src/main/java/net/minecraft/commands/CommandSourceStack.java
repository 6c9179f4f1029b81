// Stand-in for Minecraft's CommandSourceStack (only what Lorvevia calls).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Who runs a command: a level, maybe an entity, a permission level and where feedback goes. */
public class CommandSourceStack {
    /** Where command feedback goes. */
    public interface Output {
        void success(Component message);

        void failure(Component message);
    }

    private final ServerLevel level;
    @Nullable private final Entity entity;
    private final int permission;
    private final Output output;

    public CommandSourceStack(ServerLevel level, @Nullable Entity entity, int permission, Output output) {
        this.level = level;
        this.entity = entity;
        this.permission = permission;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(Component.translatable("permissions.requires.player"));
    }

    /** Builds the message only when it is shown; {@code broadcast} (to other ops) has no one else to reach. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        // The message is always passed on here, unlike Minecraft, which first checks that the
        // source accepts success messages and is not silent.
        output.success(message.get());
    }

    public void sendFailure(Component message) {
        output.failure(message);
    }
}
