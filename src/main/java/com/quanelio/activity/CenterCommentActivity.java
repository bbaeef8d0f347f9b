/*
 * Lists the current user's reviews and lets the user filter them with three tabs. A request under
 * task id 1009 fetches the review list. getDataDeal turns each JSON item into an AddressInfo in
 * lists, marking it status "1" when it has no contents and "2" when it does. getCommint then
 * copies the entries matching AppState.commentFilter into lists1, which the adapter shows. Tab
 * clicks write the filter to AppState.commentFilter, refilter, and restyle through setButton, so
 * the chosen tab is static state that outlasts this screen. Pull-to-refresh and any returning
 * activity reload from page 1.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.CommentAdapter;
import com.quanelio.controls.XListView;
import com.quanelio.dao.AddressInfo;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterCommentActivity extends BaseActivity implements XListView.IXListViewListener {
    private TextView tv_title,
                     all_tv,
                     to_be_result_tv,
                     to_be_assess_tv;
    private RelativeLayout btn_back;
    private XListView mListView;
    /**
     * Page counter that onRefresh resets to 1; getDataDeal clears lists only when it is 1 and
     * steps it back by one when a response brings no items.
     */
    private int currentPage = 1;
    /**
     * Every downloaded entry regardless of filter; the source list that getCommint filters.
     */
    private List<AddressInfo> lists = new ArrayList<AddressInfo>();
    /**
     * Filtered subset of lists handed to the adapter; getCommint clears and rebuilds it in place.
     */
    private List<AddressInfo> lists1 = new ArrayList<AddressInfo>();
    CommentAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout resource is handed to the base class before its onCreate runs.
        super.setLayoutResId(R.layout.activity_center_comment);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        mListView = (XListView) findViewById(R.id.lv_order);
        all_tv = (TextView) findViewById(R.id.all_tv);
        to_be_result_tv = (TextView) findViewById(R.id.to_be_result_tv);
        to_be_assess_tv = (TextView) findViewById(R.id.to_be_assess_tv);
    }

    @Override
    protected void initViewData() {
        // Pull-to-refresh is switched on and pull-to-load switched off; refreshes arrive through
        // onRefresh on this listener.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mAdapter = new CommentAdapter(this);
        // The fetched entries are applied in getDataDeal when OnGetDataListener receives task
        // 1009; until then the adapter shows lists as it stands, which is empty on first open.
        getData(currentPage);
        mListView.setAdapter(mAdapter);
        tv_title.setText(super.getResourceString(R.string.center_my_pj_all));
        mAdapter.setList(lists);
        mAdapter.notifyDataSetChanged();
        // performClick runs the matching tab's click listener, if one is registered, so the stored
        // filter is reapplied and the tab highlighted by the same path as a user tap. "1" selects
        // entries without text, "2" entries with text, and anything else all entries.
        switch (AppState.commentFilter) {
        case "1":
            to_be_result_tv.performClick();
            break;

        case "2":
            to_be_assess_tv.performClick();
            break;

        default:
            all_tv.performClick();
            break;
        }
    }

    /**
     * Clears every tab's highlight first, then marks only the tab matching AppState.commentFilter
     * and copies its label into the title; any value other than "1" or "2" falls to the all tab.
     */
    private void setButton() {
        this.resetTab();
        if (AppState.commentFilter.equals("1")) {
            to_be_result_tv.setBackgroundResource(R.drawable.comment_check);
            to_be_result_tv.setTextColor(getResourceColor(R.color.app_color));
            tv_title.setText(to_be_result_tv.getText().toString());
        } else if (AppState.commentFilter.equals("2")) {
            to_be_assess_tv.setBackgroundResource(R.drawable.comment_check);
            to_be_assess_tv.setTextColor(getResourceColor(R.color.app_color));
            tv_title.setText(to_be_assess_tv.getText().toString());
        } else {
            all_tv.setBackgroundResource(R.drawable.comment_check);
            all_tv.setTextColor(getResourceColor(R.color.app_color));
            tv_title.setText(all_tv.getText());
        }
    }

    /**
     * Filter "0" copies every entry; any other value keeps only entries whose status equals it.
     * Example: contents "", "good", "" give statuses 1, 2, 1, so filter "1" yields two entries and
     * filter "2" yields one.
     */
    void getCommint(String filter) {
        lists1.clear();
        for (int i=0;i<lists.size();i++) {
            AddressInfo comment = lists.get(i);
            if (filter.equals("0")) {
                lists1.add(comment);
            } else {
                if (comment.getStatus().equals(filter)) {
                    lists1.add(comment);
                }
            }
        }
        // The adapter is switched from lists to lists1 here, so it shows the filtered copy from
        // now on.
        mAdapter.setList(lists1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // setButton reads the filter from AppState rather than from a parameter, so the
                // value must be stored before that call.
                AppState.commentFilter = "0";
                getCommint(AppState.commentFilter);
                setButton();
            }
        });
        to_be_result_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppState.commentFilter = "1";
                getCommint(AppState.commentFilter);
                setButton();
            }
        });
        to_be_assess_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppState.commentFilter = "2";
                getCommint(AppState.commentFilter);
                setButton();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back finishes the screen and reports the key as handled; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void getData(int currentPage) {
        // The loading dialog opened here is closed at the start of getDataDeal.
        showDialog(getResourceString(R.string.loading), 15);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppState.userInfo.getUserId());
        params.put("type", "0");
        onGetData(1009, "https://api.service.example/index.php/api/Appraise/my", params);
    }

    @Override
    public void OnGetDataListener(int task_id, String result, String response) {
        // Only task 1009 is handled; other task ids are ignored.
        switch (task_id) {
        case 1009:
            this.getDataDeal(result, response);
            break;

        }
    }

    private void getDataDeal(String result, String response) {
        try {
            // The dialog is closed first, so it goes away on success, on a server failure and on a
            // parse failure alike.
            dismissDialog();
            // A result of "0" counts as success; any other result shows a failure message and
            // leaves lists unchanged.
            if (result.equals("0")) {
                JSONObject json = new JSONObject(response);
                JSONArray array = new JSONArray(json.getString("data"));
                // Page 1 replaces the list so a refresh does not duplicate entries. This runs
                // before the empty check, so an empty page-1 response leaves the list empty.
                if (currentPage == 1) {
                    this.lists.clear();
                }
                int length = array.length();
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject array_temp = array.getJSONObject(i);
                        AddressInfo comment = new AddressInfo();
                        comment.setAvatar(JsonUtils.getString(array_temp, "avatar"));
                        comment.setContents(JsonUtils.getString(array_temp, "contents"));
                        comment.setUsername(JsonUtils.getString(array_temp, "username"));
                        comment.setOrderId(JsonUtils.getString(array_temp, "order_id"));
                        // Status is derived from the text: empty contents give "1", otherwise "2",
                        // matching the filter values of the second and third tabs.
                        if (StringUtils.isEmpty(comment.getContents())) {
                            comment.setStatus("1");
                        } else {
                            comment.setStatus("2");
                        }
                        this.lists.add(comment);
                    }
                    // Refiltering after the loop keeps lists1 and the adapter in step with the
                    // current tab.
                    getCommint(AppState.commentFilter);
                } else {
                    // With no items the current tab is still redrawn, and the page counter steps
                    // back one, so a following onLoadMore asks for the same page number again.
                    getCommint(AppState.commentFilter);
                    this.currentPage--;
                    return;
                }
            } else {
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response without a data field also ends here, because getString throws
            // JSONException.
            showMsg("获取数据失败！");
        }
    }

    /**
     * Restores the unselected background and black text on all three tabs; setButton relies on
     * this before it highlights one.
     */
    public void resetTab() {
        all_tv.setBackgroundResource(R.drawable.comment_nocheck);
        to_be_result_tv.setBackgroundResource(R.drawable.comment_nocheck);
        to_be_assess_tv.setBackgroundResource(R.drawable.comment_nocheck);
        all_tv.setTextColor(getResourceColor(R.color.black));
        to_be_result_tv.setTextColor(getResourceColor(R.color.black));
        to_be_assess_tv.setTextColor(getResourceColor(R.color.black));
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes getDataDeal replace the list rather than append to it.
        currentPage = 1;
        getData(currentPage);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting; getDataDeal undoes the step when that page comes
        // back empty.
        currentPage = currentPage + 1;
        getData(currentPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, whatever its request or result code, triggers a reload from page
        // 1.
        onRefresh();
    }
}
