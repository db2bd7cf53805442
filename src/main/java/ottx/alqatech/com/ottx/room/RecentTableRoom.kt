/*
 * Holds one row of the recent table, keyed by contact JID. The same type serves as the item of a
 * diffed list and as a Parcelable, so a row can be passed between Android components. Every field
 * is mutable and has a default, so an instance built by the no-argument constructor is complete
 * and can be filled field by field. writeToParcel and Creator.createFromParcel must handle the
 * same fields in the same order after a leading marker, because a parcel carries values without
 * names. The field-by-field equals is what DIFF_UTIL relies on to decide whether a displayed row
 * needs rebinding.
 */
package ottx.alqatech.com.ottx.room

import android.os.Parcel
import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity

/**
 * The primary key is the contact JID, so the table holds at most one row per contact. _id is an
 * ordinary column outside the key.
 */
@Entity(tableName = "recent", primaryKeys = ["RECENT_CONTACT_JID"])
class RecentTableRoom() : Parcelable {


    /**
     * Defaults to 0, and the secondary constructor never sets it. DIFF_UTIL uses this value to
     * decide whether two list entries are the same item.
     */
    var _id: Int = 0
    var RECENT_CONTACT_NAME: String = ""
    /**
     * This is the primary key value. insertRecentDao uses IGNORE, so it skips any row whose JID is
     * already stored.
     */
    var RECENT_CONTACT_JID: String = ""
    var RECENT_MESSAGE_TIMESTAMP: String = ""
    var RECENT_LAST_MESSAGE_DIRECTION: String = ""
    var RECENT_PROFILE_PICTURE: String = ""
    var RECENT_MESSAGE_TYPE: String = ""
    var RECENT_LAST_MESSAGE_STATUS: String = ""
    var RECENT_LAST_MESSAGE: String = ""
    var RECENT_LAST_MESSAGE_PACKETID: String = ""
    var RECENT_GROUP_CHAT: String = ""
    var RECENT_ROOM_TITLE: String = ""
    var RECENT_UNREAD_MESSAGES: String = ""
    /**
     * The type is inferred as String from the empty default, the same as the explicitly typed
     * fields above.
     */
    var RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = ""
    var RECENT_ROOM_ADMIN = ""
    var RECENT_PRESENCE_TYPE = ""
    var RECENT_PRESENCE_MODE = ""
    var RECENT_PRESENCE_STATUS = ""
    var RECENT_READ_COUNTER: Int = 0
    /**
     * The type is inferred as Int from 0, as it is for the other untyped flags below.
     */
    var RECENT_READ_UNREAD = 0
    var RECENT_IS_TRASHED = 0
    var RECENT_IS_SECRET = 0
    var RECENT_IS_MUTED = 0
    var RECENT_IS_TAGGED = 0
    var RECENT_IS_GROUP_LEFT: Int = 0
    var RECENT_IS_KICKED: Int = 0
    var RECENT_IS_TYPING = 0
    var RECENT_CONTACT_STATUS = 0
    var IS_WATCHED_IN_RECENTS: Int = 0
    var PASS_CODE_ENABLED: Int = 0
    /**
     * This is the only Boolean field. The parcel carries it as an int, 1 for true and 0 for false.
     */
    var IS_BLOCKED: Boolean = false
    var allowProfileDP: Int = 0
    var inMyPhoneContacts = 0


