/*
 * Holds the state of one chat message in fields: strings for text, ids, media paths and
 * coordinates, and ints for flags and counters. Getters and setters wrap the fields, and it moves
 * between components through Android Parcelable or Java Serializable. Objects come from the
 * no-argument constructor plus setters, from the long constructor, or from a Parcel through
 * CREATOR, which calls the Parcel constructor to read fields in the exact order writeToParcel
 * writes them. equals compares most fields one by one, and hashCode returns _id alone. All fields
 * but isSelected are public, so callers can change them without going through the setters.
 */
package ottx.alqatech.com.ottx.room;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable lets Java serialization write every non-transient field by reflection, apart from
 * the hand-written Parcel format below. No serialVersionUID is declared, so the runtime derives
 * one from the class shape, and changing the fields changes that value.
 */
public class Message implements Serializable,Parcelable {


    /**
     * The long constructor does not assign _id, so it stays 0 until set_id is called or a Parcel
     * supplies it. It is the first value equals checks and the only value hashCode uses.
     */
    public  int _id;

    /**
     * String fields start as non-null empty strings. A setter, the long constructor or a Parcel
     * can still store null in them, and a getter then returns null.
     */
    public  String CHAT_DATETIME = "";


    /**
     * Kept as a long and moved with writeLong/readLong. MESSAGE_SENT_MILLIS below is held as a
     * String and moved with writeString/readString instead.
     */
    public  long MESSAGE_SEEN_TIME = 0;


    public  String MESSAGE_CHECK = "";

    public  String MESSAGE_CHECK_2 = "";


    /**
     * Stored as text with no parsing here. A caller that needs arithmetic on it must convert it
     * first.
     */
    public  String MESSAGE_SENT_MILLIS = "";


    /**
     * The int fields from here on default to 0, except DOWNLOADED. The class enforces no range on
     * any of them, so whatever int a caller stores is parcelled and compared as is.
     */
    public  int CHAT_DIRECTION = 0;


    public  String CHAT_CONTACT_JID = "";


    public  int IS_SEEN = 0;


    public  int RECEIPT_SENT = 0;


    public  int IS_MESSAGE_READ = 0;

    public  int SHOW_BANNER = 0;

    public  int COMPRESSING = 0;


    /**
     * Not range-checked; any int set here is parcelled with the other counters right after
     * IS_MESSAGE_READ.
     */
    public  int progressUploading = 0;


    /**
     * The only double field. It is parcelled with writeDouble/readDouble and compared in equals
     * with !=, so two messages that differ only in this value are unequal.
     */
    public  double uploadingSpeed = 0;


    public  int MESSAGE_SENDING_FAILED = 0;


    public  int TIMER_OVER =0;


    public  String CHAT_MESSAGE = "";


    public  int CHAT_DELIVERY_STATUS =0;


    public  String CHAT_PACKET_ID = "";


    public  String MESSAGE_TYPE = "";


    /**
     * Stored as a String rather than a boolean, and compared in equals with TextUtils.equals.
     */
    public  String IS_FROM_ME = "";


    public  String LOCAL_MEDIA_URL = "";


    public  String SERVER_MEDIA_URL = "";


    public  String FILE_NAME = "";


    public  String FILE_SIZE = "";


    public  String FILE_WIDTH = "";


    public  String FILE_HEIGHT = "";


    public  String THUMBNAIL = "";


    /**
     * Unlike the other int fields it defaults to 1. An object from the no-argument constructor
     * therefore starts with DOWNLOADED at 1 and every other int at 0.
     */
    public  int DOWNLOADED = 1;


    public  String GROUP_CHAT = "";


    public  String ROOM_ADMIN = "";


    public  String FROM_NAME = "";


    public  int FAVOURITE = 0;


    public  String ROOM_TITLE = "";


    public  String TO_NAME = "";


    public  String FILE_DURATION = "";


    public  String IS_DOWNLOADING = "";


    public  String IS_UPLOADING = "";


    public  String VIDEO_THUMBNAIL = "";


    public  String LOCATION_LATITUDE = "";


    public  String LOCATION_LONGITUDE = "";


    public  String V_CARD_NAME = "";


    public  String V_CARD_DETAIL = "";


    public  String CHAT_INCOMING_DELIVERY_STATUS = "";


    public  String SECRET_TYPE = "";


    public  String EXPIRE_TIME = "";


    public  String CHAT_UPLOAD_ID = "";


    public  int IS_REPLY = 0;


    public  String REPLY_TYPE = "";


    public  String REPLY_MESSAGE_JID = "";


    public  String REPLY_TEXT = "";


    public  String REPLY_STANZA_ID = "";


    public  String REPLY_THUMBNAIL = "";


    public  int TYPE_EDITED = 0;


    public  String REPLY_AUDIO_DURATION = "";


    public  String REPLY_LATITUDE = "";


    public  String REPLY_LONGITUDE = "";



    public  int IS_WATCHED = 0;


    public  int IS_WATCHED_RECEIPT_SENT = 0;


    /**
     * Its accessors use the names getThumbnailBase64/setThumbnailBase64, unlike the upper-case
     * setter style used for most fields. equals compares it last.
     */
    public  String THUMBNAIL_BASE_64 = "";


    /**
     * IS_LINK_PREVIEW is written to and read from the Parcel but is not checked in equals.
     */
    public  int IS_LINK_PREVIEW = 0;


    /**
     * Has no parameter in the long constructor, so it stays 0 there. It is parcelled near the end
     * and is not compared in equals.
     */
    public  int PLAY_TIME = 0;


    /**
     * The last value in the Parcel layout. equals does not check it.
     */
    public  String LINK_META_DATA = "";

