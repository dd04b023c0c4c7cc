/*
 * Gives a wheel picker the city names of a CitySM.CityBean list. It wraps each requested index
 * around the list size and trims each name to six characters. setData swaps the list. Both setData
 * and the constructor put a single empty CityBean in place of a null or empty list, so the size
 * stays above zero.
 */
package com.ixtaro.tennis.adapter;

import com.ixtaro.tennis.sm.CitySM;
import com.garrotor.api.controls.wheel.WheelAdapter;

import java.util.ArrayList;

public class CityWheelAdapter implements WheelAdapter {
    private ArrayList<CitySM.CityBean> cityBeans;

    public CityWheelAdapter(ArrayList<CitySM.CityBean> cityBeans) {
        if (cityBeans == null || cityBeans.size() == 0) {
            cityBeans = new ArrayList<>();
            cityBeans.add(new CitySM.CityBean());
        }
        this.cityBeans = cityBeans;
    }

    public void setData(ArrayList<CitySM.CityBean> cityBeans) {
        if (cityBeans == null || cityBeans.size() == 0) {
            cityBeans = new ArrayList<>();
            cityBeans.add(new CitySM.CityBean());
        }
        this.cityBeans = cityBeans;
    }

    @Override
    public String getItem(int index) {
        // With 4 cities, index 9 reads entry 1.
        String name = cityBeans.get(index % cityBeans.size()).cityname;
        if (name.length() > 6) {
            name = name.substring(0, 6);
        }
        return name;
    }

    @Override
    public int getItemsCount() {
        return cityBeans.size();
    }

    @Override
    public int getMaximumLength() {
        return cityBeans.size();
    }
}
