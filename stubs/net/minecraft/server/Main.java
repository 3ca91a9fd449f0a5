// Stand-in for the dedicated server's console: starts a MinecraftServer on the world folder given,
// loads the mod as the loader does and runs the commands read from standard input, one a line.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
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
    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer(Path.of(args[0]));
        new GamemodeInventories(BusBuilder.builder().build());
        Map<String, ServerPlayer> players = new HashMap<>();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            String name = words[Math.min(words.length - 1, words[0].equals("gamemode") ? 2 : 1)];
            if (words[0].equals("join")) players.put(name, new ServerPlayer(server, name));
            ServerPlayer player = players.get(name);
            if (!List.of("join", "op", "give", "curios", "select", "gamemode", "inv").contains(words[0])) {
                System.out.println("Unknown command: " + words[0]);
            } else if (player == null) {
                System.out.println("Unknown player: " + name);
            } else {
                try {
                    run(server, player, words);
                } catch (RuntimeException exception) {
                    System.out.println("Could not run " + line + ": " + exception.getMessage());
                }
            }
        }
        server.stop();
    }

    private static void run(MinecraftServer server, ServerPlayer player, String[] words) {
        Inventory inventory = player.getInventory();
        CuriosApi.Slots curios = (CuriosApi.Slots) CuriosApi.getCuriosInventory(player).get();
        switch (words[0]) {
            case "op" -> server.getPlayerList().op(player.getGameProfile());
            case "give" -> inventory.slots[Integer.parseInt(words[2])] =
                    new Inventory.Item(words[3], words.length > 4 ? Integer.parseInt(words[4]) : 1);
            case "curios" -> curios.put(words[2], words[3]);
            case "select" -> inventory.selected = Integer.parseInt(words[2]);
            case "gamemode" -> player.setGameMode(GameType.valueOf(words[1].toUpperCase(Locale.ROOT)));
        }
        if (words[0].matches("gamemode|inv")) {
            System.out.println(player.getGameProfile().getName() + ": " + player.gameMode.getName() + ", selected slot "
                    + inventory.selected + ", items " + inventory.save(new ListTag()) + ", curios " + curios);
        }
    }
}
