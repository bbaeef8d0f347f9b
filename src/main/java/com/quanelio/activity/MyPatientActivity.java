/*
 * Shows the current user's patients in a paged XListView with pull-to-refresh and load-more.
 * getData posts the user id and page number under request code 1010, OnGetDataListener routes the
 * reply to getDataDeal, and getDataDeal parses the data array into PatientInfo2 items, skips user
 * ids already listed, and pushes the list to the adapter. currentPage is shared state: onRefresh
 * resets it to 1, onLoadMore increments it before requesting, and getDataDeal rolls it back when a
 * page comes back empty or fails.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.MyPatientAdapter;
import com.quanelio.controls.XListView;
import com.quanelio.dao.PatientInfo2;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPatientActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView mListView;
    private TextView tv_title;
    private RelativeLayout btn_back;
    MyPatientAdapter mAdapter;
    /**
     * Page number of the last request, starting at 1; it is moved forward before a load and moved
     * back when that load yields nothing.
     */
    private int currentPage = 1;
    /**
     * Accumulates patients across pages; the adapter is handed this same list.
     */
    private List<PatientInfo2> lists = new ArrayList<PatientInfo2>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_my_patient);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        mListView = (XListView) findViewById(R.id.lv_order);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
    }

    @Override
    protected void initViewData() {
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        tv_title.setText(getResources().getString(R.string.center_my_cust_doct));
        mAdapter = new MyPatientAdapter(this);
        mListView.setAdapter(mAdapter);
        // Loads page 1 as soon as the list and adapter are wired.
        getData(currentPage);
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData(int page) {
        showDialog(getResourceString(R.string.loading), 15L);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", AppState.userInfo.getUserId());
        map.put("page", page+"");
        onGetData(1010, "https://api.service.example/index.php/api/User/mypatient", map);
    }

    @Override
    public void OnGetDataListener(int requestCode, String status, String response) {
        switch (requestCode) {
            case 1010:
                getDataDeal(status, response);
                break;
        }
    }

    private void getDataDeal(String status, String response) {
        try {
            // The dialog is dismissed before parsing, so it closes even when parsing throws.
            dismissDialog();
            if (status.equals("0")) {
                JSONObject obj = new JSONObject(response);
                // The data field is read as a string and re-parsed; if it is missing or not an
                // array, the catch below rolls the page back.
                JSONArray arr = new JSONArray(obj.getString("data"));
                // Page 1 means a fresh load or refresh, so earlier results are discarded instead
                // of appended.
                if (currentPage == 1) {
                    lists.clear();
                }
                int nowCount = arr.length();
                if (nowCount != 0) {
                    Log.d("1", nowCount + ":" + currentPage);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject patient = arr.getJSONObject(i);
                        PatientInfo2 order = new PatientInfo2(JsonUtils.getString(patient, "user_id"), JsonUtils.getString(patient, "username"), JsonUtils.getString(
                                patient, "info"), JsonUtils.getString(patient, "corporeity"), JsonUtils.getString(patient, "avatar"));
                        // 判断是不是有重复的数据
                        boolean isHas = false;
                        // Linear scan by user id, keeping the first copy, so a patient repeated on
                        // an overlapping page is listed only once.
                        for (PatientInfo2 order2 : lists) {
                            if (order.getUserId().equals(order2.getUserId())) {
                                isHas = true;
                                break;
                            }
                        }
                        if (!isHas) {
                            lists.add(order);
                        }
                    }
                    mAdapter.setList(lists);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty page means there is nothing more. For example, if loading page 3
                    // returns no rows, currentPage goes back to 2, so the next load-more asks for
                    // page 3 again.
                    currentPage--;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // On a failed load-more the page number is restored so the same page can be
                // retried; page 1 is never decremented here.
                if (currentPage > 1) {
                    currentPage--;
                }
                mListView.stop();
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (currentPage > 1) {
                currentPage--;
            }
            showMsg("获取数据失败！");
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes getDataDeal clear the list before refilling it.
        currentPage = 1;
        getData(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; getDataDeal undoes it if that page fails or is empty.
        currentPage++;
        getData(currentPage);
    }
}
