package ottx.alqatech.com.ottx.Utils;

/**
 * A place offered in the location dialog: its name, the address of its picture, and its
 * coordinates.
 */
public class LocationModelClass {
    private String locationName;
    private String locationImage;
    private double mLatitude;
    private double mLongitude;

    public LocationModelClass(String locationName, String locationImage, double mLatitude, double mLongitude) {
        this.locationName = locationName;
        this.locationImage = locationImage;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationImage() {
        return locationImage;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public double getmLongitude() {
        return mLongitude;
    }
}
