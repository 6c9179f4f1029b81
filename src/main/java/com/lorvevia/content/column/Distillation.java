package com.lorvevia.content.column;

import com.lorvevia.Lorvevia;
import com.lorvevia.FwConfig;
import com.lorvevia.platform.Mc;
import com.lorvevia.registry.FwFluids;
import com.lorvevia.registry.FwTags;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * One thing a column can make: its input fluids, its result, and how much it yields. Read from a
 * distilling recipe's JSON and sent to clients over the network.
 */
public final class Distillation
{
	/** The most inputs one recipe may have. */
	public static final int MAX_INPUTS = 4;

	/** The id of the frosium recipe. */
	public static final ResourceLocation FROSIUM = Lorvevia.id("distilling/frosium");

	public final ResourceLocation id;
	public final List<Input> inputs;
	public final boolean ice;
	public final Fluid result;
	public final boolean energy;
	public final double perInput;
	/** Ice made per unit of output, for a recipe that makes ice without the energy yield. */
	public final double icePerOutput;

	/** One input of the recipe. Either a {@code fluid} or a {@code tag}. */
	public record Input(@Nullable Fluid fluid, @Nullable TagKey<Fluid> tag, double share, double perOutput)
	{
		/** Whether this input accepts the given fluid. */
		public boolean takes(Fluid f)
		{
			// A fluid input ignores its tag. With neither a fluid nor a tag, nothing is taken.
			return fluid != null ? f.isSame(fluid) : tag != null && f.defaultFluidState().is(tag);
		}

		/** The fluid to show for this input: the fluid itself, or a source fluid with the tag. */
		@Nullable
		public Fluid shown()
		{
			if (fluid != null)
				return fluid;
			// The first source fluid in registry order that has the tag is shown. If no source
			// fluid has the tag, the result is null.
			for (Fluid f : BuiltInRegistries.FLUID)
				if (f.isSource(f.defaultFluidState()) && f.defaultFluidState().is(tag))
					return f;
			return null;
		}
	}

	public Distillation(ResourceLocation id, List<Input> inputs, boolean ice, Fluid result, boolean energy, double perInput, double icePerOutput)
	{
		this.id = id;
		// The inputs are kept as an unmodifiable copy, so list changes made by the caller do not
		// reach this recipe.
		this.inputs = List.copyOf(inputs);
		this.ice = ice;
		this.result = result;
		this.energy = energy;
		this.perInput = perInput;
		this.icePerOutput = icePerOutput;
	}

	/** The same recipe under another id. */
	public Distillation withId(ResourceLocation id)
	{
		return new Distillation(id, inputs, ice, result, energy, perInput, icePerOutput);
	}

	public boolean takes(Fluid f)
	{
		return index(f) >= 0;
	}

	public int index(Fluid f)
	{
		// A fluid that several inputs accept maps to the lowest of them.
		for (int i = 0; i < inputs.size(); i++)
			if (inputs.get(i).takes(f))
				return i;
		return -1;
	}

	/** Whether every held fluid is taken by an input, with no more fluids than there are inputs. */
	public boolean fits(Collection<Fluid> held)
	{
		// Fewer fluids than inputs still fit, so this check also accepts a partly filled column.
		if (held.size() > inputs.size())
			return false;
		for (Fluid fluid : held)
			if (!takes(fluid))
				return false;
		return true;
	}

	/** Whether every input is taken by one of the held fluids. */
	public boolean complete(Collection<Fluid> held)
	{
		// A single fluid may satisfy more than one input.
		for (Input in : inputs)
		{
			boolean has = false;
			for (Fluid f : held)
				if (in.takes(f))
				{
					has = true;
					break;
				}
			if (!has)
				return false;
		}
		return true;
	}

	/** Ice made per unit of liquid; 0 for a recipe that makes no ice. */
	public double icePerLiquid()
	{
		if (!ice)
			return 0;
		// For example, a configured 4 frosium per ice gives 0.25 ice per liquid.
		return energy ? 1.0 / FwConfig.get(FwConfig.TOWER_FROSIUM_PER_ICE) : icePerOutput;
	}

	/**
	 * How much of input {@code i} one output takes. An energy recipe with no {@code per_output} for
	 * that input uses the configured water per liquid.
	 */
	public double inputPerOutput(int i)
	{
		double v = inputs.get(i).perOutput();
		// The fallback applies only to energy recipes. Other recipes return their per_output as
		// written, even when it is 0.
		return energy && v <= 0 ? FwConfig.get(FwConfig.TOWER_WATER_PER_LIQUID) : v;
	}

