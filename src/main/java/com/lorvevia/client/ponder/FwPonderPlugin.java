/*
 * Registers the mod's Ponder content under the "lorvevia" id: two shared text templates and the
 * storyboards for each component. A component can carry several storyboards; for example, vent
 * appears in its own scene and in both cold-room scenes, and cryo_infuser has two.
 */
package com.lorvevia.client.ponder;

import com.lorvevia.Lorvevia;
import com.lorvevia.platform.Mc;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.SharedTextRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class FwPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        return "lorvevia";
    }

    @Override
    public void registerSharedText(SharedTextRegistrationHelper helper) {
        // %1$s is filled with the first argument, so 64 shows as "64 RPM".
        helper.registerSharedText("rpm", "%1$s RPM");
        // "%%" is a literal percent sign, so an argument of 25 shows as "+25 %".
        helper.registerSharedText("bonus", "+%1$s %%");
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        helper.forComponents(Lorvevia.id("compressor"))
            .addStoryBoard("compressor", MachineScenes::compressor);
        helper.forComponents(Lorvevia.id("cryo_infuser"))
            .addStoryBoard("cryo_infuser", MachineScenes::infuser);
        // Both column parts open the same tower scene.
        helper.forComponents(Lorvevia.id("column_base"), Lorvevia.id("column_segment"))
            .addStoryBoard("cryogenic_tower", MachineScenes::tower);
        helper.forComponents(Lorvevia.id("reservoir"))
            .addStoryBoard("frost_tank", MachineScenes::frostTank);
        helper.forComponents(Lorvevia.id("expander"))
            .addStoryBoard("expander", MachineScenes::expander);
        helper.forComponents(Lorvevia.id("vent"))
            .addStoryBoard("cold_vent", MachineScenes::vent);

        // The same "cold_room" structure is used by two scenes, build and speed, which are told
        // apart by their scene methods.
        helper.forComponents(Lorvevia.id("cold_wall"), Lorvevia.id("vent"),
                Lorvevia.id("insulated_door"), Lorvevia.id("shaft_passage"),
                Lorvevia.id("pipe_passage"))
            .addStoryBoard("cold_room", ColdRoomScenes::build);
        helper.forComponents(Lorvevia.id("cold_wall"), Lorvevia.id("vent"))
            .addStoryBoard("cold_room", ColdRoomScenes::speed);
        // The belt scene is also listed under Create's belt connector, not only under Lorvevia
        // items.
        helper.forComponents(Lorvevia.id("cold_wall"), Mc.id("create", "belt_connector"))
            .addStoryBoard("belt_rooms", ColdRoomScenes::belt);
        // This is the second storyboard for cryo_infuser, added after the one registered earlier.
        helper.forComponents(Lorvevia.id("cryo_infuser"))
            .addStoryBoard("chilled_ores", MachineScenes::chilledOres);
    }
}
