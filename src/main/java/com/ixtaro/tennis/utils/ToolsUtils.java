/*
 * Collects small shared helpers: checking strings for null-like values, showing short toasts,
 * loading city, county and province lists from JSON asset files, wrapping a list adapter in an
 * animated adapter, sending an app broadcast, styling a gender badge and formatting a count of
 * seconds as a clock. getAreasList fills the static cityIds and countyIds maps as a side effect,
 * so those maps hold entries only for cities that an earlier call asked for.
 */
package com.ixtaro.tennis.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtaro.tennis.R;
import com.ixtaro.tennis.anima.SwingBottomInAnimationAdapter;
import com.ixtaro.tennis.sm.CitySM;
import com.garrotor.api.controls.IListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsUtils {

    /**
     * Returns true at the first argument that is null, empty or "null" in any letter case. It
     * returns false when all arguments pass or none is given: isNull("a", "NULL") is true and
     * isNull("a", "b") is false.
     */
    public static boolean isNull(String... strings) {
        boolean isNull = false;

        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null) {
                isNull = true;
                return isNull;
            } else if (strings[i].equals("")) {
                isNull = true;
                return isNull;
            } else if (strings[i].equalsIgnoreCase("null")) {
                isNull = true;
                return isNull;
            } else {
                isNull = false;
            }
        }
        return isNull;
    }

    public static void showToast(Context mContext, int format) {
        Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context mContext, String format) {
        Toast.makeText(mContext, format, Toast.LENGTH_SHORT).show();
    }

    /**
     * Name-to-id lookups filled by getAreasList and never cleared, so entries from earlier calls
     * stay. A county name shared by two cities keeps the id seen last.
     */
    public static Map<String, String> cityIds = new HashMap<>();
    public static Map<String, String> countyIds = new HashMap<>();

    public static Map<String, String[]> getAreasList(Context contexts,
                                                     String[] citys) {
        Map<String, String[]> areasMap = new HashMap<String, String[]>();
        try {
            // The asset is read as a JSON array of objects, each with cityName, cityId and a
            // counties array of id/name objects.
            InputStream is = contexts.getAssets().open("countyInCity.txt");
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bytestream.write(buffer, 0, len);
            }
            byte imgdata[] = bytestream.toByteArray();
            String result = new String(imgdata, "UTF-8");

            bytestream.close();
            is.close();

            JSONArray jsonArray = new JSONArray(result);
            // An empty asset array yields null rather than an empty map, so callers must handle
            // both.
            if (jsonArray.length() < 1) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cityName = jsonObject.getString("cityName");
                String cityId = jsonObject.getString("cityId");

                // Each asset city is compared with the requested names. The break stops at the
                // first match, so each asset city adds at most one map entry.
                for (int j = 0; j < citys.length; j++) {
                    if (cityName.equals(citys[j])) {
                        cityIds.put(cityName, cityId);
                        JSONArray countyjsonArray = jsonObject
                                .getJSONArray("counties");
                        String[] areas = new String[countyjsonArray.length()];
                        for (int c = 0; c < countyjsonArray.length(); c++) {
                            JSONObject countyjsonObject = countyjsonArray
                                    .getJSONObject(c);
                            String id = countyjsonObject.getString("id");
                            String name = countyjsonObject.getString("name");
                            countyIds.put(name, id);
                            areas[c] = name;
                        }
                        areasMap.put(cityName, areas);
                        break;
                    }
                }

                // 所有城市都已找到时提前返回
                if (citys.length == areasMap.size()) {
                    // If a name is repeated in citys, the map size never reaches citys.length and
                    // the whole file is scanned. If citys is empty, an empty map is returned right
                    // after the first asset entry.
                    return areasMap;
                }
            }

        } catch (IOException e) {
            // On a read or parse error, the map built so far is returned and may be partial.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return areasMap;
    }

    public static ArrayList<CitySM> getAllAreasList(Context contexts) {
        ArrayList<CitySM> citys = new ArrayList<>();
        try {
            // Reads province.txt fully as UTF-8 and passes the text to JSONUtil.parseArray. Any
            // exception leaves the empty list created above as the result.
            InputStream is = contexts.getAssets().open("province.txt");
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = is.read(buffer)) != -1) {
                bytestream.write(buffer, 0, len);
            }
            byte imgdata[] = bytestream.toByteArray();
            String result = new String(imgdata, "UTF-8");

            bytestream.close();
            is.close();

            citys = JSONUtil.parseArray(result, CitySM.class);
            return citys;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return citys;
    }

    // listview adapter add animat
    public static SwingBottomInAnimationAdapter listViewAddAnimat(
            BaseAdapter adapter, IListView listView) {
        // The original adapter goes into the wrapper's constructor, the wrapper is bound to the
        // list view, and the wrapper is what the method returns.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
                adapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        return swingBottomInAnimationAdapter;
    }

    /**
     * Receivers must register for the action "com.ixtaro.login" and read the int extra
     * "update_type".
     */
    public static void sendBroadCast(Context mcontext, int infoType) {
        // The intent carries only the action and the int extra, with no target component set.
        Intent intent = new Intent();
        intent.putExtra("update_type", infoType);
        intent.setAction("com.ixtaro.login");
        mcontext.sendBroadcast(intent);
    }

    public static void setSex(String gender,LinearLayout ageLayout,ImageView ageIV) {
        // gender must not be null, since equals is called on it. "1" gives the blue badge and man
        // icon, "0" the red badge and woman icon, and any other value the green badge and locked
        // icon.
        if (gender.equals("1")) {
            ageLayout.setBackgroundResource(R.drawable.shape_bg_simple_blue);
            ageIV.setBackgroundResource(R.drawable.search_search_top_navigation_array_label_man);
        } else if(gender.equals("0")){
            ageLayout.setBackgroundResource(R.drawable.shape_bg_simple_red);
            ageIV.setBackgroundResource(R.drawable.search_search_top_navigation_array_label_woman);
        }else{
            ageLayout.setBackgroundResource(R.drawable.shape_bg_simple_green);
            ageIV.setBackgroundResource(R.drawable.search_search_top_navigation_array_label_man_lock);
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits. For
     * 3725: 3725/3600 = 1, 125/60 = 2 and 3725%60 = 5, giving "01:02:05". Hours above 99 print
     * with more than two digits.
     */
    public static String getTimeformat(int len) {
        int h = len / 3600;
        String hs;
        if (h >= 10) {
            hs = h + "";
        } else {
            hs = "0" + h;
        }

        int min = len % 3600 / 60;
        String mins;
        if (min >= 10) {
            mins = min + "";
        } else {
            mins = "0" + min;
        }

        int s = len % 60;
        String s1;
        if (s >= 10) {
            s1 = s + "";
        } else {
            s1 = "0" + s;
        }

        return hs + ":" + mins + ":" + s1;
    }
}
