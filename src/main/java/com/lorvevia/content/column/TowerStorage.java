package com.lorvevia.content.column;

import com.lorvevia.FwConfig;
import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwFluids;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * The tower's fluid contents: the input fluids it holds with their fractional credits, the
 * distillate and its remainder, and the recipe it is committed to. Each recipe input gets its own
 * slice of {@code capacity - output}.
 */
final class TowerStorage {
    /** The most distinct input fluids held at once. */
    static final int MAX_INPUTS = 4;

    /** A held input fluid and its fractional credit. */
    static final class Held {
        final Fluid fluid;
        int amount;
        double credit;

        Held(Fluid fluid) {
            this.fluid = fluid;
        }
    }

    private final TowerBlockEntity tower;

    /**
     * List order is the tank order of the fluid handler. Entries with a zero amount may stay in
     * the list.
     */
    final List<Held> inputs = new ArrayList<>();
    /** The distillate held, and its fractional remainder. */
    @Nullable
    Fluid outputFluid;
    int output;
    double outputRemainder;
    /** The recipe the tower is committed to. */
    @Nullable
    ResourceLocation recipeId;

    TowerStorage(TowerBlockEntity tower) {
        this.tower = tower;
    }

    List<Distillation> recipes() {
        // Without a level there are no recipes, so roomFor returns -1 for every fluid.
        return tower.getLevel() == null ? List.of() : DistillingRecipe.all(tower.getLevel());
    }

    @Nullable
    Held entry(Fluid fluid) {
        // Drained entries also match, so a zero-amount slot is reused for its own fluid.
        for (Held held : inputs)
            if (held.fluid.isSame(fluid))
                return held;
        return null;
    }

    int amountOf(Fluid fluid) {
        Held held = entry(fluid);
        return held == null ? 0 : held.amount;
    }

    /** The first non-empty held fluid that one recipe input takes. */
    @Nullable
    Held taking(Distillation.Input in) {
        for (Held held : inputs)
            if (held.amount > 0 && in.takes(held.fluid))
                return held;
        return null;
    }

    List<Fluid> held() {
        List<Fluid> held = new ArrayList<>();
        // Only fluids with a positive amount count toward recipe matching.
        for (Held h : inputs)
            if (h.amount > 0)
                held.add(h.fluid);
        return held;
    }

    /** The committed recipe, if it is among the given ones. */
    @Nullable
    Distillation current(List<Distillation> all) {
        // Null when nothing is committed or the committed recipe is no longer loaded.
        for (Distillation r : all)
            if (r.id.equals(recipeId))
                return r;
        return null;
    }

    /**
     * The recipe the held fluids complete: the committed one while it still fits and is complete,
     * otherwise the complete recipe with the most inputs.
     */
    @Nullable
    Distillation choose(List<Distillation> all) {
        List<Fluid> held = held();
        Distillation cur = current(all);
        if (cur != null && cur.fits(held) && cur.complete(held))
            return cur;
        Distillation best = null;
        // Strict > keeps the earliest recipe when several have the same number of inputs.
        for (Distillation r : all)
            if (r.fits(held) && r.complete(held) && (best == null || r.inputs.size() > best.inputs.size()))
                best = r;
        return best;
    }

    /**
     * The recipe the held fluids point to: the committed one while it fits, otherwise the first
     * that fits. Null if none fits.
     */
    @Nullable
    Distillation heading(List<Distillation> all) {
        List<Fluid> held = held();
        Distillation cur = current(all);
        if (cur != null && cur.fits(held))
            return cur;
        for (Distillation r : all)
            if (r.fits(held))
                return r;
        return null;
    }

    /** Whether ice is accepted: some ice recipe fits the held fluids, or no recipes are known yet. */
    boolean takesIce() {
        List<Distillation> all = recipes();
        if (all.isEmpty()) // recipes not available yet
            return true;
        List<Fluid> held = held();
        for (Distillation r : all)
            if (r.ice && r.fits(held))
                return true;
        return false;
    }

    // ----- room ---------------------------------------------------------------------------------

    /** The recipe that fits the held fluids plus {@code fluid}: the committed one if it fits, else the first that does. */
    @Nullable
    private Distillation shareRecipe(Fluid fluid, List<Distillation> all) {
        List<Fluid> set = held();
        Held held = entry(fluid);
        // The fluid is added only when it is not already held with a positive amount, so it is
        // never listed twice.
        if (held == null || held.amount <= 0)
            set.add(fluid);
        Distillation cur = current(all);
        if (cur != null && cur.fits(set))
            return cur;
        for (Distillation r : all)
            if (r.fits(set))
                return r;
        return null;
    }

    /**
     * The room one fluid gets under the recipe it would share, or -1 if no recipe takes it.
     */
    int roomFor(Fluid fluid, List<Distillation> all) {
        Distillation r = shareRecipe(fluid, all);
        // The index picks the recipe input that takes this fluid.
        return r == null ? -1 : rooms(r)[r.index(fluid)];
    }

