/*
 * Carries a status code plus one of several payload combinations as a single event object. Each
 * constructor sets the status and its own subset of fields, leaving the rest at their defaults
 * (null, false or 0), so a receiver should read only the fields its status implies. isLeft,
 * is_kicked, isGroupChat, position and profilePath can also be changed through setters.
 */
package ottx.alqatech.com.ottx.Utils;

import android.database.Cursor;

@SuppressWarnings("ALL")
public class MessageEvent {
    private int statuss = 0;
    private int position = 0;
    /**
     * data starts as an empty string, so events built without a data argument return "" from
     * getdata rather than null; profilePath has no such default.
     */
    private String data = "", profilePath;
    private Cursor cursor;
    private String displayJID, displayName, contactId;
    private boolean isGroup;
    private boolean isAlreadyMuted;
    private String isGroupChat;
    /**
     * Group-state flags kept as strings and left package-private, unlike the other fields.
     */
    String is_kicked, isLeft;

    public String getIsLeft() {
        return isLeft;
    }

    public void setIsLeft(String left) {
        isLeft = left;
    }

    public String getIs_kicked() {
        return is_kicked;
    }

    public void setIs_kicked(String is_kicked) {
        this.is_kicked = is_kicked;
    }

    public MessageEvent(int status) {
        this.statuss = status;
    }

    public MessageEvent(int status, String data) {
        this.statuss = status;
        this.data = data;
    }

    public MessageEvent(int status, String data, String path) {
        this.statuss = status;
        this.data = data;
        this.profilePath = path;
    }

    public MessageEvent(int status, String JID, String name, String contact) {
        this.statuss = status;
        this.displayJID = JID;
        this.displayName = name;
        this.contactId = contact;
    }

    /**
     * The only constructor that sets isGroup and isAlreadyMuted; events built any other way report
     * false for both.
     */
    public MessageEvent(int status, String JID, String name, boolean isGroup, boolean isAlreadyMuted) {
        this.statuss = status;
        this.displayJID = JID;
        this.displayName = name;
        this.isGroup = isGroup;
        this.isAlreadyMuted = isAlreadyMuted;
    }

    /**
     * Argument order differs from the other constructors: the status comes last, and the group
     * flag is the string isGroupChat rather than the boolean isGroup.
     */
    public MessageEvent(String JID, String name, String isLeft, String is_kicked, String isGroupChat, int statuss) {
        this.statuss = statuss;
        this.isGroupChat = isGroupChat;
        this.displayJID = JID;
        this.displayName = name;
        this.isLeft = isLeft;
        this.is_kicked = is_kicked;

    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String path) {
        this.profilePath = path;
    }

    public String getIsGroupChat() {
        return isGroupChat;
    }

    public void setIsGroupChat(String isGroupChat) {
        this.isGroupChat = isGroupChat;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getstatus() {
        return statuss;
    }

    public String getdata() {
        return data;
    }

    public String getDisplayJID() {
        return displayJID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isAlreadyMuted() {
        return isAlreadyMuted;
    }

    public String getContactId() {
        return contactId;
    }
}
