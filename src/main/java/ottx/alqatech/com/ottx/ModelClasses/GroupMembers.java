/*
 * Parcelable holder for one group member: a number, header and footer flags, and an isAdmin value
 * kept as a String. The object is flattened by writeToParcel and rebuilt by the Parcel constructor
 * through CREATOR, and both must use the same field order.
 */
package ottx.alqatech.com.ottx.ModelClasses;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMembers implements Parcelable {
    String number;
    boolean isHeader;
    boolean isFooter;
    String isAdmin;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: string, byte, byte, string.
     * Reordering either side shifts every later read and corrupts the object.
     */
    protected GroupMembers(Parcel in) {
        number = in.readString();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        isHeader = in.readByte() != 0;
        isFooter = in.readByte() != 0;
        isAdmin = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this public static field by the name CREATOR to
     * rebuild instances.
     */
    public static final Creator<GroupMembers> CREATOR = new Creator<GroupMembers>() {
        @Override
        public GroupMembers createFromParcel(Parcel in) {
            return new GroupMembers(in);
        }

        @Override
        public GroupMembers[] newArray(int size) {
            return new GroupMembers[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public GroupMembers(String number, boolean isHeader, boolean isFooter, String isAdmin) {
        this.number = number;
        this.isHeader = isHeader;
        this.isFooter = isFooter;
        this.isAdmin = isAdmin;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        // Writes true as 1 and false as 0, which the Parcel constructor decodes with != 0.
        dest.writeByte((byte) (isHeader ? 1 : 0));
        dest.writeByte((byte) (isFooter ? 1 : 0));
        dest.writeString(isAdmin);
    }
}
