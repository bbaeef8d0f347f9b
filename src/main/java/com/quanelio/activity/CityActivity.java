/*
 * Lets the user pick a province, city and district from three cascading spinners filled from
 * RegionDao, and returns the chosen names. Provinces load at start. Choosing a province loads its
 * cities by region code, choosing a city loads its districts, and choosing a district records its
 * name. Names passed in the launching intent preselect each level: the province half a second
 * after start through mHandler, and the city and district as each lower spinner is refilled.
 * Complete returns the three names with RESULT_OK; back returns RESULT_CANCELED.
 */
package com.quanelio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.dao.Region;
import com.quanelio.dao.RegionDao;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spinner_province,
                    spinner_city,
                    spinner_dis;
    private ArrayAdapter<String> adapter;
    private RelativeLayout btn_back;
    private TextView btn_complete;
    RegionDao dao;
    Context mContext;
    private List<Region> list_province = new ArrayList<Region>();
    private List<Region> list_city = new ArrayList<Region>();
    private List<Region> list_dis = new ArrayList<Region>();
    /**
     * Names of the current selection at each level, which the complete button returns.
     */
    private String provice = "", city = "", dis = "";
    /**
     * Names from the launching intent, used only to preselect spinners; user choices do not change
     * them.
     */
    private String provice1 = "", city1 = "", dis1 = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_city);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        spinner_province = (Spinner) findViewById(R.id.spinner_province);
        // All three spinners share this activity as listener, and onItemSelected tells them apart
        // by view id.
        spinner_province.setOnItemSelectedListener(this);
        spinner_city = (Spinner) findViewById(R.id.spinner_city);
        spinner_city.setOnItemSelectedListener(this);
        spinner_dis = (Spinner) findViewById(R.id.spinner_dis);
        spinner_dis.setOnItemSelectedListener(this);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_complete = (TextView) findViewById(R.id.btn_complete);

        mContext = this;
    }

    @Override
    protected void initViewData() {
        dao = new RegionDao(mContext);
        getIntentCity();
        list_province = dao.loadProvinces();
        adapterData(list_province, spinner_province);
        // The province preselection waits 500 ms and goes through mHandler, after the province
        // spinner has already been given its adapter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 500);
    }

    /**
     * Handles any message by selecting the intent's province; the only message sent is 1, from
     * initViewData.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setInitCity();
        }
    };

    private void getIntentCity() {
        try {
            Intent intent = getIntent();
            // getStringExtra returns null for an absent extra, so a missing name replaces the
            // empty-string default.
            provice1 = intent.getStringExtra("province");
            city1 = intent.getStringExtra("city");
            dis1 = intent.getStringExtra("district");
        } catch (Exception e) {
            // missing extras leave the preselection empty
        }
    }

    private void setInitCity() {
        spinner_province.setSelection(getListInitCity(provice1, list_province));
    }

    /**
     * Returns the index of the first region whose name equals _city, or 0 when _city is empty or
     * matches nothing. Example: "B" in regions A, B, C gives 1, and "D" gives 0, so the first item
     * is chosen.
     */
    private int getListInitCity(String _city, List<Region> list) {
        int result = 0;
        if (!StringUtils.isEmpty(_city)) {
            int i = 0;
            for (Region region : list) {
                if (_city.equals(region.getName())) {
                    result = i;
                    break;
                }
                i++;
            }
        }
        return result;
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                // Back returns RESULT_CANCELED with an empty intent, so the caller gets no names.
                setResult(RESULT_CANCELED, i);
                finish();
            }
        });
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                i.putExtra("province", provice);
                i.putExtra("city", city);
                i.putExtra("district", dis);
                finish();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        switch (arg0.getId()) {
        case R.id.spinner_province:
            // Selecting a province replaces list_city and the city spinner's adapter, then
            // preselects the intent's city or falls back to the first city.
            Region region = list_province.get(arg2);
            provice = region.getName();
            selectCityData(region.getCode());
            adapterData(list_city, spinner_city);
            spinner_city.setSelection(getListInitCity(city1, list_city));
            break;

        case R.id.spinner_city:
            // The city level repeats the pattern one step down, loading districts for the city's
            // code and preselecting the intent's district.
            region = list_city.get(arg2);
            city = region.getName();
            selectDisData(region.getCode());
            adapterData(list_dis, spinner_dis);
            spinner_dis.setSelection(getListInitCity(dis1, list_dis));
            break;

        case R.id.spinner_dis:
            region = list_dis.get(arg2);
            // The district is the last level and only records the name.
            dis = region.getName();
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        // With nothing selected, every spinner goes back to its first item.
        spinner_province.setSelection(0);
        spinner_city.setSelection(0);
        spinner_dis.setSelection(0);
    }

    private void adapterData(List<Region> list, Spinner spinner) {
        // A fresh adapter is built for each fill; the adapter field keeps only the latest one.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getListString(list));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

    }

    private List<String> getListString(List<Region> list) {
        // This local list shadows the list_city field and holds display names in region order, so
        // a spinner position indexes straight into the matching region list.
        List<String> list_city = new ArrayList<String>();
        for (Region region : list) {
            list_city.add(region.getName());
        }
        return list_city;
    }

    private void selectCityData(String provinceID) {
        // Replaces list_city with the DAO result for provinceID. onItemSelected reads positions
        // from this list, so it must match what the city spinner shows.
        list_city = dao.loadCities(provinceID);
    }

    private void selectDisData(String cityID) {
        list_dis = dao.loadDistricts(cityID);
    }
}
