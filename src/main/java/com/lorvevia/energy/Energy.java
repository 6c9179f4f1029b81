package com.lorvevia.energy;

import com.lorvevia.FwCommonConfig;
import com.lorvevia.FwConfig;

import java.util.Locale;

/**
 * Shared helpers for Lorvevia energy accounting: conversion factors between energy and mB of gas
 * or liquid, and display formatting.
 */
public final class Energy {

    private Energy() {}

    /** Stress normalization from the common config. */
    public static double stressScale() {
        return FwCommonConfig.stressScale();
    }

    /** mB of gas per energy unit (configured gas-per-stress divided by the stress normalization). */
    public static double kGas() {
        // Example: 2 mB of gas per stress with a stress scale of 4 gives 0.5 mB per energy unit.
        return FwConfig.get(FwConfig.GAS_PER_STRESS) / stressScale();
    }

    /** mB of liquid per energy unit (configured liquid-per-energy divided by the stress normalization). */
    public static double kLiquid() {
        return FwConfig.get(FwConfig.LIQUID_PER_ENERGY) / stressScale();
    }

    /** Stored-SU display: one decimal, with any trailing ".0" dropped. */
    public static String su(double su) {
        // Rounds half up to one decimal: 12.34 shows "12.3", 12.04 rounds to 12.0 and shows "12".
        double rounded = Math.round(su * 10.0) / 10.0;
        return rounded == Math.rint(rounded)
                ? String.format(Locale.ROOT, "%.0f", rounded)
                : String.format(Locale.ROOT, "%.1f", rounded);
    }

    /** Energy contained in a gas amount. */
    public static double ofGas(double mB) {
        // Inverse of kGas: with 0.5 mB per unit, 100 mB holds 200 energy.
        return mB / kGas();
    }

    /** Energy contained in a liquid amount. */
    public static double ofLiquid(double mB) {
        // Same conversion as ofGas, using the liquid factor.
        return mB / kLiquid();
    }

    /**
     * Energy accounting exposed by blocks that take part in the loop, so {@link LoopLedger} can scan
     * one API. For expanders the ledger reads
     * {@link com.lorvevia.content.expander.ExpanderBlockEntity#gasOutEnergy()} separately from their
     * stress output. {@link #energyStock()} is energy held in the block itself.
     */
    public interface Account {
        double energyIn();
        double energyOut();
        double energyStock();
    }
}
