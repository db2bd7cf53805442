package ottx.alqatech.com.ottx.Utils;

/**
 * Stored presence of a phone contact: its number, status text, presence type and presence mode.
 */
public class PhoneStatusModel {
    private String number;
    private String status;
    private String type;
    private String mode;

    public PhoneStatusModel(String number, String status, String type, String mode) {
        this.number = number;
        this.status = status;
        this.type = type;
        this.mode = mode;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }
}
