package ottx.alqatech.com.ottx.ModelClasses;

/**
 * Five public String fields describing one presence entry, readable and writable directly.
 */
public class PresenceModel {

    public String presenceType;
    public String presenceMSISDN;
    public String presenceStatus;
    public String presenceMode;
    public String presenceDate;

    public PresenceModel(String presenceType, String presenceMSISDN, String presenceStatus, String presenceMode, String presenceDate) {
        this.presenceType = presenceType;
        this.presenceMSISDN = presenceMSISDN;
        this.presenceStatus = presenceStatus;
        this.presenceMode = presenceMode;
        this.presenceDate = presenceDate;
    }

    /**
     * Leaves all five fields null until they are assigned directly.
     */
    public PresenceModel() {
    }
}
