// Stand-in for FML's Mixin launch: boots Mixin with the stand-in service and weaves classes as they load through a self-attached agent.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinLauncher {
    /** Classes never handed to Mixin: the JDK's, Mixin's, MixinExtras', ASM's and the agent's own. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "com/llamalad7/mixinextras/",
        "org/objectweb/asm/", "net/bytebuddy/"
    };

    private static final Set<String> configs = new HashSet<>();
    /** Failures while weaving a class; the JVM drops a transformer's exception and loads the class unwoven. */
    private static final List<Throwable> errors = new CopyOnWriteArrayList<>();
    private static volatile List<String> mixinPackages = List.of();
    private static IMixinTransformer transformer;
    private static Instrumentation instrumentation;

    private MixinLauncher() {}

    /**
     * Boots Mixin (once) and adds the named config (once). Must run before any class a mixin targets
     * loads: such a class stays as it is, and Mixin logs it as loaded too early (or, for a config with
     * "required": true, this throws).
     */
    public static synchronized void start(String configName) {
        boolean first = transformer == null;
        if (first) {
            System.setProperty("mixin.service", StandInMixinService.class.getName());
            MixinBootstrap.init();
            // The stand-in game is an integrated client, so a config's "client" mixins apply too.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        }
        if (!configs.contains(configName)) {
            Mixins.addConfiguration(configName);
            configs.add(configName);
            List<String> packages = new ArrayList<>();
            for (Config config : Mixins.getConfigs()) {
                String pkg = config.getConfig().getMixinPackage().replace('.', '/');
                if (!pkg.isEmpty()) packages.add(pkg.endsWith("/") ? pkg : pkg + "/");
            }
            mixinPackages = List.copyOf(packages);
            if (!first) selectConfigs();
        }
        if (first) {
            gotoPhase(MixinEnvironment.Phase.INIT);
            gotoPhase(MixinEnvironment.Phase.DEFAULT);
            transformer = ((StandInMixinService) MixinService.getService()).transformerFactory.createTransformer();
            MixinExtrasBootstrap.init();
            instrumentation = ByteBuddyAgent.install();
            instrumentation.addTransformer(new Weaver());
            selectConfigs();
        }
    }

    /** Weaving failures so far (each also printed to stderr). */
    public static List<Throwable> errors() {
        return errors;
    }

    static boolean isLoaded(String className) {
        if (instrumentation == null) return false;
        String name = className.replace('/', '.');
        for (Class<?> c : instrumentation.getAllLoadedClasses()) {
            if (c.getName().equals(name)) return true;
        }
        return false;
    }

    /**
     * Mixin reads its new configs at the next class it weaves. Showing it one class now makes a config
     * error, or a target already loaded (with "required": true), fail here and not at some later load.
     */
    private static void selectConfigs() {
        try (InputStream in = MixinLauncher.class.getResourceAsStream("MixinLauncher.class")) {
            String name = MixinLauncher.class.getName();
            transformer.transformClassBytes(name, name, in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method m = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            m.setAccessible(true);
            m.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to phase " + phase, e);
        }
    }

    private static boolean skipped(String internalName) {
        for (String prefix : SKIPPED) if (internalName.startsWith(prefix)) return true;
        for (String prefix : mixinPackages) if (internalName.startsWith(prefix)) return true;
        return false;
    }

    private static final class Weaver implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || className == null || redefined != null || skipped(className)) return null;
            String name = className.replace('/', '.');
            try {
                byte[] woven = transformer.transformClassBytes(name, name, bytes);
                return woven == bytes ? null : woven;
            } catch (Throwable t) {
                errors.add(t);
                System.err.println("[mixin] " + name + " loads without its mixins:");
                t.printStackTrace();
                return null;
            }
        }
    }
}
