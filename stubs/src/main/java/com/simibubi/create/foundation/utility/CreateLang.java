// Stand-in for Create's CreateLang (only what Lorvevia calls).
package com.simibubi.create.foundation.utility;

import java.math.BigDecimal;

import net.createmod.catnip.lang.LangBuilder;

/** Text in Create's namespace ("create."). */
public final class CreateLang {
    private CreateLang() {}

    public static LangBuilder builder() {
        return new LangBuilder("create");
    }

    public static LangBuilder translate(String key, Object... args) {
        return builder().translate(key, args);
    }

    public static LangBuilder text(String text) {
        return builder().text(text);
    }

    /** The number with at most two decimals and no trailing zeros, e.g. 12.5 or 1024. */
    public static LangBuilder number(double value) {
        // Create's version formats for the game's locale with digit grouping, but this stub gives
        // plain digits.
        String text = BigDecimal.valueOf(Math.round(value * 100) / 100.0).stripTrailingZeros().toPlainString();
        return builder().text(text);
    }
}