    companion object {
        /**
         * Two rows count as the same list item when their _id values match. They count as
         * unchanged when equals finds every compared field equal, so only rows whose compared data
         * changed get rebound.
         */
        val DIFF_UTIL = object : DiffUtil.ItemCallback<RecentTableRoom>() {
            override fun areItemsTheSame(oldItem: RecentTableRoom, newItem: RecentTableRoom) = oldItem._id == newItem._id
            // oldItem == newItem calls the equals override below, not reference identity.
            override fun areContentsTheSame(oldItem: RecentTableRoom, newItem: RecentTableRoom) = oldItem == newItem
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RecentTableRoom> = Creator()
    }

    // A presence marker is parcelled first, then every field in declaration order.
    class Creator : Parcelable.Creator<RecentTableRoom> {
        /**
         * Any string read back as null becomes empty, matching the field defaults, so an instance
         * rebuilt from a parcel holds no null strings.
         */
        override fun createFromParcel(parcel: Parcel): RecentTableRoom? {
            // writeToParcel always writes 1, then the fields, which are read back in the same
            // order. A 0 marker yields null, which is why the return type is nullable.
            if (parcel.readInt() == 0) return null
            val room = RecentTableRoom()
            room._id = parcel.readInt()
            room.RECENT_CONTACT_NAME = parcel.readString() ?: ""
            room.RECENT_CONTACT_JID = parcel.readString() ?: ""
            room.RECENT_MESSAGE_TIMESTAMP = parcel.readString() ?: ""
            room.RECENT_LAST_MESSAGE_DIRECTION = parcel.readString() ?: ""
            room.RECENT_PROFILE_PICTURE = parcel.readString() ?: ""
            room.RECENT_MESSAGE_TYPE = parcel.readString() ?: ""
            room.RECENT_LAST_MESSAGE_STATUS = parcel.readString() ?: ""
            room.RECENT_LAST_MESSAGE = parcel.readString() ?: ""
            room.RECENT_LAST_MESSAGE_PACKETID = parcel.readString() ?: ""
            room.RECENT_GROUP_CHAT = parcel.readString() ?: ""
            room.RECENT_ROOM_TITLE = parcel.readString() ?: ""
            room.RECENT_UNREAD_MESSAGES = parcel.readString() ?: ""
            room.RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = parcel.readString() ?: ""
            room.RECENT_ROOM_ADMIN = parcel.readString() ?: ""
            room.RECENT_PRESENCE_TYPE = parcel.readString() ?: ""
            room.RECENT_PRESENCE_MODE = parcel.readString() ?: ""
            room.RECENT_PRESENCE_STATUS = parcel.readString() ?: ""
            // The ints follow the strings in the same order writeToParcel writes them. Reading one
            // out of order shifts every later value into the wrong field.
            room.RECENT_READ_COUNTER = parcel.readInt()
            room.RECENT_READ_UNREAD = parcel.readInt()
            room.RECENT_IS_TRASHED = parcel.readInt()
            room.RECENT_IS_SECRET = parcel.readInt()
            room.RECENT_IS_MUTED = parcel.readInt()
            room.RECENT_IS_TAGGED = parcel.readInt()
            room.RECENT_IS_GROUP_LEFT = parcel.readInt()
            room.RECENT_IS_KICKED = parcel.readInt()
            room.RECENT_IS_TYPING = parcel.readInt()
            room.RECENT_CONTACT_STATUS = parcel.readInt()
            room.IS_WATCHED_IN_RECENTS = parcel.readInt()
            room.PASS_CODE_ENABLED = parcel.readInt()
            // Only 1 reads back as true; any other int gives false.
            room.IS_BLOCKED = parcel.readInt() == 1
            room.allowProfileDP = parcel.readInt()
            room.inMyPhoneContacts = parcel.readInt()
            return room
        }

        /**
         * Required by Parcelable.Creator to build typed arrays. The elements start as null and the
         * caller fills them.
         */
        override fun newArray(size: Int): Array<RecentTableRoom?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Must write exactly the fields createFromParcel reads, in the same order and with matching
     * read and write types. A new field has to be added at the same position in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This is the marker createFromParcel reads to choose between null and a filled instance.
        parcel.writeInt(1)
        parcel.writeInt(_id)
        parcel.writeString(RECENT_CONTACT_NAME)
        parcel.writeString(RECENT_CONTACT_JID)
        parcel.writeString(RECENT_MESSAGE_TIMESTAMP)
        parcel.writeString(RECENT_LAST_MESSAGE_DIRECTION)
        parcel.writeString(RECENT_PROFILE_PICTURE)
        parcel.writeString(RECENT_MESSAGE_TYPE)
        parcel.writeString(RECENT_LAST_MESSAGE_STATUS)
        parcel.writeString(RECENT_LAST_MESSAGE)
        parcel.writeString(RECENT_LAST_MESSAGE_PACKETID)
        parcel.writeString(RECENT_GROUP_CHAT)
        parcel.writeString(RECENT_ROOM_TITLE)
        parcel.writeString(RECENT_UNREAD_MESSAGES)
        parcel.writeString(RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE)
        parcel.writeString(RECENT_ROOM_ADMIN)
        parcel.writeString(RECENT_PRESENCE_TYPE)
        parcel.writeString(RECENT_PRESENCE_MODE)
        parcel.writeString(RECENT_PRESENCE_STATUS)
        parcel.writeInt(RECENT_READ_COUNTER)
        parcel.writeInt(RECENT_READ_UNREAD)
        parcel.writeInt(RECENT_IS_TRASHED)
        parcel.writeInt(RECENT_IS_SECRET)
        parcel.writeInt(RECENT_IS_MUTED)
        parcel.writeInt(RECENT_IS_TAGGED)
        parcel.writeInt(RECENT_IS_GROUP_LEFT)
        parcel.writeInt(RECENT_IS_KICKED)
        parcel.writeInt(RECENT_IS_TYPING)
        parcel.writeInt(RECENT_CONTACT_STATUS)
        parcel.writeInt(IS_WATCHED_IN_RECENTS)
        parcel.writeInt(PASS_CODE_ENABLED)
        // The Boolean goes out as 1 or 0, and createFromParcel treats only 1 as true.
        parcel.writeInt(if (IS_BLOCKED) 1 else 0)
        parcel.writeInt(allowProfileDP)
        parcel.writeInt(inMyPhoneContacts)
    }

    /**
     * Returning 0 declares that the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sets every field except _id and the three presence fields, which keep their defaults of 0
     * and empty. The parameter order differs from the field declaration order, so positional calls
     * must follow this list. For example, RECENT_READ_COUNTER is the sixth argument, right after
     * RECENT_PROFILE_PICTURE.
     */
    constructor(RECENT_CONTACT_NAME: String, RECENT_CONTACT_JID: String, RECENT_MESSAGE_TIMESTAMP: String,
                RECENT_LAST_MESSAGE_DIRECTION: String, RECENT_PROFILE_PICTURE: String, RECENT_READ_COUNTER: Int, RECENT_READ_UNREAD: Int, RECENT_IS_TRASHED: Int, RECENT_MESSAGE_TYPE: String, RECENT_IS_SECRET: Int,
                RECENT_IS_MUTED: Int, RECENT_IS_TAGGED: Int, RECENT_IS_GROUP_LEFT: Int, RECENT_IS_KICKED: Int, RECENT_LAST_MESSAGE_STATUS: String, RECENT_LAST_MESSAGE: String, RECENT_IS_TYPING: Int,
                RECENT_LAST_MESSAGE_PACKETID: String, RECENT_GROUP_CHAT: String, RECENT_ROOM_TITLE: String, RECENT_CONTACT_STATUS: Int, RECENT_UNREAD_MESSAGES: String,
                IS_WATCHED_IN_RECENTS: Int, RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE: String, RECENT_ROOM_ADMIN: String, PASS_CODE_ENABLED: Int, IS_BLOCKED: Boolean, allowProfileDP: Int, inMyPhoneContacts: Int) : this() {

        this.RECENT_CONTACT_NAME = RECENT_CONTACT_NAME
        this.RECENT_CONTACT_JID = RECENT_CONTACT_JID
        this.RECENT_MESSAGE_TIMESTAMP = RECENT_MESSAGE_TIMESTAMP
        this.RECENT_LAST_MESSAGE_DIRECTION = RECENT_LAST_MESSAGE_DIRECTION
        this.RECENT_PROFILE_PICTURE = RECENT_PROFILE_PICTURE
        this.RECENT_READ_COUNTER = RECENT_READ_COUNTER
        this.RECENT_READ_UNREAD = RECENT_READ_UNREAD
        this.RECENT_IS_TRASHED = RECENT_IS_TRASHED
        this.RECENT_MESSAGE_TYPE = RECENT_MESSAGE_TYPE
        this.RECENT_IS_SECRET = RECENT_IS_SECRET
        this.RECENT_IS_MUTED = RECENT_IS_MUTED
        this.RECENT_IS_TAGGED = RECENT_IS_TAGGED
        this.RECENT_IS_GROUP_LEFT = RECENT_IS_GROUP_LEFT
        this.RECENT_IS_KICKED = RECENT_IS_KICKED
        this.RECENT_LAST_MESSAGE_STATUS = RECENT_LAST_MESSAGE_STATUS
        this.RECENT_LAST_MESSAGE = RECENT_LAST_MESSAGE
        this.RECENT_IS_TYPING = RECENT_IS_TYPING
        this.RECENT_LAST_MESSAGE_PACKETID = RECENT_LAST_MESSAGE_PACKETID
        this.RECENT_GROUP_CHAT = RECENT_GROUP_CHAT
        this.RECENT_ROOM_TITLE = RECENT_ROOM_TITLE
        this.RECENT_CONTACT_STATUS = RECENT_CONTACT_STATUS
        this.RECENT_UNREAD_MESSAGES = RECENT_UNREAD_MESSAGES
        this.IS_WATCHED_IN_RECENTS = IS_WATCHED_IN_RECENTS
        this.RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE = RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE
        this.RECENT_ROOM_ADMIN = RECENT_ROOM_ADMIN
        this.PASS_CODE_ENABLED = PASS_CODE_ENABLED
        this.IS_BLOCKED = IS_BLOCKED
        this.allowProfileDP = allowProfileDP
        this.inMyPhoneContacts = inMyPhoneContacts

    }

    /**
     * Null and any other type are not equal to a RecentTableRoom.
     */
    override fun equals(other: Any?): Boolean {

        // The is check also smart-casts other, so the val below only gives the cast value a name.
        if (other !is RecentTableRoom) {
            return false
        } else {
            val oldRecentTableRoom : RecentTableRoom = other

            // Checks run one at a time and return false at the first field that differs. Their
            // order affects speed only, never the result.
            if (this._id != oldRecentTableRoom._id) {
                return false
            }

            // Kotlin != on strings compares contents, so two instances read separately from the
            // database still match when their text is equal.
            if (this.RECENT_CONTACT_NAME != oldRecentTableRoom.RECENT_CONTACT_NAME) {
                return false
            }

            if (this.RECENT_ROOM_ADMIN != oldRecentTableRoom.RECENT_ROOM_ADMIN) {
                return false
            }

            // The JID is the primary key, yet the other fields are still compared. Two snapshots
            // of the same contact therefore differ as soon as a compared column changes, such as a
            // new timestamp or unread count.
            if (this.RECENT_CONTACT_JID != oldRecentTableRoom.RECENT_CONTACT_JID) {
                return false
            }

            if (this.RECENT_MESSAGE_TIMESTAMP != oldRecentTableRoom.RECENT_MESSAGE_TIMESTAMP) {
                return false
            }

            if (this.RECENT_LAST_MESSAGE_DIRECTION != oldRecentTableRoom.RECENT_LAST_MESSAGE_DIRECTION) {
                return false
            }

            if (this.RECENT_PROFILE_PICTURE != oldRecentTableRoom.RECENT_PROFILE_PICTURE) {
                return false
            }

            if (this.RECENT_READ_COUNTER != oldRecentTableRoom.RECENT_READ_COUNTER) {
                return false
            }

            if (this.RECENT_READ_UNREAD != oldRecentTableRoom.RECENT_READ_UNREAD) {
                return false
            }

            if (this.RECENT_MESSAGE_TYPE != oldRecentTableRoom.RECENT_MESSAGE_TYPE) {
                return false
            }

            if (this.RECENT_IS_TRASHED != oldRecentTableRoom.RECENT_IS_TRASHED) {
                return false
            }

            if (this.RECENT_IS_SECRET != oldRecentTableRoom.RECENT_IS_SECRET) {
                return false
            }

            if (this.RECENT_IS_TAGGED != oldRecentTableRoom.RECENT_IS_TAGGED) {
                return false
            }
            if (this.RECENT_IS_GROUP_LEFT != oldRecentTableRoom.RECENT_IS_GROUP_LEFT) {
                return false
            }
            if (this.RECENT_IS_KICKED != oldRecentTableRoom.RECENT_IS_KICKED) {
                return false
            }
            if (this.RECENT_LAST_MESSAGE_STATUS != oldRecentTableRoom.RECENT_LAST_MESSAGE_STATUS) {
                return false
            }
            if (this.RECENT_LAST_MESSAGE != oldRecentTableRoom.RECENT_LAST_MESSAGE) {
                return false
            }
            if (this.RECENT_IS_TYPING != oldRecentTableRoom.RECENT_IS_TYPING) {
                return false
            }
            if (this.RECENT_LAST_MESSAGE_PACKETID != oldRecentTableRoom.RECENT_LAST_MESSAGE_PACKETID) {
                return false
            }
            if (this.RECENT_GROUP_CHAT != oldRecentTableRoom.RECENT_GROUP_CHAT) {
                return false
            }
            if (this.RECENT_ROOM_TITLE != oldRecentTableRoom.RECENT_ROOM_TITLE) {
                return false
            }
            if (this.RECENT_CONTACT_STATUS != oldRecentTableRoom.RECENT_CONTACT_STATUS) {
                return false
            }
            if (this.RECENT_UNREAD_MESSAGES != oldRecentTableRoom.RECENT_UNREAD_MESSAGES) {
                return false
            }
            if (this.IS_WATCHED_IN_RECENTS != oldRecentTableRoom.IS_WATCHED_IN_RECENTS) {
                return false
            }
            if (this.RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE != oldRecentTableRoom.RECENT_MESSAGE_HISTORY_CHECK_BOX_STATE) {
                return false
            }
            // Presence type and mode are compared, so an update from updatePresenceInRecents that
            // changes either one makes DIFF_UTIL report changed contents.
            if (this.RECENT_PRESENCE_TYPE != oldRecentTableRoom.RECENT_PRESENCE_TYPE) {
                return false
            }
            if (this.RECENT_PRESENCE_MODE != oldRecentTableRoom.RECENT_PRESENCE_MODE) {
                return false
            }
            if (this.RECENT_IS_MUTED != oldRecentTableRoom.RECENT_IS_MUTED) {
                return false
            }
            if (this.PASS_CODE_ENABLED != oldRecentTableRoom.PASS_CODE_ENABLED) {
                return false
            }
            if (this.IS_BLOCKED != oldRecentTableRoom.IS_BLOCKED) {
                return false
            }
            // The last two fields are compared as well, so changes written by
            // updateIsInContactsAndAllowProfile also count as content changes.
            if (this.allowProfileDP != oldRecentTableRoom.allowProfileDP) {
                return false
            }
            if (this.inMyPhoneContacts != oldRecentTableRoom.inMyPhoneContacts) {
                return false
            }

            // Reached only when every compared field matched.
            return true
        }
    }
}
