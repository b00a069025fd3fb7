/*
 * Runs at the start of the server's client-information handler during the configuration phase and
 * disconnects the player if the whitelist is enabled and their profile name is not listed. The
 * checks run in order: whitelist present and enabled, profile present, name listed, then the
 * optional operator bypass. The kick text is chosen from the language in the client's packet.
 */
package com.valsanex.offlinewhitelist.mixin;

import com.mojang.authlib.GameProfile;
import com.valsanex.offlinewhitelist.OfflineWhitelistConfig;
import com.valsanex.offlinewhitelist.OfflineWhitelistMod;
import com.valsanex.offlinewhitelist.WhitelistManager;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundClientInformationPacket;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Перехватываем обработчик {@code handleClientInformation} на фазе CONFIGURATION
 * и кикаем игроков, которых нет в whitelist.
 */
@Mixin(ServerConfigurationPacketListenerImpl.class)
public abstract class ServerConfigurationPacketListenerImplMixin {

    @Shadow
    private GameProfile gameProfile;

    @Inject(method = "handleClientInformation", at = @At("HEAD"), cancellable = true)
    private void offlinewhitelist$handleClientInformation(ServerboundClientInformationPacket packet, CallbackInfo ci) {
        WhitelistManager wl = WhitelistManager.getIfPresent();
        // With no whitelist loaded or the whitelist disabled, every player passes.
        if (wl == null || !wl.isEnabled()) {
            return;
        }

        // На всякий случай проверим null.
        if (gameProfile == null) {
            return;
        }
        String nickname = gameProfile.getName();
        if (wl.contains(nickname)) {
            return;
        }

        OfflineWhitelistConfig config = OfflineWhitelistConfig.getIfPresent();
        // The operator bypass applies only when a config exists, the option is on and a running
        // server is available to check the op list.
        if (config != null && config.isOpBypass()
                && OfflineWhitelistMod.getRunningServer() != null
                && OfflineWhitelistMod.getRunningServer().getPlayerList().isOp(gameProfile)) {
            return;
        }

        // Язык клиента нужен для локализованного сообщения кика.
        String clientLanguage = packet.information().language();
        // Without a config, a fixed English message is used.
        String text = config != null ? config.getKickMessage(clientLanguage) : "You are not whitelisted on this server.";
        // The cast goes through Object because the mixin class is not a subtype of the listener at
        // compile time; at runtime this is the listener.
        ServerConfigurationPacketListenerImpl listener = (ServerConfigurationPacketListenerImpl) (Object) this;
        listener.disconnect(Component.literal(text));
        // Cancelling after the disconnect keeps the original handler from processing the packet.
        ci.cancel();
    }
}