    /**
     * The long constructor does not set it, so it keeps its default there. It is parcelled after
     * THUMBNAIL_BASE_64 and is compared in equals.
     */
    public  String name_for_search = "";

    /**
     * The only private field, reached through setSelected/isSelected and parcelled as one byte.
     * equals does not check it, so toggling selection never makes a message unequal to a copy.
     */
    private boolean isSelected = false;


    public String getLinkMetaData() {
        return LINK_META_DATA;
    }
    public String getName_for_search() {
        return name_for_search;
    }

    public void setName_for_search(String name_for_search) {
        this.name_for_search = name_for_search;
    }
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so changing one side alone shifts every later read. For example, if
     * writeDouble(uploadingSpeed) were dropped while readDouble stayed, readDouble would consume
     * the bytes of the following ints and every value after it would be misread.
     */
    protected Message(Parcel in) {
        _id = in.readInt();
        CHAT_DATETIME = in.readString();
        MESSAGE_SEEN_TIME = in.readLong();
        MESSAGE_CHECK = in.readString();
        MESSAGE_CHECK_2 = in.readString();
        MESSAGE_SENT_MILLIS = in.readString();
        CHAT_DIRECTION = in.readInt();
        CHAT_CONTACT_JID = in.readString();
        IS_SEEN = in.readInt();
        RECEIPT_SENT = in.readInt();
        IS_MESSAGE_READ = in.readInt();

        // SHOW_BANNER, COMPRESSING, progressUploading and uploadingSpeed are read here, right
        // after IS_MESSAGE_READ, rather than in declaration order. writeToParcel uses the same
        // position for them.
        SHOW_BANNER = in.readInt();

        COMPRESSING = in.readInt();

        progressUploading = in.readInt();

        uploadingSpeed = in.readDouble();


        MESSAGE_SENDING_FAILED = in.readInt();
        TIMER_OVER = in.readInt();
        CHAT_MESSAGE = in.readString();
        CHAT_DELIVERY_STATUS = in.readInt();
        CHAT_PACKET_ID = in.readString();
        MESSAGE_TYPE = in.readString();
        IS_FROM_ME = in.readString();
        LOCAL_MEDIA_URL = in.readString();
        SERVER_MEDIA_URL = in.readString();
        FILE_NAME = in.readString();
        FILE_SIZE = in.readString();
        FILE_WIDTH = in.readString();
        FILE_HEIGHT = in.readString();
        THUMBNAIL = in.readString();
        DOWNLOADED = in.readInt();
        GROUP_CHAT = in.readString();
        ROOM_ADMIN = in.readString();
        FROM_NAME = in.readString();
        FAVOURITE = in.readInt();
        ROOM_TITLE = in.readString();
        TO_NAME = in.readString();
        FILE_DURATION = in.readString();
        IS_DOWNLOADING = in.readString();
        IS_UPLOADING = in.readString();
        VIDEO_THUMBNAIL = in.readString();
        LOCATION_LATITUDE = in.readString();
        LOCATION_LONGITUDE = in.readString();
        V_CARD_NAME = in.readString();
        V_CARD_DETAIL = in.readString();
        CHAT_INCOMING_DELIVERY_STATUS = in.readString();
        SECRET_TYPE = in.readString();
        EXPIRE_TIME = in.readString();
        CHAT_UPLOAD_ID = in.readString();
        IS_REPLY = in.readInt();
        REPLY_TYPE = in.readString();
        REPLY_MESSAGE_JID = in.readString();
        REPLY_TEXT = in.readString();
        REPLY_STANZA_ID = in.readString();
        REPLY_THUMBNAIL = in.readString();
        TYPE_EDITED = in.readInt();
        REPLY_AUDIO_DURATION = in.readString();
        REPLY_LATITUDE = in.readString();
        REPLY_LONGITUDE = in.readString();
        IS_WATCHED = in.readInt();
        IS_WATCHED_RECEIPT_SENT = in.readInt();
        THUMBNAIL_BASE_64 = in.readString();

        // name_for_search sits between THUMBNAIL_BASE_64 and the selection byte, matching its
        // place in writeToParcel.
        name_for_search = in.readString();

        // Turns the single byte written for isSelected back into a boolean: any nonzero byte gives
        // true, and 0 gives false.
        isSelected = in.readByte() != 0;
        // The last three values (IS_LINK_PREVIEW, PLAY_TIME, LINK_META_DATA) come after the
        // selection byte, so anything added to the format must go on the end of both methods
        // together.
        IS_LINK_PREVIEW = in.readInt();

        PLAY_TIME = in.readInt();

        LINK_META_DATA = in.readString();
    }


