/*
 * Declares the queries on the BlockedContacts table, looked up by contactJid. Inserts replace on a
 * key conflict, and each update sets one block flag and returns the number of rows changed. The
 * LiveData queries emit again whenever the table changes.
 */
package ottx.alqatech.com.ottx.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BlockedDao {
    /**
     * REPLACE fires only on a clash of the primary key _id, so an entry with _id 0 always adds a
     * new row, even if its contactJid is already stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addBlockedInfo(BlockedContacts blockedContacts);

    @Delete
    int deleteBlockInfo(BlockedContacts blockedContacts);

    @Query("DELETE FROM BlockedContacts where contactJid = :jid")
    int deletByJid(String jid);

    @Query("Update BlockedContacts set iBlocked = :i_blocked where contactJid = :jid")
    int updateIBlocked(String jid, boolean i_blocked);

    @Query("Update BlockedContacts set otherBlocked = :other_blocked where contactJid = :jid")
    int updateOtehrBlocked(String jid, boolean other_blocked);

        @Query("DELETE FROM BlockedContacts")
        void deleteBlockedContactsData();

    @Query("SELECT * FROM BlockedContacts")
    LiveData<List<BlockedContacts>> getLiveMessageList();

    /**
     * Counts the rows that match the jid; contactJid is not a key, so the result can exceed 1.
     */
    @Query("SELECT COUNT(contactJid) FROM BlockedContacts WHERE contactJid = :jid")
    int getImageMessageCuont(String jid);


    @Query("SELECT * FROM BlockedContacts where contactJid = :jid")
    BlockedContacts getBlockedInfo(String jid);


    @Query("SELECT * FROM BlockedContacts where contactJid = :jid")
    LiveData<BlockedContacts> getBlockedByJidLive(String jid);


    @Query("SELECT * FROM BlockedContacts where iBlocked = :blocked")
    LiveData<List<BlockedContacts>> getAllBlockedList(boolean blocked);

}
