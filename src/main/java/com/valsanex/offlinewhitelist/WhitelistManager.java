/*
 * Keeps a process-wide set of allowed nicknames, loaded from a JSON array in the server root's
 * config folder and rewritten in full after each change that alters it. Names compare
 * case-insensitively, so "Steve" and "steve" count as one entry. The first get call creates the
 * single instance and fixes the file path, and getIfPresent returns null until then. Every public
 * instance method is synchronized on that instance, so loading, edits and saves never interleave.
 * The enabled flag is not stored here; it is read from and written to the config object when one
 * exists.
 */
package com.valsanex.offlinewhitelist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Управляет списком разрешённых ников.
 * Список хранится в config/offlinewhitelist_players.json в виде JSON-массива.
 */
public final class WhitelistManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Reading as a set collapses duplicate names in the file.
     */
    private static final Type LIST_TYPE = new TypeToken<Set<String>>(){}.getType();

    private static WhitelistManager instance;

    private final Path whitelistFile;
    /**
     * With this comparator, adding "steve" when "Steve" is present returns false and keeps the
     * first spelling; iteration, and so the saved file, is alphabetical ignoring case.
     */
    private final Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    private WhitelistManager(Path serverRoot) {
        this.whitelistFile = serverRoot.resolve("config").resolve("offlinewhitelist_players.json");
        load();
    }

    /**
     * The path is used only on the first call; later calls return the same instance whatever path
     * they pass.
     */
    public static synchronized WhitelistManager get(Path serverRoot) {
        if (instance == null) {
            instance = new WhitelistManager(serverRoot);
        }
        return instance;
    }

    public static synchronized WhitelistManager getIfPresent() {
        return instance;
    }

    public synchronized boolean add(String nickname) {
        // Returns false for a case-insensitive duplicate, and then nothing is written.
        boolean added = names.add(nickname);
        if (added) {
            save();
        }
        return added;
    }

    public synchronized boolean remove(String nickname) {
        boolean removed = names.removeIf(n -> n.equalsIgnoreCase(nickname));
        if (removed) {
            save();
        }
        return removed;
    }

    /**
     * A null nickname makes every equalsIgnoreCase false, so the result is false.
     */
    public synchronized boolean contains(String nickname) {
        for (String n : names) {
            if (n.equalsIgnoreCase(nickname)) {
                return true;
            }
        }
        return false;
    }

    public synchronized Set<String> getAll() {
        // Returns a copy in the current order, so callers cannot change the stored set.
        return new LinkedHashSet<>(names);
    }

    public synchronized int size() {
        return names.size();
    }

    public synchronized boolean isEnabled() {
        OfflineWhitelistConfig cfg = OfflineWhitelistConfig.getIfPresent();
        // Reports false while no config instance exists.
        return cfg != null && cfg.isEnabled();
    }

    public synchronized void setEnabled(boolean enabled) {
        OfflineWhitelistConfig cfg = OfflineWhitelistConfig.getIfPresent();
        if (cfg != null) {
            cfg.setEnabled(enabled);
        }
    }

    public synchronized void reload() {
        // Clearing first drops names that were removed from the file; if the read fails, the set
        // stays empty.
        names.clear();
        load();
    }

    private void load() {
        // A missing file is created holding an empty JSON array.
        if (!Files.exists(whitelistFile)) {
            // Создадим пустой файл.
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(whitelistFile, StandardCharsets.UTF_8)) {
            Set<String> loaded = GSON.fromJson(reader, LIST_TYPE);
            // Gson returns null for an empty file, which leaves the set empty.
            if (loaded != null) {
                names.addAll(loaded);
            }
        } catch (IOException e) {
            OfflineWhitelistMod.LOGGER.error("[OfflineWhitelist] Can't read file in config/offlinewhitelist_players.json", e);
        }
    }

    private void save() {
        try {
            if (whitelistFile.getParent() != null) {
                // Creates the config folder so the first save works on a fresh server.
                Files.createDirectories(whitelistFile.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(whitelistFile, StandardCharsets.UTF_8)) {
                GSON.toJson(names, LIST_TYPE, writer);
            }
        } catch (IOException e) {
            OfflineWhitelistMod.LOGGER.error("[OfflineWhitelist] Can't save file in config/offlinewhitelist_players.json", e);
        }
    }

    public static String normalize(String nickname) {
        return nickname.toLowerCase(Locale.ROOT);
    }
}