    /**
     * Assigns each argument to the field of the same name. _id, name_for_search, isSelected and
     * PLAY_TIME are not parameters, so they keep 0, the empty string, false and 0. The parameter
     * order is not the field order: SHOW_BANNER, progressUploading, uploadingSpeed and COMPRESSING
     * come near the end, after IS_WATCHED_RECEIPT_SENT. Positional callers must follow this list.
     */
    public Message(String CHAT_DATETIME, long MESSAGE_SEEN_TIME, String MESSAGE_CHECK, String MESSAGE_CHECK_2, String MESSAGE_SENT_MILLIS, int CHAT_DIRECTION, String CHAT_CONTACT_JID, int IS_SEEN, int RECEIPT_SENT, int IS_MESSAGE_READ, int MESSAGE_SENDING_FAILED, int TIMER_OVER, String CHAT_MESSAGE, int CHAT_DELIVERY_STATUS, String CHAT_PACKET_ID, String MESSAGE_TYPE, String IS_FROM_ME, String LOCAL_MEDIA_URL, String SERVER_MEDIA_URL, String FILE_NAME, String FILE_SIZE, String FILE_WIDTH, String FILE_HEIGHT, String THUMBNAIL, int DOWNLOADED, String GROUP_CHAT, String ROOM_ADMIN, String FROM_NAME, int FAVOURITE, String ROOM_TITLE, String TO_NAME, String FILE_DURATION, String IS_DOWNLOADING, String IS_UPLOADING, String VIDEO_THUMBNAIL, String LOCATION_LATITUDE, String LOCATION_LONGITUDE, String V_CARD_NAME, String V_CARD_DETAIL, String CHAT_INCOMING_DELIVERY_STATUS, String SECRET_TYPE, String EXPIRE_TIME, String CHAT_UPLOAD_ID, int IS_REPLY, String REPLY_TYPE, String REPLY_MESSAGE_JID, String REPLY_TEXT, String REPLY_STANZA_ID, String REPLY_THUMBNAIL, int TYPE_EDITED, String REPLY_AUDIO_DURATION, String REPLY_LATITUDE, String REPLY_LONGITUDE, int IS_WATCHED, int IS_WATCHED_RECEIPT_SENT, int SHOW_BANNER,int progressUploading,double uploadingSpeed,int COMPRESSING, String THUMBNAIL_BASE_64, int IS_LINK_PREVIEW, String LINK_META_DATA) {
        this.CHAT_DATETIME = CHAT_DATETIME;
        this.MESSAGE_SEEN_TIME = MESSAGE_SEEN_TIME;
        this.MESSAGE_CHECK = MESSAGE_CHECK;
        this.MESSAGE_CHECK_2 = MESSAGE_CHECK_2;
        this.MESSAGE_SENT_MILLIS = MESSAGE_SENT_MILLIS;
        this.CHAT_DIRECTION = CHAT_DIRECTION;
        this.CHAT_CONTACT_JID = CHAT_CONTACT_JID;
        this.IS_SEEN = IS_SEEN;
        this.RECEIPT_SENT = RECEIPT_SENT;
        this.IS_MESSAGE_READ = IS_MESSAGE_READ;
        this.MESSAGE_SENDING_FAILED = MESSAGE_SENDING_FAILED;
        this.TIMER_OVER = TIMER_OVER;
        this.CHAT_MESSAGE = CHAT_MESSAGE;
        this.CHAT_DELIVERY_STATUS = CHAT_DELIVERY_STATUS;
        this.CHAT_PACKET_ID = CHAT_PACKET_ID;
        this.MESSAGE_TYPE = MESSAGE_TYPE;
        this.IS_FROM_ME = IS_FROM_ME;
        this.LOCAL_MEDIA_URL = LOCAL_MEDIA_URL;
        this.SERVER_MEDIA_URL = SERVER_MEDIA_URL;
        this.FILE_NAME = FILE_NAME;
        this.FILE_SIZE = FILE_SIZE;
        this.FILE_WIDTH = FILE_WIDTH;
        this.FILE_HEIGHT = FILE_HEIGHT;
        this.THUMBNAIL = THUMBNAIL;
        this.DOWNLOADED = DOWNLOADED;
        this.GROUP_CHAT = GROUP_CHAT;
        this.ROOM_ADMIN = ROOM_ADMIN;
        this.FROM_NAME = FROM_NAME;
        this.FAVOURITE = FAVOURITE;
        this.ROOM_TITLE = ROOM_TITLE;
        this.TO_NAME = TO_NAME;
        this.FILE_DURATION = FILE_DURATION;
        this.IS_DOWNLOADING = IS_DOWNLOADING;
        this.IS_UPLOADING = IS_UPLOADING;
        this.VIDEO_THUMBNAIL = VIDEO_THUMBNAIL;
        this.LOCATION_LATITUDE = LOCATION_LATITUDE;
        this.LOCATION_LONGITUDE = LOCATION_LONGITUDE;
        this.V_CARD_NAME = V_CARD_NAME;
        this.V_CARD_DETAIL = V_CARD_DETAIL;
        this.CHAT_INCOMING_DELIVERY_STATUS = CHAT_INCOMING_DELIVERY_STATUS;
        this.SECRET_TYPE = SECRET_TYPE;
        this.EXPIRE_TIME = EXPIRE_TIME;
        this.CHAT_UPLOAD_ID = CHAT_UPLOAD_ID;
        this.IS_REPLY = IS_REPLY;
        this.REPLY_TYPE = REPLY_TYPE;
        this.REPLY_MESSAGE_JID = REPLY_MESSAGE_JID;
        this.REPLY_TEXT = REPLY_TEXT;
        this.REPLY_STANZA_ID = REPLY_STANZA_ID;
        this.REPLY_THUMBNAIL = REPLY_THUMBNAIL;
        this.TYPE_EDITED = TYPE_EDITED;
        this.REPLY_AUDIO_DURATION = REPLY_AUDIO_DURATION;
        this.REPLY_LATITUDE = REPLY_LATITUDE;
        this.REPLY_LONGITUDE = REPLY_LONGITUDE;
        this.IS_WATCHED = IS_WATCHED;
        this.IS_WATCHED_RECEIPT_SENT = IS_WATCHED_RECEIPT_SENT;
        this.SHOW_BANNER = SHOW_BANNER;
        this.progressUploading = progressUploading;
        this.uploadingSpeed = uploadingSpeed;
        this.COMPRESSING = COMPRESSING;
        this.THUMBNAIL_BASE_64 = THUMBNAIL_BASE_64;
        this.IS_LINK_PREVIEW = IS_LINK_PREVIEW;
        this.LINK_META_DATA = LINK_META_DATA;
    }

    /**
     * Plain getters and setters follow. Each getter returns the field as stored, with no
     * defaulting, so a String getter can return null if null was assigned or read from a Parcel.
     */
    public int getCOMPRESSING() {
        return COMPRESSING;
    }

