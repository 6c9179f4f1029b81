// Stand-in for Catnip's BaseConfigScreen (only what Lorvevia calls).
package net.createmod.catnip.config.ui;

import java.util.List;
import java.util.Locale;

import net.createmod.catnip.gui.widget.BoxWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;

/**
 * The config hub of a mod: a title banner across the top (at x = -5) and one button per config the mod registered,
 * under a caption drawn by {@link #renderWindow}.
 */
public class BaseConfigScreen extends Screen {
    protected final Screen parent;
    protected final String modID;

    public BaseConfigScreen(Screen parent, String modID) {
        super(Component.literal(modID));
        this.parent = parent;
        this.modID = modID;
    }

    @Override
    protected void init() {
        addRenderableWidget(new BoxWidget(-5, height / 2 - 110, width + 10, 40, Component.literal(modID)));
        List<ModConfig> configs = ModList.get().getModContainerById(modID).map(ModContainer::getConfigs).orElse(List.of());
        int y = height / 2 - 40;
        for (ModConfig config : configs) {
            String type = config.type().name().toLowerCase(Locale.ROOT);
            // These buttons only draw a label and open nothing when pressed, unlike Catnip's,
            // which open that config's screen.
            addRenderableWidget(new BoxWidget(width / 2 - 100, y, 200, 16,
                    Component.literal(Character.toUpperCase(type.charAt(0)) + type.substring(1) + " Config")));
            y += 24;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        renderWindow(graphics, mouseX, mouseY, partialTicks);
        super.render(graphics, mouseX, mouseY, partialTicks);
    }

    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.drawString(Minecraft.getInstance().font, "Access Configs for Mod:", width / 2 - 60, height / 2 - 60, 0xFFFFFFFF, false);
    }
}
