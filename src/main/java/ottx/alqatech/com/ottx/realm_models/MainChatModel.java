/*
 * Carries one chat message between Android components as a Parcelable: a long list of ints and
 * strings for delivery state, media, location, contact card, reply and group-room details.
 * writeToParcel writes every field in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, because a Parcel stores values by position and not
 * by name. Getters and setters only hold state; the logic lies in that ordering and in the
 * defaults some flags get, which apply only to objects built with the no-argument constructor.
 */
package ottx.alqatech.com.ottx.realm_models;

import android.os.Parcel;
import android.os.Parcelable;

public class MainChatModel implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild a model from a Parcel filled by writeToParcel, and
     * newArray when it needs a typed array; the field must be public static and named CREATOR for
     * Parcelable lookup to find it.
     */
    public static final Creator<MainChatModel> CREATOR = new Creator<MainChatModel>() {
        @Override
        public MainChatModel createFromParcel(Parcel in) {
            return new MainChatModel(in);
        }

        // Returns an array of the requested size whose slots all start as null.
        @Override
        public MainChatModel[] newArray(int size) {
            return new MainChatModel[size];
        }
    };
    /**
     * id and the other int fields travel through writeInt and readInt, the String fields through
     * writeString and readString; swapping one kind for the other at any position misaligns every
     * later value.
     */
    private int id;
    private String chatDateTime;
    private String messsageSeenTime;
    private int messageCheck;
    private int messageCheck2;
    private String messageSentMillis;
    private int chatDirection;
    private String chatContactJid;
    /**
     * These flag defaults hold only for new MainChatModel(); the Parcel constructor overwrites
     * each of them with whatever value was written.
     */
    private int isSeen = 0;
    private int receiptSent = 0;
    private int isMessageRead = 0;
    private int messageSendingFailed = 0;
    /**
     * The only int given a non-zero starting value, so a model built empty reads as downloaded = 1
     * until setDownloaded changes it.
     */
    private int downloaded = 1;
    private int favourite = 0;
    private int isReply = 0;
    private String chatMessage;
    private int timerOver;
    private int chatDeliveryStatus;
    private String chatPacketId;
    private String messageType;
    private String chatUploadedId;
    private String chatIncomingDelieveryStatus;
    /**
     * Kept as a String, unlike the int flags above, so it is written and read with the string
     * calls and may be null.
     */
    private String isFromMe;
    private String localMediaUrl;
    private String serverMediaUrl;
    private String vCardName;
    private String vCardDetail;
    /**
     * Latitude and longitude are stored as text; any numeric use needs a conversion by the caller,
     * and a null string survives the Parcel round trip as null.
     */
    private String locationLatitude;
    private String locationLongitude;
    private String fileName;
    private String fileSize;
    private String replyType;
    private String replyMessageJid;
    private String replyText;
    private String replyStanzaId;
    private String replylatitude;
    private String replylongitude;
    private String replyAudioDuration;
    private String replyThumbnail;
    /**
     * typeEdited sits between two string groups in the Parcel order, written after replyThumbnail
     * and before fileWidth.
     */
    private int typeEdited = 0;
    private String fileWidth;
    private String fileHeight;
    private String thumbnail;
    private String groupChat;
    private String roomAdmin;
    private String roomTitle;
    private String fromName;
    private String toName;
    private String secretType;
    /**
     * expireTime, like messageSentMillis and chatDateTime, is text that this class never parses or
     * compares.
     */
    private String expireTime;
    private String isUploading;
    private String fileDuration;
    private String isDownloading;
    private String videoThumbnail;
    /**
     * No initializer, so Java gives it 0 in a model built empty.
     */
    private int isWatched;

    public int getIsWatched() {
        return isWatched;
    }

    public void setIsWatched(int isWatched) {
        this.isWatched = isWatched;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. For example, writeToParcel puts
     * id, then chatDateTime, then messsageSeenTime; if the chatDateTime read were dropped here,
     * chatDateTime would receive the messsageSeenTime text and every later field would shift by
     * one, with readInt calls then landing on string data.
     */
    protected MainChatModel(Parcel in) {
        id = in.readInt();
        chatDateTime = in.readString();
        messsageSeenTime = in.readString();
        messageCheck = in.readInt();
        messageCheck2 = in.readInt();
        messageSentMillis = in.readString();
        chatDirection = in.readInt();
        chatContactJid = in.readString();
        // isSeen through isReply are seven consecutive ints, matching the seven writeInt calls
        // that follow chatContactJid.
        isSeen = in.readInt();
        receiptSent = in.readInt();
        isMessageRead = in.readInt();
        messageSendingFailed = in.readInt();
        downloaded = in.readInt();
        favourite = in.readInt();
        isReply = in.readInt();
        // chatMessage is read as a string between isReply and timerOver, the same slot it holds in
        // writeToParcel.
        chatMessage = in.readString();
        timerOver = in.readInt();
        chatDeliveryStatus = in.readInt();
        // A run of 21 strings, chatPacketId through replyThumbnail, mirrors writeToParcel; a field
        // added inside this run must be added at the same place on both sides.
        chatPacketId = in.readString();
        messageType = in.readString();
        chatUploadedId = in.readString();
        chatIncomingDelieveryStatus = in.readString();
        isFromMe = in.readString();
        localMediaUrl = in.readString();
        serverMediaUrl = in.readString();
        vCardName = in.readString();
        vCardDetail = in.readString();
        locationLatitude = in.readString();
        locationLongitude = in.readString();
        fileName = in.readString();
        fileSize = in.readString();
        replyType = in.readString();
        replyMessageJid = in.readString();
        replyText = in.readString();
        replyStanzaId = in.readString();
        replylatitude = in.readString();
        replylongitude = in.readString();
        replyAudioDuration = in.readString();
        replyThumbnail = in.readString();
        // typeEdited is the only int between the reply strings and the 13 strings that follow, up
        // to isDownloading.
        typeEdited = in.readInt();
        fileWidth = in.readString();
        fileHeight = in.readString();
        thumbnail = in.readString();
        groupChat = in.readString();
        roomAdmin = in.readString();
        roomTitle = in.readString();
        fromName = in.readString();
        toName = in.readString();
        secretType = in.readString();
        expireTime = in.readString();
        isUploading = in.readString();
        fileDuration = in.readString();
        isDownloading = in.readString();
        // videoThumbnail and isWatched are the last values read, in the order they are written.
        videoThumbnail = in.readString();
        isWatched = in.readInt();
    }

    /**
     * Leaves every field at its declared default: null strings, 0 ints and downloaded = 1; callers
     * fill the rest through setters.
     */
    public MainChatModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChatDateTime() {
        return chatDateTime;
    }

    public void setChatDateTime(String chatDateTime) {
        this.chatDateTime = chatDateTime;
    }

    public String getMesssageSeenTime() {
        return messsageSeenTime;
    }

    public void setMesssageSeenTime(String messsageSeenTime) {
        this.messsageSeenTime = messsageSeenTime;
    }

    /**
     * messageCheck and messageCheck2 are two separate ints with no link enforced between them
     * here.
     */
    public int getMessageCheck() {
        return messageCheck;
    }

    public void setMessageCheck(int messageCheck) {
        this.messageCheck = messageCheck;
    }

    public int getMessageCheck2() {
        return messageCheck2;
    }

    public void setMessageCheck2(int messageCheck2) {
        this.messageCheck2 = messageCheck2;
    }

    /**
     * The sent time is held as a String, so comparing or sorting by it as a number needs a parse
     * by the caller.
     */
    public String getMessageSentMillis() {
        return messageSentMillis;
    }

    public void setMessageSentMillis(String messageSentMillis) {
        this.messageSentMillis = messageSentMillis;
    }

    public int getChatDirection() {
        return chatDirection;
    }

    public void setChatDirection(int chatDirection) {
        this.chatDirection = chatDirection;
    }

    public String getChatContactJid() {
        return chatContactJid;
    }

    public void setChatContactJid(String chatContactJid) {
        this.chatContactJid = chatContactJid;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    public int getReceiptSent() {
        return receiptSent;
    }

    public void setReceiptSent(int receiptSent) {
        this.receiptSent = receiptSent;
    }

    public int getIsMessageRead() {
        return isMessageRead;
    }

    public void setIsMessageRead(int isMessageRead) {
        this.isMessageRead = isMessageRead;
    }

    public int getMessageSendingFailed() {
        return messageSendingFailed;
    }

    public void setMessageSendingFailed(int messageSendingFailed) {
        this.messageSendingFailed = messageSendingFailed;
    }

    /**
     * Returns 1 for a freshly constructed model unless changed, because of the field initializer.
     */
    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getTimerOver() {
        return timerOver;
    }

    public void setTimerOver(int timerOver) {
        this.timerOver = timerOver;
    }

    public int getChatDeliveryStatus() {
        return chatDeliveryStatus;
    }

    public void setChatDeliveryStatus(int chatDeliveryStatus) {
        this.chatDeliveryStatus = chatDeliveryStatus;
    }

    public String getChatPacketId() {
        return chatPacketId;
    }

    public void setChatPacketId(String chatPacketId) {
        this.chatPacketId = chatPacketId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getChatUploadedId() {
        return chatUploadedId;
    }

    public void setChatUploadedId(String chatUploadedId) {
        this.chatUploadedId = chatUploadedId;
    }

    public String getChatIncomingDelieveryStatus() {
        return chatIncomingDelieveryStatus;
    }

    public void setChatIncomingDelieveryStatus(String chatIncomingDelieveryStatus) {
        this.chatIncomingDelieveryStatus = chatIncomingDelieveryStatus;
    }

    public String getIsFromMe() {
        return isFromMe;
    }

    public void setIsFromMe(String isFromMe) {
        this.isFromMe = isFromMe;
    }

    public String getLocalMediaUrl() {
        return localMediaUrl;
    }

    public void setLocalMediaUrl(String localMediaUrl) {
        this.localMediaUrl = localMediaUrl;
    }

    public String getServerMediaUrl() {
        return serverMediaUrl;
    }

    public void setServerMediaUrl(String serverMediaUrl) {
        this.serverMediaUrl = serverMediaUrl;
    }

    /**
     * The accessor names keep the lowercase v of vCardName, so callers must use getvCardName and
     * setvCardName as spelled.
     */
    public String getvCardName() {
        return vCardName;
    }

    public void setvCardName(String vCardName) {
        this.vCardName = vCardName;
    }

    public String getvCardDetail() {
        return vCardDetail;
    }

    public void setvCardDetail(String vCardDetail) {
        this.vCardDetail = vCardDetail;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public String getReplyMessageJid() {
        return replyMessageJid;
    }

    public void setReplyMessageJid(String replyMessageJid) {
        this.replyMessageJid = replyMessageJid;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getReplyStanzaId() {
        return replyStanzaId;
    }

    public void setReplyStanzaId(String replyStanzaId) {
        this.replyStanzaId = replyStanzaId;
    }

    /**
     * Spelled with a lowercase l, matching the field; the reply coordinates are strings, like
     * locationLatitude.
     */
    public String getReplylatitude() {
        return replylatitude;
    }

    public void setReplylatitude(String replylatitude) {
        this.replylatitude = replylatitude;
    }

    public String getReplylongitude() {
        return replylongitude;
    }

    public void setReplylongitude(String replylongitude) {
        this.replylongitude = replylongitude;
    }

    public String getReplyAudioDuration() {
        return replyAudioDuration;
    }

    public void setReplyAudioDuration(String replyAudioDuration) {
        this.replyAudioDuration = replyAudioDuration;
    }

    public String getReplyThumbnail() {
        return replyThumbnail;
    }

    public void setReplyThumbnail(String replyThumbnail) {
        this.replyThumbnail = replyThumbnail;
    }

    public int getTypeEdited() {
        return typeEdited;
    }

    public void setTypeEdited(int typeEdited) {
        this.typeEdited = typeEdited;
    }

    public String getFileWidth() {
        return fileWidth;
    }

    public void setFileWidth(String fileWidth) {
        this.fileWidth = fileWidth;
    }

    public String getFileHeight() {
        return fileHeight;
    }

    public void setFileHeight(String fileHeight) {
        this.fileHeight = fileHeight;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(String groupChat) {
        this.groupChat = groupChat;
    }

    public String getRoomAdmin() {
        return roomAdmin;
    }

    public void setRoomAdmin(String roomAdmin) {
        this.roomAdmin = roomAdmin;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getSecretType() {
        return secretType;
    }

    public void setSecretType(String secretType) {
        this.secretType = secretType;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * isUploading and isDownloading are strings, not ints like isSeen, so they are written with
     * writeString and may be null.
     */
    public String getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(String isUploading) {
        this.isUploading = isUploading;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(String fileDuration) {
        this.fileDuration = fileDuration;
    }

    public String getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(String isDownloading) {
        this.isDownloading = isDownloading;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }


    /**
     * Returns 0 because none of the written values is a file descriptor; every field is a plain
     * int or String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field once, in the order the Parcel constructor reads them; any field added,
     * removed or moved here needs the same change there, or the rebuilt model gets shifted values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first, so it is also the first readInt in the constructor.
        dest.writeInt(id);
        dest.writeString(chatDateTime);
        dest.writeString(messsageSeenTime);
        dest.writeInt(messageCheck);
        dest.writeInt(messageCheck2);
        dest.writeString(messageSentMillis);
        dest.writeInt(chatDirection);
        dest.writeString(chatContactJid);
        // Seven flags in a row, isSeen to isReply; each is written as a full int, so values other
        // than 0 and 1 pass through unchanged.
        dest.writeInt(isSeen);
        dest.writeInt(receiptSent);
        dest.writeInt(isMessageRead);
        dest.writeInt(messageSendingFailed);
        dest.writeInt(downloaded);
        dest.writeInt(favourite);
        dest.writeInt(isReply);
        // A null chatMessage is allowed here; writeString records null and readString returns null
        // on the other side.
        dest.writeString(chatMessage);
        dest.writeInt(timerOver);
        dest.writeInt(chatDeliveryStatus);
        dest.writeString(chatPacketId);
        dest.writeString(messageType);
        dest.writeString(chatUploadedId);
        dest.writeString(chatIncomingDelieveryStatus);
        dest.writeString(isFromMe);
        dest.writeString(localMediaUrl);
        dest.writeString(serverMediaUrl);
        dest.writeString(vCardName);
        dest.writeString(vCardDetail);
        dest.writeString(locationLatitude);
        dest.writeString(locationLongitude);
        dest.writeString(fileName);
        dest.writeString(fileSize);
        dest.writeString(replyType);
        dest.writeString(replyMessageJid);
        dest.writeString(replyText);
        dest.writeString(replyStanzaId);
        dest.writeString(replylatitude);
        dest.writeString(replylongitude);
        dest.writeString(replyAudioDuration);
        dest.writeString(replyThumbnail);
        // The one int in the middle of the string run; moving it changes which string each later
        // readString receives.
        dest.writeInt(typeEdited);
        dest.writeString(fileWidth);
        dest.writeString(fileHeight);
        dest.writeString(thumbnail);
        dest.writeString(groupChat);
        dest.writeString(roomAdmin);
        dest.writeString(roomTitle);
        dest.writeString(fromName);
        dest.writeString(toName);
        dest.writeString(secretType);
        dest.writeString(expireTime);
        dest.writeString(isUploading);
        dest.writeString(fileDuration);
        dest.writeString(isDownloading);
        // The last values written. A new field appended after them needs its read appended after
        // isWatched in the constructor.
        dest.writeString(videoThumbnail);
        dest.writeInt(isWatched);
    }
}
