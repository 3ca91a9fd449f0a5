// Stand-in for Minecraft's server: ops, and saved data in <world>/data/<name>.dat, saved on stop.
package net.minecraft.server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class MinecraftServer {
    private final Path dataFolder;
    private final PlayerList playerList = new PlayerList();
    private final Level overworld = new Level();

    public MinecraftServer(Path worldFolder) { dataFolder = worldFolder.resolve("data"); }

    public PlayerList getPlayerList() { return playerList; }

    public Level overworld() { return overworld; }

    /**
     * Minecraft also saves dirty data on autosaves and save commands, but here only stop writes
     * it.
     */
    public void stop() {
        overworld.loaded.forEach((name, data) -> {
            if (!data.dirty) return;
            try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(
                    Files.createDirectories(dataFolder).resolve(name + ".dat")))) {
                // Saved data is written as a Java-serialized CompoundTag, not as the
                // gzip-compressed NBT Minecraft writes.
                out.writeObject(data.save(new CompoundTag(), null));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.dirty = false;
        });
    }

    /** The operators' profiles. */
    public static class PlayerList extends HashSet<ServerPlayer.GameProfile> {
        public boolean isOp(ServerPlayer.GameProfile profile) { return contains(profile); }
    }

    /** The overworld: its saved data. */
    public class Level {
        private final Map<String, SavedData> loaded = new HashMap<>();

        public Level getDataStorage() { return this; }

        @SuppressWarnings("unchecked")
        public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
            return (T) loaded.computeIfAbsent(name, ignored -> {
                Path file = dataFolder.resolve(name + ".dat");
                if (!Files.exists(file)) return factory.constructor().get();
                try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                    return factory.deserializer().apply((CompoundTag) in.readObject(), null);
                } catch (IOException | ClassNotFoundException exception) {
                    throw new IllegalStateException("Could not read " + file, exception);
                }
            });
        }
    }
}
