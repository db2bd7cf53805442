/*
 * Plain mutable record pairing an int id with a number string and a state string. The constructor
 * sets all three fields, and each field has a getter and setter with no checks, so null strings
 * pass straight through.
 */
package ottx.alqatech.com.ottx.activities;

public class CheckModelClass {
    int id;
    String number;
    String State;

    public CheckModelClass(int id, String number, String state) {
        this.id = id;
        this.number = number;
        State = state;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setState(String state) {
        State = state;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getState() {
        return State;
    }
}
