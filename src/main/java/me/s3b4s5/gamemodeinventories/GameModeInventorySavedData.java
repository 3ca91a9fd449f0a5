/*
 * Persists, for each player UUID, a map from normalized gamemode name to inventory snapshot,
 * stored in the overworld's data storage. get returns the single instance, loading or creating it.
 * getProfile and putProfile copy compounds on the way out and in, so callers never hold the stored
 * tags, and putProfile marks the data dirty so it gets written. load and save convert between this
 * map and a Players compound keyed by UUID string, then by mode name.
 */
package me.s3b4s5.gamemodeinventories;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Persistent per-player profile storage in the overworld data directory. */
public final class GameModeInventorySavedData extends SavedData {
    private static final String DATA_NAME = "textanimator_gamemode_inventories";
    private static final String PLAYERS_TAG = "Players";

    /**
     * The outer key is the player and the inner key is the normalized mode name. Inner maps built
     * by load are never empty.
     */
    private final Map<UUID, Map<String, CompoundTag>> profiles = new HashMap<>();

    /**
     * Throws when there is no server. computeIfAbsent runs load when saved data exists and the
     * no-argument constructor otherwise.
     */
    public static GameModeInventorySavedData get(MinecraftServer server) {
        if (server == null) throw new IllegalStateException("No hay un MinecraftServer disponible.");
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GameModeInventorySavedData::new, GameModeInventorySavedData::load),
                DATA_NAME);
    }

    /**
     * Returns null when the player or the mode has no entry, and otherwise a copy.
     */
    public CompoundTag getProfile(UUID playerId, String modeName) {
        Map<String, CompoundTag> playerProfiles = profiles.get(playerId);
        if (playerProfiles == null) return null;

        CompoundTag profile = playerProfiles.get(normalizeMode(modeName));
        return profile == null ? null : profile.copy();
    }

    /**
     * A null profile is stored as an empty compound, which apply treats as a fresh empty
     * inventory.
     */
    public void putProfile(UUID playerId, String modeName, CompoundTag profile) {
        profiles.computeIfAbsent(playerId, ignored -> new HashMap<>())
                .put(normalizeMode(modeName), profile == null ? new CompoundTag() : profile.copy());
        setDirty();
    }

    /**
     * Entries whose keys are not valid UUIDs, non-compound player entries and non-compound mode
     * entries are all skipped. Players left with no valid modes are omitted entirely.
     */
    private static GameModeInventorySavedData load(CompoundTag root, HolderLookup.Provider registries) {
        GameModeInventorySavedData data = new GameModeInventorySavedData();
        if (!root.contains(PLAYERS_TAG, Tag.TAG_COMPOUND)) return data;

        CompoundTag players = root.getCompound(PLAYERS_TAG);
        for (String uuidText : players.getAllKeys()) {
            UUID playerId;
            try {
                playerId = UUID.fromString(uuidText);
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            if (!players.contains(uuidText, Tag.TAG_COMPOUND)) continue;

            CompoundTag modes = players.getCompound(uuidText);
            Map<String, CompoundTag> playerProfiles = new HashMap<>();
            for (String modeName : modes.getAllKeys()) {
                if (modes.contains(modeName, Tag.TAG_COMPOUND)) {
                    // Keys are normalized here too, so "Creative" and "creative" collapse into one
                    // entry and one replaces the other.
                    playerProfiles.put(normalizeMode(modeName), modes.getCompound(modeName).copy());
                }
            }
            if (!playerProfiles.isEmpty()) data.profiles.put(playerId, playerProfiles);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag root, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        for (Map.Entry<UUID, Map<String, CompoundTag>> playerEntry : profiles.entrySet()) {
            CompoundTag modes = new CompoundTag();
            for (Map.Entry<String, CompoundTag> modeEntry : playerEntry.getValue().entrySet()) {
                modes.put(modeEntry.getKey(), modeEntry.getValue().copy());
            }
            players.put(playerEntry.getKey().toString(), modes);
        }
        root.put(PLAYERS_TAG, players);
        return root;
    }

    /**
     * A null or blank name becomes "survival". Otherwise the name is lowercased with Locale.ROOT,
     * so "CREATIVE" becomes "creative" whatever the default locale.
     */
    private static String normalizeMode(String modeName) {
        return modeName == null || modeName.isBlank() ? "survival" : modeName.toLowerCase(Locale.ROOT);
    }
}
