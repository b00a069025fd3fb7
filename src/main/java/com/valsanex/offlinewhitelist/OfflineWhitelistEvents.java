/*
 * Hooks the mod into the server lifecycle and command registration. On start it creates the
 * whitelist and config instances and stores the server. On stop it clears that reference, and it
 * adds both command roots when commands are registered.
 */
package com.valsanex.offlinewhitelist;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class OfflineWhitelistEvents {

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Инициализируем оба менеджера при старте сервера
        WhitelistManager wl = WhitelistManager.get(event.getServer().getServerDirectory());
        // Creating the config here loads it, or writes the defaults, before any command needs it.
        OfflineWhitelistConfig.get(event.getServer().getServerDirectory());
        OfflineWhitelistMod.setRunningServer(event.getServer());
        OfflineWhitelistMod.LOGGER.info("[OfflineWhitelist] Whitelist loaded. Records: {}", wl.size());
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        OfflineWhitelistMod.setRunningServer(null);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        OfflineWhitelistCommand.register(event.getDispatcher());
    }
}
