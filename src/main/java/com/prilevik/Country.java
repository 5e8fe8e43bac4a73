/*
 * Value holder for one country's entry in the hidden-package config, built from a code and a
 * package list.
 */
package com.prilevik;

import java.util.ArrayList;

/**
 * One country of the hidden-package config: its code and the packages hidden there.
 */
public class Country {
    private String countryCode;
    private ArrayList<String> hiddenAppList;

    public Country(String countryCode, ArrayList<String> hiddenAppList) {
        this.countryCode = countryCode;
        // The list is stored by reference, so later changes the caller makes to it show through
        // getHiddenAppList.
        this.hiddenAppList = hiddenAppList;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public ArrayList<String> getHiddenAppList() {
        return hiddenAppList;
    }
}
