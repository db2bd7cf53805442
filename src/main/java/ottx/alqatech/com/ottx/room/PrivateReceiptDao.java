/*
 * Declares access to PrivateReceiptTable rows by stanzaId: a single lookup, the full list, a
 * replacing insert, deletion by key, and deletion of every row.
 */
package ottx.alqatech.com.ottx.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PrivateReceiptDao {

        @Query("select * from PrivateReceiptTable where stanzaId = :stanzaId")
        PrivateReceiptTable PrivateReceiptTable(String stanzaId);

        @Query("select * from PrivateReceiptTable")
        List<PrivateReceiptTable> getListOfDeletedReceipts();

        /**
         * With REPLACE, adding an existing stanzaId overwrites both columns of that row.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void addPrivateReceipt(PrivateReceiptTable PrivateReceiptTable);


        @Delete
        void delete(PrivateReceiptTable PrivateReceiptTable);


        @Query("DELETE FROM PrivateReceiptTable")
        void deletePrivateReceiptTableData();


    }
