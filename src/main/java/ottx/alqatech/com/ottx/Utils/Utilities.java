/*
 * Holds static helpers the whole app calls, grouped by section: the database and unread counter,
 * contact and number formatting, message-type codes, message-body encryption, sizes and durations,
 * files and bitmaps, profile pictures, device state, dialogs, passcode prompts and small HTTP
 * calls. Many helpers catch their own exceptions, log them, and return a neutral value ("", "0",
 * null, -1 or the input unchanged) instead of throwing. Process-wide state lives in static fields
 * here and in Settings: the lazily built country-length map, the derived body key, the unread-chat
 * list and count, and a weak reference to the update dialog. The update flow spans several calls.
 * getConfigurationsFromServer stores pending-upgrade details in the default preferences, and
 * processUpdate reads them to show the prompt. Its "Later" button schedules an alarm that raises
 * the prompt again.
 */
package ottx.alqatech.com.ottx.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.pojo.ObjectDetails;
import ottx.alqatech.com.ottx.pojo.PrivateObject;
import ottx.alqatech.com.ottx.pojo.UpgradeDetails;
import ottx.alqatech.com.ottx.room.AppDatabase;
import ottx.alqatech.com.ottx.room.DatabaseClient;
import ottx.alqatech.com.ottx.room.Message;
import ottx.alqatech.com.ottx.room.PrivateReceiptTable;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

/**
 * App-wide static helpers: the Room database, contacts and number formatting, media files,
 * profile pictures, dialogs and keyboard, message-body encryption and the small HTTP calls that
 * have no screen of their own (push trigger, settings upload, remote configs).
 */
public final class Utilities {

    private static final String TAG = "Utilities";

    /**
     * The class has only static members; the private constructor keeps it from being instantiated.
     */
    private Utilities() {
    }

    // ------------------------------------------------------------------------------------------
    // Database
    // ------------------------------------------------------------------------------------------

    /** The process-wide Room database. */
    public static AppDatabase getDataBaseObject() {
        // The database is obtained through the application instance, so callers need no Context of
        // their own.
        return DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase();
    }

    /**
     * Records the receipt owed for an expired secret message (its stanza id and sender), before the
     * row with this id is deleted. sendAllDeletedReceipts sends the recorded receipts later.
     */
    public static void addStanzaIdOfReceiptForDeletedMessage(int rowId) {
        try {
            // The message is read by its row id, so this must run while the row still exists; once
            // the row is deleted the lookup returns null and nothing is recorded.
            Message message = getDataBaseObject().messageDao().getDataFromId(rowId);
            // Without a stanza id or a contact jid a receipt would have nothing to refer to, so no
            // record is added.
            if (message == null || TextUtils.isEmpty(message.getChatPacketId())
                    || TextUtils.isEmpty(message.getChatContactJid())) {
                return;
            }
            getDataBaseObject().privateReceiptDao()
                    .addPrivateReceipt(new PrivateReceiptTable(message.getChatPacketId(), message.getChatContactJid()));
        } catch (Exception e) {
            // A database failure is only logged, and the receipt is then not recorded at all.
            Log.e(TAG, "addStanzaIdOfReceiptForDeletedMessage: " + e);
        }
    }

    /**
     * Sends a read receipt for every recorded deleted secret message. MessageUtils.SendReadReceipt
     * removes each record once its receipt went out, so unsent ones are tried again next time.
     */
    public static void sendAllDeletedReceipts() {
        try {
            // All pending records are read here, and none is removed in this method.
            List<PrivateReceiptTable> receipts = getDataBaseObject().privateReceiptDao().getListOfDeletedReceipts();
            if (receipts == null) {
                return;
            }
            for (PrivateReceiptTable receipt : receipts) {
                // A record is skipped when its jid can't be built or its stanza id is empty. Such
                // a record stays in the table and is met again on each later call.
                Jid jid = JidUtils.createJid(receipt.getContactJid());
                if (jid != null && !TextUtils.isEmpty(receipt.getStanzaId())) {
                    MessageUtils.SendReadReceipt(receipt.getStanzaId(), jid);
                }
            }
        } catch (Exception e) {
            // An exception inside the loop ends it, so the remaining records wait for the next
            // call.
            Log.e(TAG, "sendAllDeletedReceipts: " + e);
        }
    }

    /**
     * Recounts the chats that have unread messages (Settings.jidsForCounter and
     * Settings.counterOfUnreadChats) from the recent-chats table.
     */
    public static void calculateCounter(Context context) {
        // The list is built fresh and always assigned at the end. If the query throws, whatever
        // was gathered so far, possibly nothing, still replaces the old list and count.
        ArrayList<String> jids = new ArrayList<>();
        try {
            List<RecentTableRoom> recents = getDataBaseObject().recentChatDAO().getAllDataList();
            if (recents != null) {
                for (RecentTableRoom recent : recents) {
                    // Each jid is added once, however many rows it has, so the count is of chats
                    // and not rows. For example, rows A with 3 unread, A with 1 and B with 0 give
                    // ["A"] and 1.
                    if (recent.getRECENT_READ_COUNTER() > 0 && !jids.contains(recent.getRECENT_CONTACT_JID())) {
                        jids.add(recent.getRECENT_CONTACT_JID());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "calculateCounter: " + e);
        }
        Settings.jidsForCounter = jids;
        Settings.counterOfUnreadChats = jids.size();
    }

    /**
     * Counts the chat with this jid among the chats with unread messages (once per chat) and tells
     * the home screen to refresh its badge.
     */
    @SuppressWarnings("unchecked")
    public static void updateCounterValue(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return;
        }
        // A null list means it was never built. The list is then rebuilt from the table instead of
        // adding this jid, so the jid is counted only if its recent row already shows unread
        // messages.
        if (Settings.jidsForCounter == null) {
            calculateCounter(MyApplication.getInstance());
        } else {
            boolean counted = false;
            // Entries are read as Object and compared through String.valueOf, so non-String
            // entries are matched by their text.
            for (Object counterJid : Settings.jidsForCounter) {
                if (jid.equals(String.valueOf(counterJid))) {
                    counted = true;
                    break;
                }
            }
            if (!counted) {
                // Each chat enters at most once: with [A] and count 1, jid B gives [A, B] and 2,
                // and B again changes nothing.
                Settings.jidsForCounter.add(jid);
                Settings.counterOfUnreadChats += 1;
            }
        }
        // The broadcast goes out on every path, including a full recount, so the home screen
        // refreshes even when the count did not change.
        Intent intent = new Intent();
        intent.setAction(Constants.COUNTER_UPDATE_CHAT);
        MyApplication.getInstance().sendBroadcast(intent);
    }

    // ------------------------------------------------------------------------------------------
    // Contacts and numbers
    // ------------------------------------------------------------------------------------------

    public static String excludeIrreleventCharacters(String number) {
        // These one-line methods pass straight through to ContactsUtils and CommonUtils, so
        // callers can reach them through Utilities.
        return ContactsUtils.excludeIrreleventCharacters(number);
    }

    public static String getContactID(Context context, String number) {
        return ContactsUtils.getContactID(context, number);
    }

    public static String getContactName(Context context, String number) {
        return ContactsUtils.getContactName(context, number);
    }

    public static String getContactNameAndPhoto(Context context, String number) {
        return ContactsUtils.getContactNameAndPhoto(context, number);
    }

    public static String getInternationalNumber(String phone) {
        return ContactsUtils.getInternationalNumber(phone);
    }

    public static String retrieveContactNumber(String contactID, Context context) {
        return ContactsUtils.retrieveContactNumber(contactID, context);
    }

    public static void CopyText(Context context, String text) {
        CommonUtils.CopyText(context, text);
    }

    /**
     * Name to show for a jid: the phone-book name (first letters capitalised) when the number is
     * saved, otherwise the number in international format.
     */
    public static String getContactNameFromJid(Context context, String jid) {
        if (TextUtils.isEmpty(jid)) {
            // A null or empty jid gives "" without any contact lookup.
            return "";
        }
        // Only the part before "@" is used and put through the same number normalisation as
        // numberKey, so a full jid is looked up by its number.
        String number = excludeIrreleventCharacters(getInternationalNumber(jid.split("@")[0]));
        String name = getContactName(context, number);
        // A lookup that returns the number itself (ignoring case) counts as no saved name, so the
        // formatted number is shown instead.
        if (name == null || name.equalsIgnoreCase(number)) {
            return getForamttedNumberInternationalFormat(number);
        }
        return FirstWordCpital(name);
    }

    /**
     * The number in international format, e.g. "923001234567" gives "+92 300 1234567". Text that is
     * not a phone number is returned as it is.
     */
    public static String getForamttedNumberInternationalFormat(String number) {
        if (TextUtils.isEmpty(number)) {
            // Null and "" are returned unchanged.
            return number;
        }
        String trimmed = number.trim();
        // One leading "+" is dropped so the character check below sees only the digits and
        // separators.
        String digits = trimmed.startsWith("+") ? trimmed.substring(1) : trimmed;
        // Only digits, spaces, brackets and hyphens count as a phone number. Text such as a name
        // or an address is returned exactly as given.
        if (!digits.matches("[0-9 ()\\-]+")) {
            return number;
        }
        // Every separator is removed and "+" is put back in front, so the digits must already
        // start with the country code, because parsing uses no default region. For example, "(92)
        // 300-1234567" becomes "+923001234567".
        String candidate = "+" + digits.replaceAll("[^0-9]", "");
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = util.parse(candidate, null);
            return util.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (Exception e) {
            // When parsing fails, the normalised "+digits" form is returned, not the original
            // text.
            return candidate;
        }
    }

    /** The national part of an international number, e.g. "+923001234567" gives "3001234567". */
    public static String phoneWithoutCountryCode(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // All non-digits are removed first, so "+92 300-1234567" and "923001234567" give the same
        // result.
        String digits = number.replaceAll("[^0-9]", "");
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.getNationalSignificantNumber(util.parse("+" + digits, null));
        } catch (Exception e) {
            // If parsing fails, the user's own country code is stripped when the digits start with
            // it. For example, code "92" and digits "923001234567" give "3001234567"; any other
            // digits come back whole.
            if (!TextUtils.isEmpty(Settings.UserCountryCode) && digits.startsWith(Settings.UserCountryCode)) {
                return digits.substring(Settings.UserCountryCode.length());
            }
            return digits;
        }
    }

