/*
 * Holds the settings object Gson reads from the "private" key of ObjectDetails: five values, each
 * kept as a String under a JSON key equal to its field name. A key missing from the JSON leaves
 * its field null, and nothing here converts or checks the text, so a caller treating a limit as a
 * number or a flag as true or false must parse it itself and handle null.
 */
package ottx.alqatech.com.ottx.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivateObject {

    @SerializedName("maxForwardLimit")
    @Expose
    private String maxForwardLimit;

    @SerializedName("maxLastSeenCustomizedContactLimit")
    @Expose
    private String maxLastSeenCustomizedContactLimit;

    @SerializedName("isMessagesLoggingEnabled")
    @Expose
    private String isMessagesLoggingEnabled;

    @SerializedName("isServerChangeable")
    @Expose
    private String isServerChangeable;

    @SerializedName("forceUpdate")
    @Expose
    private String forceUpdate;

    public String getMaxForwardLimit() {
        return maxForwardLimit;
    }

    public void setMaxForwardLimit(String maxForwardLimit) {
        this.maxForwardLimit = maxForwardLimit;
    }

    public String getMaxLastSeenCustomizedContactLimit() {
        return maxLastSeenCustomizedContactLimit;
    }

    public void setMaxLastSeenCustomizedContactLimit(String maxLastSeenCustomizedContactLimit) {
        this.maxLastSeenCustomizedContactLimit = maxLastSeenCustomizedContactLimit;
    }

    public String getIsMessagesLoggingEnabled() {
        return isMessagesLoggingEnabled;
    }

    public void setIsMessagesLoggingEnabled(String isMessagesLoggingEnabled) {
        this.isMessagesLoggingEnabled = isMessagesLoggingEnabled;
    }

    public String getIsServerChangeable() {
        return isServerChangeable;
    }

    public void setIsServerChangeable(String isServerChangeable) {
        this.isServerChangeable = isServerChangeable;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

}
