/*
 * Plain holder for eighteen String fields, all prefixed geoplugin_, each with a matching getter
 * and setter and no logic beyond storing and returning the reference. It can be built empty and
 * filled through the setters, or built in one call through the eighteen-argument constructor.
 * Numeric-looking values such as latitude, longitude and the currency converter are kept as text,
 * so callers must parse them and handle null or malformed input themselves.
 */
package ottx.alqatech.com.ottx.ModelClasses;

public class DetectCountryResponce {

    private String geoplugin_request;
    private String geoplugin_status;
    private String geoplugin_credit;
    private String geoplugin_city;
    private String geoplugin_region;
    private String geoplugin_areaCode;
    private String geoplugin_dmaCode;
    private String geoplugin_countryCode;
    private String geoplugin_countryName;
    private String geoplugin_continentCode;
    /**
     * Stored as text rather than a number: a caller that needs the coordinate must parse it, for
     * example Double.parseDouble, which throws on null or on non-numeric input.
     */
    private String geoplugin_latitude;
    private String geoplugin_longitude;
    private String geoplugin_regionCode;
    private String geoplugin_regionName;
    private String geoplugin_currencyCode;
    private String geoplugin_currencySymbol;
    /**
     * Kept as a field separate from geoplugin_currencySymbol, so the two symbol forms are stored
     * side by side and neither setter changes the other.
     */
    private String geoplugin_currencySymbol_UTF8;
    /**
     * Also a String, so a caller must parse it before doing any arithmetic with it.
     */
    private String geoplugin_currencyConverter;

    /**
     * All eighteen fields stay null until set, which suits a mapper that creates the object first
     * and then fills it through the setters.
     */
    public DetectCountryResponce() {
    }

    /**
     * The parameters follow field declaration order exactly and are all Strings, so a misordered
     * argument, for example the city passed where the region belongs, compiles without error and
     * lands in the wrong field.
     */
    public DetectCountryResponce(String geoplugin_request, String geoplugin_status, String geoplugin_credit, String geoplugin_city, String geoplugin_region, String geoplugin_areaCode, String geoplugin_dmaCode, String geoplugin_countryCode, String geoplugin_countryName, String geoplugin_continentCode, String geoplugin_latitude, String geoplugin_longitude, String geoplugin_regionCode, String geoplugin_regionName, String geoplugin_currencyCode, String geoplugin_currencySymbol, String geoplugin_currencySymbol_UTF8, String geoplugin_currencyConverter) {
        this.geoplugin_request = geoplugin_request;
        this.geoplugin_status = geoplugin_status;
        this.geoplugin_credit = geoplugin_credit;
        this.geoplugin_city = geoplugin_city;
        this.geoplugin_region = geoplugin_region;
        this.geoplugin_areaCode = geoplugin_areaCode;
        this.geoplugin_dmaCode = geoplugin_dmaCode;
        this.geoplugin_countryCode = geoplugin_countryCode;
        this.geoplugin_countryName = geoplugin_countryName;
        this.geoplugin_continentCode = geoplugin_continentCode;
        this.geoplugin_latitude = geoplugin_latitude;
        this.geoplugin_longitude = geoplugin_longitude;
        this.geoplugin_regionCode = geoplugin_regionCode;
        this.geoplugin_regionName = geoplugin_regionName;
        this.geoplugin_currencyCode = geoplugin_currencyCode;
        this.geoplugin_currencySymbol = geoplugin_currencySymbol;
        this.geoplugin_currencySymbol_UTF8 = geoplugin_currencySymbol_UTF8;
        this.geoplugin_currencyConverter = geoplugin_currencyConverter;
    }

    /**
     * Accessor names keep the prefix and underscore, so bean introspection turns
     * getGeoplugin_request into the property geoplugin_request, matching the field name exactly.
     */
    public String getGeoplugin_request() {
        return geoplugin_request;
    }

    /**
     * The setters store the given reference as is, with no trimming, null check or format check.
     */
    public void setGeoplugin_request(String geoplugin_request) {
        this.geoplugin_request = geoplugin_request;
    }

    public String getGeoplugin_status() {
        return geoplugin_status;
    }