    /** The recipe's room by input, split from the container space the output leaves free. */
    private int[] rooms(Distillation r) {
        // The container space the product leaves free is shared out. It is clamped to zero when
        // the output exceeds capacity.
        int free = Math.max(0, tower.capacity() - output);
        int n = r.inputs.size();
        int sum = 0;
        int[] rooms = new int[n];
        // Energy recipes give the first input the configured gas share and split the rest evenly;
        // the last input takes whatever rounding left over.
        double gasShare = FwConfig.get(FwConfig.TOWER_GAS_SHARE);
        for (int i = 0; i < n; i++) {
            // Non-energy shares are floored per input, so a few units can go unassigned. Energy
            // example: free 1001, gas share 0.5 and three inputs give 500, 250, 251. A
            // single-input energy recipe gives its only input all the free space.
            double share = !r.energy ? r.inputs.get(i).share()
                : i == 0 ? gasShare : (1 - gasShare) / (n - 1);
            rooms[i] = r.energy && i == n - 1 ? free - sum : (int) (free * share);
            sum += rooms[i];
        }
        return rooms;
    }

    /** Cuts the output and held inputs back to what the current capacity allows. */
    void clampToCapacity() {
        // Output is cut first so the input rooms are worked out from the new free space.
        output = Math.min(output, tower.capacity());
        List<Distillation> all = recipes();
        // With no recipes loaded nothing is cut, since every room would be -1.
        if (all.isEmpty())
            return;
        for (Held held : inputs) {
            int room = roomFor(held.fluid, all);
            // Fluids that no recipe takes (room -1) keep their amounts.
            if (room >= 0)
                held.amount = Math.min(held.amount, room);
        }
    }

    /**
     * Takes over another storage's contents and empties it.
     */
    void absorb(TowerStorage other) {
        List<Distillation> all = recipes();
        for (Held o : other.inputs) {
            Held held = entry(o.fluid);
            // A new fluid is skipped when no slot is free or no recipe has room for it.
            if (held == null && (inputs.size() >= MAX_INPUTS || (!all.isEmpty() && roomFor(o.fluid, all) < 0)))
                continue;
            if (held == null)
                inputs.add(held = new Held(o.fluid));
            held.amount += o.amount;
            held.credit += o.credit;
        }
        // The other product replaces this one only when this holds none, or an empty one with no
        // remainder.
        if (other.outputFluid != null && (outputFluid == null || output == 0 && outputRemainder == 0))
            outputFluid = other.outputFluid;
        // A different product fluid is not merged.
        if (other.outputFluid != null && other.outputFluid.isSame(outputFluid)) {
            output += other.output;
            outputRemainder += other.outputRemainder;
        }
        // This storage's commitment wins. The other recipe is taken only when none is set here.
        if (recipeId == null)
            recipeId = other.recipeId;
        // Skipped inputs and an unmerged product are cleared here along with the rest.
        other.inputs.clear();
        other.outputFluid = null;
        other.output = 0;
        other.outputRemainder = 0;
    }

    // ----- persistence --------------------------------------------------------------------------

    void write(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Held held : inputs) {
            CompoundTag e = new CompoundTag();
            e.putString("Fluid", key(held.fluid));
            e.putInt("Amount", held.amount);
            e.putDouble("Credit", held.credit);
            list.add(e);
        }
        tag.put("Inputs", list);
        // Output fields are written only with a product fluid. read treats their absence as empty.
        if (outputFluid != null) {
            tag.putString("OutputFluid", key(outputFluid));
            tag.putInt("Output", output);
            tag.putDouble("OutputRemainder", outputRemainder);
        }
        if (recipeId != null)
            tag.putString("Recipe", recipeId.toString());
    }

    void read(CompoundTag tag) {
        inputs.clear();
        for (Tag t : tag.getList("Inputs", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            Fluid fluid = fluid(e.getString("Fluid"));
            // A fluid missing from the registry is dropped along with its amount and credit.
            if (fluid == null)
                continue;
            Held held = new Held(fluid);
            held.amount = e.getInt("Amount");
            held.credit = e.getDouble("Credit");
            inputs.add(held);
        }
        outputFluid = tag.contains("OutputFluid") ? fluid(tag.getString("OutputFluid")) : null;
        // Amount and remainder are ignored when the product fluid can't be resolved.
        output = outputFluid == null ? 0 : tag.getInt("Output");
        outputRemainder = outputFluid == null ? 0 : tag.getDouble("OutputRemainder");
        recipeId = tag.contains("Recipe") ? Mc.parse(tag.getString("Recipe")) : null;
        // Saves written with the old fixed fields migrate in place.
        readOldInput(FwFluids.gas(), tag, "Gas", "GasCredit");
        readOldInput(Fluids.WATER, tag, "Water", "WaterCredit");
        if (tag.contains("Air")) {
            // A legacy Air amount becomes frosium output, replacing any product read above. It
            // commits to the frosium recipe if none is set.
            outputFluid = FwFluids.frosium();
            output = tag.getInt("Air");
            outputRemainder = tag.getDouble("AirRemainder");
            if (recipeId == null)
                recipeId = Distillation.FROSIUM;
        }
    }

    private void readOldInput(Fluid fluid, CompoundTag tag, String amountKey, String creditKey) {
        if (!tag.contains(amountKey))
            return;
        // An old field overwrites any listed entry for the same fluid instead of adding to it.
        Held held = entry(fluid);
        if (held == null)
            inputs.add(held = new Held(fluid));
        held.amount = tag.getInt(amountKey);
        held.credit = tag.getDouble(creditKey);
    }

    private static String key(Fluid fluid) {
        return BuiltInRegistries.FLUID.getKey(fluid).toString();
    }

    @Nullable
    private static Fluid fluid(String name) {
        Fluid f = BuiltInRegistries.FLUID.get(Mc.parse(name));
        // On this registry an unknown name resolves to the empty fluid, so both cases count as
        // missing.
        return f == null || f == Fluids.EMPTY ? null : f;
    }
}
