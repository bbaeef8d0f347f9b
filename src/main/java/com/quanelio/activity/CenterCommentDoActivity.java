/*
 * Shows one order's details and its review, and lets a non-doctor user write a review when none
 * exists yet. initViewData sends two requests for the order id taken from the launching intent.
 * Task 1009 fills the title, name and intro, and task 1046 fetches any existing review. If a
 * review comes back, the stars and text are shown read-only; if the data is empty, showDO may
 * reveal the submit button. Submitting sends the text and the star grade under task 1036 and, on
 * success, finishes with RESULT_OK.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.LogUtils;
import com.quanelio.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterCommentDoActivity extends BaseActivity {
    private TextView tv_title,
                     tv_doctintr,
                     tv_doctname,
                     tv_do;
    private RelativeLayout btn_back;
    private EditText et_comment;
    private RatingBar bar_star;
    private String orderId;
    /**
     * Whole-star grade sent with a review; stays 0 until the user moves the rating bar.
     */
    int grade = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_center_comment_do);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // order_id comes from the launching intent and is sent with all three requests.
        orderId = getIntent().getStringExtra("order_id");
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        bar_star = (RatingBar) findViewById(R.id.bar_star);
        tv_doctintr = (TextView) findViewById(R.id.tv_doctintr);
        tv_doctname = (TextView) findViewById(R.id.tv_doctname);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_do = (TextView) findViewById(R.id.tv_do);
        // The submit button starts hidden; only getCommentDataDeal can reveal it, through showDO.
        tv_do.setVisibility(View.GONE);
    }

    /**
     * Shows the submit button only when flag is true and the user is not a doctor; every other
     * case hides it.
     */
    private void showDO(boolean flag) {
        if (!AppState.isDoctor() && flag) {
            tv_do.setVisibility(View.VISIBLE);
        } else {
            tv_do.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewData() {
        // Only the info request opens the loading dialog, which getDataDeal closes; the review
        // request runs without one.
        this.getData();
        this.getCommentData();
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bar_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int numStars = ratingBar.getNumStars();
                if (bar_star.getNumStars() != numStars) {
                    bar_star.setNumStars(numStars);
                }
                //可以设置选中个数
                if (bar_star.getRating() != rating) {
                    bar_star.setRating(rating);
                }
                //设置步长
                float stepSize = ratingBar.getStepSize();
                if (bar_star.getStepSize() != stepSize) {
                    bar_star.setStepSize(stepSize);
                }
                // The cast drops the fraction: a rating of 3.5 becomes grade 3.
                grade = (int) rating;
            }
        });
        tv_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setComment();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void getData() {
        showDialog(getResourceString(R.string.loading), 15);
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        onGetData(1009, "https://api.service.example/index.php/api/Appraise/info", params);
    }

    private void getCommentData() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        onGetData(1046, "https://api.service.example/index.php/api/Appraise/once", params);
    }

    private void setComment() {
        String comment = et_comment.getText().toString();
        // An empty text shows an error and sends nothing. The grade is not checked, so a bar that
        // was never touched submits 0.
        if (StringUtils.isEmpty(comment)) {
            showMsg(getResourceString(R.string.info_incp_erroe_msg));
        } else {
            showDialog(getResourceString(R.string.submiting), 15);
            Map<String, String> params = new HashMap<>();
            // order_id is read again from the same intent extra that initView stored.
            orderId = getIntent().getStringExtra("order_id");
            params.put("user_id", AppState.userInfo.getUserId());
            params.put("order_id", orderId);
            params.put("contents", comment);
            params.put("grade", String.valueOf(grade));
            onGetData(1036, "https://api.service.example/index.php/api/Appraise/add", params);
        }
    }

    @Override
    public void OnGetDataListener(int task_id, String result, String response) {
        // Task ids pair each response with its request: 1009 for order info, 1036 for the submit,
        // 1046 for the existing review.
        switch (task_id) {
        case 1009:
            this.getDataDeal(result, response);
            break;
        case 1036:
            this.setDataDeal(result, response);
            break;
        case 1046:
            this.getCommentDataDeal(result, response);
            break;
        }
    }

    private void getDataDeal(String result, String response) {
        try {
            dismissDialog();
            if (result.equals("0")) {
                JSONObject json = new JSONObject(response);
                JSONObject json_data = new JSONObject(json.getString("data"));
                // The title becomes the order-number label, a colon, and order_sn from the data
                // object.
                tv_title.setText(getResourceString(R.string.order_sn) + ":" + JsonUtils.getString(json_data, "order_sn"));
                tv_doctname.setText(JsonUtils.getString(json_data, "username"));
                tv_doctintr.setText(JsonUtils.getString(json_data, "intro"));
            } else {
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            // Parse failures are only logged here, and the labels keep their layout text.
            e.printStackTrace();
        }
    }

    private void getCommentDataDeal(String result, String response) {
        try {
            if (result.equals("0")) {
                JSONObject json = new JSONObject(response);
                String data = json.getString("data");
                // A non-empty data string is treated as an existing review. The bar becomes
                // indicator-only and the text field unfocusable, so neither can be edited.
                if (!StringUtils.isEmpty(data)) {
                    json = new JSONObject(data);
                    bar_star.setIsIndicator(true);
                    et_comment.setFocusable(false);
                    // grade arrives as a string and is parsed as a float for the rating bar.
                    bar_star.setRating(Float.valueOf(JsonUtils.getString(json, "grade")));
                    et_comment.setText(JsonUtils.getString(json, "contents"));
                } else {
                    LogUtils.info("o(︶︿︶");
                    // No review yet, so the submit button is offered, subject to the doctor check
                    // in showDO.
                    showDO(true);
                }
            } else {
                // On failure the submit button stays hidden.
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDataDeal(String result, String response) {
        try {
            dismissDialog();
            if (result.equals("0")) {
                // parsed only to reject a malformed response
                new JSONObject(response);
                Intent i = new Intent();
                // RESULT_OK tells the calling activity that a review was saved before this screen
                // finishes.
                setResult(RESULT_OK, i);
                showMsg("评论成功！");
                finish();
            } else {
                showMsg("评论失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed success response is reported as a failure and the screen stays open.
            showMsg("评论失败");
        }
    }
}
