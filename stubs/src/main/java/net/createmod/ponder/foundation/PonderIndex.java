// Stand-in for Ponder's PonderIndex (only what Lorvevia calls).
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;

/**
 * The plugins added by mods, and what they registered: shared texts and storyboards by component. The host calls
 * {@link #registerAll()} once the plugins are in, then builds and runs scenes from {@link #getStoryBoards()}.
 */
public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final List<StoryBoardEntry> STORYBOARDS = new ArrayList<>();
    private static final Map<ResourceLocation, String> SHARED_TEXT = new LinkedHashMap<>();

    private PonderIndex() {}

    /** A registered storyboard: its mod, schematic, the components it is listed under, and the storyboard. */
    public record StoryBoardEntry(String namespace, String schematic, List<ResourceLocation> components,
                                  PonderStoryBoard board) {
        /** Writes a fresh scene from the storyboard. */
        public PonderScene build() {
            PonderScene scene = new PonderScene(namespace, schematic);
            board.program(new PonderSceneBuilder(scene), new SceneBuildingUtil());
            return scene;
        }
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Host side: asks every plugin for its shared texts and scenes, afresh. */
    public static void registerAll() {
        STORYBOARDS.clear();
        SHARED_TEXT.clear();
        for (PonderPlugin plugin : PLUGINS) {
            String modId = plugin.getModId();
            plugin.registerSharedText((key, enUS) -> SHARED_TEXT.put(ResourceLocation.fromNamespaceAndPath(modId, key), enUS));
            plugin.registerScenes(new PonderSceneRegistrationHelper<>() {
                @Override
                @SafeVarargs
                public final MultiSceneBuilder forComponents(ResourceLocation... components) {
                    List<ResourceLocation> listed = List.of(components);
                    return new MultiSceneBuilder() {
                        @Override
                        public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                            STORYBOARDS.add(new StoryBoardEntry(modId, schematicPath, listed, storyBoard));
                            return this;
                        }
                    };
                }
            });
        }
    }

    /** Every storyboard registered, in order. */
    public static List<StoryBoardEntry> getStoryBoards() {
        return Collections.unmodifiableList(STORYBOARDS);
    }

    /** The storyboards listed under a component, in order: the scenes its Ponder screen shows. */
    public static List<StoryBoardEntry> getStoryBoards(ResourceLocation component) {
        List<StoryBoardEntry> out = new ArrayList<>();
        for (StoryBoardEntry entry : STORYBOARDS) if (entry.components().contains(component)) out.add(entry);
        return out;
    }

    /** A shared text: the translation of &lt;namespace&gt;.ponder.shared.&lt;key&gt;, else its registered English text. */
    public static String getSharedText(ResourceLocation key) {
        String langKey = key.getNamespace() + ".ponder.shared." + key.getPath();
        if (Language.getInstance().has(langKey)) return Language.getInstance().getOrDefault(langKey);
        return SHARED_TEXT.getOrDefault(key, langKey);
    }
}
