package com.valsanex.offlinewhitelist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Хранит настройки вайтлиста и многоязычные сообщения о кике.
 * <p>
 * Файл: {@code config/offlinewhitelist.json}
 * <pre>
 * {
 *   "enabled":         true,
 *   "opBypass":        true,
 *   "defaultLanguage": "en",
 *   "messages": {
 *     "ru":  "Текст на русском",
 *     "en":  "Text in English",
 *     "de":  "Text auf Deutsch"
 *   },
 *   "ui": {
 *     "ru": { "add_already": "§cИгрок уже в вайтлисте." },
 *     "en": { "add_already": "§cPlayer is already whitelisted." }
 *   }
 * }
 * </pre>
 * Если игрок зашёл с клиентом на языке, для которого нет записи в messages,
 * берётся значение defaultLanguage. Если и его нет — hardcoded fallback (ru/en).
 */
public final class OfflineWhitelistConfig {

    /**
     * Pretty printing keeps the saved JSON readable for manual editing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * This is one instance per JVM; the first serverRoot passed to get fixes the file path for
     * good.
     */
    private static OfflineWhitelistConfig instance;

    private final Path file;
    private Data data;

    // ─── Данные ─────────────────────────────────────────────────────────────

    private static final String DEFAULT_RU = "Вы не добавлены в вайтлист этого сервера.\nОбратитесь к администрации.";
    private static final String DEFAULT_EN = "You are not whitelisted on this server.\nPlease contact the administration.";

    // ─── Конструктор ────────────────────────────────────────────────────────

    private OfflineWhitelistConfig(Path serverRoot) {
        this.file = serverRoot.resolve("config").resolve("offlinewhitelist.json");
        load();
    }

    // ─── Синглтон ───────────────────────────────────────────────────────────

    public static synchronized OfflineWhitelistConfig get(Path serverRoot) {
        if (instance == null) {
            instance = new OfflineWhitelistConfig(serverRoot);
        }
        return instance;
    }

    /**
     * Возвращает экземпляр конфига, если он уже инициализирован, иначе {@code null}.
     * Не читает файл с диска.
     */
    public static synchronized OfflineWhitelistConfig getIfPresent() {
        return instance;
    }

    // ─── Включён / выключен ─────────────────────────────────────────────────

    public synchronized boolean isEnabled() {
        // A field missing from the JSON (null) counts as enabled.
        return data.enabled == null || data.enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        data.enabled = enabled;
        save();
    }

    // ─── OP Bypass ───────────────────────────────────────────────────────────

    public synchronized boolean isOpBypass() {
        // A missing opBypass field counts as enabled, the same as the defaults.
        return data.opBypass == null || data.opBypass;
    }

    public synchronized void setOpBypass(boolean opBypass) {
        data.opBypass = opBypass;
        save();
    }

    // ─── UI-сообщения команд ────────────────────────────────────────────────

    /**
     * Возвращает UI-сообщение локализованное по коду языка клиента.
     * Порядок поиска: точное совпадение → defaultLanguage из конфига → hardcoded → сам ключ.
     *
     * @param clientLanguage код языка клиента из {@code ServerPlayer#getLanguage()}
     * @param key            ключ сообщения, напр. {@code "add_success"}
     * @param args           аргументы для {@link String#format}
     */
    public synchronized String getUiMessage(String clientLanguage, String key, Object... args) {
        // Lookup order is client language, then defaultLanguage, then the built-in ru/en table
        // chosen by the client language, then the raw key.
        String langKey = extractLangKey(clientLanguage);

        String template = lookupUi(langKey, key);
        if (template == null) {
            String defaultKey = data.defaultLanguage != null ? data.defaultLanguage : "en";
            template = lookupUi(defaultKey, key);
        }
        if (template == null) {
            // hardcoded fallback
            Map<String, String> fallback = "ru".equals(langKey) ? DEFAULT_UI_RU : DEFAULT_UI_EN;
            template = fallback.get(key);
        }
        // Returning the key keeps an unknown key visible instead of throwing.
        if (template == null) template = key; // крайний случай — вернуть ключ

        // Formatting is applied only when args exist, so a template with a literal % and no args
        // is returned unchanged; a user template whose placeholders do not match its args makes
        // String.format throw.
        return args.length > 0 ? String.format(template, args) : template;
    }

