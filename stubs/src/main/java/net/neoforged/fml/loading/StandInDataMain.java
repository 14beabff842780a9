// Example data run of the stand-in game: loads the mod, fires GatherDataEvent and writes what the mod's providers generate (args: output folder, the mod's hand-written resources).
package net.neoforged.fml.loading;

import net.minecraft.data.DataGenerator;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

public final class StandInDataMain {
    public static void main(String[] args) throws IOException {
        Path output = Path.of(args.length > 0 ? args[0] : "001_createmetalogistics/src/generated/resources");
        run(output, Path.of(args.length > 1 ? args[1] : "001_createmetalogistics/src/main/resources"));
        System.out.println("Generated into " + output.toAbsolutePath());
    }

    /** As a data run: the output folder is emptied first, so files no longer generated go away. */
    public static void run(Path output, Path existingResources) throws IOException {
        if (output.toAbsolutePath().normalize().startsWith(existingResources.toAbsolutePath().normalize()))
            throw new IllegalArgumentException("The output folder must not be inside the hand-written resources");
        StandInGame game = StandInGame.get();
        if (Files.exists(output)) {
            try (Stream<Path> files = Files.walk(output)) {
                for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
        DataGenerator generator = new DataGenerator(output);
        game.modBus().post(new GatherDataEvent(generator, new ExistingFileHelper(List.of(existingResources), true),
                CompletableFuture.completedFuture(game.server().registryAccess()), true, true));
        generator.run();
    }
}
