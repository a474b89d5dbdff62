/*
 * Keeps a province, city and district tree parsed from region JSON, plus the current choice at
 * each level, in one shared instance. updateRegionData parses the JSON, falling back to the
 * bundled region.json asset when parsing fails. It then selects the first entry at each level and
 * rebuilds the flat name arrays that pickers read. initProvinceList and findProvinceCode load the
 * JSON cached by AddressUpdateManager on first use. The selection fields are shared state:
 * selectCity searches only selectedProvince and selectCountry only selectedCity, so choices must
 * be made from the top down.
 */
package com.caltarel.mvp;

import android.content.res.AssetManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.result.address.CityModel;
import com.caltarel.bean.result.address.ContriesModel;
import com.caltarel.bean.result.address.ProvinceModel;
import com.caltarel.utils.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressModel {

    private static AddressModel instance;
    /**
     * Names in the same order as provinces, rebuilt by buildNameArrays after each update.
     */
    public String[] provinceNames;
    /**
     * Keyed by province code; each array holds that province's city names in list order. Neither
     * map is cleared on update, so codes absent from new data keep their old arrays.
     */
    public Map<Integer, String[]> cityNamesByProvince;
    /**
     * Keyed by city code, holding that city's district names in list order.
     */
    public Map<Integer, String[]> districtNamesByCity ;
    public ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
    public ProvinceModel selectedProvince;
    public CityModel selectedCity;
    public ContriesModel selectedCountry;


    private AddressModel() {
        this.provinces = new ArrayList<ProvinceModel>();
        this.cityNamesByProvince = new HashMap<Integer, String[]>();
        this.districtNamesByCity = new HashMap<Integer, String[]>();
    }

    public static AddressModel getInstance() {
        if (instance == null) {
            synchronized (AddressModel.class) {
                if (instance == null) {
                    instance = new AddressModel();
                }
            }
        }

        return instance;
    }

    /**
     * Null until region data is first parsed; initProvinceList and findProvinceCode treat null as
     * not yet loaded. It is assigned before the tree is built, so it stays set even if building
     * then fails.
     */
    private JSONObject regionJson;

    /**
     * With no cached JSON nothing happens and regionJson stays null, so the next initProvinceList
     * or findProvinceCode call tries again.
     */
    private void loadCachedRegion() {
        String regionCache = AddressUpdateManager.getInstance().getRegionJson();
        if (!TextUtil.isEmpty(regionCache)) {
            updateRegionData(regionCache);
        }
    }

    /**
     * Replaces the tree, resets the selection to the first entries and rebuilds the name arrays.
     * The order matters because both later steps read provinces.
     */
    public void updateRegionData(String json) {
        //刷新
        if (provinces == null)
            provinces = new ArrayList<ProvinceModel>();
        else
            provinces.clear();

        parseRegionJson(json);

        //预选第一项
        selectFirstRegion();

        buildNameArrays();
    }

    /**
     * If the given JSON can't be parsed or lacks the expected structure, the bundled region.json
     * asset is tried instead. If that fails too, the error is only printed and provinces may be
     * left empty.
     */
    private void parseRegionJson(String json) {
        try {
            regionJson = new JSONObject(json);
            buildProvinceTree();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String input = readRegionFromAssets();
                regionJson = new JSONObject(input);
                buildProvinceTree();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Expects "86" to map province codes to names, each province code to map its city codes to
     * names, and each city code to map district codes to names. For example, "86":{"11":"A"},
     * "11":{"1101":"B"} and "1101":{"110101":"C"} give province A with city B and district C.
     */
    private void buildProvinceTree() throws JSONException {
        provinces.clear();

        JSONObject rs = regionJson.getJSONObject("86");
        Iterator<String> keyP = rs.keys();

        while (keyP.hasNext()) {
            ProvinceModel p = new ProvinceModel();    //生成省model
            String key = keyP.next();
            String value = rs.getString(key);
            p.setCode(Integer.valueOf(key));
            p.setName(value);  //添加省编码  省名称

            List<CityModel> cl = new ArrayList<CityModel>();
            JSONObject jo = getSubObject(regionJson, key);
            // A province with no object of its own is added without a city list being set.
            if (jo == null) {
                provinces.add(p);
                continue;
            }

            Iterator<String> keyC = jo.keys();
            while (keyC.hasNext()) {
                CityModel c = new CityModel();     //生成市model
                String key2 = keyC.next();
                String value2 = jo.getString(key2);
                // Non-numeric city keys are skipped so Integer.valueOf can't throw on them.
                // District keys are not checked, and a non-numeric one aborts the whole build into
                // the fallback in parseRegionJson.
                if (!isDigits(key2))
                    continue;

                c.setCode(Integer.valueOf(key2));
                c.setName(value2);  //添加市编码  市名称
                List<ContriesModel> et = new ArrayList<ContriesModel>();

                JSONObject jao = getSubObject(regionJson, key2);
                if (jao == null) {
                    cl.add(c);
                    continue;
                }

                Iterator<String> keyA = jao.keys();

                while (keyA.hasNext()) {
                    ContriesModel area = new ContriesModel();     //生成区县model
                    String key3 = keyA.next();
                    String value3 = jao.getString(key3);

                    area.setCode(Integer.valueOf(key3));
                    area.setName(value3);  //添加区县编码  区县名字

                    et.add(area);

                }
                c.setCountriesList(et);  //把县  放入市
                cl.add(c);

            }
            p.setCityList(cl);  //把市  放入省
            provinces.add(p);
        }

        //Sort
        JSONArray pCodes = regionJson.getJSONArray("86_code");
        if (pCodes != null && provinces != null) {

            for (ProvinceModel p : provinces) {
                for (int i = 0; i < pCodes.length(); i++) {
                    if (pCodes.getInt(i) == p.getCode()) {
                        p.setIndex(i);
                    }
                }
            }

            Iterator<ProvinceModel> iterator = provinces.iterator();
            while (iterator.hasNext()) {
                ProvinceModel p = iterator.next();
                if (p.getIndex() == -1) {
                    iterator.remove();
                }
            }

            Collections.sort(provinces);
        }

    }

    private static boolean isDigits(String s) {
        return Pattern.compile("[0-9]*").matcher(s).matches();
    }

    /**
     * Picks the first province, its first city and that city's first district. A level with an
     * empty or null list leaves that selection, and the ones below it, as they were.
     */
    private void selectFirstRegion() {
        if (provinces != null && !provinces.isEmpty()) {
            selectedProvince = provinces.get(0);
            List<CityModel> cities = provinces.get(0).getCityList();
            if (cities != null && !cities.isEmpty() && selectedProvince.getCityList() != null && !selectedProvince.getCityList().isEmpty()) {
                selectedCity = selectedProvince.getCityList().get(0);
                List<ContriesModel> ContriesList = cities.get(0).getCountriesList();
                if (ContriesList != null && !ContriesList.isEmpty() && selectedCity.getCountriesList() != null && !selectedCity.getCountriesList().isEmpty()) {
                    selectedCountry = selectedCity.getCountriesList().get(0);
                }
            }
        }
    }

    /**
     * A province code of 0 falls back to the first entries. Otherwise each level is looked up
     * under the one above, and a miss clears the levels below. For example, selectRegion(11, 9999,
     * 0) with no city 9999 keeps province 11 and sets city and district to null.
     */
    public void selectRegion(int provinceCode, int cityCode, int districtCode) {
        if (provinceCode == 0) {
            selectFirstRegion();
            return;
        }

        selectedProvince = selectProvince(provinceCode);
        if (selectedProvince != null) {
            selectedCity = selectCity(cityCode);
            if (selectedCity != null) {
                selectedCountry = selectCountry(districtCode);
            } else {
                selectedCountry = null;
            }
        } else {
            selectedCity = null;
            selectedCountry = null;
        }
    }

    /**
     * District names go through a new ContriesModel built from name and zipcode, and only the name
     * is kept.
     */
    private void buildNameArrays() {
        //simple name arrays
        provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).getName();

            List<CityModel> cities = provinces.get(i).getCityList();
            if (cities != null) {
                String[] cityNames = new String[cities.size()];
                for (int j = 0; j < cities.size(); j++) {
                    CityModel city = cities.get(j);
                    cityNames[j] = city.getName();

                    List<ContriesModel> ContriesList = cities.get(j).getCountriesList();
                    if (ContriesList != null) {
                        String[] districtNames = new String[ContriesList.size()];
                        for (int k = 0; k < ContriesList.size(); k++) {
                            ContriesModel district  = new ContriesModel(ContriesList.get(k).getName(), ContriesList.get(k).getZipcode());
                            districtNames[k] = district.getName();
                        }
                        districtNamesByCity.put(city.getCode(), districtNames);
                    }
                }
                cityNamesByProvince.put(provinces.get(i).getCode(), cityNames);
            }
        }
    }

    /**
     * Returns null instead of throwing when the key is missing or its value isn't a JSON object.
     */
    private JSONObject getSubObject(JSONObject object, String key) {
        JSONObject result = null;
        try {
            result = object.getJSONObject(key);
        } catch (JSONException e) {
        }
        return result;
    }

    /** Loads the saved region data once, so provinces is filled before a province picker shows it. */
    public void initProvinceList() {
        if (regionJson == null) {
            loadCachedRegion();
        }
    }

    /**
     * Returns the code of the first province, in the key order of the "86" object, whose name is
     * contained in the given text. So "A Province" matches a province named "A". Empty input or no
     * match gives 0.
     */
    public int findProvinceCode(String province) {
        int code = 0;
        try {
            if (regionJson == null) {
                loadCachedRegion();
            }
            if (TextUtil.isEmpty(province)) {
                return code;
            }
            JSONObject rs = regionJson.getJSONObject("86");
            Iterator<String> keyIter = rs.keys();

            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = rs.getString(key);
                if (province.contains(value)) {
                    return Integer.valueOf(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Scans all provinces and keeps the last match. On a miss, selectedProvince becomes null while
     * the city and district selections are left unchanged.
     */
    public ProvinceModel selectProvince(int code) {
        ProvinceModel result = null;

        LogUtils.d("AddressModel", "provinceCode:" + code);

        for (int j = 0; j < provinces.size(); j++) {
            if (provinces.get(j).getCode() == code) {
                result = provinces.get(j);
            }
        }
        selectedProvince = result;
        return result;
    }

    public CityModel selectCity(int code) {
        CityModel result = null;
        // Without a selected province this returns null and leaves selectedCity as it was.
        if (selectedProvince == null) {
            LogUtils.e("AddressModel", "");
            return result;
        }

        List<CityModel> cities = selectedProvince.getCityList();
        if (cities == null) {
            LogUtils.e("AddressModel", "没有城市集合");
            return result;
        }
        for (int j = 0; j < cities.size(); j++) {
            if (cities.get(j).getCode() == code) {
                result = cities.get(j);
            }
        }
        selectedCity = result;
        return result;
    }

    /**
     * Works like selectCity one level down: the search covers only selectedCity's districts.
     */
    public ContriesModel selectCountry(int code) {
        ContriesModel result = null;
        if (selectedCity == null) {
            LogUtils.e("AddressModel", "");
            return result;
        }

        List<ContriesModel> country = selectedCity.getCountriesList();
        if (country == null) {
            LogUtils.e("AddressModel", "没有地区集合");
            return result;
        }
        for (int j = 0; j < country.size(); j++) {
            if (country.get(j).getCode() == code) {
                result = country.get(j);
            }
        }
        selectedCountry = result;
        return result;
    }

    /**
     * Position of the selected province in provinces, or -1 when none is selected. The city and
     * district variants work the same way within the selected parent's list.
     */
    public int getProvinceIndex() {
        int result = -1;
        if (selectedProvince != null) {
            result = provinces.indexOf(selectedProvince);
        }
        return result;
    }

    public int getCityIndex() {
        int result = -1;
        if (selectedCity != null && selectedProvince.getCityList() != null) {
            result = selectedProvince.getCityList().indexOf(selectedCity);
        }
        return result;
    }


    public int getCountryIndex() {
        int result = -1;
        if (selectedCountry != null && selectedCity.getCountriesList() != null) {
            result = selectedCity.getCountriesList().indexOf(selectedCountry);
        }
        return result;
    }

    /**
     * The code getters return 0 when that level has no selection, the same 0 that selectRegion
     * treats as no province.
     */
    public int getProvinceCode() {
        int result = 0;
        if (selectedProvince != null) {
            result = selectedProvince.getCode();
        }
        return result;
    }

    public int getCityCode() {
        int result = 0;
        if (selectedCity != null) {
            result = selectedCity.getCode();
        }
        return result;
    }

    public int getCountryCode() {
        int result = 0;
        if (selectedCountry != null) {
            result = selectedCountry.getCode();
        }
        return result;
    }

    /**
     * -1 clears the city; any other value indexes the selected province's city list directly, so
     * an out-of-range value throws IndexOutOfBoundsException. selectedCountry is not changed.
     */
    public void selectCityByIndex(int cityindex) {
        if (cityindex == -1) {
            selectedCity = null;
        } else {
            selectedCity = selectedProvince.getCityList().get(cityindex);
        }
    }

    /**
     * Joins the non-empty names with "-" before city and district. So province A and district C
     * without a city give "A-C", and a city without a province gives a leading "-".
     */
    public String getRegionName() {
        String province = "";
        String city = "";
        String district = "";
        if (selectedProvince != null) {
            province = selectedProvince.getName();
        }
        if (selectedCity != null) {
            city = selectedCity.getName();
        }
        if (selectedCountry != null) {
            district = selectedCountry.getName();
        }

        StringBuilder sb = new StringBuilder();

        if (!TextUtil.isEmpty(province)) {
            sb.append(province);
        }

        if (!TextUtil.isEmpty(city)) {
            sb.append("-");
            sb.append(city);
        }

        if (!TextUtil.isEmpty(district)) {
            sb.append("-");
            sb.append(district);
        }

        return sb.toString();
    }

    //Reset selected reagion
    public void resetSelection() {
        for (ProvinceModel province : provinces) {
            province.setSelected(false);
        }
    }

    /**
     * Concatenates the asset's lines without line breaks. On IOException it returns an empty
     * string, whose parse then fails and is caught in parseRegionJson.
     */
    public String readRegionFromAssets() {
        AssetManager assetManager = BaseApplication.getAppContext().getAssets();
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = assetManager.open("region.json");
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            IoUtils.closeQuietly(bf);
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
