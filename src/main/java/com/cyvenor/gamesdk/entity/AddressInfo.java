/*
 * Holds one delivery address and carries it between Android components as a Parcelable. The parcel
 * constructor and writeToParcel move the seven fields in the same fixed order, strings first and
 * status last. CREATOR is the entry point the platform uses to rebuild an instance from a parcel.
 */
package com.cyvenor.gamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A delivery address; status 1 is the default one, 2 a normal one.
 */
public class AddressInfo implements Parcelable {

    /**
     * Blank constructor for building an address field by field through the setters. Every string
     * starts null, and status starts at 0, which is neither of the two documented values.
     */
    public AddressInfo() {
    }

    private String id;
    private String name;
    private String phone;
    private String postcode;
    private String address;
    private String district;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A field added to one side must
     * be added at the same spot on the other, or every later value shifts.
     */
    protected AddressInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        postcode = in.readString();
        address = in.readString();
        district = in.readString();
        status = in.readInt();
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(postcode);
        dest.writeString(address);
        dest.writeString(district);
        // Status goes last as an int, matching the final readInt in the parcel constructor.
        dest.writeInt(status);
    }
}
