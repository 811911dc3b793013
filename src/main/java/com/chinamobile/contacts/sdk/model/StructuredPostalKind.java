/*
 * Holds one postal address: the whole formatted address in value plus street, PO box,
 * neighborhood, city, region, postcode and country as separate strings, with a type code and
 * label.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 联系人数据项：地址（value 对应 Data.DATA1，type 对应 Data.DATA2）
 */
public class StructuredPostalKind {

    private String value;
    private int type;
    private String label;
    /**
     * These parts are not kept in step with value: setting city or street does not rebuild the
     * formatted address, and setting the address does not split it into parts.
     */
    private String street;
    private String pobox;
    private String neighborhood;
    private String city;
    private String region;
    private String postcode;
    private String country;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Another name for value; setFormatted_address and setValue write the same field.
     */
    public String getFormatted_address() {
        return value;
    }

    public void setFormatted_address(String formatted_address) {
        this.value = formatted_address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPobox() {
        return pobox;
    }

    public void setPobox(String pobox) {
        this.pobox = pobox;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
