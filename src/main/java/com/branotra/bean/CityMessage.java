/*
 * Immutable event carrying a picked city's String id and name; the getters return them as given,
 * null included.
 */
package com.branotra.bean;

/**
 * Event for a picked city. Both values are set in the constructor.
 */
public class CityMessage {
    private String cityId;
    private String cityName;

    public CityMessage(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