	public static Distillation fromJson(ResourceLocation id, JsonObject json)
	{
		List<Input> inputs = new ArrayList<>();
		JsonArray array = json.getAsJsonArray("inputs");
		// A recipe must have between 1 and MAX_INPUTS inputs.
		if (array == null || array.isEmpty() || array.size() > MAX_INPUTS)
			throw new IllegalArgumentException("between 1 and " + MAX_INPUTS + " inputs are needed");
		// Inputs without a share split evenly. For example, 3 inputs give 1/3 each. Given shares
		// are not rescaled to sum to 1.
		double defaultShare = 1.0 / array.size();
		for (JsonElement e : array)
		{
			JsonObject in = e.getAsJsonObject();
			Fluid fluid = null;
			TagKey<Fluid> tag = null;
			// When an input has both a fluid and a tag, the fluid wins.
			if (in.has("fluid"))
				fluid = fluid(in.get("fluid").getAsString());
			else if (in.has("tag"))
				tag = TagKey.create(Registries.FLUID, Mc.parse(in.get("tag").getAsString()));
			else
				throw new IllegalArgumentException("an input needs a \"fluid\" or a \"tag\"");
			inputs.add(new Input(fluid, tag,
				in.has("share") ? in.get("share").getAsDouble() : defaultShare,
				in.has("per_output") ? in.get("per_output").getAsDouble() : 0));
		}
		Fluid result = fluid(json.get("result").getAsString());

		boolean ice = json.has("ice") && json.get("ice").getAsBoolean();

		JsonElement y = json.get("yield");
		// Only the string "energy" selects the energy yield. An object is read for per_input.
		boolean energy = y != null && y.isJsonPrimitive() && "energy".equals(y.getAsString());
		double perInput = !energy && y != null && y.isJsonObject() && y.getAsJsonObject().has("per_input")
			? y.getAsJsonObject().get("per_input").getAsDouble() : 0;
		if (!energy && perInput <= 0)
			throw new IllegalArgumentException("\"yield\" is \"energy\" or {\"per_input\": more than 0}");
		// The energy yield needs cold gas as the first input and frosium or a cold liquid as the result.
		if (energy && (inputs.get(0).fluid() == null || !inputs.get(0).fluid().isSame(FwFluids.gas())
			|| (!result.isSame(FwFluids.frosium()) && !result.defaultFluidState().is(FwTags.COLD_LIQUID))))
			throw new IllegalArgumentException("the \"energy\" yield takes cold gas first and makes a cold liquid");

		// This value is used only by ice recipes without the energy yield.
		double icePerOutput = json.has("ice_per_output") ? json.get("ice_per_output").getAsDouble() : 0;
		return new Distillation(id, inputs, ice, result, energy, perInput, icePerOutput);
	}

	private static Fluid fluid(String name)
	{
		Fluid f = BuiltInRegistries.FLUID.get(Mc.parse(name));
		// Unknown names and the empty fluid are both refused.
		if (f == null || f == Fluids.EMPTY)
			throw new IllegalArgumentException("unknown fluid " + name);
		return f;
	}

	/** Writes this recipe to a buffer; {@link #fromNetwork} reads it back. */
	public void toNetwork(FriendlyByteBuf buf)
	{
		// The fields are written in the same order that fromNetwork reads them. The id is not
		// sent, and the reader supplies its own.
		buf.writeVarInt(inputs.size());
		for (Input in : inputs)
		{
			// This flag tells the reader whether the location that follows is a fluid id or a tag
			// id.
			buf.writeBoolean(in.fluid() != null);
			buf.writeResourceLocation(in.fluid() != null ? BuiltInRegistries.FLUID.getKey(in.fluid()) : in.tag().location());
			buf.writeDouble(in.share());
			buf.writeDouble(in.perOutput());
		}
		buf.writeBoolean(ice);
		buf.writeResourceLocation(BuiltInRegistries.FLUID.getKey(result));
		buf.writeBoolean(energy);
		buf.writeDouble(perInput);
		buf.writeDouble(icePerOutput);
	}

	public static Distillation fromNetwork(ResourceLocation id, FriendlyByteBuf buf)
	{
		int n = buf.readVarInt();
		List<Input> inputs = new ArrayList<>(n);
		for (int i = 0; i < n; i++)
		{
			boolean isFluid = buf.readBoolean();
			ResourceLocation name = buf.readResourceLocation();
			double share = buf.readDouble();
			double perOutput = buf.readDouble();
			inputs.add(isFluid
				? new Input(BuiltInRegistries.FLUID.get(name), null, share, perOutput)
				: new Input(null, TagKey.create(Registries.FLUID, name), share, perOutput));
		}
		boolean ice = buf.readBoolean();
		Fluid result = BuiltInRegistries.FLUID.get(buf.readResourceLocation());
		boolean energy = buf.readBoolean();
		double perInput = buf.readDouble();
		double icePerOutput = buf.readDouble();
		return new Distillation(id, inputs, ice, result, energy, perInput, icePerOutput);
	}
}
