/*
 * Three-level region tree: a province holds CityBean entries, each holding CountyBean entries; ids
 * default to "0", names to a placeholder, lists start empty.
 */
package com.ixtaro.tennis.sm;

import java.util.ArrayList;

public class CitySM {

    public String provinceid = "0";
    public String provincename = "暂无";

    public ArrayList<CityBean> citybenas = new ArrayList<>();

    public static class CityBean {
        public String cityid = "0";
        public String cityname = "暂无";

        public ArrayList<CountyBean> countybenas = new ArrayList<>();
    }

    public static class CountyBean {
        public String countyid = "0";
        public String countyname = "暂无";
    }
}
