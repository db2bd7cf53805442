/*
 * Room entity for the NotificationDataModel table, whose one column, stanzaId, is a primary key
 * that callers must supply. @NonNull makes that column NOT NULL.
 */
package ottx.alqatech.com.ottx.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class NotificationDataModel implements Serializable {

    @PrimaryKey(autoGenerate = false)
    @NonNull
    String stanzaId;

    public NotificationDataModel(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public String getStanzaId() {
        return stanzaId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }
}
