/*
 * Shows one patient's profile and a list of that patient's history entries, using the id and name
 * from the launching intent's PARA_PATIENT_ID and PARA_PATIENT_NAME extras. initViewData starts
 * two requests through onGetData, tagged 1019 for the profile and 1037 for the history.
 * OnGetDataListener sends each response, by its tag, to getDataDeal or getHistoryDataDeal.
 * getDataDeal fills the text views and the avatar. getHistoryDataDeal appends one TextHolder per
 * entry to mlists, the list shared with BrowseHisAdapter, and refreshes the list view.
 */
package com.quanelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.BrowseHisAdapter;
import com.quanelio.dao.TextHolder;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientInfoActivity extends BaseActivity {

    /**
     * Holds the activity as a Context so that code inside the handlers can pass it on, for example
     * to ImageLoaderHelper.
     */
    final Context mContext = this;

    TextView tv_title, tv_adress, tv_gender, tv_birth, tv_fertility, tv_disease_his;
    RelativeLayout btn_back;
    RoundedImageView img_user_photo;
    ListView lv_browse_his;
    BrowseHisAdapter mAdapter;
    /**
     * The same list object is handed to mAdapter through setList, and getHistoryDataDeal appends
     * to it, so entries from every history response build up in one list instead of replacing
     * earlier ones.
     */
    List<TextHolder> mlists = new ArrayList<TextHolder>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is stored before super.onCreate runs.
        super.setLayoutResId(R.layout.activity_patient_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        img_user_photo = (RoundedImageView) findViewById(R.id.img_user_photo);
        tv_adress = (TextView) findViewById(R.id.tv_address);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_fertility = (TextView) findViewById(R.id.tv_fertility);
        tv_disease_his = (TextView) findViewById(R.id.tv_disease_his);
        lv_browse_his = (ListView) findViewById(R.id.lv_browse_his);
    }

    @Override
    protected void initViewData() {
        tv_title.setText(getIntent().getStringExtra("PARA_PATIENT_NAME"));

        mAdapter = new BrowseHisAdapter(this);
        lv_browse_his.setAdapter(mAdapter);

        // setList here passes mlists as it stands right after the two requests start;
        // getHistoryDataDeal calls setList and notifyDataSetChanged again once it has added
        // entries.
        getPatientData();
        getHistoryData();
        mAdapter.setList(mlists);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getPatientData() {
        // The loading dialog opened here is dismissed at the start of getDataDeal.
        showDialog(getResourceString(R.string.loading), 15);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getIntent().getStringExtra("PARA_PATIENT_ID"));
        onGetData(1019, "https://api.clinic.example/index.php/api/User/selectData", map);
    }

    private void getHistoryData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getIntent().getStringExtra("PARA_PATIENT_ID"));
        onGetData(1037, "https://api.clinic.example/index.php/api/User/mypatientHistory", map);
    }

    @Override
    public void OnGetDataListener(int flag, String result, String message) {
        // The tags match the request codes used in getPatientData (1019) and getHistoryData
        // (1037); any other tag is ignored.
        switch (flag) {
            case 1019:
                getDataDeal(result, message);
                break;
            case 1037:
                getHistoryDataDeal(result, message);
                break;

            default:
                break;
        }
    }

    private void getDataDeal(String result, String message) {
        try {
            dismissDialog();
            // The dialog is dismissed before this check, so it closes on both paths; only a result
            // of "0" fills the views, and any other result shows a failure message.
            if (result.equals("0")) {
                JSONObject jb = new JSONObject(message);
                JSONObject newj = new JSONObject(jb.getString("data"));
                ImageLoaderHelper imageLoader = new ImageLoaderHelper(mContext);
                // The text &w=96&h=96 is added to the end of the avatar value exactly as the
                // server returned it.
                imageLoader.displayImage(img_user_photo, JsonUtils.getString(newj, "avatar") + "&w=96&h=96");
                // The birthday is shown only when it is neither empty nor the literal text "null";
                // for example, a server value of "null" leaves tv_birth with its layout text.
                if (!JsonUtils.getString(newj, "birthday").equals("") && !JsonUtils.getString(newj, "birthday").equals("null")) {
                    tv_birth.setText(newj.getString("birthday"));
                }
                // A sex value of "1" shows female, and every other value, including "0", shows
                // male; fertility below works the same way, with "1" selecting dialog_im_left.
                if (JsonUtils.getString(newj, "sex").equals("1")) {
                    tv_gender.setText(getResourceString(R.string.female));
                } else {
                    tv_gender.setText(getResourceString(R.string.male));
                }

                if (JsonUtils.getString(newj, "fertility").equals("1")) {
                    tv_fertility.setText(getResourceString(R.string.dialog_im_left));
                } else {
                    tv_fertility.setText(getResourceString(R.string.dialog_im_right));
                }
                if (!JsonUtils.getString(newj, "history").equals("") && !JsonUtils.getString(newj, "history").equals("null")) {
                    tv_disease_his.setText(JsonUtils.getString(newj, "history"));
                }
                // Province, city and district are each added after two spaces to whatever
                // tv_adress already shows, so existing text A with P, C and D becomes "A  P  C
                // D".
                tv_adress.setText(tv_adress.getText().toString() + "  " + JsonUtils.getString(newj, "province"));
                tv_adress.setText(tv_adress.getText().toString() + "  " + JsonUtils.getString(newj, "city"));
                tv_adress.setText(tv_adress.getText().toString() + "  " + JsonUtils.getString(newj, "district"));
            } else {
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and views set before the failing step keep their new
            // values.
            e.printStackTrace();
        }
    }

    private void getHistoryDataDeal(String result, String message) {
        try {
            if (result.equals("0")) {
                JSONObject jb = new JSONObject(message);
                JSONArray newj = new JSONArray(jb.getString("data"));
                // Each element of the data array adds its history field as one TextHolder; an
                // empty array adds nothing but still refreshes the adapter.
                for (int i = 0; i < newj.length(); i++) {
                    JSONObject newnewj = newj.getJSONObject(i);
                    TextHolder mholder = new TextHolder();
                    mholder.setText(JsonUtils.getString(newnewj, "history"));
                    mlists.add(mholder);
                }
                mAdapter.setList(mlists);
                mAdapter.notifyDataSetChanged();
            } else {
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
