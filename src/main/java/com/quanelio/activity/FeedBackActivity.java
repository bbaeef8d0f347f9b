/*
 * Collects free-text feedback and posts it with the user's id under connection id 1021. The
 * complete button calls submit only when the trimmed text is non-empty. OnGetDataListener hands
 * the 1021 reply to getDataDeal, which shows the server's errmsg and closes on success, or shows a
 * failure message and keeps the screen open.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**意见反馈 */
public class FeedBackActivity extends BaseActivity {
    private TextView tv_title;// 顶部标题
    private RelativeLayout btn_back;// 关闭按钮
    private TextView btn_complete;// 按钮

    private EditText et_feedback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayoutResId(R.layout.activity_advice_feedback);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        et_feedback = (EditText) findViewById(R.id.et_feedback);

    }

    @Override
    protected void initViewData() {
        tv_title.setText(getResources().getString(R.string.advice_feedback));
        btn_complete.setText(getResourceString(R.string.submit));
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        btn_complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Whitespace-only input trims to an empty string and is refused, so submit never
                // sends blank content.
                if(!et_feedback.getText().toString().trim().equals("")){

                    submit();
                }else {
                    showMsg("请填写反馈信息");
                }
            }
        });


    }

    @Override
    public void OnGetDataListener(int connId, String returnCode, String result) {
        // Only 1021 is handled; replies for any other id are ignored.
        switch (connId) {
            case 1021:
                getDataDeal(returnCode, result);
                break;
        }
    }

    private void submit(){
        showDialog(getResourceString(R.string.submiting), 15);
        Map<String, String> args = new HashMap<String, String>();

        args.put("user_id",AppState.userInfo.getUserId());
        args.put("content",et_feedback.getText().toString().trim());
        onGetData(1021, "https://api.app.example/index.php/api/User/feedback", args);
    }

    /**
     * On return code "0" the body is parsed as JSON and errmsg is shown, or an empty string if
     * that key is absent. A body that is not valid JSON throws JSONException and shows the failure
     * message, leaving the screen open. dismissDialog runs first, so the progress dialog closes on
     * every path.
     */
    private void getDataDeal(String returnCode,String result){
        try {
            dismissDialog();
            if(returnCode.equals("0")){
                JSONObject json = new JSONObject(result);
                showMsg(json.optString("errmsg"));
                finish();
            }else {
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMsg("获取数据失败！");
        }
    }

}
