/*
 * Supplies county names to a wheel picker from a CitySM.CountyBean list. The constructor and
 * setData both replace a null or empty list with a list holding one blank CountyBean. That keeps
 * the count at least 1, so the modulo in getItem always has a non-zero divisor.
 */
package com.ixtaro.tennis.adapter;

import com.ixtaro.tennis.sm.CitySM;
import com.garrotor.api.controls.wheel.WheelAdapter;

import java.util.ArrayList;

public class CityAreaWheelAdapter implements WheelAdapter {
    private ArrayList<CitySM.CountyBean> areaBeans;

    public CityAreaWheelAdapter(ArrayList<CitySM.CountyBean> areaBeans) {
        if (areaBeans == null || areaBeans.size() == 0) {
            areaBeans = new ArrayList<>();
            areaBeans.add(new CitySM.CountyBean());
        }
        this.areaBeans = areaBeans;
    }

    public void setData(ArrayList<CitySM.CountyBean> areaBeans) {
        if (areaBeans == null || areaBeans.size() == 0) {
            areaBeans = new ArrayList<>();
            areaBeans.add(new CitySM.CountyBean());
        }
        this.areaBeans = areaBeans;
    }

    /**
     * Indexes wrap around the list, so index 7 over 3 counties reads entry 1. Names longer than
     * six characters are cut to their first six.
     */
    @Override
    public String getItem(int index) {
        String name = areaBeans.get(index % areaBeans.size()).countyname;
        if (name.length() > 6) {
            name = name.substring(0, 6);
        }
        return name;
    }

    @Override
    public int getItemsCount() {
        return areaBeans.size();
    }

    @Override
    public int getMaximumLength() {
        return areaBeans.size();
    }
}
