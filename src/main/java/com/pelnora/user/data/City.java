/*
 * Holds one city record as six nullable strings (id, name, two name keys, province and a top
 * marker), carries it between Android components as a Parcel, and orders cities by the first
 * character of cityNamePySmal. CREATOR and the Parcel constructor rebuild an object from the same
 * six strings that writeToParcel writes, in the same order.
 */
package com.pelnora.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.network.okhttp.BaseEntity;

public class City extends BaseEntity implements Parcelable, Comparable<City> {
    /**
     * Android looks this field up by name to rebuild City objects from a Parcel. createFromParcel
     * hands off to the protected constructor, so the read order is defined there.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {

        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
    private String cityName;
    private String topCity;
    private String provinceName;
    public static final String TOPCITY = "top";
    private String cityNamePySmal;
    private String cityNamePy;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNamePy() {
        return cityNamePy;
    }

    public void setCityNamePy(String cityNamePy) {
        this.cityNamePy = cityNamePy;
    }

    public String getCityNamePySmal() {
        return cityNamePySmal;
    }

    /**
     * Returns the first character of cityNamePySmal, or a space when the value is null or empty.
     * For example, "sh" gives 's'. Because a space (32) is lower than any letter, cities without
     * the value sort ahead of lettered ones in compareTo.
     */
    public char getCityNamePySmallChar() {
        char fChar = ' ';
        if (cityNamePySmal != null && cityNamePySmal.length() > 0) {
            fChar = cityNamePySmal.charAt(0);
        }
        return fChar;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityNamePySmal(String cityNamePySmal) {
        this.cityNamePySmal = cityNamePySmal;
    }

    public String getTopCity() {
        return topCity;
    }

    public void setTopCity(String topCity) {
        this.topCity = topCity;
    }

    @Override
    public String toString() {
        return "City{" +
                "id='" + id + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityNamePy='" + cityNamePy + '\'' +
                ", cityNamePySmal='" + cityNamePySmal + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", topCity='" + topCity + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cityName);
        dest.writeString(this.cityNamePy);
        dest.writeString(this.cityNamePySmal);
        dest.writeString(this.provinceName);
        dest.writeString(this.topCity);
    }

    public City() {
    }

    public City(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. Adding or reordering a
     * field in one method but not the other shifts every later value into the wrong field.
     */
    protected City(Parcel in) {
        this.id = in.readString();
        this.cityName = in.readString();
        this.cityNamePy = in.readString();
        this.cityNamePySmal = in.readString();
        this.provinceName = in.readString();
        this.topCity = in.readString();
    }


    /**
     * Compares only the first char of cityNamePySmal, so "bj" and "bz" compare equal (0). A null
     * or empty value counts as a space, as in getCityNamePySmallChar.
     */
    @Override
    public int compareTo(City another) {
        int result = 0;
        if (this.getCityNamePySmallChar() > another.getCityNamePySmallChar()) {
            result = 1;
        } else if (this.getCityNamePySmallChar() < another.getCityNamePySmallChar()) {
            result = -1;
        }
        return result;
    }
}
