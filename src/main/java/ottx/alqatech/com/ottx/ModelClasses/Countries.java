package ottx.alqatech.com.ottx.ModelClasses;

/**
 * One entry of the countries array ("name:dial:ISO"), kept as its name, ISO code and dialling
 * code.
 */
public class Countries {
    private String name;
    private String code;
    private String dial_code;

    public Countries(String name, String code, String dial_code) {
        this.name = name;
        this.code = code;
        this.dial_code = dial_code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getDial_code() {
        return dial_code;
    }

    public void setDial_code(String dial_code) {
        this.dial_code = dial_code;
    }
}
