/*
 * Shows the user's account total and a list of account entries. initViewData turns off pull
 * refresh and load-more, binds the adapter and sends a request with code 1033 and the user id from
 * AppState. OnGetDataListener routes that code to getDataDeal, which sets the total label, appends
 * parsed entries to lists and refreshes the adapter. The adapter is handed the same list object,
 * so appended entries appear after notifyDataSetChanged.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.AccountInfoAdapter;
import com.quanelio.controls.XListView;
import com.quanelio.dao.AccountInfo;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity implements XListView.IXListViewListener {
    private RelativeLayout btn_back;
    AccountInfoAdapter mAdapter;
    private XListView mListView;
    private TextView tv_title;
    private TextView tv_total_money;
    private TextView tv_total_money_intro;
    /**
     * Handed to the adapter through setList; getDataDeal only appends to it and never clears it.
     */
    private List<AccountInfo> lists = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_account_info);
        super.onCreate(savedInstanceState);
    }

    /**
     * Both list callbacks are empty; initViewData switches off both pull gestures.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected void initView() {
        this.mListView = (XListView) findViewById(R.id.lv_order);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        this.tv_total_money_intro = (TextView) findViewById(R.id.tv_total_money_intro);
        this.tv_total_money = (TextView) findViewById(R.id.tv_total_money);
    }

    @Override
    protected void initViewData() {
        this.mListView.setPullLoadEnable(false);
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setXListViewListener(this);
        this.tv_title.setText(getResources().getString(R.string.my_account));
        this.mAdapter = new AccountInfoAdapter(this);
        this.mListView.setAdapter(this.mAdapter);
        getData();
        this.mAdapter.setList(this.lists);
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViewListener() {
        this.btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountInfoActivity.this.finish();
            }
        });
    }

    private void getData() {
        // getDataDeal dismisses this dialog as its first step, on success and on failure.
        showDialog(getResourceString(R.string.loading), 15L);
        Map<String, String> params = new HashMap<>();
        // The only request parameter is the user id from the global AppState.
        params.put("user_id", AppState.userInfo.getUserId());
        onGetData(1033, "https://api.mendhouse.example/index.php/api/User/account", params);
    }

    @Override
    public void OnGetDataListener(int requestCode, String info, String result) {
        // Only the code that getData passes to onGetData is handled; any other code returns
        // without action.
        switch (requestCode) {
            case 1033:
                getDataDeal(info, result);
                return;
            default:
                return;
        }
    }

    private void getDataDeal(String info, String result) {
        try {
            dismissDialog();
            // Only info "0" counts as success; any other value shows the failure message through
            // showMsg.
            if (info.equals("0")) {
                JSONObject response = new JSONObject(result);
                // Each level is read with getString and parsed again, which works whether it holds
                // a nested object or a JSON string; a missing key throws JSONException and ends in
                // the catch.
                JSONObject data = new JSONObject(response.getString("data"));
                JSONArray jsonList = new JSONArray(data.getString("list"));
                // Doctors get the total-earned label and others the remaining-balance label; the
                // number shown is the same money field either way.
                if (AppState.isDoctor()) {
                    this.tv_total_money_intro.setText(getResourceString(R.string.account_total_earned));
                } else {
                    this.tv_total_money_intro.setText(getResourceString(R.string.account_rest));
                }
                // The money value becomes text via StringBuilder.append, so 12.5 is shown as 12.5.
                this.tv_total_money.setText(new StringBuilder().append(JsonUtils.getDouble(data, "money")).toString());
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject activeOrder = jsonList.getJSONObject(i);
                    // Each entry keeps type and num as strings and uptime as an int, in that
                    // constructor order.
                    AccountInfo info2 = new AccountInfo(JsonUtils.getString(activeOrder, "type"), JsonUtils.getInt(activeOrder, "uptime"), JsonUtils.getString(activeOrder, "num"));
                    this.lists.add(info2);
                }
                this.mAdapter.setList(this.lists);
                this.mAdapter.notifyDataSetChanged();
            } else {
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            // A parse error shows the same message as a non-zero info.
            e.printStackTrace();
            showMsg("获取数据失败！");
        }
    }
}
