/*
 * Reads the bundled asset city.json, decoded as GBK, when the object is built, and turns it into
 * lookups for a province, city and area picker. initDatas walks the "citylist" entries: each holds
 * a province name "p" and cities "c", and each city holds a name "n" and areas "a" whose entries
 * carry "s". getCities and getAreas look up by name and fall back to a one-element array holding
 * an empty string. getCurrentCity indexes the array left by the last getCities call, so getCities
 * must run first.
 */
package com.melmezo.android.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class JsonPresenter {
    private Context mContext;
    private String[] mProvince;
    private String[] mCities;
    private String[] mAreas;
    /**
     * Keyed by province name, so a repeated province name overwrites the earlier entry.
     */
    private Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
    /**
     * Keyed by city name alone, so two cities with the same name in different provinces share one
     * entry, and the later one wins.
     */
    private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    JsonParser mParser;
    private JsonObject mJsonObj;

    public JsonPresenter(Context context) {
        mContext = context;
        mParser = new JsonParser();
        // Parsing happens in the constructor. If the asset read throws IOException, the trace is
        // printed and mProvince stays null.
        initJsonData();
    }

    public void initJsonData() {
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = mContext.getAssets().open("city.json");
            int len = -1;
            // The bytes are collected in 1024-byte chunks and decoded only once at the end. This
            // keeps a multi-byte GBK character from being split between two reads.
            byte[] buf = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            sb.append(new String(bos.toByteArray(), "gbk"));
            is.close();
            mJsonObj = mParser.parse(sb.toString()).getAsJsonObject();
            initDatas();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void initDatas() {

        // Without a "citylist" key nothing is filled in and getProvinces returns null.
        if (!mJsonObj.has("citylist"))
            return;

        JsonArray jsonArray = mJsonObj.getAsJsonArray("citylist");
        mProvince = new String[jsonArray.size()];
        for (int i = 0; i < jsonArray.size(); i++){
            JsonObject object = jsonArray.get(i).getAsJsonObject();
            String province = object.get("p").getAsString();
            mProvince[i] = province;

            // A province without "c" still appears in mProvince but gets no city entry, so
            // getCities returns the fallback for it.
            if (!object.has("c")) {
                continue;
            }

            JsonArray jsonCityArray = object.get("c").getAsJsonArray();
            // This local array hides the field of the same name. It is sized from every entry, so
            // a city that lacks "n" leaves a null slot.
            String[] mCities = new String[jsonCityArray.size()];
            for (int j = 0; j< jsonCityArray.size(); j++) {
                JsonObject jsonCity = jsonCityArray.get(j).getAsJsonObject();

                if (!jsonCity.has("n"))
                    continue;

                String city = jsonCity.get("n").getAsString();
                mCities[j] = city;

                if (!jsonCity.has("a"))
                    continue;

                JsonArray jsonAreaArray = jsonCity.get("a").getAsJsonArray();
                String[] areasDatas = new String[jsonAreaArray.size()];
                for (int k = 0; k<jsonAreaArray.size(); k++) {
                    String area = jsonAreaArray.get(k).getAsJsonObject().get("s").getAsString();
                    areasDatas[k] = area;
                }
                // A city without "a" gets no entry here, so getAreas returns the fallback for it.
                mAreaDatasMap.put(city, areasDatas);

            }
            mCitiesDatasMap.put(province, mCities);
        }
    }

    public String[] getProvinces(){
        return mProvince;
    }

    public String[] getCities(String key){
        mCities = mCitiesDatasMap.get(key);
        // For an unknown key a one-element empty-string array is returned, but the field mCities
        // itself stays null.
        if (mCities == null)
            return new String[]{""};
        return mCities;
    }

    public String[] getAreas(String key){
        mAreas = mAreaDatasMap.get(key);
        if (mAreas == null)
            return new String[]{""};
        return mAreas;
    }

    public String getCurrentProvince(int index) {
        return mProvince[index];
    }

    public String getCurrentCity(int index) {
        // This reads the array from the most recent getCities call, not the city list of any given
        // province.
        return mCities[index];
    }

    public String getCurrentArea(int newValue, String currentCity) {
        // The areas are looked up again by city name. For an unknown city the fallback has length
        // 1, so index 0 returns "" and any larger index throws.
        mAreas = getAreas(currentCity);
        return mAreas[newValue];
    }
}
