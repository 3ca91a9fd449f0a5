/*
 * Keeps a separate inventory for each gamemode, for operators only. When a gamemode change
 * arrives, it stores the player's current inventory, selected hotbar slot and any Curios contents
 * under the old mode, then loads the snapshot stored for the new mode. onGameModeChange filters
 * the event and uses a shared set of player ids to block nested swaps. swapInventory closes any
 * open menu, captures, persists and applies the target, and restores the captured snapshot if that
 * fails. Whenever the swap does not finish, the event is cancelled, so the player keeps the old
 * mode.
 */
package me.s3b4s5.gamemodeinventories;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Intercepts gamemode changes of operators before vanilla applies the new mode and swaps the main,
 * armor, off-hand, and optional Curios inventory profile for the new mode, cancelling the change
 * if the swap fails.
 */
public final class GameModeInventoryManager {
    private static final String INVENTORY_TAG = "Inventory";
    private static final String CURIOS_TAG = "Curios";
    private static final String SELECTED_SLOT_TAG = "SelectedSlot";
    /**
     * Ids of players whose swap is in progress, kept in a concurrent set. add returning false
     * marks a nested change for a player who is already being swapped.
     */
    private static final Set<UUID> SWAPPING = ConcurrentHashMap.newKeySet();

    private GameModeInventoryManager() {}

    /**
     * Already-cancelled events, non-server players, same-mode changes, and players who have no
     * server or are not operators all return early without touching the event, so vanilla applies
     * the change as usual.
     */
    public static void onGameModeChange(PlayerEvent.PlayerChangeGameModeEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) return;

        GameType currentMode = event.getCurrentGameMode();
        GameType newMode = event.getNewGameMode();
        if (currentMode == newMode) return;

        MinecraftServer server = player.getServer();
        if (server == null || !server.getPlayerList().isOp(player.getGameProfile())) return;

        UUID playerId = player.getUUID();
        // A nested change for the same player is only logged and skipped. The event is not
        // cancelled, so no second swap runs.
        if (!SWAPPING.add(playerId)) {
            GamemodeInventories.LOGGER.warn("[GameModeInventory] Ignored a reentrant gamemode change for {}",
                    player.getGameProfile().getName());
            return;
        }

        try {
            if (!swapInventory(player, currentMode, newMode)) event.setCanceled(true);
        } catch (Throwable exception) {
            event.setCanceled(true);
            GamemodeInventories.LOGGER.error("[GameModeInventory] Unexpected error while changing the inventory profile for {}",
                    player.getGameProfile().getName(), exception);
            player.displayClientMessage(Component.literal("Gamemode was not changed because the inventory profile operation failed.")
                    .withStyle(ChatFormatting.RED), false);
        } finally {
            // Releasing the id in finally matters because an id left in the set would make every
            // later change for that player be ignored.
            SWAPPING.remove(playerId);
        }
    }

    /**
     * Returns true once the target profile is applied, and false after a failed apply has been
     * rolled back.
     */
    private static boolean swapInventory(ServerPlayer player, GameType currentMode, GameType newMode) {
        // The inventory menu and every external slot provider must persist changes made by the closing screen first.
        player.closeContainer();

        GameModeInventorySavedData data = GameModeInventorySavedData.get(player.getServer());
        // The snapshot is taken after closeContainer, so it includes whatever the closed menu
        // handed back.
        CompoundTag sourceSnapshot = capture(player);
        // This is null when nothing is stored for the new mode; apply then leaves an empty
        // inventory with slot 0 selected.
        CompoundTag targetSnapshot = data.getProfile(player.getUUID(), newMode.getName());

        // If persistent storage fails, no mutation happens and vanilla never receives the gamemode change.
        data.putProfile(player.getUUID(), currentMode.getName(), sourceSnapshot);

        try {
            apply(player, targetSnapshot);
        } catch (Throwable exception) {
            // Rollback reapplies the captured source snapshot. If the rollback also fails, that
            // error is attached as suppressed to the first one, so a single log entry shows both.
            try {
                apply(player, sourceSnapshot);
            } catch (Throwable rollbackException) {
                exception.addSuppressed(rollbackException);
            }
            GamemodeInventories.LOGGER.error("[GameModeInventory] Could not change {}'s inventory from {} to {}",
                    player.getGameProfile().getName(), currentMode.getName(), newMode.getName(), exception);
            player.displayClientMessage(Component.literal("Could not change the inventory profile; the previous one was restored.")
                    .withStyle(ChatFormatting.RED), false);
            return false;
        }

        // Passing true shows this message in the action bar instead of chat.
        player.displayClientMessage(Component.literal("Inventory: ").withStyle(ChatFormatting.GRAY)
                .append(Component.literal(currentMode.getName()).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(" → ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(newMode.getName()).withStyle(ChatFormatting.GREEN)), true);
        GamemodeInventories.LOGGER.info("[GameModeInventory] {} changed their inventory from {} to {}",
                player.getGameProfile().getName(), currentMode.getName(), newMode.getName());
        return true;
    }

    /**
     * The snapshot holds an Inventory list and a SelectedSlot int, plus a Curios list only when
     * the player has a Curios handler. The Curios list is copied so the snapshot does not share
     * the handler's returned tag.
     */
    private static CompoundTag capture(ServerPlayer player) {
        CompoundTag snapshot = new CompoundTag();
        snapshot.put(INVENTORY_TAG, player.getInventory().save(new ListTag()));
        snapshot.putInt(SELECTED_SLOT_TAG, player.getInventory().selected);

        CuriosApi.getCuriosInventory(player).ifPresent(handler ->
                snapshot.put(CURIOS_TAG, copyList(handler.saveInventory(false))));
        return snapshot;
    }

    private static void apply(ServerPlayer player, CompoundTag snapshot) {
        // Clearing first ensures that any slot absent from the snapshot ends up empty. The Curios
        // handler is saved with its flag set to true and the result is discarded, for the same
        // emptying purpose before loading.
        player.getInventory().clearContent();

        ICuriosItemHandler curios = CuriosApi.getCuriosInventory(player).orElse(null);
        if (curios != null) curios.saveInventory(true);

        // A null or empty snapshot means no profile exists for this mode, so the cleared inventory
        // stays as it is and slot 0 is selected.
        if (snapshot == null || snapshot.isEmpty()) {
            player.getInventory().selected = 0;
        } else {
            if (snapshot.contains(INVENTORY_TAG, Tag.TAG_LIST)) {
                player.getInventory().load(copyList(snapshot.getList(INVENTORY_TAG, Tag.TAG_COMPOUND)));
            }
            // Clamping keeps a stored slot inside the hotbar: with a selection size of 9, a stored
            // 12 becomes 8. A missing key reads as 0.
            player.getInventory().selected = Mth.clamp(snapshot.getInt(SELECTED_SLOT_TAG), 0,
                    Inventory.getSelectionSize() - 1);

            // Curios slots are refilled only when both a handler and a stored list exist;
            // otherwise they stay empty.
            if (curios != null && snapshot.contains(CURIOS_TAG, Tag.TAG_LIST)) {
                curios.loadInventory(copyList(snapshot.getList(CURIOS_TAG, Tag.TAG_COMPOUND)));
            }
        }

        // These calls push the new contents to the client. The open container is broadcast
        // separately only when it is not the inventory menu itself.
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
        if (player.containerMenu != player.inventoryMenu) player.containerMenu.broadcastChanges();
    }

    /**
     * Copying keeps loaded and stored lists from sharing tags with the snapshot they came from.
     */
    private static ListTag copyList(ListTag source) {
        return source.copy();
    }
}
