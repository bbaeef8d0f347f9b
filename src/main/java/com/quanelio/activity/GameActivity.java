/*
 * Hosts a web game in a WebView and turns the page's result into an activity result and an
 * optional share. The page loads with JavaScript on and the user id in its query string. It can
 * call setResult on the JsonResult object exposed as Game, storing a JSON string that later steps
 * read. Leaving by the back button or back key returns flag "1" if a result was stored and "0"
 * otherwise. tv_do parses that result into the share fields, confirms with a dialog and opens the
 * ShareSDK menu; btn_complete calls the page's share2 function.
 */
package com.quanelio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.utils.JsonUtils;
import com.quanelio.utils.LogUtils;
import com.quanelio.utils.StringUtils;

import org.json.JSONObject;

public class GameActivity extends BaseActivity{

    private TextView tv_title;
    private RelativeLayout btn_back;
    private WebView wv_game;
    private TextView tv_do;
    private TextView btn_complete;

    /**
     * Share fields filled by dialogShareResult from the stored result. showShare reads them, so it
     * must run only after they are set.
     */
    String title;
    String desc;
    String content;
    String url;
    String image;

    Context mContext;



    /**
     * Built with this activity and shared by the page's script, which writes the result, and the
     * UI code, which reads it.
     */
    JsonResult jsonResult = new JsonResult(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setLayoutResId(R.layout.activity_game);
        super.onCreate(savedInstanceState);
        mContext=GameActivity.this;
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        wv_game = (WebView) findViewById(R.id.wv_game);
        tv_do = (TextView) findViewById(R.id.tv_do);
        btn_complete = (TextView) findViewById(R.id.btn_complete);


    }

    @Override
    protected void initViewData() {
        tv_title.setText(getResources().getString(R.string.playing_game));

        WebSettings webSettings = wv_game.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //  设置此属性，可任意比例缩放。大视图模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        wv_game.setWebChromeClient(new WebChromeClient() {


            // Returning true tells the WebView the alert is handled here. Cancelling the JsResult
            // lets the page's script carry on after the message is shown through showMsg.
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {

                //覆盖js中alert弹出框，让其弹系统能识别的弹出框
                showMsg(message);
                result.cancel();
                return true;
            }
        });


        // The page reaches jsonResult as the global Game; only its @JavascriptInterface methods
        // can be called from script.
        wv_game.addJavascriptInterface(jsonResult,"Game");
        wv_game.loadUrl("https://api.app.example/index.php/api/Game?user_id="+AppState.userInfo.getUserId());
    }

    /**
     * Both paths return RESULT_OK. The string extra flag is "1" once the page has stored any
     * non-empty result and "0" before that.
     */
    private void myFinish(){
        Intent intent=new Intent();
        //判断事情有没有完成
        if(!StringUtils.isEmpty(jsonResult.getResult())){
            intent.putExtra("flag","1");
        }else {
            intent.putExtra("flag","0");
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled" })
    protected void initViewListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page's own share2 function through a javascript: URL rather than
                // sharing from native code.
                wv_game.loadUrl("javascript:share2()");
            }
        });
        tv_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            AppState.tabIndex = 1201;
            dialogShareResult();

            }
        });

    }

    /**
     * The back key is consumed and sent through myFinish so the flag reaches the caller; every
     * other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag=false;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            myFinish();
            flag=true;
        }else{
            flag= super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // 浮动菜单
    public void showShare(Context context, String platformToShare,boolean showContentEdit) {
        // A non-null platformToShare limits the share to that one platform. With showContentEdit
        // false the share is silent and skips the edit page.
        OnekeyShare oks = new OnekeyShare();

        // 不显示编辑页面时静默分享
        oks.setSilent(!showContentEdit);

        if(platformToShare!=null){
            oks.setPlatform(platformToShare);
        }

        oks.setTheme(OnekeyShareTheme.CLASSIC); // 设置主题
        oks.setDialogMode();

        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);	// 分享标题
        // Content is cut to its first 140 characters, so a 200-character text keeps 140. The field
        // itself is overwritten, so later reads see the shorter text.
        if (content.length() > 140){
            content = content.substring(0,140);
        }
        oks.setText(content);
        oks.setImageUrl(image); //分享网络图片。
        oks.setTitleUrl(url);	// 单击分享信息后的链接。
        oks.setUrl(url); // 单击分享信息后的链接。
        oks.setComment("分享"); 	// 我对此内容的评论。
        oks.setSite("示例应用"); 	// 分享此内容的网站名称。
        oks.setSiteUrl(url); 	// 分享此内容的网站地址。
        oks.setVenueName("示例应用");	// 标记此次操作的地点名称。
        oks.setVenueDescription(desc);		// 对操作地点的描述。
        oks.setShareFromQQAuthSupport(false);

        // 启动分享
        oks.show(context);

    }

    @Override
    public void OnGetDataListener(int connId, String returnCode, String result) {
    }



    /**
     * Its methods are called from the page's script. result starts as an empty string, which
     * myFinish and dialogShareResult take to mean the game has not finished.
     */
    public class JsonResult {
        Context mContext;
        //本类用于JS调用后赋值
        private String result = "";
        public JsonResult(Context paramContext)  {
            mContext = paramContext;
        }

        @JavascriptInterface
        public void setResult(String result){
            this.result = result;
            // Script-bridge calls arrive off the UI thread, so the message is posted to it with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMsg(GameActivity.this,getResourceString(R.string.game_finish));
                }
            });
            Log.i("gamejs",result);
        }
        public String getResult(){
            return this.result;
        }
    }

    /**
     * With no stored result the user is asked to finish first. Otherwise the result must be a JSON
     * object holding a data object; bad JSON or a missing data key throws, shows a failure message
     * and returns before any dialog. The dialog quotes the content, and its positive button
     * initialises ShareSDK before opening a silent share with no fixed platform.
     */
    private void dialogShareResult(){
        if(StringUtils.isEmpty(jsonResult.getResult())){
            showMsg(getResourceString(R.string.request_share_info));
        } else {
            try {
                LogUtils.info("result"+jsonResult.getResult());

                JSONObject json = new JSONObject(jsonResult.getResult());
                JSONObject datajson = json.getJSONObject("data");
              title =  JsonUtils.getString(datajson,"title");
              desc =  JsonUtils.getString(datajson,"desc");
              content =  JsonUtils.getString(datajson,"content");
              url =  JsonUtils.getString(datajson,"url");
              image =  JsonUtils.getString(datajson,"image");
                LogUtils.info("title"+title+"desc"+desc+"content"+content+"url"+url+"image"+image);
            } catch (Exception e) {
                showMsg("分享数据获取失败");
                e.printStackTrace();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResourceString(R.string.share_prompt1) +" \n"
                    +content
                    +"\n" + getResourceString(R.string.share_prompt2));
            builder.setTitle(getResourceString(R.string.share_title));

            builder.setPositiveButton(getResourceString(R.string.check),new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShareSDK.initSDK(mContext);
                    showShare(mContext,null,false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getResourceString(R.string.cancel),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }
}
