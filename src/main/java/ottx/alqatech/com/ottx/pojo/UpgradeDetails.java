/*
 * Carries the text and settings for an update prompt: a title, a description, two button captions,
 * an update type and an interval, all set at construction and changeable later through setters.
 * Unlike the JSON classes beside it, it has no Gson annotations and no no-argument constructor.
 */
package ottx.alqatech.com.ottx.pojo;

public class UpgradeDetails {

    private int interval;

    private String title;
    private String description;
    private String btn1Title;
    private String btn2Title;
    private String updateType;

    /**
     * The interval comes last here although it is the first field declared, so positional
     * arguments must follow this parameter order.
     */
    public UpgradeDetails(String title, String description, String btn1Title, String btn2Title, String updateType, int interval) {
        this.title = title;
        this.description = description;
        this.btn1Title = btn1Title;
        this.btn2Title = btn2Title;
        this.updateType = updateType;
        this.interval = interval;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBtn1Title() {
        return btn1Title;
    }

    public void setBtn1Title(String btn1Title) {
        this.btn1Title = btn1Title;
    }

    public String getBtn2Title() {
        return btn2Title;
    }

    public void setBtn2Title(String btn2Title) {
        this.btn2Title = btn2Title;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

}
