// Stand-in for TerraFirmaCraft's IFood (only what Lorvevia calls).
package net.dries007.tfc.common.component.food;

/** The food state of one stack. */
public interface IFood {
    /** Creation date marking food that never decays. */
    long NEVER_DECAYS = -1;

    boolean isRotten();

    /** The tick the food was made, or NEVER_DECAYS. */
    long getCreationDate();

    /** How fast the food decays: its definition's factor times the factor of every trait. */
    float getDecayDateModifier();
}