    private String lookupUi(String langKey, String key) {
        // ui can be null only if Data is built outside load/defaultData; this check keeps lookups
        // from failing in that case.
        if (data.ui == null) return null;
        Map<String, String> perLang = data.ui.get(langKey);
        if (perLang == null) return null;
        return perLang.get(key);
    }

    // ─── Кик-сообщения ──────────────────────────────────────────────────────

    /**
     * Возвращает кик-сообщение для указанного языка клиента.
     * <p>
     * Поиск идёт по точному совпадению ключа языка (напр. {@code "ru"}),
     * потом по {@code defaultLanguage}, потом — по {@link #DEFAULT_RU} / {@link #DEFAULT_EN}.
     *
     * @param clientLanguage код языка клиента из {@code ServerPlayer#getLanguage()}
     *                       в формате {@code "ru_ru"}, {@code "en_us"} и т.д.
     */
    public synchronized String getKickMessage(String clientLanguage) {
        String langKey = extractLangKey(clientLanguage); // "ru_ru" → "ru"

        // 1. Точное совпадение
        String msg = data.messages.get(langKey);
        // A blank entry is treated as missing, so an empty string in the config falls through to
        // the next level.
        if (msg != null && !msg.isBlank()) return msg;

        // 2. defaultLanguage из конфига
        String defaultKey = data.defaultLanguage != null ? data.defaultLanguage : "en";
        msg = data.messages.get(defaultKey);
        if (msg != null && !msg.isBlank()) return msg;

        // 3. Hardcoded fallback
        return "ru".equals(langKey) ? DEFAULT_RU : DEFAULT_EN;
    }

    /** {@code "ru_ru"} → {@code "ru"}, {@code "en_us"} → {@code "en"} */
    private static String extractLangKey(String clientLanguage) {
        // Null or blank language maps to "en".
        if (clientLanguage == null || clientLanguage.isBlank()) return "en";
        String lower = clientLanguage.toLowerCase(Locale.ROOT);
        int idx = lower.indexOf('_');
        // idx > 0 keeps a leading-underscore string like "_x" whole; "de_de" becomes "de" and "de"
        // stays "de".
        return idx > 0 ? lower.substring(0, idx) : lower;
    }

    // ─── Перезагрузка ────────────────────────────────────────────────────────

    public synchronized void reload() {
        // Reload rereads the file in place; a missing file is recreated with defaults.
        load();
    }

    // ─── Все сообщения ───────────────────────────────────────────────────────

    public synchronized Map<String, String> getAllMessages() {
        // A copy is returned, so callers cannot change the live map.
        return new LinkedHashMap<>(data.messages);
    }

    public synchronized String getDefaultLanguage() {
        return data.defaultLanguage;
    }

    // ─── Ввод-вывод ─────────────────────────────────────────────────────────

    private void load() {
        // On first run the defaults are written to disk, producing an editable template.
        if (!Files.exists(file)) {
            data = defaultData();
            save();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file; that case falls back to defaults.
            Data loaded = GSON.fromJson(reader, Data.class);
            data = loaded != null ? loaded : defaultData();
            // Гарантируем, что messages не null
            if (data.messages == null) {
                // Missing sections are filled in memory only; save is not called here, so the file
                // stays as written until the next setter.
                data.messages = defaultData().messages;
            }
            if (data.defaultLanguage == null) {
                data.defaultLanguage = "en";
            }
            // Заполняем UI-сообщения из дефолтов, если раздела нет
            if (data.ui == null) {
                // ui is filled only when the whole section is absent; a partial ui section keeps
                // its gaps, and those are covered by the getUiMessage fallbacks.
                data.ui = new LinkedHashMap<>();
                data.ui.put("ru", new LinkedHashMap<>(DEFAULT_UI_RU));
                data.ui.put("en", new LinkedHashMap<>(DEFAULT_UI_EN));
            }
        } catch (IOException e) {
            OfflineWhitelistMod.LOGGER.error("[OfflineWhitelist] Не удалось прочитать config/offlinewhitelist.json", e);
            // A read error uses defaults without saving, so the unreadable file is not
            // overwritten. Malformed JSON throws a Gson exception, which is not caught here.
            data = defaultData();
        }
    }