    public void setCOMPRESSING(int COMPRESSING) {
        this.COMPRESSING = COMPRESSING;
    }

    public int getLinkPreview() {
        return IS_LINK_PREVIEW;
    }

    public String getChatContactJid() {
        return CHAT_CONTACT_JID;
    }

    public int getIsSeen() {
        return IS_SEEN;
    }

    public int getReceiptSent() {
        return RECEIPT_SENT;
    }

    public int getIsMessageRead() {
        return IS_MESSAGE_READ;
    }

    public int getMessageSendingFailed() {
        return MESSAGE_SENDING_FAILED;
    }

    public int getTimerOver() {
        return TIMER_OVER;
    }

    public String getChatMessage() {
        return CHAT_MESSAGE;
    }

    public int getChatDeliveryStatus() {
        return CHAT_DELIVERY_STATUS;
    }

    public String getChatPacketId() {
        return CHAT_PACKET_ID;
    }

    public String getMessageType() {
        return MESSAGE_TYPE;
    }

    public String getIsFromMe() {
        return IS_FROM_ME;
    }

    public String getLocalMediaUrl() {
        return LOCAL_MEDIA_URL;
    }

    public String getServerMediaUrl() {
        return SERVER_MEDIA_URL;
    }

    public String getFileName() {
        return FILE_NAME;
    }

    public String getFileSize() {
        return FILE_SIZE;
    }

    public String getFileWidth() {
        return FILE_WIDTH;
    }

    public String getFileHeight() {
        return FILE_HEIGHT;
    }

    public String getTHUMBNAIL() {
        return THUMBNAIL;
    }

    public int getDOWNLOADED() {
        return DOWNLOADED;
    }

    public String getGroupChat() {
        return GROUP_CHAT;
    }

    public String getRoomAdmin() {
        return ROOM_ADMIN;
    }

    public String getFromName() {
        return FROM_NAME;
    }

    public int getFAVOURITE() {
        return FAVOURITE;
    }

    public String getRoomTitle() {
        return ROOM_TITLE;
    }

    public String getToName() {
        return TO_NAME;
    }

    public String getFileDuration() {
        return FILE_DURATION;
    }

    public String getIsDownloading() {
        return IS_DOWNLOADING;
    }

    public String getIsUploading() {
        return IS_UPLOADING;
    }

    public String getVideoThumbnail() {
        return VIDEO_THUMBNAIL;
    }

    public String getLocationLatitude() {
        return LOCATION_LATITUDE;
    }

    public String getLocationLongitude() {
        return LOCATION_LONGITUDE;
    }

    public String getvCardName() {
        return V_CARD_NAME;
    }

    public String getvCardDetail() {
        return V_CARD_DETAIL;
    }

    public String getChatIncomingDeliveryStatus() {
        return CHAT_INCOMING_DELIVERY_STATUS;
    }

    public String getSecretType() {
        return SECRET_TYPE;
    }

    public String getExpireTime() {
        return EXPIRE_TIME;
    }

    public String getChatUploadId() {
        return CHAT_UPLOAD_ID;
    }

    public int getIsReply() {
        return IS_REPLY;
    }

    public String getReplyType() {
        return REPLY_TYPE;
    }

    public String getReplyMessageJid() {
        return REPLY_MESSAGE_JID;
    }

    public String getReplyText() {
        return REPLY_TEXT;
    }

    public String getReplyStanzaId() {
        return REPLY_STANZA_ID;
    }

    public String getReplyThumbnail() {
        return REPLY_THUMBNAIL;
    }

    public int getTypeEdited() {
        return TYPE_EDITED;
    }

    public String getReplyAudioDuration() {
        return REPLY_AUDIO_DURATION;
    }

    public String getReplyLatitude() {
        return REPLY_LATITUDE;
    }

    public String getReplyLongitude() {
        return REPLY_LONGITUDE;
    }

    public int getIsWatched() {
        return IS_WATCHED;
    }

    public int getIsWatchedReceiptSent() {
        return IS_WATCHED_RECEIPT_SENT;
    }

    public String getThumbnailBase64() {
        return THUMBNAIL_BASE_64;
    }

    /**
     * Named getId while its setter is set_id. equals calls it on the other message to compare ids.
     */
    public int getId() {
        return _id;
    }

    /**
     * The only way to set the id apart from the public field or a Parcel, since neither the long
     * constructor nor the no-argument constructor assigns it.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public void setCHAT_DATETIME(String CHAT_DATETIME) {
        this.CHAT_DATETIME = CHAT_DATETIME;
    }

    public void setMESSAGE_SEEN_TIME(long MESSAGE_SEEN_TIME) {
        this.MESSAGE_SEEN_TIME = MESSAGE_SEEN_TIME;
    }

    public void setMESSAGE_CHECK(String MESSAGE_CHECK) {
        this.MESSAGE_CHECK = MESSAGE_CHECK;
    }

    public void setMESSAGE_CHECK_2(String MESSAGE_CHECK_2) {
        this.MESSAGE_CHECK_2 = MESSAGE_CHECK_2;
    }

    public void setMESSAGE_SENT_MILLIS(String MESSAGE_SENT_MILLIS) {
        this.MESSAGE_SENT_MILLIS = MESSAGE_SENT_MILLIS;
    }

    public void setCHAT_DIRECTION(int CHAT_DIRECTION) {
        this.CHAT_DIRECTION = CHAT_DIRECTION;
    }

    public void setCHAT_CONTACT_JID(String CHAT_CONTACT_JID) {
        this.CHAT_CONTACT_JID = CHAT_CONTACT_JID;
    }

    public void setIS_SEEN(int IS_SEEN) {
        this.IS_SEEN = IS_SEEN;
    }

    public void setRECEIPT_SENT(int RECEIPT_SENT) {
        this.RECEIPT_SENT = RECEIPT_SENT;
    }

    public void setIS_MESSAGE_READ(int IS_MESSAGE_READ) {
        this.IS_MESSAGE_READ = IS_MESSAGE_READ;
    }

    public void setMESSAGE_SENDING_FAILED(int MESSAGE_SENDING_FAILED) {
        this.MESSAGE_SENDING_FAILED = MESSAGE_SENDING_FAILED;
    }

    public void setTIMER_OVER(int TIMER_OVER) {
        this.TIMER_OVER = TIMER_OVER;
    }

    public void setCHAT_MESSAGE(String CHAT_MESSAGE) {
        this.CHAT_MESSAGE = CHAT_MESSAGE;
    }

    public void setCHAT_DELIVERY_STATUS(int CHAT_DELIVERY_STATUS) {
        this.CHAT_DELIVERY_STATUS = CHAT_DELIVERY_STATUS;
    }

    public void setCHAT_PACKET_ID(String CHAT_PACKET_ID) {
        this.CHAT_PACKET_ID = CHAT_PACKET_ID;
    }


    /**
     * The parameter name differs in case from the field, so the assignment reaches the field
     * without a this prefix.
     */
    public void setV_CARD_DETAIL(String v_CARD_DETAIL) {
        V_CARD_DETAIL = v_CARD_DETAIL;
    }


