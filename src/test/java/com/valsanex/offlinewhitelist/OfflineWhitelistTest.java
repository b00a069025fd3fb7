package com.valsanex.offlinewhitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the stand-in server on a fresh folder, as a user does, and reads what it printed
 * and what it wrote under config/.
 */
class OfflineWhitelistTest {

    @TempDir
    Path dir;

    private String run(String... lines) throws Exception {
        return run(input(lines));
    }

    private String run(InputStream input) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(dir, input, new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    private static InputStream input(String... lines) {
        return new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private String read(String file) throws IOException {
        return Files.readString(dir.resolve("config").resolve(file));
    }

    private void write(String file, String text) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config").resolve(file), text);
    }

    // ─── Jobs ───────────────────────────────────────────────────────────────

    @Test
    void startWritesDefaultsAndUsesAnExistingList() throws Exception {
        run();
        String config = read("offlinewhitelist.json");
        assertTrue(config.contains("\"enabled\": true") && config.contains("\"opBypass\": true")
                && config.contains("\"defaultLanguage\": \"en\"") && config.contains("\"ui\""), config);
        assertEquals("[]", read("offlinewhitelist_players.json"));

        write("offlinewhitelist_players.json", "[\"Steve\"]");
        assertEquals("Steve joined the game\n", run("join Steve en_us"));
    }

    @Test
    void exampleSessionAdmitsBypassesAnswersAndKicks() throws Exception {
        String out = run("owh add Steve", "join Steve en_us", "op Alex", "join Alex ru_ru", "as Alex owh status",
                "as Steve owh getall", "owh opbypass off", "op Eve", "join Eve ru_ru", "owh off", "join Bob de_de",
                "owh status", "stop", "owh on");
        assertEquals("""
                §aPlayer §fSteve §aadded to the whitelist.
                Steve joined the game
                Alex joined the game
                [Alex] §6Статус вайтлиста: §fвключён§6. Обход ОП: §fвключён§6. Записей: §f1
                [Steve] Unknown or incomplete command: owh getall
                §6Operator bypass is now §fdisabled§6.
                Eve lost connection: Вы не добавлены в вайтлист этого сервера.
                Обратитесь к администрации.
                §6Whitelist is now §fdisabled§6.
                Bob joined the game
                §6Whitelist status: §fdisabled§6. OP Bypass: §fdisabled§6. Entries: §f1
                """, out);
        String config = read("offlinewhitelist.json");
        assertTrue(config.contains("\"enabled\": false") && config.contains("\"opBypass\": false"), config);
    }

    @Test
    void addRefusesADuplicateInAnyCase() throws Exception {
        String out = run("owh add Steve", "owh add STEVE");
        assertTrue(out.endsWith("§cPlayer §fSTEVE §cis already whitelisted.\n"), out);
        assertEquals("[\n  \"Steve\"\n]", read("offlinewhitelist_players.json"));
    }

    @Test
    void removeIgnoresCaseAndRefusesAnUnlistedName() throws Exception {
        write("offlinewhitelist_players.json", "[\"Steve\", \"Alex\"]");
        assertEquals("§aPlayer §fsteve §aremoved from the whitelist.\n"
                + "§cPlayer §fsteve §cwas not found in the whitelist.\n", run("owh remove steve", "owh remove steve"));
        assertEquals("[\n  \"Alex\"\n]", read("offlinewhitelist_players.json"));
    }

    @Test
    void getAllListsTheNamesInOrder() throws Exception {
        String out = run("owh getall", "owh add Steve", "owh add alex", "owh getall");
        assertTrue(out.startsWith("§eThe whitelist is empty.\n"), out);
        assertTrue(out.endsWith("§6Whitelist (§f2§6): §falex§7, §fSteve\n"), out);
    }

    @Test
    void reloadTakesHandEdits() throws Exception {
        InputStream handEdit = new InputStream() {
            @Override
            public int read() throws IOException {
                // Read once the lines before it have run, so the edit lands while the server runs.
                write("offlinewhitelist.json", "{\"ui\": {\"en\": {\"reload_success\": \"Reloaded: %d\"}}}");
                write("offlinewhitelist_players.json", "[\"Steve\"]");
                return -1;
            }
        };
        String out = run(new SequenceInputStream(new SequenceInputStream(input("join Steve en_us"), handEdit),
                input("owh reload", "join Steve en_us")));
        assertTrue(out.startsWith("Steve lost connection"), out);
        assertTrue(out.endsWith("Reloaded: 1\nSteve joined the game\n"), out);
    }

    @Test
    void onAndOffAreSavedAndDecideTheJoin() throws Exception {
        String out = run("owh off", "join Bob en_us", "owh on", "join Carl en_us");
        assertTrue(out.contains("Bob joined the game") && out.contains("Carl lost connection"), out);
        assertTrue(read("offlinewhitelist.json").contains("\"enabled\": true"));
        run("owh off");
        assertTrue(read("offlinewhitelist.json").contains("\"enabled\": false"));
    }

    @Test
    void joinLetsAListedNameInAnyCaseAndKicksOthersInTheirLanguage() throws Exception {
        write("offlinewhitelist_players.json", "[\"Steve\"]");
        assertEquals("STEVE joined the game\n"
                + "Eve lost connection: You are not whitelisted on this server.\nPlease contact the administration.\n",
                run("join STEVE ru_ru", "join Eve en_us"));
    }

    @Test
    void longRootAnswersLikeTheAliasAndOnlyForOps() throws Exception {
        String out = run("offwhitelist getall", "op Alex", "join Alex en_us", "join Steve en_us",
                "owh add Steve", "join Steve en_us", "as Steve offwhitelist getall", "as Alex offwhitelist getall");
        assertTrue(out.startsWith("§eThe whitelist is empty.\n"), out);
        assertTrue(out.endsWith("[Steve] Unknown or incomplete command: offwhitelist getall\n"
                + "[Alex] §6Whitelist (§f1§6): §fSteve\n"), out);
    }

    // ─── Languages ──────────────────────────────────────────────────────────

    @Test
    void kickMessageFallsBackToDefaultLanguageThenBuiltIn() throws Exception {
        write("offlinewhitelist.json", "{\"defaultLanguage\": \"es\", \"messages\": {\"fr\": \"Non\", \"de\": \" \", \"es\": \"No\"}}");
        write("offlinewhitelist_players.json", "[]");
        String out = run("join A fr_fr", "join B de_de");
        write("offlinewhitelist.json", "{\"defaultLanguage\": \"es\", \"messages\": {\"es\": \"\"}}");
        out += run("join C ru_ru", "join D de_de");
        assertEquals("A lost connection: Non\nB lost connection: No\n"
                + "C lost connection: Вы не добавлены в вайтлист этого сервера.\nОбратитесь к администрации.\n"
                + "D lost connection: You are not whitelisted on this server.\nPlease contact the administration.\n", out);
    }

    @Test
    void replyIsInTheSendersLanguageWithFallbacks() throws Exception {
        write("offlinewhitelist.json", "{\"defaultLanguage\": \"de\", \"ui\": {\"de\": {\"getall_empty\": \"Leer\"},"
                + " \"fr\": {\"getall_empty\": \"Vide\"}}}");
        String out = run("op Pierre", "op Ivan", "join Pierre fr_fr", "join Ivan ru_ru",
                "as Pierre owh getall", "as Ivan owh getall", "owh getall", "as Ivan owh reload", "as Pierre owh reload");
        assertTrue(out.endsWith("[Pierre] Vide\n[Ivan] Leer\nLeer\n"
                + "[Ivan] §aВайтлист и сообщения перезагружены. Записей: §f0\n"
                + "[Pierre] §aWhitelist and messages reloaded. Entries: §f0\n"), out);
    }
}