    private void save() {
        try {
            // Creates config/ if it is missing, so the first save succeeds on a fresh server.
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            OfflineWhitelistMod.LOGGER.error("[OfflineWhitelist] Не удалось сохранить config/offlinewhitelist.json", e);
        }
    }

    // ─── Дефолты ────────────────────────────────────────────────────────────

    private static final Map<String, String> DEFAULT_UI_RU = buildDefaultUiRu();
    private static final Map<String, String> DEFAULT_UI_EN = buildDefaultUiEn();

    private static Map<String, String> buildDefaultUiRu() {
        Map<String, String> m = new LinkedHashMap<>();
        // Placeholder types must match the args the commands pass: %s for nickname/state and %d
        // for counts, where getall_list takes the count first and then the names.
        m.put("add_already",      "§cИгрок §f%s §cуже есть в вайтлисте.");
        m.put("add_success",      "§aИгрок §f%s §aдобавлен в вайтлист.");
        m.put("remove_missing",   "§cИгрок §f%s §cне найден в вайтлисте.");
        m.put("remove_success",   "§aИгрок §f%s §aудалён из вайтлиста.");
        m.put("getall_empty",     "§eВайтлист пуст.");
        m.put("getall_list",      "§6Вайтлист (§f%d§6): §f%s");
        m.put("reload_success",   "§aВайтлист и сообщения перезагружены. Записей: §f%d");
        m.put("toggle_on",        "включён");
        m.put("toggle_off",       "выключен");
        m.put("opbypass_on",      "включён");
        m.put("opbypass_off",     "выключен");
        m.put("toggle_result",    "§6Вайтлист теперь §f%s§6.");
        m.put("opbypass_result",  "§6Обход для операторов теперь §f%s§6.");
        m.put("status",           "§6Статус вайтлиста: §f%s§6. Обход ОП: §f%s§6. Записей: §f%d");
        return m;
    }

    private static Map<String, String> buildDefaultUiEn() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("add_already",      "§cPlayer §f%s §cis already whitelisted.");
        m.put("add_success",      "§aPlayer §f%s §aadded to the whitelist.");
        m.put("remove_missing",   "§cPlayer §f%s §cwas not found in the whitelist.");
        m.put("remove_success",   "§aPlayer §f%s §aremoved from the whitelist.");
        m.put("getall_empty",     "§eThe whitelist is empty.");
        m.put("getall_list",      "§6Whitelist (§f%d§6): §f%s");
        m.put("reload_success",   "§aWhitelist and messages reloaded. Entries: §f%d");
        m.put("toggle_on",        "enabled");
        m.put("toggle_off",       "disabled");
        m.put("opbypass_on",      "enabled");
        m.put("opbypass_off",     "disabled");
        m.put("toggle_result",    "§6Whitelist is now §f%s§6.");
        m.put("opbypass_result",  "§6Operator bypass is now §f%s§6.");
        m.put("status",           "§6Whitelist status: §f%s§6. OP Bypass: §f%s§6. Entries: §f%d");
        return m;
    }

    private static Data defaultData() {
        Data d = new Data();
        d.enabled = true;
        d.opBypass = true;
        d.defaultLanguage = "en";
        d.messages = new LinkedHashMap<>();
        d.messages.put("ru", DEFAULT_RU);
        d.messages.put("en", DEFAULT_EN);
        d.ui = new LinkedHashMap<>();
        d.ui.put("ru", new LinkedHashMap<>(DEFAULT_UI_RU));
        d.ui.put("en", new LinkedHashMap<>(DEFAULT_UI_EN));
        return d;
    }

    // ─── Внутренний класс данных ─────────────────────────────────────────────

    private static final class Data {
        /**
         * Boxed types let a missing JSON key be detected as null.
         */
        Boolean enabled;
        Boolean opBypass;
        String defaultLanguage;
        Map<String, String> messages;
        /** UI-сообщения команд: {@code ui.ru.add_success}, {@code ui.en.add_success} и т.д. */
        Map<String, Map<String, String>> ui;
    }
}
