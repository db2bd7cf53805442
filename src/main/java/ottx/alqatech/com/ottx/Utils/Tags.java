package ottx.alqatech.com.ottx.Utils;

/**
 * A chosen contact shown as a chip above the contact list and sent on to group creation: its
 * display name, whether it is to be made an admin, and its number. Two chips are the same chip
 * when their numbers are equal, so a list can drop a chip through a freshly built Tags.
 */
public class Tags {
    public String adminName;
    public boolean isAdmin;
    public String phoneNumber;

    public Tags(String adminName, boolean isAdmin, String phoneNumber) {
        this.adminName = adminName;
        this.isAdmin = isAdmin;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Tags)) {
            return false;
        }
        Tags other = (Tags) o;
        return phoneNumber == null ? other.phoneNumber == null : phoneNumber.equals(other.phoneNumber);
    }

    @Override
    public int hashCode() {
        return phoneNumber == null ? 0 : phoneNumber.hashCode();
    }
}
