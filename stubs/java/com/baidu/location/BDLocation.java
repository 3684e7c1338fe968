// Stand-in for Baidu location's BDLocation (BaiduMapSDK_Location, not served by any registry): one
// reported position, with its kind (locType) and its address.
package com.baidu.location;

public class BDLocation {
    /** A position from satellites. */
    public static final int TypeGpsLocation = 61;
    /** Positioning could not start: no location permission. */
    public static final int TypeCriteriaException = 62;
    /** A position from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** The positioning service found no position. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    /** A position; its address text is country, province, city, district and street in a row. */
    public BDLocation(int locType, double latitude, double longitude, String country, String province, String city,
                      String district, String street) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    /** A failed positioning of the given kind, with no coordinates or address. */
    public BDLocation(int locType) {
        this(locType, 4.9E-324, 4.9E-324, null, null, null, null, null);
    }

    /** The same position without its address, as reported when no address is asked for. */
    BDLocation withoutAddress() {
        return new BDLocation(locType, latitude, longitude, null, null, null, null, null);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        if (province == null) {
            return null;
        }
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{country, province, city, district, street}) {
            if (part != null) {
                address.append(part);
            }
        }
        return address.toString();
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
