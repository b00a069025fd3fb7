/*
 * Builds one operator-only command tree and runs each subcommand against the WhitelistManager and
 * OfflineWhitelistConfig for the server directory. Each handler fetches both objects again through
 * their static get methods and picks the sender's language. It then reads or changes state and
 * replies with text that OfflineWhitelistConfig.getUiMessage looks up and formats. A return of 0
 * marks failure to Brigadier, and a positive value is the success result.
 */
package com.valsanex.offlinewhitelist;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Регистрирует дерево команд: /offwhitelist и /owh.
 * <p>
 * Структура:
 * <pre>
 *   /offwhitelist add &lt;nick&gt;
 *   /offwhitelist remove &lt;nick&gt;
 *   /offwhitelist getall
 *   /offwhitelist reload
 *   /offwhitelist on
 *   /offwhitelist off
 *   /offwhitelist opbypass on|off
 *   /offwhitelist status
 * </pre>
 */
public final class OfflineWhitelistCommand {

    private OfflineWhitelistCommand() {}

    // ─── Регистрация ────────────────────────────────────────────────────────

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Both roots are built separately from the same builder rather than one redirecting to the
        // other, so /owh gets the identical full tree and the same permission check.
        dispatcher.register(buildCommandTree("offwhitelist"));
        dispatcher.register(buildCommandTree("owh"));
    }

    /**
     * The requires check on the root covers every child node, so sources below permission level 2
     * can neither see nor run any subcommand. nickname uses word(), so names with spaces or quotes
     * cannot be typed.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildCommandTree(String name) {
        return Commands.literal(name)
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS)) // уровень 2 = ops

                // ── add ──────────────────────────────────────────────────────
                .then(
                        Commands.literal("add")
                        .then(
                                Commands.argument("nickname", StringArgumentType.word())
                                .executes(OfflineWhitelistCommand::executeAdd)
                        )
                )

                // ── remove ───────────────────────────────────────────────────
                .then(
                        Commands.literal("remove")
                        .then(
                                Commands.argument("nickname", StringArgumentType.word())
                                .executes(OfflineWhitelistCommand::executeRemove)
                        )
                )

                // ── getall ───────────────────────────────────────────────────
                .then(
                        Commands.literal("getall")
                        .executes(OfflineWhitelistCommand::executeGetAll)
                )

                // ── reload ───────────────────────────────────────────────────
                .then(
                        Commands.literal("reload")
                        .executes(OfflineWhitelistCommand::executeReload)
                )

                // ── on ───────────────────────────────────────────────────────
                .then(
                        Commands.literal("on")
                        .executes(ctx -> executeToggle(ctx, true))
                )

                // ── off ──────────────────────────────────────────────────────
                .then(
                        Commands.literal("off")
                        .executes(ctx -> executeToggle(ctx, false))
                )

                // ── opbypass on|off ──────────────────────────────────────────
                .then(
                        Commands.literal("opbypass")
                        .then(
                                Commands.literal("on")
                                .executes(ctx -> executeOpBypass(ctx, true))
                        )
                        .then(
                                Commands.literal("off")
                                .executes(ctx -> executeOpBypass(ctx, false))
                        )
                )

                // ── status ───────────────────────────────────────────────────
                .then(
                        Commands.literal("status")
                        .executes(OfflineWhitelistCommand::executeStatus)
                );
    }

    // ─── Хелперы ────────────────────────────────────────────────────────────

    private static WhitelistManager manager(CommandContext<CommandSourceStack> ctx) {
        Path serverRoot = ctx.getSource().getServer().getServerDirectory();
        return WhitelistManager.get(serverRoot);
    }

    private static OfflineWhitelistConfig config(CommandContext<CommandSourceStack> ctx) {
        // OfflineWhitelistConfig.get only builds its instance on the first call, so after startup
        // the directory passed here does not change which config comes back.
        Path serverRoot = ctx.getSource().getServer().getServerDirectory();
        return OfflineWhitelistConfig.get(serverRoot);
    }

    /**
     * Возвращает код языка отправителя команды.
     * Если отправитель — игрок, берём его {@code language}.
     * Иначе (например, консоль) возвращаем {@code "en"}.
     */
    private static String senderLanguage(CommandContext<CommandSourceStack> ctx) {
        // Console, command blocks and non-player entities fall through to "en". A player's
        // language is a client code like "en_us", which getUiMessage cuts down to the part before
        // the underscore.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            return player.getLanguage();
        }
        return "en";
    }

    // ─── Реализация команд ──────────────────────────────────────────────────

    private static int executeAdd(CommandContext<CommandSourceStack> ctx) {
        String nickname = StringArgumentType.getString(ctx, "nickname");
        WhitelistManager wl = manager(ctx);
        OfflineWhitelistConfig config = config(ctx);
        String lang = senderLanguage(ctx);

        // Membership is checked first, so a duplicate add is reported as a failure and returns 0
        // without calling add.
        if (wl.contains(nickname)) {
            ctx.getSource().sendFailure(Component.literal(
                    config.getUiMessage(lang, "add_already", nickname)));
            return 0;
        }

        wl.add(nickname);
        // The true flag lets the game relay this success to other operators and the log, while the
        // read-only replies further down pass false.
        ctx.getSource().sendSuccess(() -> Component.literal(
                config.getUiMessage(lang, "add_success", nickname)), true);
        return 1;
    }

    private static int executeRemove(CommandContext<CommandSourceStack> ctx) {
        String nickname = StringArgumentType.getString(ctx, "nickname");
        WhitelistManager wl = manager(ctx);
        OfflineWhitelistConfig config = config(ctx);
        String lang = senderLanguage(ctx);

        // Removing a name that is not listed reports failure with result 0 and never calls remove.
        if (!wl.contains(nickname)) {
            ctx.getSource().sendFailure(Component.literal(
                    config.getUiMessage(lang, "remove_missing", nickname)));
            return 0;
        }

        wl.remove(nickname);
        ctx.getSource().sendSuccess(() -> Component.literal(
                config.getUiMessage(lang, "remove_success", nickname)), true);
        return 1;
    }

    private static int executeGetAll(CommandContext<CommandSourceStack> ctx) {
        WhitelistManager wl = manager(ctx);
        OfflineWhitelistConfig config = config(ctx);
        String lang = senderLanguage(ctx);
        Set<String> all = wl.getAll();

        if (all.isEmpty()) {
            ctx.getSource().sendSuccess(() -> Component.literal(
                    config.getUiMessage(lang, "getall_empty")), false);
            return 1;
        }

        // The separator turns the comma gray and switches back to white for the next name. For
        // example, {Alex, Steve} gives "Alex§7, §fSteve", which fills the %s of getall_list after
        // the count fills %d.
        String joined = String.join("§7, §f", all);
        ctx.getSource().sendSuccess(() -> Component.literal(
                config.getUiMessage(lang, "getall_list", all.size(), joined)), false);
        // The result is the number of names, 2 in the example above. An empty list still returns
        // 1, so it counts as a success.
        return all.size();
    }

    private static int executeReload(CommandContext<CommandSourceStack> ctx) {
        WhitelistManager wl = manager(ctx);
        // The whitelist and then the config are reloaded before the reply is built, so the message
        // uses freshly read templates and the new entry count.
        wl.reload();
        OfflineWhitelistConfig config = config(ctx);
        config.reload();
        String lang = senderLanguage(ctx);
        ctx.getSource().sendSuccess(() -> Component.literal(
                config.getUiMessage(lang, "reload_success", wl.size())), true);
        return 1;
    }

    private static int executeToggle(CommandContext<CommandSourceStack> ctx, boolean enable) {
        WhitelistManager wl = manager(ctx);
        OfflineWhitelistConfig config = config(ctx);
        String lang = senderLanguage(ctx);
        // WhitelistManager.setEnabled hands the flag on to OfflineWhitelistConfig, which saves it.
        wl.setEnabled(enable);

        // The state word is itself a localized entry and is formatted into the %s of
        // toggle_result. With the English defaults the reply reads "Whitelist is now enabled."
        String state = config.getUiMessage(lang, enable ? "toggle_on" : "toggle_off");
        ctx.getSource().sendSuccess(() -> Component.literal(
                config.getUiMessage(lang, "toggle_result", state)), true);
        return 1;
    }

    private static int executeOpBypass(CommandContext<CommandSourceStack> ctx, boolean enable) {
        OfflineWhitelistConfig config = config(ctx);
        String lang = senderLanguage(ctx);
        // setOpBypass stores the flag and rewrites the whole config file. The whitelist manager is
        // not fetched for this subcommand.
        config.setOpBypass(enable);

        String state = config.getUiMessage(lang, enable ? "opbypass_on" : "opbypass_off");
        ctx.getSource().sendSuccess(() -> Component.literal(
                config.getUiMessage(lang, "opbypass_result", state)), true);
        return 1;
    }

    private static int executeStatus(CommandContext<CommandSourceStack> ctx) {
        WhitelistManager wl = manager(ctx);
        OfflineWhitelistConfig config = config(ctx);
        String lang = senderLanguage(ctx);

        // The enabled state is read through the whitelist manager, while the bypass flag comes
        // straight from the config.
        String state = config.getUiMessage(lang, wl.isEnabled() ? "toggle_on" : "toggle_off");
        String bypassState = config.getUiMessage(lang, config.isOpBypass() ? "opbypass_on" : "opbypass_off");

        // The arguments follow the order of the status template: two state words for its %s slots,
        // then the entry count for %d. A template with these placeholders in another order makes
        // String.format throw.
        ctx.getSource().sendSuccess(() -> Component.literal(
                config.getUiMessage(lang, "status", state, bypassState, wl.size())), false);
        return 1;
    }
}
