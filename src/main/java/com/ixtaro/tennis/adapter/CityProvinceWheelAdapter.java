/*
 * Feeds province names from a CitySM list into a wheel picker. A null or empty list becomes a list
 * of one default CitySM, whether it arrives at construction or through setData. That keeps the
 * size at least 1 for the wrap-around in getItem.
 */
package com.ixtaro.tennis.adapter;

import com.ixtaro.tennis.sm.CitySM;
import com.garrotor.api.controls.wheel.WheelAdapter;

import java.util.ArrayList;

public class CityProvinceWheelAdapter implements WheelAdapter {
    private ArrayList<CitySM> provinceBeans;

    public CityProvinceWheelAdapter(ArrayList<CitySM> provinceBeans) {
        if (provinceBeans == null || provinceBeans.size() == 0) {
            provinceBeans = new ArrayList<>();
            provinceBeans.add(new CitySM());
        }
        this.provinceBeans = provinceBeans;
    }

    public void setData(ArrayList<CitySM> provinceBeans) {
        if (provinceBeans == null || provinceBeans.size() == 0) {
            provinceBeans = new ArrayList<>();
            provinceBeans.add(new CitySM());
        }
        this.provinceBeans = provinceBeans;
    }

    @Override
    public String getItem(int index) {
        // With 2 provinces, index 5 reads entry 1. A name of eight characters is shown as its
        // first six.
        String name = provinceBeans.get(index % provinceBeans.size()).provincename;
        if (name.length() > 6) {
            name = name.substring(0, 6);
        }
        return name;
    }

    @Override
    public int getItemsCount() {
        return provinceBeans.size();
    }

    /**
     * Reports the entry count, the same number getItemsCount gives.
     */
    @Override
    public int getMaximumLength() {
        return provinceBeans.size();
    }
}
