/*
 * Shows one request identified by AppState.requestId and lets the user submit a comment on it.
 * getData sends request code 1039, and getDataDeal fills the user header, description and image
 * grid from the reply. Tapping tv_do runs sendoffline with request code 1040, and
 * sendOfflineDataDeal closes the screen on success. Both calls send AppState.requestId and the
 * current user id, both replies come back through OnGetDataListener, and each call shows a dialog
 * that its handler dismisses.
 */
package com.quanelio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.HomeImageAdapter;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class OfflineActivity extends BaseActivity {

    RelativeLayout btn_back;
    private GridView gird;
    private TextView tv_title, tv_name, tv_sex, tv_location, tv_time, tv_detail, tv_do;
    ImageLoaderHelper imageUtils;
    RoundedImageView img_user;
    private EditText et_comment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_offline);
        super.onCreate(savedInstanceState);
        // The image loader is created after super.onCreate; getDataDeal uses it for the avatar
        // when the reply arrives.
        imageUtils = new ImageLoaderHelper(this);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_user = (RoundedImageView) findViewById(R.id.img_user);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        gird = (GridView) findViewById(R.id.gird_imgs);
        tv_do = (TextView) findViewById(R.id.tv_do);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
    }

    @Override
    protected void initViewListener() {
        tv_do.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendoffline();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void initViewData() {
        tv_title.setText(getResourceString(R.string.offline_deal_with));
        // Places the cursor after any text already in the comment box.
        et_comment.setSelection(et_comment.getText().toString().length());
        getData();
    }

    private void getData() {
        // Loads the request details as soon as the views have their data set up.
        showDialog(getResourceString(R.string.loading), 15l);
        Map<String, String> map = new HashMap<String, String>();
        map.put("request_id", AppState.requestId);
        map.put("user_id", AppState.userInfo.getUserId());
        onGetData(1039, "https://api.service.example/index.php/api/Request/once", map);
    }

    private void sendoffline() {
        showDialog(getResourceString(R.string.submiting), 15l);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", AppState.userInfo.getUserId());
        map.put("request_id", AppState.requestId);
        // The comment is trimmed, so text made only of whitespace is sent as empty.
        map.put("comment", et_comment.getText().toString().trim());
        onGetData(1040, "https://api.service.example/index.php/api/Request/push", map);
    }

    @Override
    public void OnGetDataListener(int requestCode, String status, String response) {
        // Dispatches by request code: 1039 is the detail load and 1040 is the comment submit.
        switch(requestCode){
        case 1039:
        	getDataDeal(status,response);
        	break;
        case 1040:
        	sendOfflineDataDeal(status,response);
        	break;
        }
    }
    
    public void getDataDeal(String status,String response){
    	try {
            dismissDialog();
            if (status.equals("0")) {
                JSONObject obj = new JSONObject(response);
                JSONArray arr = obj.getJSONArray("data");
                // Every element writes to the same views, so with several entries the last one is
                // what stays on screen.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject user = arr.getJSONObject(i);
                    // Size parameters are appended to the avatar URL before loading.
                    imageUtils.displayImage(img_user, JsonUtils.getString(user, "avatar") + "&w=96&h=96");
                    tv_name.setText(JsonUtils.getString(user, "username"));
                    // Only "0" shows male; any other value, including a missing field, shows
                    // female.
                    if ("0".equals(JsonUtils.getString(user, "sex"))) {
                        tv_sex.setText(getResourceString(R.string.male));
                    } else {
                        tv_sex.setText(getResourceString(R.string.female));
                    }
                    tv_location.setText(JsonUtils.getString(user, "city"));
                    tv_time.setText(JsonUtils.getString(user, "addtime"));
                    tv_detail.setText(JsonUtils.getString(user, "info"));
                    // The grid has its own try block: a missing pic array or a non-string entry is
                    // swallowed, leaving the text fields already filled and the grid unchanged.
                    try {
                    JSONArray pics = user.getJSONArray("pic");
                    int num = pics.length();
                    List<String> urls = new ArrayList<String>();
                    for (int j = 0; j < num; j++) {
                        urls.add((String) pics.get(j));
                    }
                    HomeImageAdapter imgadapter = new HomeImageAdapter(this);
                    imgadapter.setList(urls);
                    gird.setAdapter(imgadapter);
                    } catch (Exception e) {
                		}
                }

            } else {
                // A non-"0" status shows a message, while a malformed reply is only logged by the
                // catch below.
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void sendOfflineDataDeal(String status,String response){
    	 // The dialog closes whatever the status, so the user can edit and submit again after a
    	 // failure.
    	 dismissDialog();
         if (status.equals("0")) {
             showMsg(getResourceString(R.string.submit_success));
             // Closes the screen only when the server reports status "0".
             finish();
         } else {
        	 showMsg(getResourceString(R.string.submit_fail));
         }
    }

}
