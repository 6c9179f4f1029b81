/*
 * Parses a cold_process JSON object into immutable records and answers lookups against them when
 * processing runs. read checks the process against SUPPORTED and parses the mode, the ingredient
 * entries and the steps, and it rejects misplaced keys with messages that point to where they
 * belong. It then sorts the steps coldest first, with the anywhere step last. At use, goesWith and
 * accepts decide whether a recipe and its inputs qualify, stepAt picks the step for a temperature,
 * and Step.results adds copies of the source recipe's first item result. Fluid entries and fluid
 * results are accepted only when the process is in BASIN.
 */
package com.lorvevia.content.cold;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * A cold_process recipe, read into records: the source process, an optional recipe it goes with, the mode,
 * the ingredients and the temperature steps.
 *
 * Entries whose temperature is ANYWHERE apply at any temperature. Fluid ingredients and fluid results are
 * for basin processes only.
 */
public record ColdProcess(
	ResourceLocation id,
	ResourceLocation process,
	@Nullable ResourceLocation recipe,
	Mode mode,
	List<Entry> ingredients,
	List<Step> steps
) {

	/** Processes that run in a basin. */
	public static final Set<String> BASIN = Set.of(
		"create:mixing", "create:compacting", "create:basin",
		"greate:mixing", "greate:compacting", "greate:brewing", "greate:basin"
	);

	/**
	 * Every process id that read accepts: the non-basin ones listed below plus all of BASIN.
	 */
	public static final Set<String> SUPPORTED;

	static {
		Set<String> all = new java.util.HashSet<>(Set.of(
			"create:crushing", "create:milling",
			"greate:milling", "greate:crushing", "greate:pressing", "greate:splashing", "greate:haunting",
			"greate:cutting"
		));
		// BASIN is merged in before freezing, so a process added to BASIN becomes supported
		// without being listed twice.
		all.addAll(BASIN);
		// Set.copyOf makes SUPPORTED unmodifiable, like BASIN.
		SUPPORTED = Set.copyOf(all);
	}

	/** The temperature that applies anywhere. Real steps live below 0, so nothing clashes. */
	public static final int ANYWHERE = Integer.MAX_VALUE;

	/**
	 * Parsed case-insensitively from "mode"; only BONUS steps may carry "replaces": "last".
	 */
	public enum Mode { REPLACE, BONUS }

	/** An item ingredient (optionally only chilled items), a fluid, or a fluid tag. */
	public record Entry(@Nullable Ingredient item, boolean chilled, @Nullable Fluid fluid, @Nullable TagKey<Fluid> fluidTag) {

		/**
		 * Fluid-only entries (item null) never take items; with chilled set, the stack must also
		 * carry ChilledMark.
		 */
		public boolean takes(ItemStack stack) {
			return item != null && item.test(stack) && (!chilled || ChilledMark.is(stack));
		}

		/**
		 * Item entries never take fluids, and the empty fluid never matches any entry.
		 */
		public boolean takes(Fluid other) {
			if (item != null || other == Fluids.EMPTY) {
				return false;
			}
			// read sets exactly one of fluid or fluidTag on a fluid entry, so when fluid is null
			// the tag is present.
			return fluid != null ? other.isSame(fluid) : other.defaultFluidState().is(fluidTag);
		}
	}

	/**
	 * One extra output built from the source recipe's first item result, resized to count and
	 * rolled at chance.
	 */
	public record Copy(int count, float chance) {}

	/** A fluid result, in mB. */
	public record FluidOut(Fluid fluid, int amount, float chance) {}

	/** A copy of the source recipe's first fluid result. */
	public record FluidCopy(int amount, float chance) {}

	/**
	 * The results for one temperature; replacesLast is true when any of its results carried
	 * "replaces": "last".
	 */
	public record Step(int temperature, List<ProcessingOutput> outputs, List<Copy> copies,
			List<FluidOut> fluids, List<FluidCopy> fluidCopies, boolean replacesLast) {

		public boolean anywhere() {
			return temperature == ANYWHERE;
		}

		/** The full result list: declared outputs plus copies from the source recipe's first result. */
		public List<ProcessingOutput> results(List<ProcessingOutput> recipeResults) {
			// Declared outputs come first and copies are appended after them, in their declared
			// order.
			List<ProcessingOutput> out = new ArrayList<>(outputs);
			if (!recipeResults.isEmpty()) {
				// Example: a first result of 2 nuggets with Copy(3, 0.5) adds 3 of those nuggets
				// at 50%. With no recipe results the copies are dropped and only the declared
				// outputs return.
				ItemStack main = recipeResults.get(0).getStack();
				for (Copy c : copies) {
					out.add(ColdVersion.output(main.copyWithCount(c.count()), c.chance()));
				}
			}
			return out;
		}

		/**
		 * Fluid copies count too, even though they hold no fluid of their own.
		 */
		public boolean hasFluids() {
			return !fluids.isEmpty() || !fluidCopies.isEmpty();
		}
	}

	public boolean chilledOnly() {
		// An empty ingredient list gives false even though accepts treats it as matching anything.
		return !ingredients.isEmpty() && ingredients.stream().allMatch(entry -> entry.item() != null && entry.chilled());
	}

	public boolean atBasin() {
		return BASIN.contains(process.toString());
	}

	// whether any of the given items or fluids is one of the ingredients
	public boolean accepts(List<ItemStack> items, List<Fluid> fluids) {
		if (ingredients.isEmpty()) {
			return true; // no ingredients: anything goes
		}
		// Entries are alternatives: a single item or fluid matching any entry is enough, and
		// nothing checks that every entry is present.
		for (Entry entry : ingredients) {
			for (ItemStack stack : items) {
				if (entry.takes(stack)) {
					return true;
				}
			}
			for (Fluid fluid : fluids) {
				if (entry.takes(fluid)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether a recipe id goes with this process (without a recipe set, any does). */
	public boolean goesWith(@Nullable ResourceLocation recipeId) {
		// A null recipeId only matches when no recipe is set.
		return recipe == null || recipe.equals(recipeId);
	}

	/** The step for a temperature: the first that applies - a cold step not below it, or the anywhere one. */
	@Nullable
	public Step stepAt(float temperature) {
		// Steps are sorted ascending, so the first step at or above the temperature is the nearest
		// colder threshold. With steps -20 and -5, a temperature of -10 gets -5, -25 gets -20, and
		// 3 falls through to the anywhere step.
		for (Step step : steps) {
			if (step.anywhere() || step.temperature() >= temperature) {
				return step;
			}
		}
		// Reached only when no step is at or above the temperature and there is no anywhere step.
		return null;
	}

	public static ColdProcess read(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
		String process = GsonHelper.getAsString(json, "process");
		if (!SUPPORTED.contains(process)) {
			// Sorting keeps the listed ids in a stable order, since Set.of has no fixed iteration
			// order.
			throw new IllegalArgumentException("process \"" + process + "\" is not supported yet (supported: "
				+ String.join(", ", SUPPORTED.stream().sorted().toList()) + ")");
		}
		boolean basin = BASIN.contains(process);
		ResourceLocation recipe = null;
		// An empty or missing "recipe" both mean the process goes with any recipe.
		String recipeText = GsonHelper.getAsString(json, "recipe", "");
		if (!recipeText.isEmpty()) {
			recipe = ResourceLocation.tryParse(recipeText);
			if (recipe == null) {
				throw new IllegalArgumentException("recipe \"" + recipeText + "\" is not a recipe id");
			}
		}
		String mode = GsonHelper.getAsString(json, "mode");
		Mode parsed;
		try {
			// Locale.ROOT keeps the uppercasing the same under any default locale; "Bonus" and
			// "bonus" both parse.
			parsed = Mode.valueOf(mode.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException unused) {
			throw new IllegalArgumentException("mode \"" + mode + "\" is not one of replace, bonus");
		}
		// "base" is refused whatever its value; a non-object only gets a more specific message.
		if (json.has("base")) {
			if (!json.get("base").isJsonObject()) {
				throw new IllegalArgumentException("base must be an object");
			}
			throw new IllegalArgumentException("base (a craft that only exists in the cold) is not supported yet");
		}
		// These top-level keys are refused outright, so a misplaced key never gets silently
		// ignored.
		if (json.has("chilled")) {
			throw new IllegalArgumentException("\"chilled\" goes on each item ingredient: {\"tag\": ..., \"chilled\": true}");
		}
		if (json.has("fluid_results") || json.has("fluidResults")) {
			throw new IllegalArgumentException("fluid results go in a step's results, with \"amount\" (mB)");
		}
		List<Entry> ingredients = new ArrayList<>();
		// A missing "ingredients" becomes an empty list, which makes accepts match any input.
		JsonArray entries = json.has("ingredients") ? GsonHelper.getAsJsonArray(json, "ingredients") : new JsonArray();
		for (JsonElement entry : entries) {
			ingredients.add(entry(entry, process, basin, registries));
		}
		JsonArray rawSteps = GsonHelper.getAsJsonArray(json, "steps");
		if (rawSteps.isEmpty()) {
			throw new IllegalArgumentException("steps is empty");
		}
		List<Step> steps = new ArrayList<>();
		// Holds every temperature read so far, including the ANYWHERE sentinel, so at most one
		// step can lack a temperature.
		Set<Integer> seen = new java.util.HashSet<>();
		for (JsonElement element : rawSteps) {
			JsonObject step = GsonHelper.convertToJsonObject(element, "step");
			JsonElement temperature = step.get("temperature");
			int temp;
			if (temperature == null) {
				// no temperature: the one step that applies anywhere
				temp = ANYWHERE;
				if (!seen.add(temp)) {
					throw new IllegalArgumentException("two steps without a temperature (only one applies anywhere)");
				}
				steps.add(readStep(temp, GsonHelper.getAsJsonArray(step, "results"), parsed, process, basin, registries));
				continue;
			}
			// Rejects strings, objects and fractions: -5.0 passes because rint keeps it equal,
			// while -5.5 fails.
			if (!temperature.isJsonPrimitive() || !temperature.getAsJsonPrimitive().isNumber()
					|| temperature.getAsDouble() != Math.rint(temperature.getAsDouble())) {
				throw new IllegalArgumentException("a step's temperature must be a whole number (deg C), got " + temperature);
			}
			temp = temperature.getAsInt();
			// Keeping real steps below 0 also keeps them far from ANYWHERE, so the sentinel never
			// collides with a real step.
			if (temp >= 0) {
				throw new IllegalArgumentException("step temperature " + temp + ": a cold step must be below 0 deg C");
			}
			if (!seen.add(temp)) {
				throw new IllegalArgumentException("two steps at " + temp + " deg C");
			}
			steps.add(readStep(temp, GsonHelper.getAsJsonArray(step, "results"), parsed, process, basin, registries));
		}
		// ANYWHERE is Integer.MAX_VALUE, so this sort is what puts the anywhere step last for
		// stepAt.
		steps.sort(Comparator.comparingInt(Step::temperature)); // coldest first, the anywhere step last
		return new ColdProcess(id, ResourceLocation.tryParse(process), recipe, parsed, List.copyOf(ingredients), List.copyOf(steps));
	}

	private static Entry entry(JsonElement json, String process, boolean basin, HolderLookup.Provider registries) {
		if (!json.isJsonObject()) {
			throw new IllegalArgumentException("ingredient " + json + " is not an object");
		}
		JsonObject object = json.getAsJsonObject();
		String type = GsonHelper.getAsString(object, "type", "");
		// A fluid tag is marked either by a "fluidTag" key or by type neoforge:tag; the tag name
		// is then read from "fluidTag" when present, else from "tag".
		boolean fluidTag = object.has("fluidTag") || type.equals("neoforge:tag");
		// Any fluid marker routes the entry here, so a fluid never falls through to the item
		// parser.
		if (object.has("fluid") || fluidTag || type.equals("neoforge:single")) {
			if (!basin) {
				throw new IllegalArgumentException("fluid ingredients are for the basin only, not " + process);
			}
			if (object.has("chilled")) {
				throw new IllegalArgumentException("ingredient " + object + ": a fluid cannot be chilled");
			}
			if (fluidTag) {
				String tag = GsonHelper.getAsString(object, object.has("fluidTag") ? "fluidTag" : "tag");
				return new Entry(null, false, null, TagKey.create(Registries.FLUID, location(tag)));
			}
			ResourceLocation id = location(GsonHelper.getAsString(object, "fluid"));
			Fluid fluid = BuiltInRegistries.FLUID.getOptional(id).orElse(null);
			// Both an unregistered id and the empty fluid are rejected.
			if (fluid == null || fluid == Fluids.EMPTY) {
				throw new IllegalArgumentException("unknown fluid " + id);
			}
			return new Entry(null, false, fluid, null);
		}
		boolean chilled = GsonHelper.getAsBoolean(object, "chilled", false);
		// "chilled" is removed from a copy so the item parser sees only its own keys while the
		// caller's JSON stays unchanged.
		JsonObject plain = object.deepCopy();
		plain.remove("chilled");
		try {
			return new Entry(ColdVersion.ingredient(plain, registries), chilled, null, null);
		} catch (RuntimeException exception) {
			// Parse failures are rethrown with the offending ingredient JSON attached.
			throw new IllegalArgumentException("ingredient " + object + ": " + exception.getMessage());
		}
	}

	private static Step readStep(int temperature, JsonArray results, Mode mode, String process,
			boolean basin, HolderLookup.Provider registries) {
		// Prefixes every error from this step so the message names the step at fault.
		String where = (temperature == ANYWHERE ? "the step without a temperature" : "step " + temperature) + ": ";
		if (results.isEmpty()) {
			throw new IllegalArgumentException(where + "results is empty");
		}
		List<ProcessingOutput> outputs = new ArrayList<>();
		List<Copy> copies = new ArrayList<>();
		List<FluidOut> fluids = new ArrayList<>();
		List<FluidCopy> fluidCopies = new ArrayList<>();
		boolean replacesLast = false;
		for (JsonElement result : results) {
			JsonObject out = GsonHelper.convertToJsonObject(result, "result");
			// Either key marks a fluid result; an item result must use neither.
			boolean fluid = out.has("amount") || out.has("fluid");
			if (fluid && !basin) {
				throw new IllegalArgumentException(where + "fluid results are for the basin only, not " + process);
			}
			if (fluid && out.has("count")) {
				throw new IllegalArgumentException(where + "a result has \"count\" (items) or \"amount\" (mB of a fluid), not both");
			}
			if (out.has("replaces")) {
				if (mode != Mode.BONUS) {
					throw new IllegalArgumentException(where + "\"replaces\" only goes with the bonus mode");
				}
				if (!"last".equals(GsonHelper.getAsString(out, "replaces"))) {
					throw new IllegalArgumentException(where + "\"replaces\" can only be \"last\"");
				}
				// Set on the step as a whole, whichever result carried the key.
				replacesLast = true;
			}
			float chance = GsonHelper.getAsFloat(out, "chance", 1f);
			// Written as a negation so that NaN, which fails both comparisons, is rejected as
			// well.
			if (!(chance > 0 && chance <= 1)) {
				throw new IllegalArgumentException(where + "chance " + chance + " is not between 0 (excluded) and 1");
			}
			// A copy result only refers to the source recipe's first result; it never names an
			// item or fluid of its own.
			if (out.has("copy")) {
				if (!"main".equals(GsonHelper.getAsString(out, "copy"))) {
					throw new IllegalArgumentException(where + "\"copy\" can only be \"main\" (the recipe's first result)");
				}
				if (fluid) {
					fluidCopies.add(new FluidCopy(amount(out, where), chance));
					continue;
				}
				// "count" defaults to 1 for item copies, while a fluid copy must give an amount.
				int count = GsonHelper.getAsInt(out, "count", 1);
				if (count < 1) {
					throw new IllegalArgumentException(where + "count " + count + " is below 1");
				}
				copies.add(new Copy(count, chance));
				continue;
			}
			if (fluid) {
				// With "amount" but no "fluid", the fluid id is read from "id".
				String name = out.has("fluid") ? GsonHelper.getAsString(out, "fluid")
					: GsonHelper.getAsString(out, "id");
				ResourceLocation id = location(name);
				Fluid value = BuiltInRegistries.FLUID.getOptional(id).orElse(null);
				if (value == null || value == Fluids.EMPTY) {
					throw new IllegalArgumentException(where + "unknown fluid " + id);
				}
				fluids.add(new FluidOut(value, amount(out, where), chance));
				continue;
			}
			// "replaces" is stripped so the output parser only sees item and chance keys.
			JsonObject plain = out.deepCopy();
			plain.remove("replaces");
			try {
				outputs.add(ColdVersion.output(plain, registries));
			} catch (RuntimeException exception) {
				throw new IllegalArgumentException(where + "result " + plain + ": " + exception.getMessage());
			}
		}
		// Immutable copies keep the lists in the record from changing after parsing.
		return new Step(temperature, List.copyOf(outputs), List.copyOf(copies), List.copyOf(fluids),
			List.copyOf(fluidCopies), replacesLast);
	}

	private static int amount(JsonObject out, String where) {
		// A missing amount defaults to 0 and fails the check below, so "amount" is in effect
		// required.
		int amount = GsonHelper.getAsInt(out, "amount", 0);
		if (amount < 1) {
			throw new IllegalArgumentException(where + "amount " + amount + " (mB) is below 1");
		}
		return amount;
	}

	private static ResourceLocation location(String id) {
		// tryParse returns null for a malformed id instead of throwing, hence the explicit check.
		ResourceLocation location = ResourceLocation.tryParse(id);
		if (location == null) {
			throw new IllegalArgumentException("\"" + id + "\" is not an id");
		}
		return location;
	}
}
