package ottx.alqatech.com.ottx.Utils;

/**
 * A contact row of the contact pickers (ForwardContactAdapter, CreateChatGroupAdapter). state is
 * "t" when the row is checked and "f" when it is not; admin is "y" or "n" once an admin choice has
 * been made for the contact, and empty (null) before that.
 */
public class GroupModelClass {
    private String name;
    private String number;
    private String state;
    private String admin;

    public GroupModelClass(String name, String number, String state) {
        this.name = name;
        this.number = number;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getnumber() {
        return number;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAdmin() {
        return admin;
    }
}
