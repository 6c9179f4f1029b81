// Stand-in for the NeoForge loader and the game's integrated server: starts the mod and runs it from a console.
package standin.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagTable;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.registries.datamaps.DataMapType;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

/**
 * Does NeoForge's part (finds the mods and their event subscribers, builds the buses, constructs the
 * mods, fills the registries, loads configs at their defaults, posts the setup events) and the
 * server's (a level with a floor, one op player, recipes, tags and data maps from the class path,
 * ticking), then runs each console line as a command of that player.
 */
public final class Host {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final String TEST_HOLDER_ANNOTATION = "Lnet/neoforged/neoforge/gametest/GameTestHolder;";
    /** Chunks loaded around the origin, in each direction. */
    private static final int CHUNK_RADIUS = 4;
    private static final int RANDOM_TICK_SPEED = 3;

    private static final Map<String, List<String>> ANNOTATED = new HashMap<>();
    /** Mods that load only when the start names them, since the mod reads whether they are there. */
    private static final List<String> ON_REQUEST = List.of("tfg");
    private static Host instance;
    private static List<String> requested = List.of();

    /**
     * One mod bus is shared by every mod constructed here. NeoForge gives each mod container a bus
     * of its own, so here one mod's listeners also see the mod-bus events meant for another.
     */
    private final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final IEventBus gameBus = NeoForge.EVENT_BUS;
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private final StringBuilder output = new StringBuilder();
    private final Map<String, CompoundTag> savedData = new HashMap<>();
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;
    private Client client;

    private Host() {}

