/*
 * Room entity for the PrivateReceiptTable table: a stanzaId primary key that callers must supply,
 * which @NonNull makes NOT NULL, plus a nullable contactJid.
 */
package ottx.alqatech.com.ottx.room;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class PrivateReceiptTable implements Serializable {


    @PrimaryKey(autoGenerate = false)
    @NonNull
    String stanzaId;
    String contactJid;

    public String getStanzaId() {
        return stanzaId;
    }

    public void setStanzaId(String stanzaId) {
        this.stanzaId = stanzaId;
    }

    public String getContactJid() {
        return contactJid;
    }

    public void setContactJid(String contactJid) {
        this.contactJid = contactJid;
    }

    /**
     * This is the class's only constructor, so Room builds rows it reads back through it.
     */
    public PrivateReceiptTable(String stanzaId, String contactJid) {
        this.stanzaId = stanzaId;
        this.contactJid = contactJid;
    }
}