    /** Capitalises the first letter of every word, leaving the other letters as they are. */
    public static String FirstWordCpital(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null gives "" and "" gives "".
            return text == null ? "" : text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean atWordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any whitespace, including tabs and newlines, starts a new word, and the spacing is
            // kept: "ali  khan" gives "Ali  Khan". Punctuation does not start a word, so "o'neil"
            // gives "O'neil".
            if (Character.isWhitespace(c)) {
                atWordStart = true;
                builder.append(c);
            } else if (atWordStart) {
                builder.append(Character.toUpperCase(c));
                atWordStart = false;
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String capitalizeFirstLetter(String text) {
        return StringUtils.capitalizeFirstLetter(text);
    }

    /**
     * The map is built on first use and shared by all callers. It is volatile so a map built on
     * one thread is seen complete on others. Two threads may both build it, and they produce equal
     * maps.
     */
    private static volatile HashMap<String, String> countriesLengthCache;

    /**
     * Mobile number lengths (national digits) per country, keyed by the upper-case ISO code: "N"
     * for one length, "min,max" for a range, e.g. "PK" gives "10" and "DE" gives "10,11". Taken
     * from libphonenumber's metadata.
     */
    public static HashMap<String, String> getLengthByCountries(Context context) {
        // The field is read once into a local, so the null check and the later copy use the same
        // map.
        HashMap<String, String> cached = countriesLengthCache;
        if (cached == null) {
            cached = new HashMap<>();
            try {
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                // Every region the library supports is tried. A region with no possible mobile
                // length falls back to the UNKNOWN type. A region with neither is left out, so
                // getLengthOf's default applies to it.
                for (String region : util.getSupportedRegions()) {
                    String lengths = possibleLengths(util, region, PhoneNumberUtil.PhoneNumberType.MOBILE);
                    if (lengths == null) {
                        lengths = possibleLengths(util, region, PhoneNumberUtil.PhoneNumberType.UNKNOWN);
                    }
                    if (lengths != null) {
                        cached.put(region.toUpperCase(Locale.ROOT), lengths);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getLengthByCountries: " + e);
            }
            // An empty result, for example when the library's metadata failed, is not cached, so
            // the next call builds the map again.
            if (!cached.isEmpty()) {
                countriesLengthCache = cached;
            }
        }
        // A copy is returned, so a caller that changes its map leaves the cache as it was.
        return new HashMap<>(cached);
    }

    private static String possibleLengths(PhoneNumberUtil util, String region, PhoneNumberUtil.PhoneNumberType type) {
        int countryCode = util.getCountryCodeForRegion(region);
        // getCountryCodeForRegion gives 0 for a region it can't map to a calling code, and such a
        // region gets no entry.
        if (countryCode == 0) {
            return null;
        }
        int min = -1;
        int max = -1;
        // Only the number of national digits decides whether a number is possible.
        for (int length = 3; length <= 17; length++) {
            Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber()
                    .setCountryCode(countryCode)
                    .setNationalNumber(Long.parseLong("1" + repeat('0', length - 1)));
            // Only IS_POSSIBLE counts. Other results, such as TOO_SHORT, TOO_LONG, INVALID_LENGTH
            // or IS_POSSIBLE_LOCAL_ONLY, leave the length out.
            if (util.isPossibleNumberForTypeWithReason(number, type) == PhoneNumberUtil.ValidationResult.IS_POSSIBLE) {
                if (min == -1) {
                    min = length;
                }
                max = length;
            }
        }
        if (min == -1) {
            return null;
        }
        // A region possible only at 10 digits gives "10"; one possible at 10 and 11 gives "10,11".
        return min == max ? String.valueOf(min) : min + "," + max;
    }

    private static String repeat(char c, int count) {
        // A negative count gives "", because the capacity is clamped to 0 and the loop does not
        // run.
        StringBuilder builder = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            builder.append(c);
        }
        return builder.toString();
    }

    /** The length entry of getLengthByCountries for the ISO code; "4,15" when the code is unknown. */
    public static String getLengthOf(HashMap<String, String> countriesLengthMap, String code) {
        if (countriesLengthMap != null && code != null) {
            // Keys are stored upper case, so the code is upper-cased for the lookup, and "pk"
            // finds "PK".
            String length = countriesLengthMap.get(code.toUpperCase(Locale.ROOT));
            if (!TextUtils.isEmpty(length)) {
                return length;
            }
        }
        // "4,15" is also returned for a null map, a null code, or an empty entry.
        return "4,15";
    }

    public static boolean isValidEmail(String email) {
        // Surrounding whitespace is ignored; null or "" gives false.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** The vCard text behind a shared contact Uri, or null when it can't be read. */
    public static String parseContactVCard(Context context, Uri uri) {
        // A null context or Uri gives null instead of an exception.
        if (context == null || uri == null) {
            return null;
        }
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            // The whole stream is read into memory 4 KB at a time and decoded as UTF-8, whatever
            // charset the card itself declares.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "parseContactVCard: " + e);
            return null;
        } finally {
            // The stream is closed on every path, including the early return and a failure.
            closeQuietly(input);
        }
    }

    /** Every web link in the text, in order. */
    public static ArrayList<String> pullLinks(String text) {
        ArrayList<String> links = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return links;
        }
        // Patterns.WEB_URL also matches text without a scheme, such as a bare domain name. Matches
        // are added in the order they appear in the text.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            links.add(matcher.group());
        }
        return links;
    }

    // ------------------------------------------------------------------------------------------
    // Message types
    // ------------------------------------------------------------------------------------------

    /**
     * The numeric type sent in a "ci" element (1 text, 2 image, 3 audio, 4 video, 5 location,
     * 6 contact) for a stored type, which may be the number already or its name.
     */
    public static String sendXMPPMessageType(String messageType) {
        if (messageType == null) {
            // Null gives "".
            return "";
        }
        // Names are matched ignoring case, so "Image" gives "2". Anything else, including a type
        // that is already a number such as "2", is returned unchanged.
        switch (messageType.toLowerCase(Locale.ROOT)) {
            case "text":
                return "1";
            case "image":
                return "2";
            case "audio":
                return "3";
            case "video":
                return "4";
            case "location":
                return "5";
            case "contact":
                return "6";
            default:
                return messageType;
        }
    }

    /** The name of a message type, e.g. "2" gives "Image"; used as notification text for media. */
    public static String getAlphabeticalMessageType(String messageType) {
        if (messageType == null) {
            return "";
        }
        // Only the numeric codes are mapped; a name such as "image", or any unknown value, is
        // returned unchanged.
        switch (messageType) {
            case "1":
                return "Text";
            case "2":
                return "Image";
            case "3":
                return "Audio";
            case "4":
                return "Video";
            case "5":
                return "Location";
            case "6":
                return "Contact";
            default:
                return messageType;
        }
    }

    /** Short label standing for a non-text message in a reply or a notification. */
    public static String getReplyMessageType(String messageType) {
        if (messageType == null) {
            return "";
        }
        // Both the numeric code and the name are accepted, in any case, so "2" and "IMAGE" both
        // give "Photo".
        switch (messageType.toLowerCase(Locale.ROOT)) {
            case "1":
            case "text":
                return "Message";
            case "2":
            case "image":
                return "Photo";
            case "3":
            case "audio":
                return "Audio";
            case "4":
            case "video":
                return "Video";
            case "5":
            case "location":
                return "Location";
            case "6":
            case "contact":
                return "Contact";
            default:
                return messageType;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Message body encryption
    // ------------------------------------------------------------------------------------------

    /*
     * AES-256-GCM. Every install derives the same key (SHA-256 of the passphrase below), so a body
     * encrypted by one install is read by another. Text form: Base64 (no wrap) of a random 12-byte
     * IV followed by the ciphertext and its 16-byte tag.
     */
    private static final String BODY_KEY_PASSPHRASE = "ottx.alqatech.com.ottx/message-body/v1";
    /**
     * 12 bytes is the standard GCM nonce length.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * A 128-bit tag means each encrypted body is 12 + 16 = 28 bytes longer than its UTF-8 text
     * before Base64 encoding.
     */
    private static final int GCM_TAG_BITS = 128;
    /**
     * One SecureRandom supplies a fresh IV for every call, so the same text encrypts to a
     * different result each time.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The key is derived on first use and published through a volatile field, so other threads see
     * the finished key. A race only derives the same key twice.
     */
    private static volatile SecretKeySpec bodyKey;

    private static SecretKeySpec getBodyKey() throws Exception {
        SecretKeySpec key = bodyKey;
        if (key == null) {
            // A SHA-256 digest is 32 bytes, which makes this a 256-bit AES key.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(BODY_KEY_PASSPHRASE.getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(hash, "AES");
            bodyKey = key;
        }
        return key;
    }

    /** The text encrypted for a message body; null or empty text, or a failure, gives it back as is. */
    public static String encryptString(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null and "" are returned unchanged and are never encrypted.
            return text;
        }
        try {
            byte[] iv = new byte[GCM_IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getBodyKey(), new GCMParameterSpec(GCM_TAG_BITS, iv));
            // doFinal returns the ciphertext with the 16-byte tag appended.
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is IV, then ciphertext, then tag. For example, "hi" (2 bytes) gives 12 +
            // 2 + 16 = 30 bytes, which become 40 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encryptString: " + e);
            // On failure the plain text is returned, and decryptString later passes such text
            // through unchanged.
            return text;
        }
    }

    /** The plain text of an encrypted body; text that is not such a body is returned as it is. */
    public static String decryptString(String text) {
        if (TextUtils.isEmpty(text)) {
            // Null and "" are returned unchanged.
            return text;
        }
        try {
            // Base64.DEFAULT accepts wrapped or unwrapped input. Text that is not Base64 makes
            // decode throw, and the catch below returns the text as it was.
            byte[] in = Base64.decode(text.trim(), Base64.DEFAULT);
            // Fewer than 28 bytes can't hold an IV and a tag, so short text that happens to decode
            // as Base64 is treated as plain text.
            if (in.length < GCM_IV_LENGTH + GCM_TAG_BITS / 8) {
                return text;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read in place from the first 12 bytes of the decoded input.
            cipher.init(Cipher.DECRYPT_MODE, getBodyKey(), new GCMParameterSpec(GCM_TAG_BITS, in, 0, GCM_IV_LENGTH));
            // GCM checks the tag here. A different key, altered bytes, or plain text that merely
            // decodes as Base64 throws, and the original text is returned.
            byte[] plain = cipher.doFinal(in, GCM_IV_LENGTH, in.length - GCM_IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure returns the input, so any text not produced by encryptString comes
            // back unchanged.
            return text;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Sizes, durations, dates
    // ------------------------------------------------------------------------------------------

    private static final long KB = 1024L;
    /**
     * The units are binary: 1 KB is 1024 bytes and 1 MB is 1,048,576 bytes.
     */
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;

    /** Size of the file for display, e.g. "512 B", "12.50 KB", "3.27 MB"; "0 B" when missing. */
    public static String getFileSize(String filePath) {
        long bytes = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                bytes = file.length();
            }
        }
        // 512 bytes gives "512 B", and 12,800 bytes gives "12.50 KB". Locale.US keeps "." as the
        // decimal mark whatever the device locale.
        if (bytes < KB) {
            return bytes + " B";
        } else if (bytes < MB) {
            return String.format(Locale.US, "%.2f KB", bytes / (double) KB);
        } else if (bytes < GB) {
            return String.format(Locale.US, "%.2f MB", bytes / (double) MB);
        }
        return String.format(Locale.US, "%.2f GB", bytes / (double) GB);
    }

    /**
     * Byte count of a size as getFileSize shows it ("3.27 MB" gives "3428843"); a plain number is
     * already a byte count. Anything unreadable gives "0".
     */
    public static String getFileSizeInBytes(String size) {
        if (TextUtils.isEmpty(size)) {
            return "0";
        }
        String text = size.trim().toUpperCase(Locale.ROOT);
        // A plain digit string is already a byte count and is returned as it is.
        if (text.matches("[0-9]+")) {
            return text;
        }
        // The text must be a number, optionally with a fraction after "." or ",", then optional
        // spaces, then an optional unit. It was upper-cased above, so "12.5 kb" also matches; an
        // unknown unit such as "TB" gives "0".
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("([0-9]+(?:[.,][0-9]+)?)\\s*(B|KB|MB|GB)?").matcher(text);
        if (!matcher.matches()) {
            return "0";
        }
        double value;
        try {
            value = Double.parseDouble(matcher.group(1).replace(',', '.'));
        } catch (NumberFormatException e) {
            return "0";
        }
        String unit = matcher.group(2) == null ? "B" : matcher.group(2);
        // "12.50 KB" gives 12.5 × 1024 = 12,800. getFileSize keeps only two decimals, so larger
        // sizes come back only to within that rounding.
        long multiplier = unit.equals("GB") ? GB : unit.equals("MB") ? MB : unit.equals("KB") ? KB : 1L;
        return String.valueOf(Math.round(value * multiplier));
    }

    /** Whole megabytes of the file (rounded down); 0 when it is missing. */
    public static long getFileSizeMb(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        File file = new File(filePath);
        // Integer division rounds down, so a 1.5 MB file (1,572,864 bytes) gives 1.
        return file.exists() ? file.length() / MB : 0;
    }

    /** Play time of an audio or video file, e.g. "03:25" or "1:02:03"; "00:00" when unreadable. */
    public static String calculateFileDuration(Context context, String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing or unreadable file makes setDataSource throw, and the catch returns
            // "00:00".
            retriever.setDataSource(filePath);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(millis)) {
                return "00:00";
            }
            // Milliseconds become whole seconds with the remainder dropped: 205,900 ms gives 205,
            // which is "03:25".
            return formatSeconds(Long.parseLong(millis.trim()) / 1000L);
        } catch (Exception e) {
            Log.e(TAG, "calculateFileDuration: " + e);
            return "00:00";
        } finally {
            // The retriever is released in finally on every path, which frees its native
            // resources.
            releaseQuietly(retriever);
        }
    }

    /** Seconds as a play time, e.g. 205 gives "03:25" and 3723 gives "1:02:03". */
    public static String getDurationString(int seconds) {
        // Negative seconds are clamped to 0, which gives "00:00".
        return formatSeconds(Math.max(seconds, 0));
    }

    private static String formatSeconds(long totalSeconds) {
        // For 3723 seconds, hours is 1, minutes is 123 / 60 = 2 and seconds is 3, giving
        // "1:02:03". Under an hour, minutes always have two digits.
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A play time ("03:25", "1:02:03") as whole seconds ("205"); a plain number is already seconds.
     * Unreadable text gives "0".
     */
    public static String formatTimeInSecondsOnly(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return "0";
        }
        String text = duration.trim();
        // A plain digit string is already seconds.
        if (text.matches("[0-9]+")) {
            return text;
        }
        // Only one or two colons are accepted, so "3.5" or "1:2:3:4" gives "0". The parts are not
        // range-checked, so "1:75" gives 135.
        if (!text.matches("[0-9]+(:[0-9]+){1,2}")) {
            return "0";
        }
        long seconds = 0;
        for (String part : text.split(":")) {
            // Each part shifts the total up by a factor of 60: "1:02:03" gives ((1 × 60) + 2) × 60
            // + 3 = 3723.
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return String.valueOf(seconds);
    }

    /** Day of the moment, e.g. "5 Jan 2024", used for date headers in a chat. */
    public static String getDate(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // month name follows the device locale.
        return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /** Chat text size in sp, from Settings.FONT_DEFAULT (17 when it is not a number). */
    public static int getFontSize() {
        try {
            // The value is trimmed, so " 18 " works. A null value throws on trim and falls to the
            // same default as non-numeric text.
            return Integer.parseInt(Settings.FONT_DEFAULT.trim());
        } catch (Exception e) {
            return 17;
        }
    }

    /**
     * Logcat cuts off very long entries, so the text is written in chunks of 4000 characters: 9000
     * characters become lines of 4000, 4000 and 1000. An empty string logs nothing.
     */
    public static void logLongString(String tag, String text) {
        if (text == null) {
            Log.d(tag, "null");
            return;
        }
        final int chunk = 4000;
        for (int start = 0; start < text.length(); start += chunk) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + chunk)));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Files and bitmaps
    // ------------------------------------------------------------------------------------------

    /** A new file in the app's cache, named from the name and extension given (e.g. a crop target). */
    public static File createFile(Context context, String name, String extension) {
        // Files go in the app's cache directory, which the system may clear when storage runs low.
        File folder = context.getCacheDir();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String baseName = TextUtils.isEmpty(name) ? "file" : name;
        String suffix = extension == null ? "" : extension;
        // Only a File object is made; nothing is created on disk. The millisecond timestamp keeps
        // repeated names apart. The extension is appended as given, so it must include its dot,
        // e.g. ".jpg".
        return new File(folder, baseName + "_" + System.currentTimeMillis() + suffix);
    }

    /** Makes the folder (when missing) and puts a .nomedia file in it, so the gallery skips it. */
    public static void writeNoMediaFile(String folderPath) {
        // An empty path is ignored.
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        try {
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File noMedia = new File(folder, ".nomedia");
            if (!noMedia.exists()) {
                // The media scanner skips any folder that holds a file named .nomedia; the file
                // itself is empty.
                noMedia.createNewFile();
            }
        } catch (Exception e) {
            Log.e(TAG, "writeNoMediaFile: " + e);
        }
    }

    /** Saves the bitmap as a JPEG in the thumbnail folder and returns the file (null on failure). */
    public static File saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The shared thumbnail folder from Constants is created when missing. If that fails,
        // opening the stream throws and null is returned.
        File folder = Constants.Video_Thumbnail_folder;
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "thumb_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file;
        } catch (Exception e) {
            Log.e(TAG, "saveImage: " + e);
            return null;
        } finally {
            // The stream is closed in finally, after flush, even when the file is returned.
            closeQuietly(out);
        }
    }

