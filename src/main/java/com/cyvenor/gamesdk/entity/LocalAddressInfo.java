/*
 * Holds the address picker's three levels as flat lists, one for each level. The levels are linked
 * only through the items' p values, and nothing here builds a tree or checks that a parent exists.
 * Each list is null until its setter runs. Each getter returns the stored list itself, so a
 * caller's edits to it show up here.
 */
package com.cyvenor.gamesdk.entity;

import java.util.List;

/**
 * Regions of the address picker (asset address.json); each item has an id (i), its parent's id (p) and a name (n).
 */
public class LocalAddressInfo {

    /**
     * Static nested class, so items can be created without an enclosing LocalAddressInfo.
     */
    public static class LocalAddressItemInfo {

        /**
         * Kept as text. Parent links are matched by comparing these strings, not numbers.
         */
        private String i;
        private String p;
        private String n;

        public String getI() {
            return i;
        }

        public void setI(String i) {
            this.i = i;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }
    }

    /**
     * Each level is a separate list and may be null if the source had no such key.
     */
    private List<LocalAddressItemInfo> province;
    private List<LocalAddressItemInfo> city;
    private List<LocalAddressItemInfo> district;

    public List<LocalAddressItemInfo> getProvince() {
        return province;
    }

    public void setProvince(List<LocalAddressItemInfo> province) {
        this.province = province;
    }

    public List<LocalAddressItemInfo> getCity() {
        return city;
    }

    public void setCity(List<LocalAddressItemInfo> city) {
        this.city = city;
    }

    public List<LocalAddressItemInfo> getDistrict() {
        return district;
    }

    public void setDistrict(List<LocalAddressItemInfo> district) {
        this.district = district;
    }
}
