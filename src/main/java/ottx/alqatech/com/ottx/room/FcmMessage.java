/*
 * Room entity whose single column, stanzaId, is the primary key; the caller supplies the key
 * because autoGenerate is false, and the class is Serializable.
 */
package ottx.alqatech.com.ottx.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class FcmMessage implements Serializable {
    @PrimaryKey(autoGenerate = false)
    @NonNull
    String stanzaId;

    public FcmMessage(@NonNull String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public String getStanzaId() {
        return stanzaId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }
}
