/*
 * Holds one row of the BlockedContacts table: a contact identifier, a display name, and two flags.
 * The flags record whether the local user blocked that contact and whether that contact blocked
 * the local user. The same object is passed between Android components as a Parcelable, and
 * equality compares contactJid only.
 */
package ottx.alqatech.com.ottx.room;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class BlockedContacts implements Parcelable {

    /**
     * Zero means unsaved: the insert writes nullif(_id, 0), so SQLite assigns a new key whenever
     * this is zero.
     */
    @PrimaryKey(autoGenerate = true)
    public int _id;
    String contactJid;
    String contactName;
    boolean iBlocked = false;
    boolean otherBlocked = false;


    public BlockedContacts() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected BlockedContacts(Parcel in) {
        _id = in.readInt();
        contactJid = in.readString();
        contactName = in.readString();
        iBlocked = in.readByte() != 0;
        otherBlocked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(contactJid);
        dest.writeString(contactName);
        // Booleans go into the parcel as one byte, 1 or 0, and the reading constructor treats any
        // non-zero byte as true.
        dest.writeByte((byte) (iBlocked ? 1 : 0));
        dest.writeByte((byte) (otherBlocked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlockedContacts> CREATOR = new Creator<BlockedContacts>() {
        @Override
        public BlockedContacts createFromParcel(Parcel in) {
            return new BlockedContacts(in);
        }

        @Override
        public BlockedContacts[] newArray(int size) {
            return new BlockedContacts[size];
        }
    };

    public String getContactJid() {
        return contactJid;
    }

    public void setContactJid(String contactJid) {
        this.contactJid = contactJid;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public boolean isiBlocked() {
        return iBlocked;
    }

    public void setiBlocked(boolean iBlocked) {
        this.iBlocked = iBlocked;
    }

    public boolean isOtherBlocked() {
        return otherBlocked;
    }

    public void setOtherBlocked(boolean otherBlocked) {
        this.otherBlocked = otherBlocked;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        BlockedContacts blockedContacts = (BlockedContacts) obj;
        // Two entries with different _id values but the same contactJid count as equal.
        return this.contactJid.equals(blockedContacts.contactJid);
    }
}
