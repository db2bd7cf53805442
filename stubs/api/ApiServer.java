// Stand-in for the app's HTTP API (the PHP API under index.php, the node API, contact sync on port
// 6013, file_upload/upload.php and the media it hands out, profile pictures, the push trigger,
// getAppInfo): a small server on the JDK alone (com.sun.net.httpserver), on loopback, that does
// the work those servers do for the app. It keeps customers (Store), makes and checks SMS and
// e-mail codes (written to files by plain SMS/e-mail stand-ins), creates the XMPP accounts, fills
// rosters and keeps the privacy lists of blocked contacts on the chat server (Ejabberd), stores
// uploads and profile pictures and serves them back, and keeps the FCM data pushes it would send in
// a queue a test reads (FCM is a plain stand-in).
//
// Settings (system properties): api.data (data directory), api.keystore (PKCS12 key store with the
// server certificate, password changeit), api.bind (127.0.0.1), api.https.ports (443,6013),
// api.http.ports (80), xmpp.domain (chat.messenger.example), ejabberd.ctl (admin command).
//
// Test endpoints, on every port: GET /__test/sms/<msisdn>, GET /__test/mail/<address> (the last
// message, with its code), GET /__test/pushes/<msisdn> (the queued pushes, then cleared),
// GET|POST /__test/config (the getAppInfo config; a POST merges a JSON body or form fields).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ApiServer {
    /** The data keys of a NEW_IM push, as gcm/MyGcmListenerService reads them. */
    private static final String[] PUSH_KEYS = {"message_my_type", "message_from", "message_to", "xmpp_message_type",
            "stanza_id", "secret_type", "text", "is_group", "group_title", "server", "expireTime", "time", "url", "size",
            "duration", "lat", "long", "vCard", "thumb", "isEditMsg", "rjid", "rbody", "rtype", "rlat", "rlong", "rid", "rthumb"};

    /** The privacy list the app activates after login (Settings.PrivacyListName). */
    private static final String PRIVACY_LIST = "block_list";

    /** A reply: status, content type and body. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final Store store;
    private final Ejabberd xmpp;
    private final Path uploads;
    private final Path pictures;
    private final Map<String, List<Object>> pushes = new LinkedHashMap<>();
    private final Map<String, String[]> pushedStanzas = new HashMap<>();   // stanza id -> {sender, recipient}

    private ApiServer(Store store, Ejabberd xmpp) throws IOException {
        this.store = store;
        this.xmpp = xmpp;
        this.uploads = Files.createDirectories(store.dir.resolve("uploads"));
        this.pictures = Files.createDirectories(store.dir.resolve("profile").resolve("small")).getParent();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String bind = System.getProperty("api.bind", "127.0.0.1");
        ApiServer api = new ApiServer(new Store(Paths.get(System.getProperty("api.data", "data"))),
                new Ejabberd(System.getProperty("xmpp.domain", "chat.messenger.example"), System.getProperty("ejabberd.ctl", "")));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("api.keystore", "server.p12")))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        List<String> listening = new ArrayList<>();
        for (String port : System.getProperty("api.https.ports", "443,6013").split(",")) {
            if (port.isBlank()) continue;
            HttpsServer server = HttpsServer.create(new InetSocketAddress(bind, Integer.parseInt(port.trim())), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            api.serve(server);
            listening.add("https " + port.trim());
        }
        for (String port : System.getProperty("api.http.ports", "80").split(",")) {
            if (port.isBlank()) continue;
            api.serve(HttpServer.create(new InetSocketAddress(bind, Integer.parseInt(port.trim())), 50));
            listening.add("http " + port.trim());
        }
        System.out.println("API stand-in listening on " + bind + ": " + listening);
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/index.php/")) path = path.substring("/index.php".length());
            String method = ex.getRequestMethod();
            if (path.startsWith("/file_upload/uploads/") && !method.equals("POST")) {
                serveFile(ex, uploads, path.substring("/file_upload/uploads/".length()));
                return;
            }
            Forms f = Forms.read(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            List<Runnable> xmppWork = new ArrayList<>();
            synchronized (store) {
                reply = route(ex, method, path, f, xmppWork);
                if (!method.equals("GET")) store.save();
            }
            for (Runnable r : xmppWork) r.run();   // before the reply, so a caller sees the accounts and rosters made
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = json(500, failure("Server error: " + e));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + reply.code);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex, String method, String path, Forms f, List<Runnable> xmppWork) throws Exception {
        if (path.startsWith("/__test/")) return testEndpoint(method, path.substring("/__test/".length()), f);
        if (path.startsWith("/uploads/profile/picture/")) {
            Path file = pictures.resolve(path.substring("/uploads/profile/picture/".length())).normalize();
            return file.startsWith(pictures) && Files.isRegularFile(file) ? image(Files.readAllBytes(file)) : json(404, failure("Not found"));
        }
        switch (path) {
            case "/customer/create_customer": return json(createCustomer(f));
            case "/security/sms_verification": return json(smsVerification(f, xmppWork));
            case "/security/notify_new_user": return json(notifyNewUser(f));
            case "/security/add_device_guids": return json(addDeviceGuids(f));
            case "/customer/contact_sync":
            case "/syncContacts/1.0": return json(contactSync(f, xmppWork));
            case "/customer/update_profile": return json(updateProfile(f, xmppWork));
            case "/customer/user_profile_image_exist":
                return json(Json.obj("status", "successful", "image_status", Files.exists(picture(number(f.get("user_id")), false))));
            case "/customer/fetch_user_profile_thumb": return profilePicture(f, true);
            case "/customer/fetch_user_profile_image": return profilePicture(f, false);
            case "/customer/get_customer_profile": return json(customerProfile(f));
            case "/contacts/create_block_contact": return json(block(f, true, xmppWork));
            case "/contacts/remove_block_contact": return json(block(f, false, xmppWork));
            case "/node_push/save_privacy_setting": return json(savePrivacy(f, xmppWork));
            case "/node_push/send_delivery_receipt": return json(deliveryReceipt(f, xmppWork));
            case "/customer/send_verification_code": return json(sendMailCode(f));
            case "/customer/validate_verification_code": return json(validateMailCode(f));
            case "/customer/update_privacy_data": return json(updatePasscode(f));
            case "/customer/update_customer_setting": return json(updateSettings(f));
            case "/groupchat/create_group": return json(createGroup(f));
            case "/groupchat/edit_group": return json(editGroup(f));
            case "/file_upload/upload.php": return json(upload(ex, f));
            case "/pushnotify/send_push_notification": return json(sendPush(f));
            case "/getAppInfo/1.0": return json(Json.obj("status", "successful", "object", store.config));
            default: return json(404, failure("Unknown endpoint " + path));
        }
    }

    // ---------------------------------------------------------------- registration

    private Map<String, Object> createCustomer(Forms f) throws IOException {
        String msisdn = number(f.get("MSISDN"));
        if (msisdn.length() < 6) return failure("Invalid mobile number");
        Map<String, Object> c = store.customers.get(msisdn);
        if (c == null) c = store.newCustomer(msisdn);
        String countryCode = f.get("Country_Code").replaceAll("[^0-9]", "");
        if (!countryCode.isEmpty()) c.put("country_code", countryCode);
        for (String k : new String[]{"FirstName", "LastName", "Email"}) {
            if (!f.get(k).isEmpty()) c.put(k, f.get(k));
        }
        String code = Store.digits(4);
        c.put("sms_code", code);
        store.sendSms(msisdn, "<#> Your verification code is " + code);
        return ok("Verification code sent to " + msisdn, "customers", List.of(customerView(c)));
    }

    private Map<String, Object> smsVerification(Forms f, List<Runnable> xmppWork) {
        String msisdn = number(f.get("MSISDN"));
        Map<String, Object> c = store.customers.get(msisdn);
        if (c == null || Store.s(c, "sms_code").isEmpty() || !Store.s(c, "sms_code").equals(f.get("SmsToken"))) {
            return failure("Invalid verification code");
        }
        c.remove("sms_code");
        // A change of number sends the old account's api_password: the account moves to this number.
        String oldApiPassword = f.get("api_password");
        if (!oldApiPassword.isEmpty()) {
            for (Map<String, Object> old : new ArrayList<>(store.customers.values())) {
                if (old != c && Boolean.TRUE.equals(old.get("verified")) && oldApiPassword.equals(Store.s(old, "api_password"))) {
                    moveAccount(old, c, xmppWork);
                    break;
                }
            }
        }
        // Verified again on another device: the old device is told to log out (its chat password stops working).
        String oldDevice = Store.s(c, "DeviceGUID");
        if (Boolean.TRUE.equals(c.get("verified")) && !oldDevice.isEmpty() && !oldDevice.equals(f.get("DeviceGUID"))) {
            push(msisdn, oldDevice, Json.obj("category", "LOG_OUT"));
        }
        c.put("DeviceGUID", f.get("DeviceGUID"));
        c.put("Voip_Guid", f.get("Voip_Guid"));
        c.put("DeviceType", f.get("DeviceType"));
        c.put("Password", Store.hex(8));
        c.put("ServicePassword", Store.hex(8));
        c.put("api_password", Store.hex(16));
        c.put("chat_password", Store.hex(12));
        c.put("ui_password", Store.hex(8));
        c.put("voip_password", Store.hex(8));
        c.put("verified", Boolean.TRUE);
        String chatPassword = Store.s(c, "chat_password");
        xmppWork.add(() -> xmpp.register(msisdn, chatPassword));
        Map<String, Object> passwords = Json.obj("Password", c.get("Password"), "ServicePassword", c.get("ServicePassword"),
                "api_password", c.get("api_password"), "chat_password", chatPassword, "ui_password", c.get("ui_password"));
        return ok("Verified", "customers", List.of(customerView(c), passwords), "voip_password", c.get("voip_password"));
    }

    private void moveAccount(Map<String, Object> old, Map<String, Object> c, List<Runnable> xmppWork) {
        String from = Store.s(old, "MSISDN"), to = Store.s(c, "MSISDN");
        for (String k : new String[]{"FirstName", "LastName", "Email", "last_status", "fb_id", "twitter_id", "instagram_id",
                "settings", "allow_last_seen", "allow_profile_photo", "blocked", "contacts", "recovery_email", "privacy_code"}) {
            if (old.containsKey(k)) c.put(k, old.get(k));
        }
        for (boolean small : new boolean[]{false, true}) {
            try {
                if (Files.exists(picture(from, small))) Files.move(picture(from, small), picture(to, small));
            } catch (IOException e) {
                System.out.println("[api] picture not moved: " + e);
            }
        }
        store.customers.remove(from);
        xmppWork.add(() -> xmpp.unregister(from));
    }

    private Map<String, Object> notifyNewUser(Forms f) {
        Map<String, Object> c = store.verified(number(f.get("MSISDN")));
        if (c == null) return failure("Unknown user");
        String msisdn = Store.s(c, "MSISDN");
        int told = 0;
        for (Map<String, Object> other : store.customers.values()) {
            if (other != c && Boolean.TRUE.equals(other.get("verified")) && Store.list(other, "contacts").contains(msisdn)
                    && !Store.list(c, "blocked").contains(Store.s(other, "MSISDN"))) {
                push(Store.s(other, "MSISDN"), Store.s(other, "DeviceGUID"),
                        Json.obj("category", "NEW_SIGNUP", "sender", msisdn, "name", displayName(c)));
                told++;
            }
        }
        return ok("Notified " + told + " contacts");
    }

    private Map<String, Object> addDeviceGuids(Forms f) {
        Map<String, Object> c = auth(f);
        if (c == null) return failure("Authentication failed");
        c.put("DeviceGUID", f.get("DeviceGUID"));
        c.put("Voip_Guid", f.get("Voip_Guid"));
        c.put("DeviceType", f.get("DeviceType"));
        return ok("Device registered");
    }

    // ---------------------------------------------------------------- contacts

    private Map<String, Object> contactSync(Forms f, List<Runnable> xmppWork) {
        Map<String, Object> me = auth(f);
        if (me == null) return Json.obj("status", "failure", "message", "Authentication failed", "description", "Authentication failed");
        String my = Store.s(me, "MSISDN");
        List<String> sent = new ArrayList<>();
        Set<String> phonebook = new LinkedHashSet<>();
        for (String n : f.get("contact_list").split(",")) {
            if (!n.isBlank()) { sent.add(n.trim()); phonebook.add(number(n)); }
        }
        for (String n : f.get("unsaved_contact_list").split(",")) {
            if (!n.isBlank()) sent.add(n.trim());
        }
        phonebook.remove("");
        List<String> contacts = Store.list(me, "contacts");
        contacts.clear();
        contacts.addAll(phonebook);
        List<Object> statuses = new ArrayList<>();
        for (String n : new LinkedHashSet<>(sent)) {
            String d = number(n);
            Map<String, Object> other = d.equals(my) ? null : store.verified(d);
            statuses.add(Json.obj("msisdn", n, "status", other == null ? 0 : 1,
                    "lastStatus", Store.s(other, "last_status"),
                    "i_am_his_contact", other != null && Store.list(other, "contacts").contains(my) ? "Yes" : "No",
                    "isDpExist", other != null && Files.exists(picture(d, false)) ? 1 : 0,
                    "allow_last_seen", other == null ? 1 : Integer.parseInt(Store.s(other, "allow_last_seen")),
                    "allow_profile_picture", other == null ? 1 : Integer.parseInt(Store.s(other, "allow_profile_photo"))));
            if (other != null && !Store.list(me, "roster").contains(d)) {
                Store.list(me, "roster").add(d);
                if (!Store.list(other, "roster").contains(my)) Store.list(other, "roster").add(my);
                String myName = displayName(me), hisName = displayName(other);
                xmppWork.add(() -> {
                    xmpp.addRosterItem(my, d, hisName);
                    xmpp.addRosterItem(d, my, myName);
                });
            }
        }
        Map<String, Object> object = Json.obj("allow_profile_picture", me.get("allow_profile_photo"), "allow_last_seen", me.get("allow_last_seen"));
        if ("1".equals(f.get("include_block_info"))) {
            List<String> blockedMe = new ArrayList<>();
            for (Map<String, Object> other : store.customers.values()) {
                if (Store.list(other, "blocked").contains(my)) blockedMe.add(Store.s(other, "MSISDN"));
            }
            object.put("blocked_contacts_info", Json.obj("my_blocked_jids", Store.list(me, "blocked"), "jids_who_blocked_me", blockedMe));
        }
        object.put("contact_status", statuses);
        return Json.obj("status", "successful", "message", "Contacts synced successfully.", "object", object);
    }

    private Map<String, Object> customerProfile(Forms f) {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        String target = number(f.get("target_MSISDN"));
        Map<String, Object> t = store.verified(target);
        if (t == null) return failure("User not found");
        return ok("Profile", "customers", Json.obj("0", Json.obj("MSISDN", target, "FirstName", t.get("FirstName"),
                "LastName", t.get("LastName"), "last_status", t.get("last_status"), "allow_last_seen", t.get("allow_last_seen"),
                "allow_profile_photo", t.get("allow_profile_photo"), "isDpExist", Files.exists(picture(target, false)) ? 1 : 0,
                "i_am_his_contact", Store.list(t, "contacts").contains(Store.s(me, "MSISDN")) ? "Yes" : "No")));
    }

    private Map<String, Object> block(Forms f, boolean block, List<Runnable> xmppWork) {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        String target = number(f.get("block_contact"));
        if (target.isEmpty()) return failure("No contact given");
        List<String> blocked = Store.list(me, "blocked");
        blocked.remove(target);
        if (block) blocked.add(target);
        // The chat server drops the blocked users' messages: the user's privacy list denies them.
        String my = Store.s(me, "MSISDN");
        List<String> denied = new ArrayList<>(blocked);
        xmppWork.add(() -> xmpp.privacyList(my, PRIVACY_LIST, denied));
        // The blocked user's app learns it from a "ci" t_15 message (k_1 blocked, k_0 unblocked).
        if (store.verified(target) != null) {
            String stanza = ciMessage("t_15,d_" + gmtNow() + ",r,k_" + (block ? 1 : 0));
            xmppWork.add(() -> xmpp.sendStanza(xmpp.jid(my) + "/clan", xmpp.jid(target), stanza));
        }
        return ok(block ? "Contact blocked" : "Contact unblocked");
    }

    private Map<String, Object> savePrivacy(Forms f, List<Runnable> xmppWork) {
        Map<String, Object> me = store.verified(number(f.get("msisdn")));
        if (me == null) return failure("Unknown user");
        String photo = f.get("allow_profile_photo"), lastSeen = f.get("allow_last_seen");
        if (!photo.matches("[012]") || !lastSeen.matches("[012]")) return failure("Invalid privacy value");
        me.put("allow_profile_photo", photo);
        me.put("allow_last_seen", lastSeen);
        String my = Store.s(me, "MSISDN");
        tellContacts(me, "t_22,d_" + gmtNow() + ",r,j_" + my + ",w_" + lastSeen + ",a_" + photo, xmppWork);
        return ok("Privacy settings saved");
    }

    // ---------------------------------------------------------------- profile and pictures

    private Map<String, Object> updateProfile(Forms f, List<Runnable> xmppWork) throws IOException {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        String my = Store.s(me, "MSISDN");
        for (String k : new String[]{"FirstName", "LastName", "last_status", "Email", "fb_id", "twitter_id", "instagram_id"}) {
            if (f.has(k)) me.put(k, f.get(k));
        }
        String removed = null;
        Forms.FilePart pic = f.files.get("profile_pic");
        if (pic != null && pic.data.length > 0) {
            savePicture(my, pic.data);
            removed = "0";
        } else if ("yes".equalsIgnoreCase(f.get("remove_dp"))) {
            Files.deleteIfExists(picture(my, false));
            Files.deleteIfExists(picture(my, true));
            removed = "1";
        }
        // Contacts hear of a new or removed picture through a "ci" t_14 message (e_1 removed).
        if (removed != null && "yes".equalsIgnoreCase(f.get("send_stanzas"))) {
            tellContacts(me, "t_14,d_" + gmtNow() + ",r,j_" + my + ",e_" + removed, xmppWork);
        }
        return ok("Profile updated", "customer", List.of(Json.obj("MSISDN", my, "FirstName", me.get("FirstName"),
                "LastName", me.get("LastName"), "last_status", me.get("last_status"), "Email", me.get("Email"),
                "isDpExist", Files.exists(picture(my, false)) ? 1 : 0)));
    }

    private Path picture(String msisdn, boolean small) {
        return (small ? pictures.resolve("small") : pictures).resolve(msisdn + ".png");
    }

    /** Keeps the picture as sent, and a thumbnail (at most 200 px) as PNG. */
    private void savePicture(String msisdn, byte[] data) throws IOException {
        Files.write(picture(msisdn, false), data);
        byte[] thumb = data;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                double scale = Math.min(1.0, 200.0 / Math.max(img.getWidth(), img.getHeight()));
                int w = Math.max(1, (int) (img.getWidth() * scale)), h = Math.max(1, (int) (img.getHeight() * scale));
                BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                small.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(small, "png", out);
                thumb = out.toByteArray();
            }
        } catch (Exception e) {
            System.out.println("[api] no thumbnail made: " + e);
        }
        Files.write(picture(msisdn, true), thumb);
    }

    /** fetch_user_profile_thumb / _image: the picture, if its owner's privacy lets the asker see it. */
    private Reply profilePicture(Forms f, boolean small) throws IOException {
        String target = number(f.get("user_id")), viewer = number(f.get("msisdn"));
        Map<String, Object> t = store.verified(target);
        Path file = picture(target, small);
        if (t == null || !Files.exists(file)) return json(404, failure("No picture"));
        String allow = Store.s(t, "allow_profile_photo");
        boolean visible = viewer.equals(target) || (!Store.list(t, "blocked").contains(viewer)
                && (allow.equals("1") || (allow.equals("0") && Store.list(t, "contacts").contains(viewer))));
        return visible ? image(Files.readAllBytes(file)) : json(403, failure("Picture not shared"));
    }

    // ---------------------------------------------------------------- passcode, settings, groups

    private Map<String, Object> sendMailCode(Forms f) throws IOException {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        String email = f.get("recovery_email");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) return failure("Invalid e-mail address");
        String code = Store.digits(4);
        me.put("mail_code", code);
        store.sendMail(email, "Your passcode recovery code is " + code);
        return ok("Verification code sent to " + email);
    }

    private Map<String, Object> validateMailCode(Forms f) {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        if (Store.s(me, "mail_code").isEmpty() || !Store.s(me, "mail_code").equals(f.get("verification_code"))) {
            return failure("Invalid verification code");
        }
        me.remove("mail_code");
        return ok("Code verified");
    }

    private Map<String, Object> updatePasscode(Forms f) throws Exception {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        Map<String, Object> settings = Store.map(me, "settings");
        if (f.get("action_type").equals("ACTION_CODE_UPDATE")) {
            if (!f.get("privacy_code").isEmpty()) {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(f.get("privacy_code").getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : hash) hex.append(String.format("%02x", b));
                me.put("privacy_code", hex.toString());
                settings.put("enable_privacy", "1");
            }
            if (!f.get("recovery_email").isEmpty()) me.put("recovery_email", f.get("recovery_email"));
            return ok("Passcode updated");
        }
        if (f.get("action_type").equals("ACTION_CODE_DELETE")) {
            me.remove("privacy_code");
            settings.put("enable_privacy", "0");
            return ok("Passcode removed");
        }
        return failure("Unknown action_type");
    }

    private Map<String, Object> updateSettings(Forms f) {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        Map<String, Object> settings = Store.map(me, "settings");
        for (String[] s : Store.SETTINGS) {
            if (!f.get(s[0]).isEmpty()) settings.put(s[0], f.get(s[0]));
        }
        return ok("Settings updated", "customers", List.of(customerView(me)));
    }

    /** A new group: the caller is its owner and admin, the listed participants are added as by edit_group. */
    private Map<String, Object> createGroup(Forms f) {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        String id = f.get("unique_group_id");
        if (id.isEmpty() || store.groups.containsKey(id)) return failure(id.isEmpty() ? "No group given" : "Group exists");
        Map<String, Object> g = Json.obj("unique_group_id", id, "owner", me.get("MSISDN"), "name", f.get("group_name"), "detail", f.get("detail"));
        Store.map(g, "participants").put(Store.s(me, "MSISDN"), "1");
        store.groups.put(id, g);
        editGroup(f);
        return ok("Group created");
    }

    private Map<String, Object> editGroup(Forms f) {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        String id = f.get("unique_group_id");
        if (id.isEmpty()) return failure("No group given");
        Map<String, Object> g = store.groups.get(id);
        if (g == null) {
            g = Json.obj("unique_group_id", id, "owner", me.get("MSISDN"), "name", "", "detail", "");
            Store.map(g, "participants").put(Store.s(me, "MSISDN"), "1");
            store.groups.put(id, g);
        }
        if (!f.get("dp").isEmpty()) g.put("name", f.get("dp"));
        if (!f.get("detail").isEmpty()) g.put("detail", f.get("detail"));
        Map<String, Object> participants = Store.map(g, "participants");
        Object list = f.get("json_participants").isEmpty() ? List.of() : Json.parse(f.get("json_participants"));
        for (Object o : (List<?>) list) {
            Map<?, ?> p = (Map<?, ?>) o;
            String n = number(String.valueOf(p.get("msisdn")));
            if (f.get("type").equalsIgnoreCase("remove")) participants.remove(n);
            else participants.put(n, "1".equals(String.valueOf(p.get("is_admin"))) ? "1" : "0");
        }
        return ok("Group updated");
    }

    // ---------------------------------------------------------------- media

    private Map<String, Object> upload(HttpExchange ex, Forms f) throws IOException {
        Forms.FilePart file = f.files.get("uploadedfile");
        if (file == null || file.data.length == 0) return Json.obj("status", "failure", "description", "No file uploaded", "download_path", "");
        String type = f.get("ftype").toLowerCase().replaceAll("[^a-z]", "");
        if (type.isEmpty()) type = "file";
        String name = Store.hex(8) + "_" + file.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        Path dir = Files.createDirectories(uploads.resolve(type));
        Files.write(dir.resolve(name), file.data);
        String scheme = ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
        String host = ex.getRequestHeaders().getFirst("Host");
        return Json.obj("status", "successful", "description", "File uploaded",
                "download_path", scheme + "://" + host + "/file_upload/uploads/" + type + "/" + name);
    }

    /** Serves a stored upload, whole or a byte range (players and downloaders resume with Range). */
    private void serveFile(HttpExchange ex, Path base, String relative) throws IOException {
        Path file = base.resolve(relative).normalize();
        if (!file.startsWith(base) || !Files.isRegularFile(file)) {
            byte[] body = Json.write(failure("Not found")).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> 404");
            return;
        }
        byte[] data = Files.readAllBytes(file);
        int start = 0, end = data.length - 1, code = 200;
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) start = Math.max(0, data.length - Integer.parseInt(m.group(2)));
            else start = Integer.parseInt(m.group(1));
            if (!m.group(1).isEmpty() && !m.group(2).isEmpty()) end = Math.min(end, Integer.parseInt(m.group(2)));
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(data, file.getFileName().toString()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = Math.max(0, end - start + 1);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(start >= data.length && data.length > 0 ? 416 : code, head || length == 0 ? -1 : length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head && length > 0) out.write(data, start, length);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
    }

    private static String contentType(byte[] d, String name) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        String n = name.toLowerCase();
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        if (n.endsWith(".m4a") || n.endsWith(".aac")) return "audio/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- push (FCM stand-in)

    /** The push trigger: turns the sent stanza into the NEW_IM data push of each recipient. */
    private Map<String, Object> sendPush(Forms f) {
        Map<String, Object> me = auth(f);
        if (me == null) return failure("Authentication failed");
        String my = Store.s(me, "MSISDN"), to = f.get("to");
        List<String> recipients = new ArrayList<>();
        Map<String, Object> group = null;
        if (store.verified(number(to)) != null) {
            recipients.add(number(to));
        } else {
            for (Map<String, Object> g : store.groups.values()) {
                if (Store.s(g, "unique_group_id").split("@")[0].equals(to)) group = g;
            }
            if (group == null) return failure("Unknown recipient");
            recipients.addAll(Store.map(group, "participants").keySet());
            recipients.remove(my);
        }
        Map<String, Object> data = pushData(f, my);
        if (group != null) {
            data.put("is_group", "1");
            data.put("group_title", Store.s(group, "name"));
        }
        int sent = 0;
        for (String r : recipients) {
            Map<String, Object> c = store.verified(r);
            if (c == null || Store.list(c, "blocked").contains(my)) continue;
            Map<String, Object> copy = new LinkedHashMap<>(data);
            copy.put("message_to", r);
            push(r, Store.s(c, "DeviceGUID"), copy);
            pushedStanzas.put(Store.s(data, "stanza_id"), new String[]{my, r});
            sent++;
        }
        return ok("Push sent to " + sent + " devices");
    }

    private Map<String, Object> pushData(Forms f, String from) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : PUSH_KEYS) d.put(k, "");
        d.put("message_my_type", f.get("message_my_type").isEmpty() ? "NEW_IM" : f.get("message_my_type"));
        d.put("message_from", from);
        d.put("xmpp_message_type", f.get("type_of_message"));
        d.put("stanza_id", f.get("stanza_id"));
        d.put("secret_type", f.get("secret_type"));
        d.put("is_group", "0");
        d.put("server", xmpp.domain);
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element m = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(f.get("stanza").getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            if (d.get("stanza_id").equals("")) d.put("stanza_id", m.getAttribute("id"));
            if (m.getAttribute("type").equals("groupchat")) d.put("is_group", "1");
            Element ci = child(m, "ci"), ri = child(m, "ri");
            if (ci != null) {
                d.put("text", ci.getAttribute("b"));
                d.put("url", URLEncoder.encode(ci.getAttribute("u"), StandardCharsets.UTF_8));
                d.put("vCard", ci.getAttribute("j"));
                String[][] keys = {{"t", "xmpp_message_type"}, {"d", "time"}, {"p", "expireTime"}, {"s", "size"},
                        {"h", "thumb"}, {"n", "duration"}, {"l", "lat"}, {"o", "long"}};
                meta(ci.getAttribute("d"), keys, d);
            }
            if (ri != null) {
                d.put("rbody", ri.getAttribute("b"));
                meta(ri.getAttribute("d"), new String[][]{{"t", "rtype"}, {"j", "rjid"}, {"i", "rid"}, {"l", "rlat"}, {"o", "rlong"}, {"h", "rthumb"}}, d);
            }
        } catch (Exception e) {
            System.out.println("[push] stanza not read: " + e);
        }
        d.put("isEditMsg", "17".equals(d.get("xmpp_message_type")) ? "1" : "0");
        return d;
    }

    /** Reads "t_1,d_<time>,r,p_300" style metadata into the push keys it maps to. */
    private static void meta(String value, String[][] keys, Map<String, Object> into) {
        for (String item : value.split(",")) {
            int u = item.indexOf('_');
            if (u < 0) continue;
            for (String[] k : keys) {
                if (k[0].equals(item.substring(0, u))) into.put(k[1], item.substring(u + 1));
            }
        }
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) return (Element) n;
        }
        return null;
    }

    private void push(String msisdn, String deviceToken, Map<String, Object> data) {
        pushes.computeIfAbsent(msisdn, k -> new ArrayList<>()).add(Json.obj("to", deviceToken, "data", data));
        System.out.println("[fcm] to " + msisdn + ": " + Json.write(data));
    }

    /** send_delivery_receipt: tells the sender, over XMPP, that its pushed message arrived. */
    private Map<String, Object> deliveryReceipt(Forms f, List<Runnable> xmppWork) {
        String to = number(f.get("toJid")), id = f.get("id");
        if (to.isEmpty() || id.isEmpty()) return failure("toJid and id are needed");
        String[] pushed = pushedStanzas.get(id);
        String from = pushed != null ? xmpp.jid(pushed[1]) + "/clan" : xmpp.domain;
        String stanza = "<message type='chat' id='" + Store.hex(8) + "'><received xmlns='urn:xmpp:receipts' id='" + xml(id) + "'/></message>";
        xmppWork.add(() -> xmpp.sendStanza(from, xmpp.jid(to), stanza));
        return ok("Receipt sent");
    }

    // ---------------------------------------------------------------- test endpoints

    private Reply testEndpoint(String method, String rest, Forms f) throws IOException {
        if (rest.startsWith("sms/") || rest.startsWith("mail/")) {
            String kind = rest.substring(0, rest.indexOf('/')), to = rest.substring(rest.indexOf('/') + 1);
            Path file = store.messageFile(kind, kind.equals("sms") ? number(to) : to);
            if (!Files.exists(file)) return json(404, failure("No message"));
            String text = Files.readString(file).trim();
            Matcher code = Pattern.compile("\\b(\\d{4})\\b").matcher(text);
            return json(Json.obj("to", to, "message", text, "code", code.find() ? code.group(1) : ""));
        }
        if (rest.startsWith("pushes/")) {
            List<Object> queued = pushes.remove(number(rest.substring("pushes/".length())));
            return json(queued == null ? List.of() : queued);
        }
        if (rest.equals("config")) {
            if (method.equals("POST")) {
                Map<String, Object> priv = Store.map(store.config, "private");
                String body = new String(f.rawBody, StandardCharsets.UTF_8).trim();
                if (body.startsWith("{")) {
                    Map<String, Object> in = Json.parseObject(body);
                    if (in.containsKey("version")) store.config.put("version", String.valueOf(in.get("version")));
                    if (in.get("private") instanceof Map) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) in.get("private")).entrySet()) priv.put(e.getKey().toString(), String.valueOf(e.getValue()));
                    }
                } else {
                    for (Map.Entry<String, String> e : f.fields.entrySet()) {
                        if (e.getKey().equals("version")) store.config.put("version", e.getValue());
                        else priv.put(e.getKey(), e.getValue());
                    }
                }
                store.save();
                // Devices fetch the changed config when told to (REFRESH_CONFIGS push).
                for (Map<String, Object> c : store.customers.values()) {
                    if (Boolean.TRUE.equals(c.get("verified"))) push(Store.s(c, "MSISDN"), Store.s(c, "DeviceGUID"), Json.obj("category", "REFRESH_CONFIGS"));
                }
            }
            return json(store.config);
        }
        return json(404, failure("Unknown test endpoint"));
    }

    // ---------------------------------------------------------------- helpers

    /** The customer named by MSISDN (or msisdn) whose api_password matches, or null. */
    private Map<String, Object> auth(Forms f) {
        Map<String, Object> c = store.verified(number(f.has("MSISDN") ? f.get("MSISDN") : f.get("msisdn")));
        return c != null && !f.get("api_password").isEmpty() && f.get("api_password").equals(Store.s(c, "api_password")) ? c : null;
    }

    /** Digits of a number or of a JID's local part, without a "00" international prefix. */
    static String number(String s) {
        String d = s.split("@")[0].replaceAll("[^0-9]", "");
        return d.startsWith("00") ? d.substring(2) : d;
    }

    private static String displayName(Map<String, Object> c) {
        String name = Store.s(c, "FirstName").trim();
        return name.isEmpty() ? Store.s(c, "MSISDN") : name;
    }

    private static Map<String, Object> customerView(Map<String, Object> c) {
        Map<String, Object> v = Json.obj("MSISDN", c.get("MSISDN"), "country_code", c.get("country_code"),
                "FirstName", c.get("FirstName"), "LastName", c.get("LastName"), "Email", c.get("Email"), "last_status", c.get("last_status"));
        v.putAll(Store.map(c, "settings"));
        return v;
    }

    /** Sends a server "ci" message from the customer to everyone linked to them (roster or phonebook). */
    private void tellContacts(Map<String, Object> me, String meta, List<Runnable> xmppWork) {
        String my = Store.s(me, "MSISDN");
        Set<String> linked = new LinkedHashSet<>(Store.list(me, "roster"));
        for (Map<String, Object> other : store.customers.values()) {
            if (Store.list(other, "contacts").contains(my)) linked.add(Store.s(other, "MSISDN"));
        }
        linked.remove(my);
        for (String to : linked) {
            if (store.verified(to) == null) continue;
            String stanza = ciMessage(meta);
            xmppWork.add(() -> xmpp.sendStanza(xmpp.jid(my) + "/clan", xmpp.jid(to), stanza));
        }
    }

    private static String ciMessage(String meta) {
        return "<message type='chat' id='" + Store.hex(8) + "'><ci d='" + xml(meta) + "'/></message>";
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** The time format of the app's "d_" metadata (XmppUtils.getGMTTime). */
    private static String gmtNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date()) + " GMT";
    }

    private static Map<String, Object> ok(String description, Object... more) {
        Map<String, Object> m = Json.obj("status", "successful", "description", description);
        m.putAll(Json.obj(more));
        return m;
    }

    private static Map<String, Object> failure(String description) {
        return Json.obj("status", "failure", "description", description);
    }

    private static Reply json(Object body) {
        return json(200, body);
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply image(byte[] data) {
        return new Reply(200, contentType(data, ""), data);
    }
}