    /** The bitmap scaled so that its longer side is maxSize pixels, keeping its aspect ratio. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // A null image or a non-positive size returns the image as it is.
        if (image == null || maxSize <= 0) {
            return image;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= 0 || height <= 0) {
            return image;
        }
        // 4000×3000 with max 1000 gives a ratio of 1.33 and 1000×750; 3000×4000 gives 750×1000. A
        // square takes the else branch. Images smaller than maxSize are scaled up.
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        // The original bitmap is not recycled here, so it is still the caller's to release.
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /** A frame of the video (local path or URL), or null when none can be read. */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote URLs use the overload that takes a header map, here empty; anything else is
            // treated as a local path.
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // With no time given, the retriever chooses which frame to return.
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            Log.e(TAG, "retriveVideoFrameFromVideo: " + e);
            return null;
        } finally {
            releaseQuietly(retriever);
        }
    }

    /** Non-null ("yes") when the .3gp (or other media) file has a video track; null for sound only. */
    public static String is3gpFileIsVideo(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            // Only the value "yes", in any case, counts; anything else, including null metadata,
            // gives null.
            return "yes".equalsIgnoreCase(hasVideo) ? hasVideo : null;
        } catch (Exception e) {
            Log.e(TAG, "is3gpFileIsVideo: " + e);
            return null;
        } finally {
            releaseQuietly(retriever);
        }
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        return FilePath.getPath(context, uri);
    }

    /** Rotation in degrees of the image behind the Uri (0, 90, 180, 270), or -1 when unknown. */
    public static int getOrientation(Context context, Uri uri) {
        if (context == null || uri == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            // The MediaStore orientation column is tried first. Providers without that column
            // throw or return nothing, and the method then falls back to reading EXIF.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            // A null value in the column also falls through to EXIF.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d(TAG, "getOrientation: no orientation column: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            if (input != null) {
                // exifDegrees maps an image without EXIF rotation to 0, so -1 is left only for
                // failures.
                return exifDegrees(new ExifInterface(input));
            }
        } catch (Exception e) {
            Log.d(TAG, "getOrientation: " + e);
        } finally {
            closeQuietly(input);
        }
        // -1 means neither the column nor the EXIF data could be read.
        return -1;
    }

    /** The image file decoded and turned upright as its EXIF orientation says. */
    public static Bitmap rotateImageIfRequired(Context context, String imagePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 decodes at full colour depth with alpha.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap image = BitmapFactory.decodeFile(imagePath, options);
        if (image == null) {
            // decodeFile returns null for a missing or undecodable file; that case is turned into
            // an IOException so callers see one failure type.
            throw new IOException("cannot decode " + imagePath);
        }
        int degrees = exifDegrees(new ExifInterface(imagePath));
        // For 0 degrees the decoded bitmap is returned as it is, without a copy.
        if (degrees <= 0) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For 90 or 270 degrees the width and height swap: 4000×3000 becomes 3000×4000.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    private static int exifDegrees(ExifInterface exif) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations are mapped. Flipped, transposed and undefined
        // orientations all give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Profile pictures
    // ------------------------------------------------------------------------------------------

    private static String numberKey(String numberOrJid) {
        if (TextUtils.isEmpty(numberOrJid)) {
            // An empty input gives the key "", which the lookups then use as is.
            return "";
        }
        // Only the part before "@" is used, so a full jid and its bare number are normalised the
        // same way.
        return excludeIrreleventCharacters(getInternationalNumber(numberOrJid.split("@")[0]));
    }

    /** Local file of the number's downloaded profile thumbnail, or "" when there is none. */
    public static String getProfilePicPath(String number) {
        try {
            // A missing row, a null path or a database failure all give "".
            String path = getDataBaseObject().profilePicDao().getProfilePicPath(numberKey(number));
            return path == null ? "" : path;
        } catch (Exception e) {
            return "";
        }
    }

    private static String getProfilePicUpdateTime(String number) {
        try {
            // The row is looked up by the number exactly as given; the callers in this class pass
            // keys already made by numberKey.
            ottx.alqatech.com.ottx.room.ProfilePicTableRoom row = getDataBaseObject().profilePicDao().getObject(number);
            return row == null ? null : row.getUpdateTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Glide for the given context, or for the view's screen when the context is null; null when
     * that screen is already gone (Glide refuses destroyed activities).
     */
    private static RequestManager glideFor(Context context, ImageView imageView) {
        try {
            // Glide throws IllegalArgumentException for an activity that is already destroyed, so
            // this returns null instead of crashing.
            return context != null ? Glide.with(context) : Glide.with(imageView);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "picture not loaded, screen gone: " + e);
            return null;
        }
    }

    /** Shows the local thumbnail file in the view, or the placeholder avatar when there is none. */
    private static void loadLocalPicture(Context context, String path, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        RequestManager glide = glideFor(context, imageView);
        if (glide == null) {
            return;
        }
        // With no path or no file, the view is cleared first, so a pending load for a reused view,
        // e.g. in a list, can't later replace the placeholder.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.exists()) {
            glide.clear(imageView);
            imageView.setImageResource(R.drawable.dp_placeholder);
            return;
        }
        glide.load(file)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.dp_placeholder)
                        .error(R.drawable.dp_placeholder)
                        .dontAnimate()
                        .signature(new ObjectKey(file.getAbsolutePath() + ":" + file.lastModified())))
                .into(imageView);
    }

    /** Shows the number's downloaded profile thumbnail. */
    public static void setProfilePicGlide(String number, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // With no context, Glide is tied to the screen that holds the view.
        loadLocalPicture(null, getProfilePicPath(number), imageView);
    }

    /** Shows the number's downloaded profile thumbnail, loading for the given context. */
    public static void setProfilePicture(String number, CircularImageView imageView, Context context) {
        // A null view is handled inside loadLocalPicture, which returns early.
        loadLocalPicture(context, getProfilePicPath(number), imageView);
    }

    /** As setProfilePicture; the first argument may also be a full jid. */
    public static void setProfilePictureNew(String numberOrJid, CircularImageView imageView, Context context) {
        loadLocalPicture(context, getProfilePicPath(numberKey(numberOrJid)), imageView);
    }

    /** Shows the thumbnail file a recent-chat row points to. */
    public static void setProfilePicRecyclerView(String picturePath, CircularImageView imageView) {
        if (imageView == null) {
            return;
        }
        loadLocalPicture(null, picturePath, imageView);
    }

    private static String fullImageUrl(String number) {
        // The picture URL is built from the third configured base URL, with the normalised number
        // as user_id and the user's own number as msisdn.
        return Settings.getUrls()[2] + "/customer/fetch_user_profile_image?user_id=" + number
                + "&msisdn=" + Settings.UserMSISDN;
    }

    /** The options the full-size profile picture is loaded with everywhere, so they share a cache. */
    private static RequestOptions fullImageOptions(String number) {
        // Glide's cache key includes options that change the output, such as size, format and
        // transformation. Both showFullImage and cacheFullImage use these options, so a preload
        // can be reused. fitCenter with override keeps the picture within 2000×2000, and RGB_565
        // uses 2 bytes per pixel instead of 4.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .timeout(10000)
                .override(2000, 2000)
                .fitCenter()
                .format(DecodeFormat.PREFER_RGB_565);
        String updateTime = getProfilePicUpdateTime(number);
        if (updateTime != null) {
            // When the row has an update time, it becomes part of the cache key. A new time makes
            // the picture load again, while the same time reuses the cached copy. Without a row,
            // the URL alone is the key, and encodeQuality is not set.
            options = options.signature(new ObjectKey(updateTime)).encodeQuality(70);
        }
        return options;
    }

    /**
     * Shows the number's full-size profile picture from the server (or Glide's cache), with the
     * local thumbnail in the meantime and when the full picture can't be had.
     */
    public static void showFullImage(String number, CircularImageView imageView) {
        if (imageView == null) {
            return;
        }
        RequestManager glide = glideFor(null, imageView);
        if (glide == null) {
            return;
        }
        String key = numberKey(number);
        // An empty key shows the placeholder and starts no request.
        if (TextUtils.isEmpty(key)) {
            imageView.setImageResource(R.drawable.dp_placeholder);
            return;
        }
        String localPath = getProfilePicPath(key);
        File localFile = TextUtils.isEmpty(localPath) ? null : new File(localPath);
        RequestBuilder<android.graphics.drawable.Drawable> request = glide
                .load(fullImageUrl(key))
                .apply(fullImageOptions(key).placeholder(R.drawable.dp_placeholder));
        if (localFile != null && localFile.exists()) {
            RequestBuilder<android.graphics.drawable.Drawable> local = glide
                    .load(localFile)
                    .apply(new RequestOptions().dontAnimate().error(R.drawable.dp_placeholder)
                            .signature(new ObjectKey(localFile.getAbsolutePath() + ":" + localFile.lastModified())));
            // The local thumbnail serves both as a quick preview while the full picture loads and
            // as the picture shown if the full load fails.
            request = request.thumbnail(local).error(local);
        } else {
            // With no local file, a failed load shows the placeholder.
            request = request.error(R.drawable.dp_placeholder);
        }
        request.into(imageView);
    }

    /** Fetches the number's full-size profile picture into Glide's disk cache for later display. */
    public static void cacheFullImage(final String number) {
        final String key = numberKey(number);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The preload is started on the main thread, so callers on any thread can ask for it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application context ties the request to the app's lifetime, so it is not
                    // cancelled when a screen closes.
                    Glide.with(MyApplication.getInstance().getApplicationContext())
                            .load(fullImageUrl(key))
                            .apply(fullImageOptions(key))
                            .preload();
                } catch (Exception e) {
                    Log.e(TAG, "cacheFullImage: " + e);
                }
            }
        });
    }

    /** URL of a map image centred on the point, with a marker on it. */
    public static String GenerateStaticMapServerUrl(String latitude, String longitude) {
        // The coordinates are joined unchanged as "lat,lng". %7C is the URL-encoded "|" that
        // separates the marker style from its position.
        String point = latitude + "," + longitude;
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + point
                + "&zoom=15&size=600x300&scale=2&maptype=roadmap&markers=color:red%7C" + point;
    }

    // ------------------------------------------------------------------------------------------
    // Device state
    // ------------------------------------------------------------------------------------------

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /** The network in use: 1 Wi-Fi, 2 mobile data, 0 none (or another kind). */
    @SuppressWarnings("deprecation")
    public static int checkStatus(Context context) {
        try {
            // NetworkInfo is deprecated, which is why the warning is suppressed.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that is still connecting already counts as connected.
            if (info == null || !info.isConnectedOrConnecting()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            // Other network types, such as Ethernet or VPN, fall through to 0.
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkStatus: " + e);
        }
        return 0;
    }

    /** True while one of the app's activities is in the foreground. */
    public static boolean isAppForground(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            // A null list counts as not in the foreground.
            if (processes == null) {
                return false;
            }
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process name must equal the package name exactly, so an app process with a
                // suffix such as ":service" does not count.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName != null && process.processName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isAppForground: " + e);
        }
        return false;
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The long version code is cast to int, which keeps its low 32 bits.
            return (int) PackageInfoCompat.getLongVersionCode(info);
        } catch (Exception e) {
            Log.e(TAG, "getAppVersionCode: " + e);
            return 0;
        }
    }

    private static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package info can't be read, Settings.VERSION is used instead.
            return Settings.VERSION;
        }
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Reads the whole body of a response on the callback's thread. A read that fails is handed to
     * the callback's onFailure, as for a failed call, and null is returned.
     */
    public static String readBody(Callback callback, Call call, Response response) {
        try {
            // string() reads the whole body and closes it, so it can be called only once per
            // response.
            return response.body().string();
        } catch (IOException e) {
            // onFailure runs right here on the same thread, so the callback's failure path also
            // covers a failed read.
            callback.onFailure(call, e);
            return null;
        }
    }

    /** Receives the geocoder's addresses for a location, on the UI thread. */
    public interface AddressListener {
        void onAddresses(List<Address> addresses);
    }

    /**
     * Looks up at most one address for the location. getFromLocation blocks, so it runs off the
     * main thread and the result is handed to the listener on the activity's UI thread; an
     * IOException is shown as a toast instead.
     */
    public static void getAddress(final Activity activity, final double latitude, final double longitude,
                                  final AddressListener listener) {
        // The Geocoder uses the device locale, which sets the language of the address lines.
        final Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        // Each call starts its own thread, because getFromLocation blocks while it looks the
        // address up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // At most one result is asked for. The list, which may be empty, is passed to
                    // the listener exactly as returned.
                    final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAddresses(addresses);
                        }
                    });
                } catch (final IOException e) {
                    // After an IOException the listener is never called; only the toast appears.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /** Cancels the alarm that ends the "away" status (set by MyProfileActivity, request code 1). */
    public static void cancelAlarm(Activity activity) {
        // The intent must match the one used to set the alarm (same receiver class and request
        // code 1), or getBroadcast will not find it.
        Intent intent = new Intent(activity.getBaseContext(), AlarmReciever.class);
        // FLAG_NO_CREATE returns the existing PendingIntent or null, and never creates one just to
        // cancel it.
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is added from API 23 on; newer Android versions require a mutability
            // flag.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getBaseContext(), 1, intent, flags);
        if (pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        // Cancelling the PendingIntent too means later lookups with FLAG_NO_CREATE return null.
        pendingIntent.cancel();
    }

    // ------------------------------------------------------------------------------------------
    // Keyboard, toasts, dialogs
    // ------------------------------------------------------------------------------------------

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        // Hiding the keyboard needs a window token, so the activity's focused view is used when no
        // view is given; with neither, nothing happens.
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the field and brings up the soft keyboard for it. */
    public static void showkeyboard(Activity activity, final EditText editText) {
        if (activity == null || editText == null || activity.isFinishing()) {
            return;
        }
        final InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested now and again after the post. showSoftInput works only on a focused,
        // attached view, and the posted run happens after pending layout.
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                if (manager != null) {
                    // SHOW_IMPLICIT makes an ordinary, non-forced request for the keyboard.
                    manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static void showToastMsg(Activity activity, String message) {
        StaticMethod.showToastMsg(activity, message);
    }

    /**
     * Shows the non-cancelable "failure" error dialog over the activity, dismisses the progress
     * dialog and returns the error dialog, which the screen keeps.
     */
    public static SweetAlertDialog showFailureMessage(Activity activity, SweetAlertDialog progressDialog) {
        // progressDialog must not be null; the error dialog is already showing before it is
        // dismissed.
        SweetAlertDialog failureDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        failureDialog.setTitleText(activity.getResources().getString(R.string.failure_message));
        // It can't be closed with back or an outside tap, so the screen must dismiss the returned
        // dialog itself.
        failureDialog.setCancelable(false);
        failureDialog.show();
        progressDialog.dismiss();
        return failureDialog;
    }

    /** Shows the progress dialog (not cancelable) unless it is already up. */
    public static void showLoading(final SweetAlertDialog dialog, final Activity activity) {
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Posting to the UI thread lets background callbacks call this. isFinishing is checked
        // again inside, because the activity may finish between the post and the run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || dialog.isShowing()) {
                    return;
                }
                // A title the caller set is kept; the default is used only when the title is
                // empty.
                if (TextUtils.isEmpty(dialog.getTitleText())) {
                    dialog.setTitleText(activity.getString(R.string.processing));
                }
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /** Dismisses the progress dialog when it is up and its activity is still alive. */
    public static void stopLoading(final SweetAlertDialog dialog, final Activity activity) {
        if (dialog == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A destroyed activity's dialog is left alone, and any remaining failure to
                // dismiss is caught and logged.
                if (dialog.isShowing() && !activity.isDestroyed()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.e(TAG, "stopLoading: " + e);
                    }
                }
            }
        });
    }

    /** Tells the user there is no internet connection. */
    public static void showInternetErrorDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                // The dialog can be cancelled, and the OK button has no listener, so it only
                // closes the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.error_msg_title))
                        .setMessage(activity.getString(R.string.string_internet_connection_warning))
                        .setCancelable(true)
                        .setPositiveButton(activity.getString(R.string.ok), null)
                        .show();
            }
        });
    }

    // ------------------------------------------------------------------------------------------
    // Passcode prompts (CodePromptDialog posts a MessageEvent with the code when the passcode
    // matches; the code picks which values ride along)
    // ------------------------------------------------------------------------------------------

    private static void showCodePrompt(Activity activity, CodePromptDialog dialog) {
        // A finishing activity gets no prompt, so no dialog is attached to a window that is going
        // away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    public static void propmptPasscode(Activity activity, int sendEvent) {
        if (activity == null) {
            return;
        }
        // Only the event code is set; every other dialog value keeps CodePromptDialog's default.
        showCodePrompt(activity, new CodePromptDialog(activity, sendEvent));
    }

    public static void propmptPasscode(Activity activity, int sendEvent, String jid) {
        if (activity == null) {
            return;
        }
        CodePromptDialog dialog = new CodePromptDialog(activity, sendEvent);
        dialog.setJid(jid);
        showCodePrompt(activity, dialog);
    }

    /**
     * The overloads differ only in which setters they call before showing; values not set keep the
     * dialog's defaults.
     */
    public static void propmptPasscode(Activity activity, int sendEvent, String jid, String displayName,
                                       String isLeft, String isKicked, String isGroupChat) {
        if (activity == null) {
            return;
        }
        CodePromptDialog dialog = new CodePromptDialog(activity, sendEvent);
        dialog.setJid(jid);
        dialog.setDisplayName(displayName);
        dialog.setIsLeft(isLeft);
        dialog.setIs_kicked(isKicked);
        dialog.setIsGroupChat(isGroupChat);
        showCodePrompt(activity, dialog);
    }

    public static void propmptPasscodeMuteJourney(Activity activity, int sendEvent, String jid, String displayName,
                                                  boolean isGroup, boolean isAlreadyMuted) {
        if (activity == null) {
            return;
        }
        CodePromptDialog dialog = new CodePromptDialog(activity, sendEvent);
        dialog.setJid(jid);
        dialog.setDisplayName(displayName);
        dialog.setGroup(isGroup);
        dialog.setAlreadyMuted(isAlreadyMuted);
        showCodePrompt(activity, dialog);
    }

    public static void propmptPasscodeContactsFragment(Activity activity, int sendEvent, String displayName,
                                                       String jid, String contactId) {
        if (activity == null) {
            return;
        }
        CodePromptDialog dialog = new CodePromptDialog(activity, sendEvent);
        dialog.setDisplayName(displayName);
        dialog.setJid(jid);
        dialog.setContactId(contactId);
        showCodePrompt(activity, dialog);
    }

    // ------------------------------------------------------------------------------------------
    // HTTP calls
    // ------------------------------------------------------------------------------------------

    /**
     * The client for the app's API servers: OkHttp 2 with the app's own CA trusted besides the
     * system's (the same trust MethodsToBeInUtility gives OkHttp 3 clients).
     */
    public static com.squareup.okhttp.OkHttpClient getTrustedHttpClient(com.squareup.okhttp.OkHttpClient httpClient) {
        // A null client is replaced by a new one; otherwise the given client is changed in place
        // and returned.
        if (httpClient == null) {
            httpClient = new com.squareup.okhttp.OkHttpClient();
        }
        try {
            // An OkHttp 3 client is built only to borrow its SSL socket factory. The OkHttp 2
            // client keeps all its other settings.
            OkHttpClient trusted = MethodsToBeInUtility.getTrustedHttpClient(new OkHttpClient());
            httpClient.setSslSocketFactory(trusted.sslSocketFactory());
        } catch (Exception e) {
            // If that fails, the client is returned with the socket factory it had before.
            Log.e(TAG, "getTrustedHttpClient: " + e);
        }
        return httpClient;
    }

    /**
     * FormBody needs non-null values, so null becomes "".
     */
    private static String nz(String value) {
        return value == null ? "" : value;
    }

    private static void postForm(final String what, String url, FormBody body, final Callback callback) {
        // Each request gets a new client, so requests share no connection pool.
        OkHttpClient client = MethodsToBeInUtility.getTrustedHttpClient(new OkHttpClient());
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue runs the call on OkHttp's threads, so callbacks never run on the main thread.
        // The default callback only logs the body.
        client.newCall(request).enqueue(callback != null ? callback : new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, what + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Log.d(TAG, what + " = " + (response.body() != null ? response.body().string() : ""));
                } finally {
                    // The response is closed in finally, which releases the connection even if
                    // reading the body fails.
                    response.close();
                }
            }
        });
    }

    /**
     * Asks the API server to push a new-message notification to a recipient who is not online
     * (the server turns it into the FCM data push MyGcmListenerService reads).
     */
    public static void sendPushNotification(String toMsisdn, String messageMyType, int typeOfMessage, String secretType,
                                            String body, String stanzaId, String stanza) {
        try {
            FormBody formBody = new FormBody.Builder()
                    .add("MSISDN", nz(Settings.UserMSISDN))
                    .add("api_password", nz(Settings.UserApiPassword))
                    .add("to", nz(toMsisdn))
                    .add("message_my_type", nz(messageMyType))
                    .add("type_of_message", String.valueOf(typeOfMessage))
                    .add("secret_type", nz(secretType))
                    .add("body", nz(body))
                    .add("stanza_id", nz(stanzaId))
                    .add("stanza", nz(stanza))
                    .build();
            // The request is fire-and-forget: its outcome is only logged and never reported to the
            // caller.
            postForm("sendPushNotification", Settings.getUrls()[2] + Config.SendPushAddress, formBody, null);
        } catch (Exception e) {
            Log.e(TAG, "sendPushNotification: " + e);
        }
    }

    /**
     * Uploads changed chat settings. Each argument is one setting, in the order of the settings in
     * the create_customer reply; only the non-empty ones are sent, so the others keep their value
     * on the server.
     */
    public static void updateUserSettingsAPI(String enableReadReceipts, String fontSize, String enableEnterKey,
                                             String enablePrivateChat, String enablePrivacy,
                                             String enableRegularChatNotification, String enablePrivateChatNotification,
                                             String enableTextPreview, String enableDownloadOnWifi,
                                             String enableDownloadOnCellular) {
        try {
            FormBody.Builder builder = new FormBody.Builder()
                    .add("MSISDN", nz(Settings.UserMSISDN))
                    .add("api_password", nz(Settings.UserApiPassword));
            // names and values are paired by index, so both arrays must keep the same order and
            // length.
            String[] names = {"enable_read_receipts", "font_size", "enable_enter_key", "enable_private_chat",
                    "enable_privacy", "enable_regular_chat_notification", "enable_private_chat_notification",
                    "enable_text_preview", "enable_download_on_wifi", "enable_download_on_cellular"};
            String[] values = {enableReadReceipts, fontSize, enableEnterKey, enablePrivateChat, enablePrivacy,
                    enableRegularChatNotification, enablePrivateChatNotification, enableTextPreview,
                    enableDownloadOnWifi, enableDownloadOnCellular};
            for (int i = 0; i < names.length; i++) {
                // Null and empty values are left out. For example, only fontSize "18" sends
                // MSISDN, api_password and font_size=18.
                if (!TextUtils.isEmpty(values[i])) {
                    builder.add(names[i], values[i]);
                }
            }
            postForm("updateUserSettingsAPI", Settings.getUrls()[2] + Config.UPDATE_CUSTOMER_SETTINGS, builder.build(), null);
        } catch (Exception e) {
            Log.e(TAG, "updateUserSettingsAPI: " + e);
        }
    }

    /**
     * Fetches the remote configs (limits, logging, server choice, latest version) and stores them
     * through MyApplication.saveLoadConfigs. A newer version on the server marks an update as
     * pending and tells the home screen (event 9912), which shows the update prompt.
     */
    public static void getConfigurationsFromServer() {
        try {
            FormBody formBody = new FormBody.Builder()
                    .add("MSISDN", nz(Settings.UserMSISDN))
                    .add("api_password", nz(Settings.UserApiPassword))
                    .add("DeviceType", "1")
                    .add("app_version", nz(getAppVersionName(MyApplication.getInstance())))
                    .build();
            postForm("getConfigurationsFromServer", Settings.getUrls()[6] + Config.FETCH_CONFIGURATIONS_API, formBody,
                    new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "getConfigurationsFromServer failed: " + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String text;
                            try {
                                // The body is read and the response closed before the status
                                // check, so the connection is released on every path.
                                text = response.body() != null ? response.body().string() : "";
                            } finally {
                                response.close();
                            }
                            // A reply with a non-2xx status is only logged, and its body is
                            // discarded.
                            if (!response.isSuccessful()) {
                                Log.e(TAG, "getConfigurationsFromServer: HTTP " + response.code());
                                return;
                            }
                            // This runs on OkHttp's callback thread, not the main thread.
                            handleConfigurations(text);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getConfigurationsFromServer: " + e);
        }
    }

    private static void handleConfigurations(String text) {
        ObjectDetails details;
        try {
            JSONObject json = new JSONObject(text);
            // The configs may come as the whole reply or inside its "object".
            JSONObject configs = json.optJSONObject("object") != null ? json.optJSONObject("object") : json;
            // Gson fills the fields whose names match and ignores the other keys.
            details = new Gson().fromJson(configs.toString(), ObjectDetails.class);
        } catch (Exception e) {
            Log.e(TAG, "getConfigurationsFromServer: unreadable reply: " + e);
            return;
        }
        if (details == null) {
            return;
        }
        MyApplication application = MyApplication.getInstance();
        try {
            // The configs are saved before the version check, and a failed save does not stop the
            // update handling below.
            application.saveLoadConfigs(Constants.fetched_configs, details);
        } catch (Exception e) {
            Log.e(TAG, "getConfigurationsFromServer: configs not saved: " + e);
        }
        String latest = details.getVersion();
        // With no version in the reply, any pending prompt keeps its stored state.
        if (TextUtils.isEmpty(latest)) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
        // For example, latest "2.10.0" against installed "2.9.5" compares 2 = 2, then 10 > 9, so
        // an update is pending.
        if (compareVersions(latest, getAppVersionName(application)) > 0) {
            PrivateObject privateObject = details.getPrivateObject();
            // Only forceUpdate "1" makes the update forced; any other value, or no private object,
            // makes it optional.
            boolean force = privateObject != null && "1".equals(privateObject.getForceUpdate());
            // The reminder interval is one day in seconds, 86,400,000 / 1000 = 86,400, which
            // scheduleUpdateReminder turns back into milliseconds.
            UpgradeDetails upgradeDetails = new UpgradeDetails(
                    application.getString(R.string.update_available_title),
                    application.getString(force ? R.string.update_required_message : R.string.update_available_message),
                    application.getString(R.string.update_now),
                    force ? "" : application.getString(R.string.update_later),
                    force ? UPDATE_TYPE_FORCE : UPDATE_TYPE_OPTIONAL,
                    (int) (AlarmManager.INTERVAL_DAY / 1000L));
            editor.putString(Constants.UpgradeDetails, new Gson().toJson(upgradeDetails));
            editor.putBoolean(Constants.IsPendingUpgrade, true);
            editor.apply();
            // apply updates the in-memory preferences at once, so a subscriber that calls
            // processUpdate for event 9912 finds the new details.
            EventBus.getDefault().post(new MessageEvent(9912));
        } else {
            // Up to date (e.g. after updating): no prompt and no reminder any more.
            editor.remove(Constants.UpgradeDetails);
            editor.putBoolean(Constants.IsPendingUpgrade, false);
            editor.apply();
            // Any reminder left from an earlier "Later" is cancelled as well.
            cancelUpdateReminder(application);
        }
    }

    /** Negative, zero or positive as dotted version a is older, equal or newer than b. */
    private static int compareVersions(String a, String b) {
        // Parts are split at dots and hyphens, and missing parts count as 0. So "2.1" equals
        // "2.1.0", and "2.1-beta" also equals "2.1", because "beta" counts as 0.
        String[] left = nz(a).trim().split("[.\\-]");
        String[] right = nz(b).trim().split("[.\\-]");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? leadingNumber(left[i]) : 0;
            long r = i < right.length ? leadingNumber(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        // Only leading digits count: "10rc2" gives 10, and a part that starts with a letter gives
        // 0.
        Matcher matcher = java.util.regex.Pattern.compile("^[0-9]+").matcher(part);
        try {
            return matcher.find() ? Long.parseLong(matcher.group()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Update prompt
    // ------------------------------------------------------------------------------------------

    private static final String UPDATE_TYPE_FORCE = "force";
    private static final String UPDATE_TYPE_OPTIONAL = "optional";
    /**
     * The same request code is used to set and to cancel, so cancelUpdateReminder finds the alarm
     * that scheduleUpdateReminder set.
     */
    private static final int UPDATE_REMINDER_REQUEST = 9912;
    /**
     * The reference is weak, so this static field does not keep a closed screen's dialog alive. It
     * is used only to avoid showing a second prompt.
     */
    private static java.lang.ref.WeakReference<AlertDialog> updateDialog;

    /**
     * Shows the update prompt when an update is pending (stored by getConfigurationsFromServer, or
     * raised again by the reminder alarm). "Update" opens the app's store page; "Later" closes the
     * prompt and sets a reminder after the stored interval. A forced update has no "Later" and
     * closes the screen once the store is opened.
     */
    public static void processUpdate(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no update pending, nothing is shown.
        if (!preferences.getBoolean(Constants.IsPendingUpgrade, false)) {
            return;
        }
        final String detailsJson = preferences.getString(Constants.UpgradeDetails, null);
        UpgradeDetails details = null;
        try {
            details = TextUtils.isEmpty(detailsJson) ? null : new Gson().fromJson(detailsJson, UpgradeDetails.class);
        } catch (Exception e) {
            Log.e(TAG, "processUpdate: unreadable details: " + e);
        }
        if (details == null) {
            // Missing or unreadable details clear the pending flag, so later calls stop trying.
            preferences.edit().putBoolean(Constants.IsPendingUpgrade, false).apply();
            return;
        }
        AlertDialog shown = updateDialog == null ? null : updateDialog.get();
        // If a prompt is already showing, possibly over another screen, no second one is added.
        if (shown != null && shown.isShowing()) {
            return;
        }
        // "force" is matched ignoring case; any other update type makes the update optional.
        final boolean force = UPDATE_TYPE_FORCE.equalsIgnoreCase(details.getUpdateType());
        final int intervalSeconds = details.getInterval();
        // A forced prompt can't be cancelled with back or an outside tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(details.getTitle())
                .setMessage(details.getDescription())
                .setCancelable(!force)
                .setPositiveButton(TextUtils.isEmpty(details.getBtn1Title())
                        ? activity.getString(R.string.update_now) : details.getBtn1Title(), (dialog, which) -> {
                    openStorePage(activity);
                    // After the store opens, a forced update finishes this activity.
                    if (force) {
                        activity.finish();
                    }
                });
        if (!force) {
            builder.setNegativeButton(TextUtils.isEmpty(details.getBtn2Title())
                    ? activity.getString(R.string.update_later) : details.getBtn2Title(), (dialog, which) -> {
                // The flag is cleared so processUpdate shows nothing until the reminder raises it
                // again. The stored details stay and also ride on the alarm intent.
                preferences.edit().putBoolean(Constants.IsPendingUpgrade, false).apply();
                scheduleUpdateReminder(activity, detailsJson, intervalSeconds);
            });
        }
        AlertDialog dialog = builder.create();
        // The dialog is remembered before it is shown, so a call made during show already sees it.
        updateDialog = new java.lang.ref.WeakReference<>(dialog);
        dialog.show();
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: link needs a store app. Without one, the web page is tried, and if
            // nothing can open that either, a toast is shown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static PendingIntent updateReminderIntent(Context context, String detailsJson, int extraFlags) {
        Intent intent = new Intent(context, AlarmForUpdatingTypingStatus.class);
        // The details extra is left out when the intent is only needed for cancelling. Extras
        // don't affect PendingIntent matching, so the lookup still finds the scheduled alarm.
        if (detailsJson != null) {
            intent.putExtra(Constants.UpgradeDetails, detailsJson);
        }
        int flags = extraFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The application context and the fixed request code identify a single reminder.
        // FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
        return PendingIntent.getBroadcast(context.getApplicationContext(), UPDATE_REMINDER_REQUEST, intent, flags);
    }

    /** Raises the update prompt again (through AlarmForUpdatingTypingStatus) after the interval. */
    private static void scheduleUpdateReminder(Context context, String detailsJson, int intervalSeconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // For example, 86,400 s gives 86,400,000 ms, and 0 or a negative value gives one day.
        // Multiplying by 1000L keeps the product in long range.
        long interval = intervalSeconds > 0 ? intervalSeconds * 1000L : AlarmManager.INTERVAL_DAY;
        // set is inexact on current Android, so the reminder may arrive somewhat later. RTC_WAKEUP
        // wakes the device for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval,
                updateReminderIntent(context, detailsJson, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private static void cancelUpdateReminder(Context context) {
        // FLAG_NO_CREATE gives null when no reminder is scheduled, and then there is nothing to
        // cancel.
        PendingIntent pendingIntent = updateReminderIntent(context, null, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        pendingIntent.cancel();
    }

    // ------------------------------------------------------------------------------------------

    public static void closeQuietly(java.io.Closeable closeable) {
        // A null argument is allowed, and an IOException from close is ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            // release can throw on some platform versions; the error is ignored so that it can't
            // replace a result returned from the caller's try block.
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