    public void setMESSAGE_TYPE(String MESSAGE_TYPE) {
        this.MESSAGE_TYPE = MESSAGE_TYPE;

    }

    public void setIS_FROM_ME(String IS_FROM_ME) {
        this.IS_FROM_ME = IS_FROM_ME;
    }

    public void setLOCAL_MEDIA_URL(String LOCAL_MEDIA_URL) {
        this.LOCAL_MEDIA_URL = LOCAL_MEDIA_URL;
    }

    public void setSERVER_MEDIA_URL(String SERVER_MEDIA_URL) {
        this.SERVER_MEDIA_URL = SERVER_MEDIA_URL;
    }

    public void setFILE_NAME(String FILE_NAME) {
        this.FILE_NAME = FILE_NAME;
    }

    public void setFILE_SIZE(String FILE_SIZE) {
        this.FILE_SIZE = FILE_SIZE;
    }

    public void setFILE_WIDTH(String FILE_WIDTH) {
        this.FILE_WIDTH = FILE_WIDTH;
    }

    public void setFILE_HEIGHT(String FILE_HEIGHT) {
        this.FILE_HEIGHT = FILE_HEIGHT;
    }

    public void setTHUMBNAIL(String THUMBNAIL) {
        this.THUMBNAIL = THUMBNAIL;
    }

    public void setDOWNLOADED(int DOWNLOADED) {
        this.DOWNLOADED = DOWNLOADED;
    }

    public void setGROUP_CHAT(String GROUP_CHAT) {
        this.GROUP_CHAT = GROUP_CHAT;
    }

    public void setROOM_ADMIN(String ROOM_ADMIN) {
        this.ROOM_ADMIN = ROOM_ADMIN;
    }

    public void setFROM_NAME(String FROM_NAME) {
        this.FROM_NAME = FROM_NAME;
    }

    public void setFAVOURITE(int FAVOURITE) {
        this.FAVOURITE = FAVOURITE;
    }

    public void setROOM_TITLE(String ROOM_TITLE) {
        this.ROOM_TITLE = ROOM_TITLE;
    }

    public void setTO_NAME(String TO_NAME) {
        this.TO_NAME = TO_NAME;
    }

    public void setFILE_DURATION(String FILE_DURATION) {
        this.FILE_DURATION = FILE_DURATION;
    }

    public void setIS_DOWNLOADING(String IS_DOWNLOADING) {
        this.IS_DOWNLOADING = IS_DOWNLOADING;
    }

    public void setIS_UPLOADING(String IS_UPLOADING) {
        this.IS_UPLOADING = IS_UPLOADING;
    }

    public void setVIDEO_THUMBNAIL(String VIDEO_THUMBNAIL) {
        this.VIDEO_THUMBNAIL = VIDEO_THUMBNAIL;
    }

    public void setLOCATION_LATITUDE(String LOCATION_LATITUDE) {
        this.LOCATION_LATITUDE = LOCATION_LATITUDE;
    }

    public void setLOCATION_LONGITUDE(String LOCATION_LONGITUDE) {
        this.LOCATION_LONGITUDE = LOCATION_LONGITUDE;
    }

    /**
     * The same case difference as setV_CARD_DETAIL lets the bare field name on the left refer to
     * the field.
     */
    public void setV_CARD_NAME(String v_CARD_NAME) {
        V_CARD_NAME = v_CARD_NAME;
    }

    public void setCHAT_INCOMING_DELIVERY_STATUS(String CHAT_INCOMING_DELIVERY_STATUS) {
        this.CHAT_INCOMING_DELIVERY_STATUS = CHAT_INCOMING_DELIVERY_STATUS;
    }

    public void setSECRET_TYPE(String SECRET_TYPE) {
        this.SECRET_TYPE = SECRET_TYPE;
    }

    public void setEXPIRE_TIME(String EXPIRE_TIME) {
        this.EXPIRE_TIME = EXPIRE_TIME;
    }

    public void setCHAT_UPLOAD_ID(String CHAT_UPLOAD_ID) {
        this.CHAT_UPLOAD_ID = CHAT_UPLOAD_ID;
    }

    public void setIS_REPLY(int IS_REPLY) {
        this.IS_REPLY = IS_REPLY;
    }

    public void setREPLY_TYPE(String REPLY_TYPE) {
        this.REPLY_TYPE = REPLY_TYPE;
    }

