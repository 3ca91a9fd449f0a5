// Stand-in for Minecraft's server player; setGameMode posts NeoForge's event first.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public record GameProfile(UUID id, String getName) {}

    public static class Menu {
        public void broadcastChanges() {}
    }

    private final MinecraftServer server;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    public GameType gameMode = GameType.SURVIVAL;
    public final Menu inventoryMenu = new Menu();
    public Menu containerMenu = inventoryMenu;
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, String name) {
        this.server = server;
        profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public UUID getUUID() { return profile.id(); }

    public GameProfile getGameProfile() { return profile; }

    public MinecraftServer getServer() { return server; }

    public Inventory getInventory() { return inventory; }

    public boolean setGameMode(GameType newMode) {
        // Minecraft returns false when the new mode equals the current one, but this stub returns
        // true unless a listener cancels.
        if (NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, gameMode, newMode)).isCanceled()) return false;
        gameMode = newMode;
        return true;
    }

    public void closeContainer() {}

    public void displayClientMessage(Component message, boolean actionBar) {
        // Records and prints the text, whereas Minecraft sends it to the client.
        messages.add((actionBar ? "[action bar to " : "[chat to ") + profile.getName() + "] " + message.getString());
        System.out.println(messages.get(messages.size() - 1));
    }
}
