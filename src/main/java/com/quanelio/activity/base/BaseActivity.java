/*
 * Base screen for the app's activities. On creation it fixes portrait orientation, hides the title
 * bar and inflates the layout held in LayoutResId. It then calls the initView, initViewListener
 * and initViewData hooks in that order, which subclasses override. It registers itself with
 * ZaiApplication and sends the user to LoginActivity when no user id is stored. Data requests go
 * through the shared RequestManager with this activity as listener, and a single
 * LoadProgressDialog field backs showDialog and dismissDialog.
 */
package com.quanelio.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.quanelio.global.AppState;
import com.quanelio.activity.LeadActivity;
import com.quanelio.activity.LoginActivity;
import com.quanelio.activity.PatientInfoActivity;
import com.quanelio.common.OnTasksListener;
import com.quanelio.common.RequestManager;
import com.quanelio.controls.LoadProgressDialog;
import com.quanelio.dao.FileEntry;
import com.quanelio.im.CrashHandler;
import com.quanelio.im.ZaiApplication;
import com.quanelio.utils.StringUtils;

import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends FragmentActivity implements OnTasksListener {
    /**
     * Layout passed to setContentView in onCreate; a subclass must set it, or override
     * getLayoutResId, before calling super.onCreate.
     */
    private int LayoutResId = 1;
    private long mExitTime;

    public int getLayoutResId() {
        return LayoutResId;
    }

    public void setLayoutResId(int layoutResId) {
        LayoutResId = layoutResId;
    }

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Content is set first so the hooks below can look up views; initView runs before the
        // listener and data hooks.
        setContentView(getLayoutResId());
        initView();
        initViewListener();
        initViewData();
        ZaiApplication.getInstance().addActivity(this);
        check();
        // Every screen creation replaces the process-wide default handler. Uncaught exceptions are
        // printed, then handed on to the app's CrashHandler, which passes them to the platform, so a
        // crash still ends the app.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.out.println(ex.getLocalizedMessage());
                CrashHandler.getInstance().uncaughtException(thread, ex);
            }
        });
    }
    // 未登录时跳转到登录页
    private void check()
    {
        // Login and LeadActivity screens are exempt, so opening LoginActivity from here cannot
        // start it again from its own creation.
        if(!(this instanceof LoginActivity)&&!(this instanceof LeadActivity))
        {
            if(StringUtils.isEmpty(AppState.userInfo.getUserId()))
            {
                // LoginActivity is started on top, but this screen is not finished and stays in
                // the back stack.
                openActivity(LoginActivity.class);
            }
        }
    }
    protected void initView() {

    }

    protected void initViewData() {

    }

    protected void initViewListener() {

    }
    /*
         * 获取应用资源
         */
    protected String getResourceString(int ResId) {
        return getResources().getString(ResId);
    }

    protected int getResourceColor(int ResId) {
        return getResources().getColor(ResId);
    }

    protected Drawable getResourceDrawable(int ResId) {
        return getResources().getDrawable(ResId);
    }

    protected void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void openActivity(Class<?> pClass) {
        Intent localIntent = new Intent();
        localIntent.setClass(this, pClass);
        startActivity(localIntent);
    }

    /**
     * The shared RequestManager's listener is pointed at this activity before each request, making
     * it the listener for the request that follows.
     */
    protected void onGetData(int tag, String url, Map<String, String> dataHash) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.setListener(BaseActivity.this);
        requestManager.request(this, tag, url, dataHash);
    }

    protected void onGetData(List<FileEntry> fileEntries, int tag, String url, Map<String, String> dataHash) {
        RequestManager requestManager = RequestManager.getInstance();
        requestManager.setListener(BaseActivity.this);
        requestManager.request(fileEntries, this, tag, url, dataHash);
    }

    /**
     * 返回码为 -99999 时直接提示原因，其余由实现类覆盖本方法处理。
     */
    @Override
    public void OnGetDataListener(int tag, String code, String reason) {
        // The constant is compared first so a null code is passed over instead of throwing.
        if ("-99999".equals(code))
        {

            // A subclass that overrides this method without calling super no longer shows this
            // toast.
            showMsg(reason);
        }
    }

    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        ZaiApplication.getInstance().removeActivity(this);
    }

    public void openPatientDetail(String patientId,String name)
    {
        Intent intent =new Intent(BaseActivity.this,PatientInfoActivity.class);
        intent.putExtra("PARA_PATIENT_ID",patientId);
        intent.putExtra("PARA_PATIENT_NAME",name);
        startActivity(intent);
    }

    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
        }
    };

    /**
     * time is in seconds: time 3 sleeps 3000 ms on a new thread, then closes the dialog if it is
     * still showing and sends a what=1 message to handler. A dialog already closed by then is left
     * alone.
     */
    public void showDialog(final String msg, final long time)
    {
        // A dialog still showing is closed first, as the field then holds only the new one.
        dismissDialog();
        progressDialog = new LoadProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(time * 1000);
                    // The field is read after the sleep, so if showDialog ran again meanwhile, the
                    // timer checks and closes the newer dialog.
                    if (progressDialog.isShowing()) {
                        dismissDialog();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Like the timed overload but starts no timer, so only dismissDialog or the dialog itself
     * closes it.
     */
    public void showDialog(final String msg) {
        dismissDialog();
        progressDialog = new LoadProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private LoadProgressDialog progressDialog;

    /**
     * Null before the first showDialog; the field is never cleared, so later calls find the old
     * dialog not showing and do nothing.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
