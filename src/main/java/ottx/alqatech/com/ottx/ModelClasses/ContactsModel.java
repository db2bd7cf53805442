/*
 * Mutable holder for one contact row whose nine fields are all Strings, including the yes/no style
 * values is_wim and is_favourite. It is filled either field by field through the setters after the
 * empty constructor, or in one call through the nine-argument constructor. No accessor validates
 * or converts anything, so any parsing of flags or presence values is left to callers.
 */
package ottx.alqatech.com.ottx.ModelClasses;

public class ContactsModel {
    /**
     * The fields have package access, so other classes in ModelClasses can read or write them
     * directly without going through the accessors.
     */
    String ID;
    String Phone_contact_id;
    String Phone_contact_name;
    String is_wim;
    String is_favourite;
    String contact_number;
    String status;
    String presence_mode;
    String presence_type;

    /**
     * Leaves every field null until the setters are called, so readers must handle null for any
     * field not yet set.
     */
    public ContactsModel() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * The getter name keeps the underscore, so bean introspection reports this property as
     * phone_contact_id.
     */
    public String getPhone_contact_id() {
        return Phone_contact_id;
    }

    public void setPhone_contact_id(String phone_contact_id) {
        Phone_contact_id = phone_contact_id;
    }

    public String getPhone_contact_name() {
        return Phone_contact_name;
    }

    public void setPhone_contact_name(String phone_contact_name) {
        Phone_contact_name = phone_contact_name;
    }

    public String getIs_wim() {
        return is_wim;
    }

    public void setIs_wim(String is_wim) {
        this.is_wim = is_wim;
    }

    public String getIs_favourite() {
        return is_favourite;
    }

    public void setIs_favourite(String is_favourite) {
        this.is_favourite = is_favourite;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPresence_mode() {
        return presence_mode;
    }

    public void setPresence_mode(String presence_mode) {
        this.presence_mode = presence_mode;
    }

    public String getPresence_type() {
        return presence_type;
    }

    public void setPresence_type(String presence_type) {
        this.presence_type = presence_type;
    }

    /**
     * The arguments follow field declaration order and all nine are Strings, so swapping two of
     * them still compiles and silently stores values in the wrong fields.
     */
    public ContactsModel(String ID, String phone_contact_id, String phone_contact_name, String is_wim, String is_favourite, String contact_number, String status, String presence_mode, String presence_type) {
        this.ID = ID;
        Phone_contact_id = phone_contact_id;
        Phone_contact_name = phone_contact_name;
        this.is_wim = is_wim;
        this.is_favourite = is_favourite;
        this.contact_number = contact_number;
        this.status = status;
        this.presence_mode = presence_mode;
        this.presence_type = presence_type;
    }
}
