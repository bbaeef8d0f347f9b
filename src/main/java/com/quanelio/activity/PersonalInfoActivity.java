/*
 * Lets the signed-in user view and edit their own profile: name, avatar, gender, fertility,
 * birthday, disease history and region. initViewData loads the current values with request tag
 * 1019, and getDataDeal writes them into the views and into the province, city and dis fields. The
 * gender and fertility buttons copy their choice as label text into et_gender and et_fertility,
 * and submit later reads that text back by comparing it with the same resource strings. The
 * birthday comes from a date picker, the region from CityActivity under request 1101, and a new
 * avatar from CameraUtils through onNotify. submit saves with tag 1020, and getSaveDataDeal then
 * updates AppState.userInfo, returns the name and photo to the caller and finishes.
 */
package com.quanelio.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.dao.FileEntry;
import com.quanelio.dao.ValueHolder;
import com.quanelio.utils.CameraUtils;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.JsonUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, CameraUtils.OnImageDoneListener {

    final Context mContext = this;

    TextView btn_complete, btn_gender_male, btn_gender_female, btn_fertility_yes, btn_fertility_no, et_city, tv_title, et_birth;
    RelativeLayout layout_city, btn_back;
    RoundedImageView img_user_photo;
    EditText et_disease_his, et_gender, et_fertility, et_name;
    CameraUtils mCameraUtils;
    ImageLoaderHelper mImageUtils;
    /**
     * Set only in onNotify once an image is reported; when it is non-null, submit uploads the file
     * and setReturnData returns its URI.
     */
    File mUserPhoto;
    /**
     * The region parts are kept as separate strings, filled from the profile response or from
     * CityActivity's result, and sent unchanged by submit.
     */
    String province = "", city = "", dis = "";
    ArrayList<ValueHolder> provinceList = new ArrayList<ValueHolder>();
    ArrayList<ValueHolder> cityList = new ArrayList<ValueHolder>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setLayoutResId(R.layout.activity_personal_info);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        btn_complete = (TextView) findViewById(R.id.btn_complete);
        btn_gender_male = (TextView) findViewById(R.id.btn_gender_male);
        btn_gender_female = (TextView) findViewById(R.id.btn_gender_female);
        btn_fertility_yes = (TextView) findViewById(R.id.btn_fertility_yes);
        btn_fertility_no = (TextView) findViewById(R.id.btn_fertility_no);
        img_user_photo = (RoundedImageView) findViewById(R.id.img_user_photo);
        et_city = (TextView) findViewById(R.id.et_city);
        et_gender = (EditText) findViewById(R.id.et_gender);
        et_birth = (TextView) findViewById(R.id.et_birth);
        et_fertility = (EditText) findViewById(R.id.et_fertility);
        et_disease_his = (EditText) findViewById(R.id.et_disease_his);
        et_name = (EditText) findViewById(R.id.et_name);
        layout_city = (RelativeLayout) findViewById(R.id.layout_city);
    }

    @Override
    protected void initViewData() {
        mCameraUtils = new CameraUtils(this, this, true);
        mImageUtils = new ImageLoaderHelper(this);
        tv_title.setText(AppState.userInfo.getName());

        getData();
    }

    @Override
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalInfoActivity.this.finish();
            }
        });
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // The two gender buttons work as a pair: the chosen one gets app_color, the other gets
        // gray_intro_word, and et_gender holds the chosen label, which submit maps to "0" or "1".
        btn_gender_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_gender_male.setTextColor(getResourceColor(R.color.app_color));
                btn_gender_female.setTextColor(getResourceColor(R.color.gray_intro_word));
                et_gender.setText(getResourceString(R.string.male));
            }
        });
        btn_gender_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_gender_female.setTextColor(getResourceColor(R.color.app_color));
                btn_gender_male.setTextColor(getResourceColor(R.color.gray_intro_word));
                et_gender.setText(getResourceString(R.string.female));
            }
        });
        // In submit, the dialog_im_left text means fertility "1" and the dialog_im_right text
        // means "0".
        btn_fertility_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_fertility_yes.setTextColor(getResourceColor(R.color.app_color));
                btn_fertility_no.setTextColor(getResourceColor(R.color.gray_intro_word));
                et_fertility.setText(getResourceString(R.string.dialog_im_left));
            }
        });
        btn_fertility_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_fertility_no.setTextColor(getResourceColor(R.color.app_color));
                btn_fertility_yes.setTextColor(getResourceColor(R.color.gray_intro_word));
                et_fertility.setText(getResourceString(R.string.dialog_im_right));
            }
        });
        et_birth.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                final Calendar calendar = Calendar.getInstance();
                // An empty field opens the picker at 2000-01-01 (month index 0 is January);
                // otherwise the field text is parsed as yyyy-MM-dd, and if parsing fails the
                // calendar stays at the current time.
                if (et_birth.getText().toString().equals("")) {
                    calendar.set(2000, 0, 1);
                } else {
                    try {
                        calendar.setTime(formatter.parse(et_birth.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                DatePickerDialog mDateDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(year, monthOfYear, dayOfMonth);
                        java.util.Date date = new java.util.Date();
                        // A date later than the current moment is rejected with a message, and the
                        // field keeps its previous text; for example, picking tomorrow gives a
                        // positive difference and takes the first branch.
                        if ((calendar.getTime().getTime() - date.getTime()) > 0) {
                            showMsg("日期不要超前");
                        } else {
                            et_birth.setText(DateFormat.format("yyyy-MM-dd", calendar));
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mDateDialog.setCanceledOnTouchOutside(false);
                mDateDialog.show();
            }
        });
        img_user_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraUtils.setFileName("1.jpg");
                mCameraUtils.showPickerDialog();
            }
        });
        layout_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current region is passed to CityActivity as its starting point; the choice
                // comes back in onActivityResult under request code 1101.
                Intent intent = new Intent(mContext, CityActivity.class);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("district", dis);
                startActivityForResult(intent, 1101);
            }
        });
    }

    /**
     * 获取用户数据
     */
    private void getData() {
        // The dialog opened here is dismissed at the start of getDataDeal.
        showDialog(getResourceString(R.string.loading), 15);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", AppState.userInfo.getUserId());
        onGetData(1019, "https://api.clinic.example/index.php/api/User/selectData", map);
    }

    @Override
    public void OnGetDataListener(int flag, String result, String message) {
        // Tag 1019 is the profile load from getData; tag 1020 is the save from submit, sent either
        // directly or through mHandler when a photo is attached.
        switch (flag) {
            case 1019:
                getDataDeal(result, message);
                break;
            case 1020:
                getSaveDataDeal(result, message);
                break;
            default:
                break;
        }
    }

    private void getDataDeal(String result, String message) {
        try {
            dismissDialog();
            // Only a result of "0" fills the form; otherwise the fields keep their layout text and
            // the region fields stay as empty strings.
            if (result.equals("0")) {
                JSONObject jb = new JSONObject(message);
                JSONObject newj = new JSONObject(jb.getString("data"));
                ImageLoaderHelper imageLoader = new ImageLoaderHelper(mContext);
                imageLoader.displayImage(img_user_photo, JsonUtils.getString(newj, "avatar") + "&w=96&h=96");
                et_birth.setText(JsonUtils.getString(newj, "birthday"));
                // Unlike the other fields, sex and fertility are read with JSONObject.getString,
                // which throws JSONException when the key is absent, so the fields after this
                // point would then be left unset.
                if (newj.getString("sex").equals("1")) {
                    btn_gender_female.setTextColor(getResourceColor(R.color.app_color));
                    btn_gender_male.setTextColor(getResourceColor(R.color.gray_intro_word));
                    et_gender.setText(getResourceString(R.string.female));
                } else {
                    btn_gender_male.setTextColor(getResourceColor(R.color.app_color));
                    btn_gender_female.setTextColor(getResourceColor(R.color.gray_intro_word));
                    et_gender.setText(getResourceString(R.string.male));
                }
                if (newj.getString("fertility").equals("1")) {
                    btn_fertility_yes.setTextColor(getResourceColor(R.color.app_color));
                    btn_fertility_no.setTextColor(getResourceColor(R.color.gray_intro_word));
                    et_fertility.setText(getResourceString(R.string.dialog_im_left));
                } else {
                    btn_fertility_no.setTextColor(getResourceColor(R.color.app_color));
                    btn_fertility_yes.setTextColor(getResourceColor(R.color.gray_intro_word));
                    et_fertility.setText(getResourceString(R.string.dialog_im_right));
                }
                et_disease_his.setText(JsonUtils.getString(newj, "history"));
                // These three values are what submit sends back; et_city only shows them joined
                // with no separator, so P, C and D appear as PCD.
                province = JsonUtils.getString(newj, "province");
                city = JsonUtils.getString(newj, "city");
                dis = JsonUtils.getString(newj, "district");
                et_city.setText(province + city + dis);
                et_name.setText(JsonUtils.getString(newj, "username"));
            } else {
                showMsg("获取数据失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getSaveDataDeal(String result, String message) {
        try {
            // On result "0" the server message is shown, AppState.userInfo gets the new sex and
            // name, the result intent is set and the activity closes; on any other result only the
            // server's errmsg is shown and the form stays open.
            dismissDialog();
            if (result.equals("0")) {
                JSONObject jb = new JSONObject(message);
                showMsg(jb.getString("errmsg"));
                // Sex is worked out again from the et_gender text: the female label gives "1" and
                // anything else gives "0", the same encoding submit uses.
                if (getResourceString(R.string.female).equals(et_gender.getText().toString().trim())) {
                    AppState.userInfo.setSex("1");
                } else {
                    AppState.userInfo.setSex("0");
                }
                AppState.userInfo.setName(et_name.getText().toString());
                setReturnData();
                PersonalInfoActivity.this.finish();
            } else {
                JSONObject jb = new JSONObject(message);
                showMsg(jb.getString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotify() {
        mUserPhoto = mCameraUtils.getPhotoFile();
        mImageUtils.displayImage(img_user_photo, "file://" + mUserPhoto.getPath(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1101 is the CityActivity pick, and a pick without RESULT_OK leaves the region
        // unchanged; every other request code goes to CameraUtils, which handles the results of
        // the picker it started.
        if (1101 == requestCode) {
            if (resultCode == RESULT_OK) {
                province = data.getStringExtra("province");
                city = data.getStringExtra("city");
                dis = data.getStringExtra("district");
                et_city.setText(province + city + dis);
            }
        } else {
            mCameraUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by submit and mHandler: submit clears and refills it, and the photo path reads it
     * only when the delayed message is handled.
     */
    Map<String, String> map = new HashMap<String, String>();

    private void submit() {
        map.clear();
        map.put("user_id", AppState.userInfo.getUserId());
        // Gender text equal to the male label sends "0", and any other text sends "1"; fertility
        // sends "1" only for the dialog_im_left label.
        if (et_gender.getText().toString().equals(getResourceString(R.string.male))) {
            map.put("sex", "0");
        } else {
            map.put("sex", "1");
        }
        if (et_fertility.getText().toString().equals(getResourceString(R.string.dialog_im_left))) {
            map.put("fertility", "1");
        } else {
            map.put("fertility", "0");
        }
        showDialog(getResourceString(R.string.submiting), 15);
        map.put("birthday", et_birth.getText().toString());
        map.put("history", et_disease_his.getText().toString());
        map.put("province", province);
        map.put("city", city);
        map.put("district", dis);
        map.put("username", et_name.getText().toString());
        // With a new photo, the save is sent from mHandler after a 2000 ms delay and carries the
        // file under the field name avatar; without one, saveData is called at once with the text
        // fields only. Either way the answer comes back under tag 1020.
        if (mUserPhoto != null) {
            final List<FileEntry> mFileList = new ArrayList<FileEntry>();
            FileEntry fileEntry = new FileEntry(mUserPhoto, "avatar");
            mFileList.add(fileEntry);
            // The delayed Runnable only posts a Message whose obj is the file list, so the upload
            // itself runs in mHandler.handleMessage.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.obj = mFileList;
                    mHandler.sendMessage(msg);
                }
            }, 2000);
        } else {
            onGetData(1020, "https://api.clinic.example/index.php/api/User/saveData", map);
        }
    }

    /**
     * An anonymous Handler created with the looper of the thread that builds the activity; the
     * only message sent to it in this class is the one submit posts, which carries a
     * List<FileEntry> in obj.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            List<FileEntry> mFileList = (List<FileEntry>) msg.obj;
            onGetData(mFileList, 1020, "https://api.clinic.example/index.php/api/User/saveData", map);
        }
    };

    private void setReturnData() {
        Intent intent = new Intent();
        if (mUserPhoto != null) {
            intent.putExtra("File", "file://" + mUserPhoto.getPath());
        } else {
            intent.putExtra("File", "");
        }
        intent.putExtra("username", et_name.getText().toString());
        setResult(RESULT_OK, intent);
    }
}
