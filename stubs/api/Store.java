// Stand-in for the app's HTTP API (part of the API stand-in server, JDK only): what the API keeps.
// Customers, groups and the remote config live in memory and in JSON files in the data directory,
// so a restart keeps them; SMS and e-mail are plain stand-ins that write each message to
// data/sms/<msisdn>.txt and data/mail/<email>.txt, where a run reads it.

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps customers and groups in sorted maps, along with the config map, all in memory. The
 * constructor loads them from store.json and config.json. save writes both files again, each
 * through a temporary file and an atomic move, so a change made through these maps lasts past a
 * restart only after save has run.
 */
final class Store {
    /** The per-customer settings of the create_customer reply, with a new customer's values. */
    static final String[][] SETTINGS = {
            {"enable_read_receipts", "1"}, {"font_size", "17"}, {"enable_enter_key", "0"},
            {"enable_private_chat", "1"}, {"enable_privacy", "0"}, {"enable_regular_chat_notification", "1"},
            {"enable_private_chat_notification", "1"}, {"enable_text_preview", "1"},
            {"enable_download_on_wifi", "1"}, {"enable_download_on_cellular", "1"}};

    private static final SecureRandom RANDOM = new SecureRandom();

    final Path dir;
    final Map<String, Map<String, Object>> customers = new TreeMap<>();
    final Map<String, Map<String, Object>> groups = new TreeMap<>();
    Map<String, Object> config;

    Store(Path dir) throws IOException {
        this.dir = dir;
        Files.createDirectories(dir);
        Path state = dir.resolve("store.json");
        if (Files.exists(state)) {
            Map<String, Object> all = Json.parseObject(Files.readString(state));
            putAll(customers, all.get("customers"));
            putAll(groups, all.get("groups"));
        }
        Path cfg = dir.resolve("config.json");
        config = Files.exists(cfg) ? Json.parseObject(Files.readString(cfg)) : defaultConfig();
        // On a first run there is no config.json yet, so the default config and the loaded or
        // empty store are written at once.
        if (!Files.exists(cfg)) save();
    }

    @SuppressWarnings("unchecked")
    private static void putAll(Map<String, Map<String, Object>> into, Object from) {
        if (from instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) from).entrySet()) {
                into.put(e.getKey(), (Map<String, Object>) e.getValue());
            }
        }
    }

    /** The app's own values (Settings defaults, BuildConfig.VERSION_NAME), until a test sets others. */
    static Map<String, Object> defaultConfig() {
        return Json.obj("version", "1.1.37", "private", Json.obj(
                "maxForwardLimit", "20", "maxLastSeenCustomizedContactLimit", "20",
                "isMessagesLoggingEnabled", "0", "isServerChangeable", "0", "forceUpdate", "0"));
    }

    void save() {
        try {
            write(dir.resolve("store.json"), Json.write(Json.obj("customers", customers, "groups", groups)));
            write(dir.resolve("config.json"), Json.write(config));
        } catch (IOException e) {
            System.out.println("[store] not saved: " + e);
        }
    }

    private static void write(Path file, String text) throws IOException {
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        Files.writeString(tmp, text, StandardCharsets.UTF_8);
        Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    Map<String, Object> newCustomer(String msisdn) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("MSISDN", msisdn);
        c.put("country_code", "");
        c.put("FirstName", "");
        c.put("LastName", "");
        c.put("Email", "");
        c.put("last_status", "");
        Map<String, Object> settings = new LinkedHashMap<>();
        for (String[] s : SETTINGS) settings.put(s[0], s[1]);
        c.put("settings", settings);
        c.put("allow_last_seen", "1");          // 0 my contacts, 1 everyone, 2 nobody
        c.put("allow_profile_photo", "1");
        c.put("verified", Boolean.FALSE);
        c.put("contacts", new ArrayList<String>());
        c.put("roster", new ArrayList<String>());
        c.put("blocked", new ArrayList<String>());
        customers.put(msisdn, c);
        return c;
    }

    /** A customer who finished SMS verification, or null. */
    Map<String, Object> verified(String msisdn) {
        Map<String, Object> c = customers.get(msisdn);
        return c != null && Boolean.TRUE.equals(c.get("verified")) ? c : null;
    }

    static String s(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    static List<String> list(Map<String, Object> m, String key) {
        // When the key is missing or holds another type, an empty list is stored in its place
        // first, so the caller always gets the live list and its edits change the customer.
        Object v = m.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<String>();
            m.put(key, v);
        }
        return (List<String>) v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<String, Object>();
            m.put(key, v);
        }
        return (Map<String, Object>) v;
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The SMS stand-in: the message goes to data/sms/<msisdn>.txt. */
    void sendSms(String msisdn, String text) throws IOException {
        deliver("sms", msisdn, text);
    }

    /** The e-mail stand-in: the message goes to data/mail/<address>.txt. */
    void sendMail(String address, String text) throws IOException {
        deliver("mail", address, text);
    }

    private void deliver(String kind, String to, String text) throws IOException {
        Path file = messageFile(kind, to);
        Files.createDirectories(file.getParent());
        // No append option is given, so each message replaces the last one in that recipient's
        // file.
        Files.writeString(file, text + "\n", StandardCharsets.UTF_8);
        System.out.println("[" + kind + "] to " + to + ": " + text);
    }

    Path messageFile(String kind, String to) {
        // Every character other than a letter, a digit or one of @._+- becomes an underscore, so
        // "+1 555" gives +1_555.txt.
        return dir.resolve(kind).resolve(to.replaceAll("[^A-Za-z0-9@._+-]", "_") + ".txt");
    }
}
