/*
 * Plain holder for a parcel's shipper, its tracking number and its list of tracking steps.
 */
package com.cyvenor.gamesdk.entity;

import java.util.List;

/**
 * Logistics of a parcel.
 */
public class ExpressInfo {

    private String shipper;
    private String expNo;
    /**
     * The list is stored and returned as the same reference it was given, and it is null until
     * set.
     */
    private List<ExpressItemInfo> list;

    public String getShipper() {
        return shipper;
    }

    public void setShipper(String shipper) {
        this.shipper = shipper;
    }

    public String getExpNo() {
        return expNo;
    }

    public void setExpNo(String expNo) {
        this.expNo = expNo;
    }

    public List<ExpressItemInfo> getList() {
        return list;
    }

    public void setList(List<ExpressItemInfo> list) {
        this.list = list;
    }
}
