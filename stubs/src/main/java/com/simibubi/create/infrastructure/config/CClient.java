// Stand-in for Create's CClient (only what Lorvevia calls).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

/** Create's client config: where the goggle overlay sits and its colours (ARGB). */
public class CClient {
    public final ConfigBase.ConfigInt overlayOffsetX = new ConfigBase.ConfigInt("overlayOffsetX", 20, Integer.MIN_VALUE, Integer.MAX_VALUE);
    public final ConfigBase.ConfigInt overlayOffsetY = new ConfigBase.ConfigInt("overlayOffsetY", 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    public final ConfigBase.ConfigBool overlayCustomColor = new ConfigBase.ConfigBool("customColorsOverlay", false);
    public final ConfigBase.ConfigInt overlayBackgroundColor = new ConfigBase.ConfigInt("customBackgroundOverlay", 0xF0100010, Integer.MIN_VALUE, Integer.MAX_VALUE);
    public final ConfigBase.ConfigInt overlayBorderColorTop = new ConfigBase.ConfigInt("customBorderTopOverlay", 0x505000FF, Integer.MIN_VALUE, Integer.MAX_VALUE);
    public final ConfigBase.ConfigInt overlayBorderColorBot = new ConfigBase.ConfigInt("customBorderBotOverlay", 0x5028007F, Integer.MIN_VALUE, Integer.MAX_VALUE);
}
