/*
 * Gson maps a JSON object onto this class: a nested PrivateObject and a version string, exposed
 * through getters and setters.
 */
package ottx.alqatech.com.ottx.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjectDetails {

    /**
     * The JSON key is a Java keyword, hence the underscored field name.
     */
    @SerializedName("private")
    @Expose
    private PrivateObject _private;

    public PrivateObject getPrivateObject(){
        return _private;
    }

    public void setPrivateObject(PrivateObject _private){
        this._private = _private;
    }

    @SerializedName("version")
    @Expose
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
