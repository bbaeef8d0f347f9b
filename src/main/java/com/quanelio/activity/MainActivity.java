/*
 * Runs the main tab screen: a MessageViewPager backed by a FragmentAdapter that holds a home, a
 * message, a find and a center fragment, with the center fragment picked by AppState.isDoctor().
 * Tab clicks, changePage, checkHp and the notification redirect in onResume all move the pager
 * through setCurrentItem. The page-change listener then resets every tab to its normal icon and
 * black text and highlights only the selected one, so tab highlighting is kept in one place. The
 * middle tab (tab_layout2) opens an activity instead of a page. The activity publishes itself in
 * AppState.mainActivity on create and clears that reference on destroy only if it still points to
 * this instance.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.adapts.FragmentAdapter;
import com.quanelio.controls.MessageViewPager;
import com.quanelio.fragments.CenterDoctFragment;
import com.quanelio.fragments.CenterFragment;
import com.quanelio.fragments.FindFragment;
import com.quanelio.fragments.HomePageFragment;
import com.quanelio.fragments.MessageFragment;
import com.quanelio.im.IMManager;
import com.quanelio.im.LoginStateChecker;
import com.quanelio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Pager index (0–3) of the page being shown, written by onClick, changePage and
     * onPageSelected; the middle tab never sets it because it has no page.
     */
    private int currentIndex;
    private FragmentAdapter mFragmentAdapter;
    /**
     * The order of insertion fixes the page indices (0 home, 1 message, 2 find, 3 center), and the
     * switches in onClick, onPageSelected and changePage depend on that order.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    HomePageFragment mTabFragment0;
    MessageFragment mTabFragment1;
    FindFragment mTabFragment3;
    CenterFragment mTabFragment4;
    CenterDoctFragment mTabFragment41;
    // Tab文本控件
    private TextView mtabtext0, mtabtext1, mtabtext2, mtabtext3, mtabtext4, tv_notice_num;

    // Tab父布局控件,里面包含两个子控件 图片控件 和 文字控件
    private LinearLayout mTabLayout0, mTabLayout2, mTabLayout3, mTabLayout4;
    private RelativeLayout mTabLayout1;
    // Tab图片控件
    private ImageView mTabImage0, mTabImage1, mTabImage3, mTabImage4;
    // 创建控件ViewPager;
    private MessageViewPager mPageVp;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first back
     * press always shows the toast.
     */
    private long mExitTime;
    private Fragment mChatMessageFragment;
    /**
     * Last code passed to changePage, kept even when that code matches no page.
     */
    public int drictId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout id is handed to the base class before its onCreate runs.
        super.setLayoutResId(R.layout.activity_main);
        super.onCreate(savedInstanceState);
    	
        // Published statically so code outside the activity can reach this instance; onDestroy
        // clears it again.
        AppState.mainActivity = this;
        IMManager.attachContext(this);
        LoginStateChecker.getInstance().startChecking();
    }

    @Override
    protected void initView() {
        // 初始化videwPager
        mPageVp = (MessageViewPager) findViewById(R.id.id_page_vp);
        // 初始化图片
        mTabImage0 = (ImageView) findViewById(R.id.tab_image0);
        mTabImage1 = (ImageView) findViewById(R.id.tab_image1);
        mTabImage3 = (ImageView) findViewById(R.id.tab_image3);
        mTabImage4 = (ImageView) findViewById(R.id.tab_image4);
        // 初始化控件文本
        mtabtext0 = (TextView) findViewById(R.id.tab_text0);
        mtabtext1 = (TextView) findViewById(R.id.tab_text1);
        mtabtext2 = (TextView) findViewById(R.id.tab_text2);
        mtabtext3 = (TextView) findViewById(R.id.tab_text3);
        mtabtext4 = (TextView) findViewById(R.id.tab_text4);

        tv_notice_num = (TextView) findViewById(R.id.tv_notice_num);

        // 找到Tab父布局控件
        mTabLayout0 = (LinearLayout) findViewById(R.id.tab_layout0);
        mTabLayout1 = (RelativeLayout) findViewById(R.id.tab_layout1);
        mTabLayout2 = (LinearLayout) findViewById(R.id.tab_layout2);
        mTabLayout3 = (LinearLayout) findViewById(R.id.tab_layout3);
        mTabLayout4 = (LinearLayout) findViewById(R.id.tab_layout4);
        // 给父布局添加点击事件
        mTabLayout0.setOnClickListener(this);
        mTabLayout1.setOnClickListener(this);
        mTabLayout2.setOnClickListener(this);
        mTabLayout3.setOnClickListener(this);
        mTabLayout4.setOnClickListener(this);
    }

    @Override
    protected void initViewData() {
        // The first three fragments come from getInstance with this activity; the center fragment
        // is chosen by role below and added last, so it is always index 3.
        mTabFragment0 = HomePageFragment.getInstance(this);
        mTabFragment1 = MessageFragment.getInstance(this);
        mTabFragment3 = FindFragment.getInstance(this);
        mFragmentList.add(mTabFragment0);
        mFragmentList.add(mTabFragment1);
        mFragmentList.add(mTabFragment3);
        if (AppState.isDoctor()) {
            mTabFragment41 = new CenterDoctFragment();
            mFragmentList.add(mTabFragment41);
        } else {
            mTabFragment4 = new CenterFragment();
            mFragmentList.add(mTabFragment4);
        }

        // Needs tv_notice_num from initView, so initView has to run before this method.
        changeNoticeNum();

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);// 获得适配器
        // With four pages, a limit of 4 keeps every fragment alive, so switching tabs does not
        // rebuild them.
        mPageVp.setOffscreenPageLimit(4);
        mPageVp.setAdapter(mFragmentAdapter);// 绑定适配器
        // Tab 0 is highlighted directly below instead of through the page listener.
        mPageVp.setCurrentItem(0);
        mTabImage0.setImageResource(R.drawable.btn_home_pre);
        mtabtext0.setTextColor(getResourceColor(R.color.tab_text_select));
        // For doctors, the middle label changes to match the order screen that tab opens in
        // onClick.
        if (AppState.isDoctor()) {
            mtabtext2.setText(getResourceString(R.string.tab_21));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer MainActivity that has already registered itself from being
        // cleared by an older one being destroyed.
        if (AppState.mainActivity == this) AppState.mainActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so a notification intent that is delivered
        // again is also handled.
        redirct();

    }

    /**
     * 用于接收通知消息跳转页面
     */
    private void redirct() {
        try {

            Intent intent = getIntent();
            if (intent != null) {
                // Only whether the extra is non-empty matters, not its value. The intent is not
                // cleared here, so each resume with the same intent jumps to the find tab again.
                if (!StringUtils.isEmpty(intent.getStringExtra(Notification1Activity.NOTIFICATIONFLAG))) {
                    // Goes through onClick: tab_layout3 maps to page 2, and the listener then
                    // highlights that tab.
                    mTabLayout3.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViewListener() {
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Clears all highlights first, so exactly one tab ends up highlighted.
                resetTextView();
                // The page index and the widget suffix differ for the last two pages: page 2 uses
                // image3/text3 and page 3 uses image4/text4.
                switch (arg0) {
                    // 当选择为第一个Fragment 时
                    case 0:
                        // 设置图片
                        mTabImage0.setImageResource(R.drawable.btn_home_pre);
                        // 设置字体颜色
                        mtabtext0.setTextColor(getResourceColor(R.color.tab_text_select));
                        break;
                    case 1:
                        mTabImage1.setImageResource(R.drawable.btn_message_pre);
                        mtabtext1.setTextColor(getResourceColor(R.color.tab_text_select));
                        break;
                    case 2:
                        mTabImage3.setImageResource(R.drawable.btn_search_pre);
                        mtabtext3.setTextColor(getResourceColor(R.color.tab_text_select));
                        break;
                    case 3:
                        mTabImage4.setImageResource(R.drawable.btn_me_pre);
                        mtabtext4.setTextColor(getResourceColor(R.color.tab_text_select));
                        break;
                }
                currentIndex = arg0;
            }
        });
    }

    /**
     * 这回所有的图片变成暗色，文字变成 黑色
     */
    private void resetTextView() {
        // mtabtext2 and the middle tab are left alone because the middle tab is never a selected
        // page.
        mTabImage0.setImageResource(R.drawable.btn_home_nor);
        mTabImage1.setImageResource(R.drawable.btn_message_nor);
        mTabImage3.setImageResource(R.drawable.btn_search_nor);
        mTabImage4.setImageResource(R.drawable.btn_me_nor);

        mtabtext0.setTextColor(getResourceColor(R.color.black));
        mtabtext1.setTextColor(getResourceColor(R.color.black));
        mtabtext3.setTextColor(getResourceColor(R.color.black));
        mtabtext4.setTextColor(getResourceColor(R.color.black));
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view id to a pager index. tab_layout3 goes to 2 and tab_layout4 to 3,
        // because tab_layout2 has no page.
        switch (v.getId()) {
            case R.id.tab_layout0:
                currentIndex = 0;
                // Passing false jumps without the scroll animation; onPageSelected still updates
                // the highlight.
                mPageVp.setCurrentItem(currentIndex, false);
                break;
            case R.id.tab_layout1:
                currentIndex = 1;
                mPageVp.setCurrentItem(currentIndex, false);
                break;
            case R.id.tab_layout3:
                currentIndex = 2;
                mPageVp.setCurrentItem(currentIndex, false);
                break;
            case R.id.tab_layout4:
                currentIndex = 3;
                mPageVp.setCurrentItem(currentIndex, false);
                break;
            case R.id.tab_layout2:
                // The middle tab depends on role: doctors get the order screen, and everyone else
                // gets the publish screen for a result.
                if (AppState.isDoctor()) {
                    openActivity(DoctOrderActivity.class);
                } else {
                    Intent it = new Intent(this, PublishNewActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // 12004 is the request code checked in onActivityResult. REORDER_TO_FRONT
                    // brings an existing PublishNewActivity forward instead of stacking a new one.
                    startActivityForResult(it, 12004);

                }
                break;
        }
    }

    @Override
    public void OnGetDataListener(int requestCode, String status, String response) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12004:
                    String flag = data.getStringExtra("flag");
                    if ("1".equals(flag)) {
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. For example, a first press at t shows the toast and
            // stores t, and a second press at t+1500 gives 1500 ≤ 2000, so the activity finishes.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Consumes the back key in both branches, so the base class never closes the activity
            // on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void changeNoticeNum() {
        // A count of 0 or less hides the badge; a positive count shows it as text.
        if (AppState.userInfo.getNoticeNum() > 0) {
            tv_notice_num.setText(AppState.userInfo.getNoticeNum() + "");
            tv_notice_num.setVisibility(View.VISIBLE);
        } else {
            tv_notice_num.setVisibility(View.GONE);
        }
    }

    public void changePage(int tabIndex) {

        this.drictId = tabIndex;
        // Maps notification-style codes to pages. For example, changePage(10) sets index 2 and
        // shows the find page. Codes 4/5 go to messages, 11 goes to the center, and any other code
        // changes nothing but drictId.
        switch (drictId) {
            case 4:
            case 5:
                currentIndex = 1;
                mPageVp.setCurrentItem(currentIndex, false);
                break;
            case 9:
            case 10:
                currentIndex = 2;
                mPageVp.setCurrentItem(currentIndex, false);
                break;

            case 11:
                currentIndex = 3;
                mPageVp.setCurrentItem(currentIndex, false);
                break;

        }
    }

    public void checkHp() {
        // Returns to the home page through the same onClick path as a user tap.
        mTabLayout0.performClick();
    }

    public Fragment getAliMessageFragment() {
        // Builds the conversation fragment once and reuses it on later calls, attaching the
        // context first so IMManager has it.
        if (mChatMessageFragment == null) {
            IMManager.attachContext(this);
            mChatMessageFragment = IMManager.getKit().getConversationFragment();
        }
        return mChatMessageFragment;
    }
}