    public void setREPLY_MESSAGE_JID(String REPLY_MESSAGE_JID) {
        this.REPLY_MESSAGE_JID = REPLY_MESSAGE_JID;
    }

    public void setREPLY_TEXT(String REPLY_TEXT) {
        this.REPLY_TEXT = REPLY_TEXT;
    }

    public void setREPLY_STANZA_ID(String REPLY_STANZA_ID) {
        this.REPLY_STANZA_ID = REPLY_STANZA_ID;
    }

    public void setREPLY_THUMBNAIL(String REPLY_THUMBNAIL) {
        this.REPLY_THUMBNAIL = REPLY_THUMBNAIL;
    }

    public void setTYPE_EDITED(int TYPE_EDITED) {
        this.TYPE_EDITED = TYPE_EDITED;
    }

    public void setREPLY_AUDIO_DURATION(String REPLY_AUDIO_DURATION) {
        this.REPLY_AUDIO_DURATION = REPLY_AUDIO_DURATION;
    }

    public void setREPLY_LATITUDE(String REPLY_LATITUDE) {
        this.REPLY_LATITUDE = REPLY_LATITUDE;
    }

    public void setREPLY_LONGITUDE(String REPLY_LONGITUDE) {
        this.REPLY_LONGITUDE = REPLY_LONGITUDE;
    }

    public void setIS_WATCHED(int IS_WATCHED) {
        this.IS_WATCHED = IS_WATCHED;
    }

    public void setIS_WATCHED_RECEIPT_SENT(int IS_WATCHED_RECEIPT_SENT) {
        this.IS_WATCHED_RECEIPT_SENT = IS_WATCHED_RECEIPT_SENT;
    }

    public int getProgressUploading() {
        return progressUploading;
    }

    public void setProgressUploading(int progressUploading) {
        this.progressUploading = progressUploading;
    }

    /**
     * Replaces the value that equals compares last.
     */
    public void setThumbnailBase64(String THUMBNAIL_BASE_64) {
        this.THUMBNAIL_BASE_64 = THUMBNAIL_BASE_64;
    }


