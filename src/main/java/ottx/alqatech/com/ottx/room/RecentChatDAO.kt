/*
 * Declares the Room queries over the recent table, and Room generates their implementation. The
 * table holds one row per contact, keyed by RECENT_CONTACT_JID. Writes can insert whole rows,
 * replace a row by its key, or delete rows. They can also patch single columns in rows matched by
 * contact JID, in rows matched by packet id, or across the whole table. Reads return single rows,
 * plain lists, an observable trash count, or paged sources for list screens. Room refreshes the
 * LiveData and DataSource.Factory results whenever this table changes, so the column patches here
 * also update those views.
 */
package ottx.alqatech.com.ottx.room

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface RecentChatDAO {
    /**
     * With IGNORE, a row whose JID already exists is left untouched and nothing is written. SQLite
     * then reports -1 instead of a new row id, so callers can tell a fresh insert from a skipped
     * one and use updateCurrentEntry for a contact that is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertRecentDao(recentTableRoom: RecentTableRoom): Long

     /**
      * SQLite column names ignore case, so recent_contact_jid names the same column as the
      * RECENT_CONTACT_JID primary key, and at most one row can match.
      */
     @Query ("select * from recent where recent_contact_jid=:jid")
    fun getDataByJid(jid:String): RecentTableRoom

    /**
     * Sorts newest first. The timestamp column holds text, so rows are ordered by string
     * comparison, which follows time only while every timestamp has the same width, for example
     * all epoch milliseconds.
     */
    @Query ("select * from recent order by recent_message_timestamp desc")
    fun getAllDataList(): MutableList<RecentTableRoom>

    @Query("select recent_message_timestamp,recent_contact_jid from recent")
    fun getDataAllForReadCounter(): MutableList<String>

    @Query ("select * from recent where packetid=:packetId")
    fun getDataByPacketID(packetId: String): RecentTableRoom

    @Query("select trash,is_trashed,is_muted,is_secret from recent where recent_contact_jid=:jid")
    fun doesChatHeadExist(jid: String): String

    @Query("update recent set is_tagged=:value where recent_contact_jid=:jid")
    fun updateTaggedValue(value:Int ,jid: String)

    @Query("update recent set is_muted=:value where recent_contact_jid=:jid")
    fun updateMutedValue(value: Int, jid: String)

    /**
     * Adds the tag flags of all rows, so flags of 1, 0 and 1 give 2. The result equals the number
     * of tagged chats only while every flag stays 0 or 1.
     */
    @Query("select sum(is_tagged) from recent")
    fun getTaggedTotalValue(): Int

    /**
     * There is no WHERE clause, so the value is written to every row in the table.
     */
    @Query("update recent set is_trashed=:value")
    fun updteAllTrashedValue(value: Int)

    @Query("update recent set is_trashed=:value where recent_contact_jid=:jid")
    fun updteTrashedValue(value: Int, jid: String)

    @Query("update recent set is_typing=:value where recent_contact_jid=:jidId")
    fun updateTypingStatus(value: Int, jidId: String)

    @Update
    fun updateCurrentEntry(recentTableRoom: RecentTableRoom): Int

    @Query("update recent set allow_profile_dp=:value where recent_contact_jid=:jid")
    fun updateAllowProfileDp(value: Int, jid: String)

    @Query("update recent set recent_profile_picture=:profilePic where recent_contact_jid=:msisdn")
    fun updateProfile(profilePic: String, msisdn: String)

    /**
     * Matches on the old packet id and replaces it with the new one in the same statement, so
     * later calls that target this row by packet id must pass newStanzaID.
     */
    @Query("update recent set recent_last_message_status=:status , packetid=:newStanzaID where packetid=:oldStanzaID")
    fun updateRecentLastStatusAndPacketId(status: String, oldStanzaID: String, newStanzaID: String)

    @Query("update recent set recent_last_message_status=:value where packetid=:packetId")
    fun updateRecentLastMessageStatus(value: Int, packetId: String)

    @Query("update recent set recent_read_unread=:value where recent_contact_jid=:jid")
    fun updateRecentUnreadMessage(value: Int, jid: String)


    /**
     * Counts the rows flagged 1. Room re-runs the query and emits a new count whenever the recent
     * table changes, so trash and restore updates reach observers without a manual refresh.
     */
    @Query("select count(is_trashed) from recent where is_trashed=1")
    fun getCountTrashChat(): LiveData<Int>

    @Query("select * from recent where is_trashed=1")
    fun getAllTrashedChats(): MutableList<RecentTableRoom>

    @Query("update recent set last_message=:value where packetid=:packetId")
    fun updateLastMessage(value: String, packetId: String)

    @Query("update recent set is_in_my_phone_contacts=:value where recent_contact_jid=:jid")
    fun updateIsInMyContacts(value: Int, jid: String)

    @Query("update recent set  recent_presence_type=:type , recent_presence_mode=:mode , recent_presence_status=:status  where recent_contact_jid=:msisdn")
    fun updatePresenceInRecents(type: String, mode: String, status: String, msisdn: String)

    /**
     * The status is fixed in the query, whereas updateRecentLastMessageStatus takes it as a
     * parameter. Only rows whose packet id equals oldStanzaID change.
     */
    @Query("update recent set last_message_status=1 where packetid=:oldStanzaID")
    fun updateSentStatusAck(oldStanzaID: String)

    /**
     * Same shape as updateSentStatusAck, with a different fixed status value.
     */
    @Query("update recent set last_message_status=3 where packetid=:oldStanzaID")
    fun updateReadMessageStatus(oldStanzaID: String)

    @Query("update recent set is_blocked=:value where recent_contact_jid=:jid")
    fun updateBlocked(value: Boolean, jid: String)

    /**
     * Writes the given counter as it is; setCounterToZero is the shortcut for clearing it.
     */
    @Query("update recent set count=:counter where recent_contact_jid=:jid")
    fun setRecentReadUnread(counter: Long, jid: String)

    @Query("update recent set is_in_my_phone_contacts=:isInContacts , allow_profile_dp=:allowProfile where recent_contact_jid=:jid")
    fun updateIsInContactsAndAllowProfile(allowProfile: Int, isInContacts: Int, jid: String)

    @Query("update recent set count=0 where recent_contact_jid=:jid")
    fun setCounterToZero(jid: String)

    @Query("update recent set pass_code_enabled=:value where recent_contact_jid=:jid")
    fun updatePassCode(value: Int, jid: String)

    /**
     * Like updteAllTrashedValue, this has no WHERE clause and writes the passed value to every
     * row, whatever that value is.
     */
    @Query("update recent set pass_code_enabled=:value")
    fun updatePassCodeToZero(value: Int)

    @Query("update recent set is_watched_in_recents=:packetId where packetid=:packetId")
    fun updateWatchReceiptInRecent(packetId: String)

    @Query("delete from recent")
    fun deleteRecentData()

    @Query("delete from recent where recent_contact_jid=:jid")
    fun deleteRecentByJid(jid:String)

    /**
     * Both conditions must hold. The returned Int is the number of rows deleted, so 0 means no row
     * matched.
     */
    @Query("delete from recent where packetid=:packetId and chat_msg_id=:type")
    fun deleteRecentStanza(packetId: String, type: String): Int

    @Query("delete from recent where chat_msg_id=:id")
    fun deleteChatMessageFromRecent(id: Int): Int

    /**
     * Pages like getAllDataForList but only over trashed rows. Room invalidates the source on
     * every table change, so the pager reloads.
     */
    @Query("select * from recent where is_trashed=1 order by recent_message_timestamp desc")
    fun getAllTrashedDataForList(): DataSource.Factory<Int, RecentTableRoom>


    @Query("select * from recent order by recent_message_timestamp desc")
    fun getAllDataForList(): DataSource.Factory<Int, RecentTableRoom>

    @Query("select * from recent where recent_contact_name=:recentcontactname  order by recent_contact_name desc")
    fun getAllMessagesListByName(recentcontactname: String): DataSource.Factory<Int, RecentTableRoom>
}
