/*
 * Holds a recipient's name, phones and postal location as plain fields with no checks. Most fields
 * have both a getter and a setter, but areaCode, district, stateId and cityId can only be set, and
 * the id can only be read.
 */
package ir.talneto.booksharing.business.model;

/**
 * A delivery address, sent as a request body and read back in lists. userAdressId is 0 for a new
 * address.
 */
public class AddUserAddress {

    /**
     * No setter exists, so code here can never change it from its default 0.
     */
    private long userAdressId;
    private String name;
    private String family;
    private String phoneNumber;
    private String landLine;
    /**
     * stateName and cityName sit beside stateId and cityId, and nothing here keeps a name
     * consistent with its id.
     */
    private String stateName;
    private String cityName;
    private String postalCode;
    private String postalAddress;
    private String areaCode;
    private String district;
    /**
     * Boxed Long rather than long, so an id that is never set stays null instead of reading as 0.
     */
    private Long stateId;
    private Long cityId;

    public long getUserAdressId() {
        return userAdressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLandLine() {
        return landLine;
    }

    public void setLandLine(String landLine) {
        this.landLine = landLine;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPostalAddress() {
        return postalAddress;
    }

    public void setPostalAddress(String postalAddress) {
        this.postalAddress = postalAddress;
    }

    /**
     * The four setters from here on have no matching getters, so these values can be written but
     * not read back through this class.
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }
}
