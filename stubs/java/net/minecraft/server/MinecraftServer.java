// Stand-in for Minecraft's dedicated server (the host is not served): constructs the mods, posts the
// server events and runs console lines; Main starts it inside the class loader that applies the mixins.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundClientInformationPacket;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A server in one folder. Console lines: {@code join <name> <language>}, {@code as <name> <command>},
 * {@code op <name>}, {@code stop}, or a command run by the console.
 */
public class MinecraftServer {
    private final Path serverDirectory;
    private final PlayerList playerList = new PlayerList();
    private final Map<String, ServerPlayer> players = new HashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public static void run(Path folder, List<String> mods, InputStream input, PrintStream out) throws Exception {
        MinecraftServer server = new MinecraftServer(folder.toAbsolutePath());
        for (String mod : mods) {
            Class.forName(mod).getConstructor().newInstance();
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+", 3);
            if (words.length == 3 && words[0].equals("join")) {
                server.join(words[1], words[2], out);
            } else if (words.length == 2 && words[0].equals("op")) {
                server.playerList.op(words[1]);
            } else if (words.length == 3 && words[0].equals("as") && server.players.containsKey(words[1])) {
                int level = server.playerList.isOp(new GameProfile(words[1])) ? 4 : 0;
                server.execute(words[2], new CommandSourceStack(server, server.players.get(words[1]), level,
                        text -> out.println("[" + words[1] + "] " + text)));
            } else if (!line.isBlank()) {
                server.execute(line, new CommandSourceStack(server, null, 4, out::println));
            }
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    private void join(String name, String language, PrintStream out) {
        ServerConfigurationPacketListenerImpl connection = new ServerConfigurationPacketListenerImpl(new GameProfile(name));
        connection.handleClientInformation(new ServerboundClientInformationPacket(new ClientInformation(language)));
        if (connection.getDisconnectReason() != null) {
            out.println(name + " lost connection: " + connection.getDisconnectReason().getString());
        } else {
            players.put(name, new ServerPlayer(connection.getClientInformation().language()));
            out.println(name + " joined the game");
        }
    }

    private void execute(String command, CommandSourceStack source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