    /**
     * Checks fields in sequence and returns false at the first mismatch. ints, the long and the
     * double are compared with !=, and strings with TextUtils.equals, which treats two nulls as
     * equal and null against an empty string as different. IS_LINK_PREVIEW, PLAY_TIME,
     * LINK_META_DATA and isSelected are never consulted. The other side is read through its
     * getters, so those must keep returning the raw field.
     */
    @Override
    public boolean equals(Object obj) {
        Message contact = (Message) obj;

        // Comparing _id first matches hashCode returning _id, so any two messages this method
        // calls equal have the same hash.
        if (_id != contact.getId()) {
            return false;
        }
        // From here the comparisons roughly follow the long constructor's order, each ending the
        // check as soon as one value differs.
        if (!TextUtils.equals(CHAT_DATETIME, contact.getChatDatetime())) {
            return false;
        }
        if (MESSAGE_SEEN_TIME != contact.getMessageSeenTime()) {
            return false;
        }

        if (!TextUtils.equals(MESSAGE_CHECK, contact.getMessageCheck())) {
            return false;
        }

        if (!TextUtils.equals(MESSAGE_CHECK_2, contact.getMessageCheck2())) {
            return false;
        }

        if (!TextUtils.equals(MESSAGE_SENT_MILLIS, contact.getMessageSentMillis())) {
            return false;
        }

        if (CHAT_DIRECTION != contact.getChatDirection()) {
            return false;
        }

        if (!TextUtils.equals(CHAT_CONTACT_JID, contact.getChatContactJid())) {
            return false;
        }

        if (IS_SEEN != contact.getIsSeen()) {
            return false;
        }
        if (RECEIPT_SENT != contact.getReceiptSent()) {
            return false;
        }
        if (IS_MESSAGE_READ != contact.getIsMessageRead()) {
            return false;
        }

        if (MESSAGE_SENDING_FAILED != contact.getMessageSendingFailed()) {
            return false;
        }
        if (TIMER_OVER != contact.getTimerOver()) {
            return false;
        }
        if (!TextUtils.equals(CHAT_MESSAGE, contact.getChatMessage())) {
            return false;
        }

        if (CHAT_DELIVERY_STATUS != contact.getChatDeliveryStatus()) {
            return false;
        }
        if (!TextUtils.equals(CHAT_PACKET_ID, contact.getChatPacketId())) {
            return false;
        }

        if (!TextUtils.equals(MESSAGE_TYPE, contact.getMessageType())) {
            return false;
        }

        if (!TextUtils.equals(IS_FROM_ME, contact.getIsFromMe())) {
            return false;
        }
        if (!TextUtils.equals(LOCAL_MEDIA_URL, contact.getLocalMediaUrl())) {
            return false;
        }
        if (!TextUtils.equals(SERVER_MEDIA_URL, contact.getServerMediaUrl())) {
            return false;
        }
        if (!TextUtils.equals(FILE_NAME, contact.getFileName())) {
            return false;
        }
        if (!TextUtils.equals(FILE_SIZE, contact.getFileSize())) {
            return false;
        }
        if (!TextUtils.equals(FILE_WIDTH, contact.getFileWidth())) {
            return false;
        }
        if (!TextUtils.equals(FILE_HEIGHT, contact.getFileHeight())) {
            return false;
        }
        if (!TextUtils.equals(THUMBNAIL, contact.getTHUMBNAIL())) {
            return false;
        }
        if (DOWNLOADED != contact.getDOWNLOADED()) {
            return false;
        }
        if (!TextUtils.equals(GROUP_CHAT, contact.getGroupChat())) {
            return false;
        }
        if (!TextUtils.equals(ROOM_ADMIN, contact.getRoomAdmin())) {
            return false;
        }
        if (!TextUtils.equals(FROM_NAME, contact.getFromName())) {
            return false;
        }
        if (FAVOURITE != contact.getFAVOURITE()) {
            return false;
        }

        if (!TextUtils.equals(ROOM_TITLE, contact.getRoomTitle())) {
            return false;
        }
        if (!TextUtils.equals(TO_NAME, contact.getToName())) {
            return false;
        }

        if (!TextUtils.equals(FILE_DURATION, contact.getFileDuration())) {
            return false;
        }
        if (!TextUtils.equals(IS_DOWNLOADING, contact.getIsDownloading())) {
            return false;
        }
        if (!TextUtils.equals(IS_UPLOADING, contact.getIsUploading())) {
            return false;
        }
        if (!TextUtils.equals(VIDEO_THUMBNAIL, contact.getVideoThumbnail())) {
            return false;
        }
        if (!TextUtils.equals(LOCATION_LATITUDE, contact.getLocationLatitude())) {
            return false;
        }
        if (!TextUtils.equals(LOCATION_LONGITUDE, contact.getLocationLongitude())) {
            return false;
        }
        if (!TextUtils.equals(V_CARD_NAME, contact.getvCardName())) {
            return false;
        }
        if (!TextUtils.equals(V_CARD_DETAIL, contact.getvCardDetail())) {
            return false;
        }
        if (!TextUtils.equals(CHAT_INCOMING_DELIVERY_STATUS, contact.getChatIncomingDeliveryStatus())) {
            return false;
        }
        if (!TextUtils.equals(SECRET_TYPE, contact.getSecretType())) {
            return false;
        }
        if (!TextUtils.equals(EXPIRE_TIME, contact.getExpireTime())) {
            return false;
        }
        if (!TextUtils.equals(IS_DOWNLOADING, contact.getIsDownloading())) {
            return false;
        }
        if (!TextUtils.equals(IS_UPLOADING, contact.getIsUploading())) {
            return false;
        }
        if (!TextUtils.equals(VIDEO_THUMBNAIL, contact.getVideoThumbnail())) {
            return false;
        }
        if (!TextUtils.equals(LOCATION_LATITUDE, contact.getLocationLatitude())) {
            return false;
        }
        if (!TextUtils.equals(LOCATION_LONGITUDE, contact.getLocationLongitude())) {
            return false;
        }
        if (!TextUtils.equals(V_CARD_NAME, contact.getvCardName())) {
            return false;
        }
        if (!TextUtils.equals(V_CARD_DETAIL, contact.getvCardDetail())) {
            return false;
        }
        if (!TextUtils.equals(CHAT_INCOMING_DELIVERY_STATUS, contact.getChatIncomingDeliveryStatus())) {
            return false;
        }
        if (!TextUtils.equals(SECRET_TYPE, contact.getSecretType())) {
            return false;
        }
        if (!TextUtils.equals(EXPIRE_TIME, contact.getExpireTime())) {
            return false;
        }
        if (!TextUtils.equals(CHAT_UPLOAD_ID, contact.getChatUploadId())) {
            return false;
        }
        if (IS_REPLY != contact.getIsReply()) {
            return false;
        }

        if (!TextUtils.equals(REPLY_TYPE, contact.getReplyType())) {
            return false;
        }

        if (!TextUtils.equals(REPLY_MESSAGE_JID, contact.getReplyMessageJid())) {
            return false;
        }

        if (!TextUtils.equals(REPLY_TEXT, contact.getReplyText())) {
            return false;
        }
        if (!TextUtils.equals(REPLY_STANZA_ID, contact.getReplyStanzaId())) {
            return false;
        }
        if (!TextUtils.equals(REPLY_THUMBNAIL, contact.getReplyThumbnail())) {
            return false;
        }
        if (TYPE_EDITED != contact.getTypeEdited()) {
            return false;
        }
        if (!TextUtils.equals(REPLY_AUDIO_DURATION, contact.getReplyAudioDuration())) {
            return false;
        }
        if (!TextUtils.equals(REPLY_LATITUDE, contact.getReplyLatitude())) {
            return false;
        }
        if (!TextUtils.equals(REPLY_LONGITUDE, contact.getReplyLongitude())) {
            return false;
        }
        if (IS_WATCHED != contact.getIsWatched()) {
            return false;
        }
        if (IS_WATCHED_RECEIPT_SENT != contact.getIsWatchedReceiptSent()) {
            return false;
        }

        // The four fields the long constructor takes near its end are compared here.
        if (SHOW_BANNER != contact.getSHOW_BANNER()) {
            return false;
        }


        if (progressUploading != contact.getProgressUploading()) {
            return false;
        }

        // An exact double comparison: 1.5 against 1.5 passes, while 1.5 against 1.50001 returns
        // false.
        if (uploadingSpeed != contact.getUploadingSpeed()) {
            return false;
        }


        if (COMPRESSING != contact.getCOMPRESSING()) {
            return false;
        }

        // name_for_search takes part in equality even though no constructor parameter sets it.
        if (!TextUtils.equals(name_for_search, contact.getName_for_search())) {
            return false;
        }


        if(!TextUtils.equals(THUMBNAIL_BASE_64, contact.getThumbnailBase64()))
        {
            return false;
        }





        return true;
    }


    /**
     * Returns _id alone. Since equals fails on differing _id, equal objects share a hash. Messages
     * with the same _id but other differences land in the same hash bucket and are told apart by
     * equals.
     */
    @Override
    public int hashCode() {
        return _id;
    }

    /**
     * These getters supply the other side's values to equals for the fields compared at its start.
     */
    public String getChatDatetime() {
        return CHAT_DATETIME;
    }

    public long getMessageSeenTime() {
        return MESSAGE_SEEN_TIME;
    }

