package ottx.alqatech.com.ottx.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Keeps received notification stanza ids, one row per id. Adding an id already present replaces
 * its row instead of failing.
 */
@Dao
public interface FcmDao {
    // add received notification Id
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addMessage(FcmMessage notification);

    // get specific notification if it's available in table
    @Query("select * from FcmMessage where stanzaId = :stanzaId")
    FcmMessage getNotificationStanzaId(String stanzaId);

    // delete received notification Id
    @Delete
    int delete(FcmMessage notification);

    // get table size
    @Query("SELECT COUNT(stanzaId) FROM FcmMessage")
    int getSizeOfTable();

    @Query("DELETE FROM FcmMessage")
    void clearTableMessages();


}
