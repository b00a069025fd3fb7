/*
 * Mod entry point, loaded only on dedicated servers. Its constructor registers the event handlers
 * on the NeoForge game bus. It holds the running server in a volatile field, set at startup and
 * cleared when stopping begins, so reads from any thread see the latest value.
 */
package com.valsanex.offlinewhitelist;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(value = OfflineWhitelistMod.MOD_ID, dist = Dist.DEDICATED_SERVER)
public class OfflineWhitelistMod {
    public static final String MOD_ID = "offlinewhitelist";
    public static final Logger LOGGER = LoggerFactory.getLogger("OfflineWhitelist");

    /** Запущенный сервер; {@code null}, пока сервер не запущен или уже останавливается. */
    private static volatile MinecraftServer runningServer;

    public static MinecraftServer getRunningServer() {
        return runningServer;
    }

    public static void setRunningServer(MinecraftServer server) {
        runningServer = server;
    }

    /**
     * The handlers are instance methods, so an object is registered rather than the class.
     */
    public OfflineWhitelistMod() {
        // event handlers
        NeoForge.EVENT_BUS.register(new OfflineWhitelistEvents());
        LOGGER.info("[OfflineWhitelist] Mod loaded! Thanks for download :)");
    }
}
