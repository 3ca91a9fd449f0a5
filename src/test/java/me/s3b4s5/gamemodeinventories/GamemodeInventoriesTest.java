/*
 * Checks the mod's per-gamemode inventories through the stub server. join builds a new server on
 * the test's temporary world folder and a player whose UUID comes from the name alone. It can also
 * make that player an operator, and it puts STONE in slot 0 as the mark of the first inventory.
 * Each test calls setGameMode, which posts PlayerChangeGameModeEvent on NeoForge.EVENT_BUS, then
 * checks slots, selection, Curios slots, messages and saved profiles.
 */
package me.s3b4s5.gamemodeinventories;

import static net.minecraft.world.level.GameType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ObjectOutputStream;
import java.nio.file.*;
import java.util.*;

import net.minecraft.nbt.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory.Item;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangeGameModeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;

class GamemodeInventoriesTest {
    static final Item STONE = new Item("stone", 64);
    static final Item DIAMOND = new Item("diamond", 5);

    static {
        // Runs once at class load, so all tests share this one instance.
        new GamemodeInventories(BusBuilder.builder().build());
    }

    /**
     * JUnit gives each test a new empty folder, so saved profiles never carry from one test to the
     * next.
     */
    @TempDir Path world;

    ServerPlayer join(String name, boolean op) {
        // A fresh server has nothing loaded, so joining again on the same folder reads saved data
        // back from disk, as the restart test needs.
        MinecraftServer server = new MinecraftServer(world);
        ServerPlayer player = new ServerPlayer(server, name);
        if (op) server.getPlayerList().add(player.getGameProfile());
        player.getInventory().slots[0] = STONE;
        return player;
    }

    @Test
    void operatorGetsEmptyProfileThenFirstInventoryBackWhole() {
        ServerPlayer op = join("Op", true);
        Item[] slots = op.getInventory().slots;
        op.getInventory().selected = 4;
        CuriosApi.Slots curios = (CuriosApi.Slots) CuriosApi.getCuriosInventory(op).get();
        curios.put("ring", "gold_ring");

        assertTrue(op.setGameMode(CREATIVE));
        // All 41 slots, armor and off-hand included, must be empty in the new profile.
        assertArrayEquals(new Item[41], slots);
        assertEquals(0, op.getInventory().selected);
        assertTrue(curios.isEmpty());
        assertEquals(List.of("[action bar to Op] Inventory: survival → creative"), op.messages);

        slots[1] = DIAMOND;
        assertTrue(op.setGameMode(SURVIVAL));
        assertEquals(STONE, slots[0]);
        // DIAMOND, added while creative, must not follow into survival, so slot 1 comes back
        // empty.
        assertNull(slots[1]);
        assertEquals(4, op.getInventory().selected);
        assertEquals(Map.of("ring", "gold_ring"), curios);
    }

    @Test
    void nonOperatorKeepsOneInventory() {
        ServerPlayer player = join("Guest", false);
        assertTrue(player.setGameMode(CREATIVE));
        assertEquals(STONE, player.getInventory().slots[0]);
    }

    /** The manager listens at LOWEST priority, so a listener at LOW cancels before it runs. */
    @Test
    void changesCancelledAtLowPriorityAndToTheSameModeSwapNothing() {
        ServerPlayer op = join("Cancelled", true);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, (PlayerChangeGameModeEvent event) -> {
            // The listener stays on the static bus for later tests, so it cancels only this
            // player's change to creative.
            if (event.getEntity() == op && event.getNewGameMode() == CREATIVE) event.setCanceled(true);
        });
        assertFalse(op.setGameMode(CREATIVE));
        // This is the same mode as now, and the stub returns true, yet no swap or saved profile
        // may follow.
        op.setGameMode(SURVIVAL);
        assertEquals(STONE, op.getInventory().slots[0]);
        assertNull(GameModeInventorySavedData.get(op.getServer()).getProfile(op.getUUID(), "survival"));
    }

    @Test
    void failedSwapPutsLiveInventoryBackAndCancels() {
        ServerPlayer op = join("Unlucky", true);
        // saveInventory still works but loadInventory throws, forcing a failure partway through a
        // swap.
        CuriosApi.HANDLERS.put(op, new CuriosApi.Slots() {
            @Override
            public void loadInventory(ListTag data) { throw new IllegalStateException("broken Curios"); }
        });
        op.setGameMode(CREATIVE);
        op.getInventory().slots[1] = DIAMOND;

        assertFalse(op.setGameMode(SURVIVAL));
        assertEquals(DIAMOND, op.getInventory().slots[1]);
        assertEquals("[chat to Unlucky] Could not change the inventory profile; the previous one was restored.",
                op.messages.get(1));
    }

    @Test
    void profilesOutliveRestartAndLoadSkipsBadEntries() throws Exception {
        ServerPlayer op = join("Keeper", true);
        String id = op.getUUID().toString();
        CompoundTag creative = new CompoundTag();
        // 12 lies past the 9 hotbar slots, and the test expects it back as 8, the highest hotbar
        // index.
        creative.putInt("SelectedSlot", 12);
        CompoundTag modes = new CompoundTag();
        modes.put("CREATIVE", creative);
        CompoundTag players = new CompoundTag();
        players.put(id, modes);
        players.put("not-a-uuid", modes);
        // A player whose one mode is not a compound.
        players.put(UUID.randomUUID().toString(), creative);
        CompoundTag root = new CompoundTag();
        root.put("Players", players);
        // Serialized under data/ with the name and format the stub server reads back.
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Files.createDirectories(
                world.resolve("data")).resolve("textanimator_gamemode_inventories.dat")))) {
            out.writeObject(root);
        }

        op.setGameMode(CREATIVE);
        assertEquals(8, op.getInventory().selected);
        op.getInventory().slots[1] = DIAMOND;
        op.setGameMode(SURVIVAL);
        op.getServer().stop();

        ServerPlayer again = join("Keeper", true);
        again.setGameMode(CREATIVE);
        assertEquals(DIAMOND, again.getInventory().slots[1]);
        // Only the valid id survives load and save, so the bad key and the player without a
        // compound mode are dropped.
        assertEquals(Set.of(id), GameModeInventorySavedData.get(again.getServer()).save(new CompoundTag(), null)
                .getCompound("Players").getAllKeys());
    }
}
