// Stand-in for NeoForge's player events: the gamemode change.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerEvent extends Event {
    /**
     * NeoForge's event also has setNewGameMode, letting listeners change the mode, and this stub
     * lacks it.
     */
    public static class PlayerChangeGameModeEvent extends PlayerEvent implements ICancellableEvent {
        private final Player player;
        private final GameType currentGameMode;
        private final GameType newGameMode;

        public PlayerChangeGameModeEvent(Player player, GameType currentGameMode, GameType newGameMode) {
            this.player = player;
            this.currentGameMode = currentGameMode;
            this.newGameMode = newGameMode;
        }

        public Player getEntity() { return player; }

        public GameType getCurrentGameMode() { return currentGameMode; }

        public GameType getNewGameMode() { return newGameMode; }
    }
}
