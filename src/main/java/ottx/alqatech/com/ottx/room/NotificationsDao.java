/*
 * Declares access to NotificationDataModel rows by stanzaId: a lookup that gives null when the id
 * is absent, a replacing insert, deletion by key, and deletion of every row.
 */
package ottx.alqatech.com.ottx.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface NotificationsDao {

        @Query("select * from NotificationDataModel where stanzaId = :stanzaId")
        NotificationDataModel getNotificationStanzaId(String stanzaId);

        /**
         * With REPLACE, adding a stanzaId that is already stored overwrites that row instead of
         * throwing.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void addMessage(NotificationDataModel dataModel);


        @Delete
        void delete(NotificationDataModel dataModel);


        @Query("DELETE FROM NotificationDataModel")
        void deleteNotificationData();

    }
