/*
 * Runs the first-launch guide: four inflated pages shown in a ViewPager, each with an enter button
 * that opens the login screen and closes the guide. The pager adapter serves the prebuilt views
 * from pageview. The page listener rewires btn_enter to the button on whichever page is selected.
 */
package com.quanelio.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.utils.LogUtils;

import java.util.ArrayList;

/**
 * @Title LeadActivity
 * @descpition 引导页
 */
@SuppressWarnings("deprecation")
public class LeadActivity extends BaseActivity {
	private ViewPager viewPager;
	View view1;
	View view2;
	View view3;
	View view4;
	Button btn_enter;
	private ArrayList<View> pageview;

	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_lead);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.id_page_vp);
		view1 = getLayoutInflater().inflate(R.layout.item_lead1, null);
		view2 = getLayoutInflater().inflate(R.layout.item_lead2, null);
		view3 = getLayoutInflater().inflate(R.layout.item_lead3, null);
		view4 = getLayoutInflater().inflate(R.layout.item_lead4, null);
		// Only the first page's button is wired at start. The others are wired when their page is
		// selected.
		btn_enter = (Button) view1.findViewById(R.id.btn_enter);
	}

	@Override
	protected void initViewData() {
		pageview = new ArrayList<View>();

		pageview.add(view1);
		pageview.add(view2);
		pageview.add(view3);
		pageview.add(view4);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				return pageview.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageview.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageview.get(position));
				return pageview.get(position);
			}
		};

		viewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void initViewListener() {
		setButtonListen(btn_enter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				LogUtils.info("→_→ page " + arg0);
				switch (arg0) {
				case 0:
					// Each guide layout must contain btn_enter, because setButtonListen calls a
					// method on the found view.
					btn_enter = (Button) view1.findViewById(R.id.btn_enter);
					break;
				case 1:
					btn_enter = (Button) view2.findViewById(R.id.btn_enter);
					break;
				case 2:
					btn_enter = (Button) view3.findViewById(R.id.btn_enter);
					break;
				case 3:
					btn_enter = (Button) view4.findViewById(R.id.btn_enter);
					break;
				default:
					break;
				}
				// Setting the listener again on a button that already has one simply replaces it.
				setButtonListen(btn_enter);
			}
		});
	}

	private void setButtonListen(Button button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Finishing removes the guide from the back stack, so pressing back from login
				// does not return to it.
				openActivity(LoginActivity.class);
				LeadActivity.this.finish();
			}
		});
	}

	/**
	 * The guide sends no network requests, so there is nothing to handle here.
	 */
	@Override
	public void OnGetDataListener(int requestid, String retCode, String dataStr) {

	}

}