    /** The arguments name the mods of ON_REQUEST to load beside the mod, e.g. {@code tfg}. */
    public static void main(String[] args) throws IOException {
        for (String mod : args)
            if (!ON_REQUEST.contains(mod)) throw new IllegalArgumentException("No mod " + mod + " to load; these are: " + ON_REQUEST);
        requested = List.of(args);
        Function<String, String> console = console();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            if (line.trim().equals("stop")) break;
            System.out.print(console.apply(line));
            System.out.flush();
        }
        instance.stop();
    }

    /** The started host's console: a line in, what it printed out. Starts the host once per JVM. */
    public static synchronized Function<String, String> console() {
        if (instance == null) {
            instance = new Host();
            instance.start();
        }
        return instance::run;
    }

    // ---- NeoForge's part ----

    private void start() {
        scanClasses();
        List<String> mods = new ArrayList<>(annotated(MOD_ANNOTATION));
        mods.removeIf(mod -> ON_REQUEST.contains(modId(mod)) && !requested.contains(modId(mod)));
        // The mod named in neoforge.mods.toml comes last: the others are what it depends on.
        String own = ownModId();
        mods.sort((a, b) -> Boolean.compare(modId(a).equals(own), modId(b).equals(own)));
        List<String> ids = new ArrayList<>();
        for (String mod : mods) ids.add(modId(mod));
        List<String> loaded = new ArrayList<>(ids);
        loaded.addAll(List.of("minecraft", "neoforge"));
        ModList.get().setLoaded(loaded);

        for (String subscriber : annotated(SUBSCRIBER_ANNOTATION)) subscribe(load(subscriber));
        List<ModContainer> containers = new ArrayList<>();
        for (String mod : mods) containers.add(construct(mod));

        NeoForgeRegistries.FLUID_TYPES.key();
        List<Registry<?>> registries = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) registries.add(registry);
        // Block entity types name their blocks, so they come last.
        registries.sort((a, b) -> Boolean.compare(a == BuiltInRegistries.BLOCK_ENTITY_TYPE, b == BuiltInRegistries.BLOCK_ENTITY_TYPE));
        for (Registry<?> registry : registries) modBus.post(new RegisterEvent(registry.key(), registry));

        for (ModContainer container : containers)
            for (ModConfig config : container.getConfigs()) config.spec().loadDefaults();

        modBus.post(new RegisterCapabilitiesEvent());
        RegisterPayloadHandlersEvent payloads = modBus.post(new RegisterPayloadHandlersEvent());
        PacketDistributor.connect(payloads, () -> player);
        RegisterDataMapTypesEvent dataMaps = modBus.post(new RegisterDataMapTypesEvent());
        FMLCommonSetupEvent common = modBus.post(new FMLCommonSetupEvent());
        common.runEnqueuedWork();
        FMLClientSetupEvent clientSetup = modBus.post(new FMLClientSetupEvent());
        clientSetup.runEnqueuedWork();

        startServer(dataMaps);
        client = new Client(modBus, gameBus, containers, this::print);
        client.start(level, player);
    }

    /** Records, for each annotation on a class of the class path's folders, the classes it marks (read, not loaded). */
    private static void scanClasses() {
        for (Map.Entry<String, Path> entry : resources("").entrySet()) {
            if (!entry.getKey().endsWith(".class")) continue;
            try {
                new ClassReader(Files.readAllBytes(entry.getValue())).accept(new ClassVisitor(Opcodes.ASM9) {
                    private String name;

                    @Override
                    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                        this.name = name.replace('/', '.');
                    }

                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        ANNOTATED.computeIfAbsent(descriptor, d -> new ArrayList<>()).add(name);
                        return null;
                    }
                }, ClassReader.SKIP_CODE);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The names of the classes marked with the annotation of this descriptor. */
    static List<String> annotated(String descriptor) {
        return ANNOTATED.getOrDefault(descriptor, List.of());
    }

    private String ownModId() {
        String toml = text("META-INF/neoforge.mods.toml");
        int at = toml.indexOf("modId");
        int open = toml.indexOf('"', at);
        return toml.substring(open + 1, toml.indexOf('"', open + 1));
    }

    private String modId(String modClass) {
        return load(modClass).getAnnotation(net.neoforged.fml.common.Mod.class).value();
    }

    private ModContainer construct(String modClass) {
        Class<?> type = load(modClass);
        ModContainer container = new ModContainer(modId(modClass));
        try {
            for (Constructor<?> ctor : type.getConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++)
                    args[i] = params[i] == IEventBus.class ? modBus : container;
                // Only the first public constructor is tried, and every parameter that is not an
                // IEventBus receives the ModContainer. FML also supplies a Dist to a Dist
                // parameter, so a constructor taking one fails here.
                ctor.newInstance(args);
                return container;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Constructing " + modClass, e);
        }
        throw new IllegalStateException(modClass + " has no public constructor");
    }

    /** Adds each static @SubscribeEvent method to the bus the class names; a bus refuses an event type of the other. */
    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> subscriber) {
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class<? extends Event> type = (Class<? extends Event>) method.getParameterTypes()[0];
            // The annotation's sides in value() are not checked, so each marked class is
            // subscribed whatever sides it names. FML skips a class whose sides exclude the
            // running one.
            IEventBus bus = subscriber.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus;
            method.setAccessible(true);
            Consumer<Event> listener = event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method.toString(), e.getCause() != null ? e.getCause() : e);
                }
            };
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class<Event>) type, listener);
        }
    }

    // ---- the server's part ----

    private void startServer(RegisterDataMapTypesEvent dataMaps) {
        RegistryAccess registries = new RegistryAccess() {};
        RecipeManager recipes = new RecipeManager();
        loadData(recipes, registries, dataMaps);
        for (Map.Entry<String, Path> lang : resources("assets").entrySet()) {
            if (lang.getKey().endsWith("/lang/en_us.json")) Language.getInstance().load(reader(lang.getValue()));
        }
        server = new MinecraftServer(registries, recipes);
        openWorld(null);
    }

    /** The server's level and op player, on a new world (a stone floor) or on the world saved at the last stop. */
    private void openWorld(SavedWorld saved) {
        level = new ServerLevel(server, ResourceKey.create(ResourceKey.createRegistryKey(
                ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("overworld")), savedData);
        server.addLevel(level);
        // The UUID is hashed from the bytes of "Player" alone. The game's offline UUID for a name
        // hashes "OfflinePlayer:" followed by the name, so the two differ.
        player = new ServerPlayer(server, level, UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)));
        player.messages = (text, actionBar) -> print((actionBar ? "[action bar] " : "") + text.getString());
        gameBus.post(new TagsUpdatedEvent());
        dispatcher = new CommandDispatcher<>();
        gameBus.post(new RegisterCommandsEvent(dispatcher));

        BlockState floor = Blocks.STONE.defaultBlockState();
        // A new world gets no terrain, only one stone layer at y -1 across the square of chunks
        // from -4 to 4 on each axis, which is 9 by 9 chunks.
        for (int cx = -CHUNK_RADIUS; cx <= CHUNK_RADIUS; cx++) {
            for (int cz = -CHUNK_RADIUS; cz <= CHUNK_RADIUS; cz++) {
                LevelChunk chunk = level.getChunkSource().load(cx, cz);
                if (saved != null) continue;
                for (int x = 0; x < 16; x++)
                    for (int z = 0; z < 16; z++)
                        chunk.setBlockState(new BlockPos(cx * 16 + x, -1, cz * 16 + z), floor);
            }
        }
        if (saved != null) saved.load(level, player);
        else player.setPos(0.5, 0, 0.5);
        // No LevelEvent.Load and no server start events are posted when the world opens, although
        // stop posts LevelEvent.Unload and ServerStoppedEvent. NeoForge posts a load event for
        // each level it creates.
        for (LevelChunk chunk : List.copyOf(level.getChunkSource().loadedChunks())) gameBus.post(new ChunkEvent.Load(level, chunk));
        level.addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
    }

    /** Tags, recipes and data maps from data/ on the class path. */
    private void loadData(RecipeManager recipes, RegistryAccess registries, RegisterDataMapTypesEvent dataMaps) {
        List<RecipeHolder<?>> holders = new ArrayList<>();
        for (Map.Entry<String, Path> entry : resources("data").entrySet()) {
            String[] parts = entry.getKey().split("/", 4); // data, namespace, kind, rest
            if (parts.length < 4 || !parts[3].endsWith(".json")) continue;
            String namespace = parts[1];
            String rest = parts[3].substring(0, parts[3].length() - ".json".length());
            JsonObject json = JsonParser.parseReader(reader(entry.getValue())).getAsJsonObject();
            switch (parts[2]) {
                case "tags" -> {
                    // The registry comes from the first folder under tags alone, in the minecraft
                    // namespace. So tags/block/logs.json becomes tag logs of minecraft:block. The
                    // game keeps tags of a registry from another namespace under
                    // tags/namespace/path, and that first folder would be read here as a registry
                    // named after the namespace.
                    int slash = rest.indexOf('/');
                    TagTable.load(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace(rest.substring(0, slash))),
                            ResourceLocation.fromNamespaceAndPath(namespace, rest.substring(slash + 1)), json);
                }
                case "recipe" -> {
                    // As in the game, a recipe that does not parse is reported and left out.
                    try {
                        holders.add(RecipeManager.fromJson(ResourceLocation.fromNamespaceAndPath(namespace, rest), json, registries));
                    } catch (RuntimeException e) {
                        System.err.println("Recipe " + namespace + ":" + rest + " left out: " + e.getMessage());
                    }
                }
                case "data_maps" -> {
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, rest.substring(rest.indexOf('/') + 1));
                    for (DataMapType<?, ?> type : dataMaps.getTypes()) {
                        if (!type.id().equals(id)) continue;
                        Registry<?> registry = BuiltInRegistries.REGISTRY.get(type.registryKey().location());
                        // Only the values object is read. The replace and remove fields that
                        // NeoForge data map files may carry are not applied.
                        for (Map.Entry<String, com.google.gson.JsonElement> value : json.getAsJsonObject("values").entrySet())
                            registry.setData(type, ResourceLocation.parse(value.getKey()), type.codec().decodeJson(value.getValue())
                                    .getOrThrow(message -> new IllegalArgumentException(entry.getKey() + ": " + message)));
                    }
                }
                default -> { }
            }
        }
        recipes.replaceRecipes(holders);
    }

    /** One game tick: the level, its block entities and entities, the players and the server. */
    private void tick() {
        level.advanceGameTime();
        gameBus.post(new LevelTickEvent.Pre(level));
        // Block entities tick before the chunk's random ticks and before all entities. The game's
        // level tick runs random ticks, then entities, then block entities. It also runs scheduled
        // block and fluid ticks, which are not run here.
        for (LevelChunk chunk : List.copyOf(level.getChunkSource().loadedChunks())) {
            for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values())) tickBlockEntity(be);
            randomTicks(chunk);
        }
        for (Entity entity : List.copyOf(level.getAllEntities())) {
            if (entity.isRemoved()) continue;
            entity.tick();
            // Only the Post halves of the player and server tick events are posted. NeoForge also
            // posts PlayerTickEvent.Pre and ServerTickEvent.Pre.
            if (entity instanceof ServerPlayer p) gameBus.post(new PlayerTickEvent.Post(p));
        }
        gameBus.post(new LevelTickEvent.Post(level));
        server.tickServer();
        gameBus.post(new ServerTickEvent.Post(server));
        client.tick();
    }

    /** As the game's default random tick speed: three random blocks of each 16-high section a tick. */
    private void randomTicks(LevelChunk chunk) {
        for (int y = level.getMinBuildHeight(); y < level.getMaxBuildHeight(); y += 16) {
            for (int i = 0; i < RANDOM_TICK_SPEED; i++) {
                BlockPos pos = new BlockPos(chunk.getPos().x * 16 + level.random.nextInt(16), y + level.random.nextInt(16),
                        chunk.getPos().z * 16 + level.random.nextInt(16));
                BlockState state = level.getBlockState(pos);
                // Every non-air state gets randomTick here. The game first checks
                // isRandomlyTicking and also random-ticks fluid states, which are never ticked
                // here.
                if (!state.isAir()) state.randomTick(level, pos, level.random);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void tickBlockEntity(BlockEntity be) {
        if (be.isRemoved()) return;
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock block)) return;
        BlockEntityTicker<BlockEntity> ticker = block.getTicker(level, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType());
        if (ticker != null) ticker.tick(level, be.getBlockPos(), state, be);
    }

    /** The server stops: the level and its saved data are saved, its chunks unload, then the level and the server. */
    private SavedWorld stop() {
        level.getDataStorage().save();
        SavedWorld saved = new SavedWorld(level, player);
        for (LevelChunk chunk : List.copyOf(level.getChunkSource().loadedChunks())) {
            level.getChunkSource().unload(chunk.getPos().x, chunk.getPos().z);
            gameBus.post(new ChunkEvent.Unload(level, chunk));
        }
        gameBus.post(new LevelEvent.Unload(level));
        gameBus.post(new ServerStoppedEvent(server));
        return saved;
    }

    /** An operator's restart: the server stops and starts again on the saved world, with the same data and player. */
    private void restart() {
        SavedWorld saved = stop();
        server = new MinecraftServer(server.registryAccess(), server.getRecipeManager());
        openWorld(saved);
        client.start(level, player);
        print("Restarted the server on the saved world (game time " + level.getGameTime() + ")");
    }

    // ---- game tests ----

    /** Runs the game tests whose name (class.method, lower case) contains one of the filters, batch by batch. */
    private void runGameTests(List<String> filters) {
        Map<String, List<Method>> batches = new TreeMap<>();
        Map<String, List<Method>> afterBatch = new HashMap<>();
        for (String holder : annotated(TEST_HOLDER_ANNOTATION)) {
            for (Method method : load(holder).getDeclaredMethods()) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test != null && filters.stream().anyMatch(testName(method)::contains))
                    batches.computeIfAbsent(test.batch(), b -> new ArrayList<>()).add(method);
                // Only AfterBatch methods are collected. Methods marked BeforeBatch are never run,
                // whereas the game runs them before each batch.
                AfterBatch after = method.getAnnotation(AfterBatch.class);
                if (after != null) afterBatch.computeIfAbsent(after.batch(), b -> new ArrayList<>()).add(method);
            }
        }
        int passed = 0, failed = 0;
        for (Map.Entry<String, List<Method>> batch : batches.entrySet()) {
            batch.getValue().sort((a, b) -> testName(a).compareTo(testName(b)));
            for (Method method : batch.getValue()) {
                String error = runGameTest(method);
                boolean required = method.getAnnotation(GameTest.class).required();
                if (error == null || !required) passed++;
                else failed++;
                print((error == null ? "PASS " : required ? "FAIL " : "FAIL (optional) ") + testName(method)
                        + (error == null ? "" : ": " + error));
            }
            for (Method after : afterBatch.getOrDefault(batch.getKey(), List.of())) invokeStatic(after, level);
        }
        print(passed + " passed, " + failed + " failed");
    }

    private static String testName(Method method) {
        return (method.getDeclaringClass().getSimpleName() + "." + method.getName()).toLowerCase();
    }

    /** Clears the test's area, places its structure, runs the test method and ticks until it ends; gives the failure, or null. */
    private String runGameTest(Method method) {
        GameTest test = method.getAnnotation(GameTest.class);
        TestStructure structure = TestStructure.load(TestStructure.id(method));
        if (structure == null) return "Missing structure " + TestStructure.id(method);
        int sx = structure.size.getX(), sy = structure.size.getY(), sz = structure.size.getZ();
        BlockPos origin = new BlockPos(-sx / 2, 0, 24);
        for (Entity entity : List.copyOf(level.getAllEntities()))
            if (!(entity instanceof ServerPlayer)) entity.discard();
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-2, -1, -2), origin.offset(sx + 1, sy + 1, sz + 1)))
            level.setBlock(pos, pos.getY() < 0 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        structure.place(level, origin);
        // Twenty ticks always run before the test method, whatever the test's setupTicks says. The
        // structure is never rotated, and tests run one after another. The game's runner honours
        // setupTicks and rotation and runs a batch's tests side by side.
        for (int i = 0; i < 20; i++) tick();
        GameTestHelper helper = new GameTestHelper(level, origin, test.timeoutTicks());
        try {
            method.invoke(null, helper);
        } catch (ReflectiveOperationException e) {
            helper.failWith(e.getCause() != null ? e.getCause() : e);
        }
        while (!helper.isDone()) {
            tick();
            helper.tick();
        }
        return helper.hasSucceeded() ? null : String.valueOf(helper.getError().getMessage());
    }

    private static void invokeStatic(Method method, Object arg) {
        try {
            method.invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method.toString(), e.getCause() != null ? e.getCause() : e);
        }
    }

    // ---- the console ----

    private synchronized String run(String line) {
        output.setLength(0);
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "tick" -> {
                    int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < n; i++) tick();
                    print("Ran " + n + " ticks (game time " + level.getGameTime() + ")");
                }
                case "tp" -> {
                    player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    if (words.length > 5) {
                        player.setYRot(Float.parseFloat(words[4]));
                        player.setXRot(Float.parseFloat(words[5]));
                    }
                    client.moved();
                    print("Teleported to " + player.getX() + " " + player.getY() + " " + player.getZ());
                }
                case "test" -> runGameTests(words.length > 1
                        ? List.of(words).subList(1, words.length).stream().map(String::toLowerCase).toList() : List.of(""));
                case "setblock" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    String block = String.join(" ", List.of(words).subList(4, words.length));
                    int data = block.indexOf('{');
                    BlockState state = parseState(data < 0 ? block : block.substring(0, data));
                    level.setBlock(pos, state, Block.UPDATE_ALL);
                    if (data >= 0) blockEntityData(pos, TagParser.parseTag(block.substring(data)));
                    print("Changed the block at " + pos.toShortString() + " to " + state);
                }
                case "value" -> ValuePanel.run(words, level, player, this::print);
                case "restart" -> restart();
                case "use", "break", "throw", "gamemode", "clear" -> new Hands(level, player, this::print).run(words);
                default -> {
                    if (!client.command(words) && !DisplayLinks.command(words, player, this::print))
                        dispatcher.execute(line.trim(), source());
                }
            }
        } catch (CommandSyntaxException e) {
            print(e.getMessage());
        } catch (RuntimeException e) {
            print("Error: " + e);
        }
        return output.toString();
    }

    private CommandSourceStack source() {
        return new CommandSourceStack(level, player, 4, new CommandSourceStack.Output() {
            @Override public void success(Component message) { print(message.getString()); }
            @Override public void failure(Component message) { print(message.getString()); }
        });
    }

    /** As the game's setblock with data: the tag is merged into the block entity's saved data, which then loads. */
    private void blockEntityData(BlockPos pos, CompoundTag data) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) throw new IllegalArgumentException("No block entity at " + pos.toShortString() + " to take " + data);
        CompoundTag merged = be.saveWithoutMetadata(level.registryAccess());
        for (String key : data.getAllKeys()) merged.put(key, data.get(key));
        be.loadWithComponents(merged, level.registryAccess());
        be.setChanged();
    }

    /** A block state in the form {@code ns:id[prop=value,...]}. */
    static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        ResourceLocation id = ResourceLocation.parse(bracket < 0 ? text : text.substring(0, bracket));
        if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalArgumentException("Unknown block " + id);
        BlockState state = BuiltInRegistries.BLOCK.get(id).defaultBlockState();
        if (bracket < 0) return state;
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            state = withValue(state, kv[0].trim(), kv[1].trim());
        }
        return state;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static BlockState withValue(BlockState state, String name, String value) {
        for (Property property : state.getProperties()) {
            if (!property.getName().equals(name)) continue;
            java.util.Optional<Comparable> parsed = property.getValue(value);
            if (parsed.isEmpty()) throw new IllegalArgumentException("Bad value " + value + " for " + name);
            return state.setValue(property, parsed.get());
        }
        throw new IllegalArgumentException("No property " + name + " on " + state);
    }

    private void print(String text) {
        output.append(text).append('\n');
    }

    // ---- class path resources ----

    static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reader reader(Path path) {
        try {
            return Files.newBufferedReader(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(String resource) {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException("Missing " + resource);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every file under {@code prefix} in the class path's folders, by resource path, sorted. */
    private static Map<String, Path> resources(String prefix) {
        Map<String, Path> found = new TreeMap<>();
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources(prefix))) {
                // Only folders on the class path are read, and a jar URL is skipped. So annotated
                // classes, data and assets packed in a jar are never found, unlike NeoForge, which
                // reads mods and their resources from jar files. The mods.toml is the exception:
                // text reads it through the class loader, which also reaches jars.
                if (!url.getProtocol().equals("file")) continue;
                Path root = Path.of(url.toURI());
                Path base = prefix.isEmpty() ? root : root.getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(Files::isRegularFile).forEach(file ->
                            found.putIfAbsent(base.relativize(file).toString().replace('\\', '/'), file));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
