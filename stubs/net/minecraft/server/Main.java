// Stand-in for the server console: loads the mod and runs the commands typed.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.s3b4s5.gamemodeinventories.GamemodeInventories;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.BusBuilder;
import top.theillusivec4.curios.api.CuriosApi;

public final class Main {
    /**
     * Unlike Minecraft's Main, which parses named options and starts the dedicated server, this
     * reads the first argument as a path, then runs a few console commands from standard input
     * until it gets "stop" or the input ends.
     */
    public static void main(String[] args) throws Exception {
        // The mod's log lines, which mvn -q hides.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        new GamemodeInventories(BusBuilder.builder().build());
        Map<String, ServerPlayer> players = new HashMap<>();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            String name = words[Math.min(words.length - 1, words[0].equals("gamemode") ? 2 : 1)];
            if (words[0].equals("join")) players.put(name, new ServerPlayer(server, name));
            ServerPlayer player = players.get(name);
            try {
                if (!words[0].matches("join|op|give|curios|select|gamemode|inv")) throw new IllegalArgumentException("unknown command");
                if (player == null) throw new IllegalArgumentException("unknown player");
                Inventory inventory = player.getInventory();
                CuriosApi.Slots curios = (CuriosApi.Slots) CuriosApi.getCuriosInventory(player).get();
                switch (words[0]) {
                    case "op" -> server.getPlayerList().add(player.getGameProfile());
                    case "give" -> inventory.slots[Integer.parseInt(words[2])] =
                            new Inventory.Item(words[3], words.length > 4 ? Integer.parseInt(words[4]) : 1);
                    case "curios" -> curios.put(words[2], words[3]);
                    case "select" -> inventory.selected = Integer.parseInt(words[2]);
                    case "gamemode" -> player.setGameMode(GameType.valueOf(words[1].toUpperCase(Locale.ROOT)));
                }
                if (words[0].matches("gamemode|inv")) {
                    System.out.println(name + ": " + player.gameMode.getName() + ", selected slot " + inventory.selected
                            + ", items " + inventory.save(new ListTag()) + ", curios " + curios);
                }
            } catch (RuntimeException exception) {
                System.out.println("Could not run " + line + ": " + exception.getMessage());
            }
        }
        server.stop();
    }
}
