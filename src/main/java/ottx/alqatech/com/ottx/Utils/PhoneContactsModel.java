/*
 * A plain data holder for one phone contact, together with presence and privacy fields. One
 * constructor fills only the number, presence and flag fields and the other fills the whole
 * record; setters change fields one at a time. Two instances are equal when their numbers match,
 * whatever the other fields hold.
 */
package ottx.alqatech.com.ottx.Utils;

public class PhoneContactsModel {
    String numbers;
    String presence_mode;
    String presense_type;
    String status;
    /**
     * The int flags start at these defaults. So with the no-arg constructor, isDpExist reads 0 and
     * allowLastSeen, allowProfileDP and isInMyPhoneContacts read 1 until a setter changes them.
     * The String fields start as null.
     */
    int isDpExist = 0;
    int allowLastSeen = 1;
    int allowProfileDP = 1;
    int isInMyPhoneContacts = 1;
    String iAmHisContact;
    String name, email, id, is_wim, is_favourite;

    public PhoneContactsModel() {
    }

    /**
     * Leaves name, email, id, is_wim and is_favourite null. Every int flag is taken from the
     * arguments, so the field defaults do not apply.
     */
    public PhoneContactsModel(String numbers, String presence_mode, String presense_type, String status, int isDpExist, int allowLastSeen, int allowProfileDP, int isInMyPhoneContacts
            , String iAmHisContact) {
        this.numbers = numbers;
        this.presence_mode = presence_mode;
        this.presense_type = presense_type;
        this.status = status;
        this.isDpExist = isDpExist;
        this.allowLastSeen = allowLastSeen;
        this.allowProfileDP = allowProfileDP;
        this.isInMyPhoneContacts = isInMyPhoneContacts;
        this.iAmHisContact = iAmHisContact;
    }

    /**
     * Sets every field, so none of the field defaults survive. The argument order differs from the
     * shorter constructor: name comes first and numbers second.
     */
    public PhoneContactsModel(String name, String numbers, String email, String id, String is_wim, String is_favourite, String presence_mode, String presense_type, String status, int isDpExist,
                              int allowLastSeen, int allowProfileDP, int isInMyPhoneContacts, String iAmHisContact) {
        this.name = name;
        this.numbers = numbers;
        this.email = email;
        this.id = id;
        this.is_wim = is_wim;
        this.is_favourite = is_favourite;
        this.presence_mode = presence_mode;
        this.presense_type = presense_type;
        this.status = status;
        this.isDpExist = isDpExist;
        this.allowLastSeen = allowLastSeen;
        this.allowProfileDP = allowProfileDP;
        this.isInMyPhoneContacts = isInMyPhoneContacts;
        this.iAmHisContact = iAmHisContact;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPresence_mode() {
        return presence_mode;
    }

    public void setPresence_mode(String presence_mode) {
        this.presence_mode = presence_mode;
    }

    public String getPresense_type() {
        return presense_type;
    }

    public void setPresense_type(String presense_type) {
        this.presense_type = presense_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getIsDpExist() {
        return isDpExist;
    }

    public void setIsDpExist(int isDpExist) {
        this.isDpExist = isDpExist;
    }

    public int getAllowLastSeen() {
        return allowLastSeen;
    }

    public void setAllowLastSeen(int allowLastSeen) {
        this.allowLastSeen = allowLastSeen;
    }

    public int getAllowProfileDP() {
        return allowProfileDP;
    }

    public void setAllowProfileDP(int allowProfileDP) {
        this.allowProfileDP = allowProfileDP;
    }

    public int getIsInMyPhoneContacts() {
        return isInMyPhoneContacts;
    }

    public void setIsInMyPhoneContacts(int isInMyPhoneContacts) {
        this.isInMyPhoneContacts = isInMyPhoneContacts;
    }

    public String getIAmHisContact() {
        return iAmHisContact;
    }

    public void setIAmHisContact(String iAmHisContact) {
        this.iAmHisContact = iAmHisContact;
    }

    /**
     * Equality rests only on numbers. Two entries with the same numbers but different names or
     * presence count as equal, for example in List.contains or List.remove. The argument is cast
     * directly and its numbers field is dereferenced, so callers must pass a PhoneContactsModel
     * whose numbers is non-null.
     */
    @Override
    public boolean equals(Object o) {
        PhoneContactsModel phoneContactsModel = (PhoneContactsModel) o;
        return numbers.equals(phoneContactsModel.numbers);
    }

}
