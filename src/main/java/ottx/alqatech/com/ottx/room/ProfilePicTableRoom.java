/*
 * Holds one contact's profile-picture record (contact JID, local file path, update-time string and
 * a downloading flag) and lets it travel between Android components as a Parcelable. The parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them: an int, three
 * strings, then one byte for the flag.
 */
package ottx.alqatech.com.ottx.room;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfilePicTableRoom implements Parcelable {
    public int _id;
    String contactJid;
    String filePath;
    /**
     * Only the no-argument constructor keeps this empty default. The parcel path overwrites it
     * with whatever string was written, which may be null.
     */
    String updateTime = "";
    boolean isDownloading = false;

    public ProfilePicTableRoom() {

    }

    /**
     * The read order must stay in step with writeToParcel. Reordering or adding a field on one
     * side only shifts every later value.
     */
    protected ProfilePicTableRoom(Parcel in) {
        _id = in.readInt();
        contactJid = in.readString();
        filePath = in.readString();
        updateTime = in.readString();
        isDownloading = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(contactJid);
        dest.writeString(filePath);
        dest.writeString(updateTime);
        // The flag is stored as 1 or 0, and the constructor treats any nonzero byte as true.
        dest.writeByte((byte) (isDownloading ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<ProfilePicTableRoom> CREATOR = new Creator<ProfilePicTableRoom>() {
        @Override
        public ProfilePicTableRoom createFromParcel(Parcel in) {
            return new ProfilePicTableRoom(in);
        }

        @Override
        public ProfilePicTableRoom[] newArray(int size) {
            return new ProfilePicTableRoom[size];
        }
    };

    public String getContactJid() {
        return contactJid;
    }

    public void setContactJid(String contactJid) {
        this.contactJid = contactJid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }
}