    public void setGeoplugin_status(String geoplugin_status) {
        this.geoplugin_status = geoplugin_status;
    }

    public String getGeoplugin_credit() {
        return geoplugin_credit;
    }

    public void setGeoplugin_credit(String geoplugin_credit) {
        this.geoplugin_credit = geoplugin_credit;
    }

    public String getGeoplugin_city() {
        return geoplugin_city;
    }

    public void setGeoplugin_city(String geoplugin_city) {
        this.geoplugin_city = geoplugin_city;
    }

    public String getGeoplugin_region() {
        return geoplugin_region;
    }

    public void setGeoplugin_region(String geoplugin_region) {
        this.geoplugin_region = geoplugin_region;
    }

    public String getGeoplugin_areaCode() {
        return geoplugin_areaCode;
    }

    public void setGeoplugin_areaCode(String geoplugin_areaCode) {
        this.geoplugin_areaCode = geoplugin_areaCode;
    }

    public String getGeoplugin_dmaCode() {
        return geoplugin_dmaCode;
    }

    public void setGeoplugin_dmaCode(String geoplugin_dmaCode) {
        this.geoplugin_dmaCode = geoplugin_dmaCode;
    }

    public String getGeoplugin_countryCode() {
        return geoplugin_countryCode;
    }

    public void setGeoplugin_countryCode(String geoplugin_countryCode) {
        this.geoplugin_countryCode = geoplugin_countryCode;
    }

    public String getGeoplugin_countryName() {
        return geoplugin_countryName;
    }

    public void setGeoplugin_countryName(String geoplugin_countryName) {
        this.geoplugin_countryName = geoplugin_countryName;
    }

    public String getGeoplugin_continentCode() {
        return geoplugin_continentCode;
    }

    public void setGeoplugin_continentCode(String geoplugin_continentCode) {
        this.geoplugin_continentCode = geoplugin_continentCode;
    }

    /**
     * Returns the raw stored text, or null if the value was never set.
     */
    public String getGeoplugin_latitude() {
        return geoplugin_latitude;
    }

    public void setGeoplugin_latitude(String geoplugin_latitude) {
        this.geoplugin_latitude = geoplugin_latitude;
    }

    public String getGeoplugin_longitude() {
        return geoplugin_longitude;
    }

    public void setGeoplugin_longitude(String geoplugin_longitude) {
        this.geoplugin_longitude = geoplugin_longitude;
    }

    public String getGeoplugin_regionCode() {
        return geoplugin_regionCode;
    }

    public void setGeoplugin_regionCode(String geoplugin_regionCode) {
        this.geoplugin_regionCode = geoplugin_regionCode;
    }

    public String getGeoplugin_regionName() {
        return geoplugin_regionName;
    }

    public void setGeoplugin_regionName(String geoplugin_regionName) {
        this.geoplugin_regionName = geoplugin_regionName;
    }

    public String getGeoplugin_currencyCode() {
        return geoplugin_currencyCode;
    }

    public void setGeoplugin_currencyCode(String geoplugin_currencyCode) {
        this.geoplugin_currencyCode = geoplugin_currencyCode;
    }

    public String getGeoplugin_currencySymbol() {
        return geoplugin_currencySymbol;
    }

    public void setGeoplugin_currencySymbol(String geoplugin_currencySymbol) {
        this.geoplugin_currencySymbol = geoplugin_currencySymbol;
    }

    /**
     * Returns the value stored by the constructor or by setGeoplugin_currencySymbol_UTF8, and is
     * independent of getGeoplugin_currencySymbol.
     */
    public String getGeoplugin_currencySymbol_UTF8() {
        return geoplugin_currencySymbol_UTF8;
    }

    public void setGeoplugin_currencySymbol_UTF8(String geoplugin_currencySymbol_UTF8) {
        this.geoplugin_currencySymbol_UTF8 = geoplugin_currencySymbol_UTF8;
    }

    public String getGeoplugin_currencyConverter() {
        return geoplugin_currencyConverter;
    }

    public void setGeoplugin_currencyConverter(String geoplugin_currencyConverter) {
        this.geoplugin_currencyConverter = geoplugin_currencyConverter;
    }
}
