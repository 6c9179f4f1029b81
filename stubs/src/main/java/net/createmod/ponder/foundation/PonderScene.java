// Stand-in for Ponder's PonderScene (only what Lorvevia calls).
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.PonderElement;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.foundation.element.AnimatedOverlayElementBase;
import net.createmod.ponder.foundation.level.PonderLevel;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

import org.jetbrains.annotations.Nullable;

/**
 * One scene: the instructions its storyboard wrote, in order, and, once it runs, its level, its elements and a log
 * of what each instruction did. Running plays the instructions one after another; an instruction with ticks lets
 * that many ticks pass (elements tick, the camera turns).
 */
public class PonderScene {
    /** One step of a scene: what it is, the ticks it lets pass and what it does when played (or nothing). */
    public record Instruction(String description, int ticks, @Nullable Consumer<PonderScene> action) {}

    private final String namespace;
    private final String schematic;
    private String sceneId;
    private String title = "";
    private final Map<String, String> texts = new LinkedHashMap<>();
    private int textCount;
    private final List<Instruction> instructions = new ArrayList<>();

    private final List<PonderElement> elements = new ArrayList<>();
    private final Map<ElementLink<?>, PonderElement> linked = new HashMap<>();
    private final Set<BlockPos> shown = new LinkedHashSet<>();
    private final List<String> log = new ArrayList<>();
    private final SceneTransform transform = new SceneTransform();
    private PonderLevel world;
    private int next;
    private int time;
    private boolean finished;

    /** A scene of the given mod, built from the schematic at assets/&lt;namespace&gt;/ponder/&lt;schematic&gt;.nbt. */
    public PonderScene(String namespace, String schematic) {
        this.namespace = namespace;
        this.schematic = schematic;
    }

    // ---- writing ----

    public void setTitle(String sceneId, String title) {
        this.sceneId = sceneId;
        this.title = title;
        texts.put(namespace + ".ponder." + sceneId + ".header", title);
    }

    public String getNamespace() {
        return namespace;
    }

    /** The id the title gave, else the schematic's name. */
    public String getId() {
        return sceneId != null ? sceneId : schematic;
    }

    public String getTitle() {
        return title;
    }

    /** Takes the scene's next own text: gives its key, &lt;namespace&gt;.ponder.&lt;id&gt;.text_&lt;n&gt;. */
    public String textKey(String english) {
        // Numbering starts at 0 here, while Ponder's first text of a scene is text_1, so every key
        // is one lower than in Ponder's lang files.
        String key = namespace + ".ponder." + getId() + ".text_" + textCount++;
        texts.put(key, english);
        return key;
    }

    /** The scene's translation keys (header and texts) with their English text, in order. */
    public Map<String, String> getTexts() {
        return Collections.unmodifiableMap(texts);
    }

    public void add(Instruction instruction) {
        instructions.add(instruction);
    }

    public List<Instruction> getInstructions() {
        return Collections.unmodifiableList(instructions);
    }

    // ---- running ----

    /** The level the scene plays in; made empty (no schematic is read) the first time it is asked for. */
    public PonderLevel getWorld() {
        if (world == null) {
            var client = Minecraft.getInstance().level;
            RegistryAccess registries = client != null ? client.registryAccess() : new RegistryAccess() {};
            world = new PonderLevel(registries, client != null ? client.getRecipeManager() : new RecipeManager());
        }
        return world;
    }

    /** Plays the next instruction and the ticks it lets pass; false when every instruction has played. */
    public boolean runNext() {
        // Here an instruction's action runs whole at once, and then its ticks pass; Ponder instead
        // ticks each running instruction until it reports itself complete, and can run several at
        // once.
        if (next >= instructions.size()) return false;
        Instruction instruction = instructions.get(next++);
        log(instruction.description());
        if (instruction.action() != null) instruction.action().accept(this);
        for (int i = 0; i < instruction.ticks(); i++) tick();
        return true;
    }

    /** Plays the whole scene and gives its log. */
    public List<String> run() {
        while (runNext()) {
        }
        return getLog();
    }

    /** One tick: the camera moves and each element ticks. */
    public void tick() {
        // Ponder's tick also ticks the scene's level and its running instructions; here only the
        // time, the camera and the elements advance.
        time++;
        transform.xRotation.tickChaser();
        transform.yRotation.tickChaser();
        for (PonderElement element : List.copyOf(elements)) element.tick(this);
    }

    public int getTime() {
        return time;
    }

    public void log(String line) {
        log.add("[" + time + "] " + line);
    }

    public List<String> getLog() {
        return Collections.unmodifiableList(log);
    }

    public void addElement(PonderElement element) {
        if (!elements.contains(element)) elements.add(element);
    }

    /** Adds the element and makes the link lead to it. */
    public <T extends PonderElement> void link(ElementLink<T> link, T element) {
        addElement(element);
        linked.put(link, element);
    }

    /** The element the link leads to, or null before the instruction that makes it has played. */
    @Nullable
    public <T extends PonderElement> T resolve(ElementLink<T> link) {
        PonderElement element = linked.get(link);
        return element == null ? null : link.cast(element);
    }

    public void show(Selection selection) {
        // This only records positions in a set; Ponder shows the blocks themselves from the level
        // it filled from the schematic.
        shown.addAll(selection.positions());
    }

    public void hide(Selection selection) {
        shown.removeAll(selection.positions());
    }

    public SceneTransform getTransform() {
        return transform;
    }

    public void markAsFinished() {
        finished = true;
    }

    /** Draws the overlay elements on show (texts, hints and the scene's own). */
    public void renderOverlay(PonderUI screen, GuiGraphics graphics, float partialTicks) {
        for (PonderElement element : List.copyOf(elements)) {
            if (element instanceof AnimatedOverlayElementBase overlay && overlay.isVisible())
                overlay.render(this, screen, graphics, partialTicks, overlay.getFade(partialTicks));
        }
    }

    /** The camera's angles, in degrees, chasing their targets tick by tick. */
    public static class SceneTransform {
        public LerpedFloat xRotation = LerpedFloat.linear().startWithValue(0).chase(0, 0.1, LerpedFloat.Chaser.EXP);
        public LerpedFloat yRotation = LerpedFloat.linear().startWithValue(0).chase(0, 0.1, LerpedFloat.Chaser.EXP);

        /** Turns the camera target about the vertical by the given degrees. */
        public void rotateY(float degrees) {
            yRotation.chase(yRotation.getChaseTarget() + degrees, 0.1, LerpedFloat.Chaser.EXP);
        }
    }
}
