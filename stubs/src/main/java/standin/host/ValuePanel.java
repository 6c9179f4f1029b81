// Stand-in for Create's value settings screen and its packet: the board a player opens on a block's value box.
package standin.host;

import java.util.function.Consumer;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour.ValueSettings;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * {@code value X Y Z} opens the board of the block entity's value behaviour (its createBoard: title, rows, notches
 * 0..max, the current setting); {@code value X Y Z ROW VALUE} sends a row and notch to its setValueSettings, as the
 * screen does when the player lets go, and shows the setting the behaviour then holds.
 */
final class ValuePanel {
    private ValuePanel() {}

    static void run(String[] words, ServerLevel level, ServerPlayer player, Consumer<String> print) {
        BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        ValueSettingsBehaviour behaviour = null;
        if (level.getBlockEntity(pos) instanceof SmartBlockEntity be)
            for (BlockEntityBehaviour b : be.getAllBehaviours())
                if (b instanceof ValueSettingsBehaviour settings && behaviour == null) behaviour = settings;
        if (behaviour == null) {
            print.accept("No value panel at " + pos.toShortString());
            return;
        }
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        ValueSettingsBoard board = behaviour.createBoard(player, hit);
        if (words.length > 5) {
            behaviour.setValueSettings(player, new ValueSettings(Integer.parseInt(words[4]), Integer.parseInt(words[5])), false);
            print.accept("Set " + board.title().getString() + " to " + describe(board, behaviour.getValueSettings()));
            return;
        }
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < board.rows().size(); row++)
            rows.append(row == 0 ? "" : ", ").append(row).append(" \"").append(board.rows().get(row).getString()).append('"');
        print.accept(board.title().getString() + ": rows " + rows + "; values 0.." + board.maxValue()
                + " (milestone every " + board.milestoneInterval() + ")");
        print.accept(" Now: " + describe(board, behaviour.getValueSettings()));
    }

    private static String describe(ValueSettingsBoard board, ValueSettings settings) {
        return "row " + settings.row() + ", value " + settings.value() + " = " + board.formatter().format(settings).getString();
    }
}
