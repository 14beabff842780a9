// Stand-in for NeoForge's mod loading: constructs the mod, registers its event subscribers, fires the registry, payload, capability, setup, screen, decoration and config events, and starts a server with the recipes of the data folders (synced to the client).
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import dev.khloeleclair.create.additionallogistics.common.registries.CALBlocks;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.mixin.MixinLauncher;
import net.neoforged.neoforge.capabilities.CapabilityHooks;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

final class StandInLoader {
    private static final String MOD_PACKAGE = "com/belbezo/createmetalogistics/";
    private static final String MOD_DESC = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER_DESC = Type.getDescriptor(EventBusSubscriber.class);

    private StandInLoader() {}

    static StandInGame load() {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        StandInGame game = new StandInGame(modBus, new ModContainer(StandInGame.MOD_ID, modBus));
        List<Class<?>> modClasses = new ArrayList<>();
        for (String name : scan()) {
            Class<?> c = load(name);
            if (c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(StandInGame.MOD_ID)) modClasses.add(c);
            // Classes are subscribed whatever their value() sides and modid() say; NeoForge skips
            // a subscriber meant for another side.
            if (c.isAnnotationPresent(EventBusSubscriber.class)) game.subscribers.add(c);
        }
        // The common entry class first, then the client-only one (the stand-in game is a client with its own server).
        modClasses.sort(Comparator.comparing(c -> !Arrays.asList(c.getAnnotation(Mod.class).dist()).contains(Dist.DEDICATED_SERVER)));
        for (Class<?> c : modClasses) game.mods.add(construct(c, game));
        for (Class<?> c : game.subscribers) subscribe(c, modBus);

        modBus.post(new NewRegistryEvent());
        for (Registry<?> registry : registriesInOrder()) modBus.post(new RegisterEvent(registry));
        registerHostContent();
        modBus.post(new RegisterPayloadHandlersEvent());
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        CapabilityHooks.registerVanillaProviders(capabilities);
        modBus.post(capabilities);
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterItemDecorationsEvent());
        // The host reads config files here (SERVER ones as the server starts); the stand-in has none, so values take their defaults.
        for (ModConfig config : game.container.getConfigs()) {
            config.getSpec().load();
            modBus.post(new ModConfigEvent.Loading(config));
        }
        // The server starts after the configs: SERVER configs belong to it.
        game.server = new MinecraftServer();
        game.server.getRecipeManager().apply(dataRecipes());
        Minecraft.getInstance().connection = new ClientPacketListener(syncedRecipes(game.server));
        ServerLifecycleHooks.handleServerAboutToStart(game.server);
        game.level = game.server.overworld();
        // Only ServerStartingEvent fires here; the host also fires ServerStartedEvent once the
        // server runs, which no listener gets in this stub.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(game.server));
        game.report = report(game);
        System.out.print(game.report);
        return game;
    }

    /** The game's and the other mods' stand-ins register their content when their class loads: all of it is there before data loads. */
    private static void registerHostContent() {
        for (String name : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.core.component.DataComponents", "net.minecraft.world.item.crafting.RecipeSerializer",
                "net.minecraft.world.level.block.entity.BlockEntityType", "com.simibubi.create.AllBlocks", "com.simibubi.create.AllItems",
                "com.simibubi.create.AllBlockEntityTypes", "com.simibubi.create.AllDataComponents", "com.simibubi.create.AllRecipeTypes",
                "com.simibubi.create.content.logistics.box.PackageStyles")) {
            try {
                Class.forName(name, true, StandInLoader.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        CALBlocks.PACKAGE_EDITOR.asItem();
    }

    /** The recipe files in the data folders of the classpath (the mod's resources, with the generated ones). */
    private static Map<ResourceLocation, JsonElement> dataRecipes() {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = StandInLoader.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only folder roots are read: a data folder inside a jar is skipped, while the
                // host loads data from every mod jar.
                if (root.getProtocol().equals("file")) files.putAll(RecipeManager.scanDirectory(Path.of(root.toURI())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }

    /** The client's copy of the server's recipes, as the server sends them when a player joins. */
    private static RecipeManager syncedRecipes(MinecraftServer server) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
        Collection<RecipeHolder<?>> sent = server.getRecipeManager().getRecipes();
        for (RecipeHolder<?> recipe : sent) RecipeHolder.STREAM_CODEC.encode(buf, recipe);
        List<RecipeHolder<?>> received = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) received.add(RecipeHolder.STREAM_CODEC.decode(buf));
        RecipeManager client = new RecipeManager(server.registryAccess());
        client.replaceRecipes(received);
        return client;
    }

    /** Blocks, then items, then every other registry in the order it was made. */
    private static List<Registry<?>> registriesInOrder() {
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.REGISTRY.stream().toList());
        registries.sort(Comparator.comparingInt(r -> r.key().equals(Registries.BLOCK) ? 0 : r.key().equals(Registries.ITEM) ? 1 : 2));
        return registries;
    }

    private static Object construct(Class<?> modClass, StandInGame game) {
        // Takes the first public constructor, and getConstructors has no set order when there are
        // several; a Dist parameter always gets CLIENT, where NeoForge passes the side that is
        // running.
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes()).map(t -> {
            if (t == IEventBus.class) return game.modBus;
            if (t == ModContainer.class) return game.container;
            if (t == Dist.class) return Dist.CLIENT;
            throw new IllegalStateException(modClass + " asks for a " + t + " in its constructor");
        }).toArray();
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass, e);
        }
    }

    /** Each @SubscribeEvent method goes to the bus the class's @EventBusSubscriber names; each bus refuses the other's events. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> c, IEventBus modBus) {
        Object instance = kotlinObject(c);
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalStateException(m + " must take exactly one event");
            // Static methods get no target; an instance method is accepted only when the class has
            // a public static INSTANCE field, as a Kotlin object does, whereas NeoForge itself
            // registers only static methods of an @EventBusSubscriber class.
            Object target = Modifier.isStatic(m.getModifiers()) ? null : instance;
            if (target == null && !Modifier.isStatic(m.getModifiers())) throw new IllegalStateException(m + " is not static and " + c + " is no Kotlin object");
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            IEventBus bus = c.getAnnotation(EventBusSubscriber.class).bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS;
            m.setAccessible(true);
            Consumer<Event> listener = event -> {
                try {
                    m.invoke(target, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            bus.addListener(s.priority(), s.receiveCanceled(), type, listener);
        }
    }

    private static Object kotlinObject(Class<?> c) {
        try {
            return c.getField("INSTANCE").get(null);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) throw r;
        if (t instanceof Error e) throw e;
        return new IllegalStateException(t);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, StandInLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Names of the mod's classes that carry @Mod or @EventBusSubscriber, read with ASM so no other class loads. */
    private static TreeSet<String> scan() {
        TreeSet<String> found = new TreeSet<>();
        try {
            // Only the mod's own package is searched; NeoForge scans every class of the mod file,
            // so a marked class outside this package is not found here.
            Enumeration<URL> roots = StandInLoader.class.getClassLoader().getResources(MOD_PACKAGE);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                        for (JarEntry entry : jar.stream().toList()) {
                            if (entry.getName().startsWith(MOD_PACKAGE) && entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) { check(in, found); }
                            }
                        }
                    }
                } else {
                    try (Stream<Path> files = Files.walk(Path.of(root.toURI()))) {
                        for (Path p : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                            try (InputStream in = Files.newInputStream(p)) { check(in, found); }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void check(InputStream in, TreeSet<String> found) throws IOException {
        ClassReader reader = new ClassReader(in);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD_DESC) || descriptor.equals(SUBSCRIBER_DESC)) found.add(reader.getClassName().replace('/', '.'));
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }

    private static String report(StandInGame game) {
        StringBuilder out = new StringBuilder("Loaded " + StandInGame.MOD_ID + ": " + game.mods.stream().map(m -> m.getClass().getSimpleName()).toList()
                + ", event subscribers " + game.subscribers.stream().map(Class::getSimpleName).toList() + "\n");
        out.append("Mixins from ").append(StandInGame.MIXIN_CONFIG).append(", weaving errors: ").append(MixinLauncher.errors().size()).append('\n');
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            List<ResourceLocation> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(StandInGame.MOD_ID)).sorted().toList();
            if (!ids.isEmpty() || registry.key().location().getNamespace().equals(StandInGame.MOD_ID)) out.append("Registry ").append(registry.key().location()).append(" (").append(ids.size()).append("): ").append(ids).append('\n');
        }
        NetworkRegistry.getPayloads().forEach((id, r) -> out.append("Payload ").append(id).append(" ").append(r.flow()).append(", version ").append(r.version()).append('\n'));
        for (ModConfig config : game.container.getConfigs()) {
            out.append("Config ").append(config.getType()).append(" ").append(config.getFileName()).append(":");
            config.getSpec().getValues().forEach((path, value) -> out.append(' ').append(path).append('=').append(value.get()));
            out.append('\n');
        }
        for (MenuType<?> type : BuiltInRegistries.MENU) {
            ResourceLocation id = BuiltInRegistries.MENU.getKey(type);
            if (id.getNamespace().equals(StandInGame.MOD_ID)) out.append("Menu ").append(id).append(MenuScreens.getConstructor(type) != null ? " has a screen\n" : " has NO screen\n");
        }
        out.append("Server started with ").append(game.level).append(" and ").append(game.server.getRecipeManager().getRecipes().size()).append(" recipes\n");
        return out.toString();
    }
}
