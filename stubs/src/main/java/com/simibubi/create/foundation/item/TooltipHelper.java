// Stand-in for Create's TooltipHelper (only what Lorvevia calls).
package com.simibubi.create.foundation.item;

/** Tooltip text helpers. */
public final class TooltipHelper {
    private TooltipHelper() {}

    /** A bar of the given length with the first cells full, e.g. 3 and 1 give "█▒▒ ". */
    public static String makeProgressBar(int length, int filledLength) {
        int filled = Math.max(0, Math.min(length, filledLength));
        return "\u2588".repeat(filled) + "\u2592".repeat(length - filled) + " ";
    }
}
