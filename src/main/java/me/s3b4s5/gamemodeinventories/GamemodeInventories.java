/*
 * Mod entry point. Its constructor registers the gamemode-change handler on NeoForge's game event
 * bus.
 */
package me.s3b4s5.gamemodeinventories;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(GamemodeInventories.MOD_ID)
public final class GamemodeInventories {
    public static final String MOD_ID = "gamemodeinventories";
    public static final Logger LOGGER = LogUtils.getLogger();

    public GamemodeInventories(IEventBus modEventBus) {
        // LOWEST priority makes the handler run after other listeners, so it can skip events they
        // have already cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, GameModeInventoryManager::onGameModeChange);
    }
}