    public String getMessageCheck() {
        return MESSAGE_CHECK;
    }

    public String getMessageCheck2() {
        return MESSAGE_CHECK_2;
    }

    public String getMessageSentMillis() {
        return MESSAGE_SENT_MILLIS;
    }

    public int getChatDirection() {
        return CHAT_DIRECTION;
    }

    public double getUploadingSpeed() {
        return uploadingSpeed;
    }

    /**
     * Takes an int that widens to the double field, so 3 is stored as 3.0. A fractional speed can
     * only be set through the long constructor, the public field or a Parcel.
     */
    public void setUploadingSpeed(int uploadingSpeed) {
        this.uploadingSpeed = uploadingSpeed;
    }

    public int getSHOW_BANNER() {
        return SHOW_BANNER;
    }

    public void setSHOW_BANNER(int SHOW_BANNER) {
        this.SHOW_BANNER = SHOW_BANNER;
    }

    /**
     * Leaves every field at its declared default, ready to be filled through setters or the public
     * fields.
     */
    public Message() {

    }

    /**
     * Changes only local selection state, which survives parcelling as a byte but does not affect
     * equals or hashCode.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public int getPlayTime() {
        return PLAY_TIME;
    }

    /**
     * PLAY_TIME has no parameter in the long constructor, so this setter or the public field is
     * the way to change it.
     */
    public void setPlayTime(int PLAY_TIME) {
        this.PLAY_TIME = PLAY_TIME;
    }

    /**
     * Android reaches this public static field by its name when unparcelling. createFromParcel
     * hands the Parcel to the protected constructor, and newArray builds typed arrays for Parcel
     * array reads.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor, so no content flag is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes fields in the order the Parcel constructor reads them, and the flags argument is not
     * consulted. writeString keeps null distinct from an empty string, so a null field comes back
     * as null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(CHAT_DATETIME);
        dest.writeLong(MESSAGE_SEEN_TIME);
        dest.writeString(MESSAGE_CHECK);
        dest.writeString(MESSAGE_CHECK_2);
        dest.writeString(MESSAGE_SENT_MILLIS);
        dest.writeInt(CHAT_DIRECTION);
        dest.writeString(CHAT_CONTACT_JID);
        dest.writeInt(IS_SEEN);
        dest.writeInt(RECEIPT_SENT);
        dest.writeInt(IS_MESSAGE_READ);

        // These four are written right after IS_MESSAGE_READ to mirror where the reader expects
        // them, not where they are declared.
        dest.writeInt(SHOW_BANNER);
        dest.writeInt(COMPRESSING);
        dest.writeInt(progressUploading);
        dest.writeDouble(uploadingSpeed);

        dest.writeInt(MESSAGE_SENDING_FAILED);
        dest.writeInt(TIMER_OVER);
        dest.writeString(CHAT_MESSAGE);
        dest.writeInt(CHAT_DELIVERY_STATUS);
        dest.writeString(CHAT_PACKET_ID);
        dest.writeString(MESSAGE_TYPE);
        dest.writeString(IS_FROM_ME);
        dest.writeString(LOCAL_MEDIA_URL);
        dest.writeString(SERVER_MEDIA_URL);
        dest.writeString(FILE_NAME);
        dest.writeString(FILE_SIZE);
        dest.writeString(FILE_WIDTH);
        dest.writeString(FILE_HEIGHT);
        dest.writeString(THUMBNAIL);
        dest.writeInt(DOWNLOADED);
        dest.writeString(GROUP_CHAT);
        dest.writeString(ROOM_ADMIN);
        dest.writeString(FROM_NAME);
        dest.writeInt(FAVOURITE);
        dest.writeString(ROOM_TITLE);
        dest.writeString(TO_NAME);
        dest.writeString(FILE_DURATION);
        dest.writeString(IS_DOWNLOADING);
        dest.writeString(IS_UPLOADING);
        dest.writeString(VIDEO_THUMBNAIL);
        dest.writeString(LOCATION_LATITUDE);
        dest.writeString(LOCATION_LONGITUDE);
        dest.writeString(V_CARD_NAME);
        dest.writeString(V_CARD_DETAIL);
        dest.writeString(CHAT_INCOMING_DELIVERY_STATUS);
        dest.writeString(SECRET_TYPE);
        dest.writeString(EXPIRE_TIME);
        dest.writeString(CHAT_UPLOAD_ID);
        dest.writeInt(IS_REPLY);
        dest.writeString(REPLY_TYPE);
        dest.writeString(REPLY_MESSAGE_JID);
        dest.writeString(REPLY_TEXT);
        dest.writeString(REPLY_STANZA_ID);
        dest.writeString(REPLY_THUMBNAIL);
        dest.writeInt(TYPE_EDITED);
        dest.writeString(REPLY_AUDIO_DURATION);
        dest.writeString(REPLY_LATITUDE);
        dest.writeString(REPLY_LONGITUDE);
        dest.writeInt(IS_WATCHED);
        dest.writeInt(IS_WATCHED_RECEIPT_SENT);
        // THUMBNAIL_BASE_64 and name_for_search are written as strings in the same relative order
        // the reader uses.
        dest.writeString(THUMBNAIL_BASE_64);

        dest.writeString(name_for_search);

        // isSelected is stored as the byte 1 or 0, which the reader turns back with a nonzero
        // test.
        dest.writeByte((byte) (isSelected ? 1 : 0));

        // The final three writes must stay last and in this order, since the reader consumes
        // IS_LINK_PREVIEW, PLAY_TIME and then LINK_META_DATA after the selection byte.
        dest.writeInt(IS_LINK_PREVIEW);

        dest.writeInt(PLAY_TIME);

        dest.writeString(LINK_META_DATA);
    }

}
