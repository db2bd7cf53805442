/*
 * Declares access to ProfilePicTableRoom rows by contactJid: object and path lookups, the full
 * list, a replacing insert, path and download-flag updates, and deletions.
 */
package ottx.alqatech.com.ottx.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ProfilePicDao {

        @Query("SELECT * FROM ProfilePicTableRoom where contactJid = :contactJid ")
        ProfilePicTableRoom getObject(String contactJid);

        @Query("SELECT * FROM ProfilePicTableRoom")
        List<ProfilePicTableRoom> getAllList();

        /**
         * Selects just filePath. Null comes back both when no row matches and when the stored path
         * is NULL.
         */
        @Query("SELECT filePath FROM ProfilePicTableRoom where contactJid = :contactJid")
        String getProfilePicPath(String contactJid);

        /**
         * With REPLACE, a row that clashes on a key or unique column is overwritten rather than
         * rejected.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void addProfileData(ProfilePicTableRoom dbConnectionStatus);


        @Query("DELETE FROM ProfilePicTableRoom where contactJid = :contactJid")
        int deleteRecord(String contactJid);

        /**
         * Sets filePath and isDownloading in one statement and returns the number of rows changed.
         */
        @Query("Update ProfilePicTableRoom set filePath = :filePath , isDownloading = :isDownloading where contactJid = :contactJid ")
        int updatePath(String contactJid,String filePath , boolean isDownloading);

        @Query("Update ProfilePicTableRoom set isDownloading = :isDownloading where contactJid = :contactJid ")
        int updateIsDownloading(String contactJid , boolean isDownloading);

        @Query("DELETE FROM ProfilePicTableRoom")
        void deleteProfilePicTableRoomData();

    }
