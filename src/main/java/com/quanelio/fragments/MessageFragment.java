/*
 * Hosts a two-page ViewPager of message lists, with two TextView tabs kept in step with it. Page 0
 * is a TopicALLFragment and page 1 a SystemMessageFragment, so page indexes in the listener and
 * the click handlers must follow the order of mFragmentList. A tab click highlights that tab
 * through setTab and moves the pager, and a swipe makes the page listener click the matching tab,
 * so both paths end in the same state. initData marks the fragment shown, lets the chat page load,
 * and opens the tab the activity asks for.
 */
package com.quanelio.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.activity.MainActivity;
import com.quanelio.adapts.FragmentAdapter;
import com.quanelio.fragments.base.BaseFragment;
import com.quanelio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Fragment
 */
@SuppressLint("ValidFragment")
public class MessageFragment extends BaseFragment {

	MainActivity mMainActivity;
	View rootView;
	SystemMessageFragment mSystemMessage;
	Fragment mChatMessageFragment;
	private ViewPager mViewPager;
	private FragmentAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private TextView tv_system_msg;
	private TextView tv_chat_msg;
	private int mShowType = 0;
	/**
	 * Set true by initData, which also hands it to the chat page, and false by notinitData, which
	 * does not pass it on.
	 */
	private boolean isShow=false;
	/**
	 * The activity is stored on the new instance instead of being passed through arguments.
	 * initViewData reads it for the FragmentManager, and initData reads it for drictId.
	 */
	public static MessageFragment getInstance(MainActivity mainActivity) {

		MessageFragment fragment = new MessageFragment();
		fragment.mMainActivity = mainActivity;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated before the base call, so rootView is already set if the base class
		// runs initView or the other hooks from there.
		rootView = inflater.inflate(R.layout.fragment_message, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) rootView.findViewById(R.id.vp_message);
		tv_system_msg = (TextView) rootView.findViewById(R.id.tv_system_msg);
		tv_chat_msg = (TextView) rootView.findViewById(R.id.tv_chat_msg);
	}

	@Override
	protected void notinitData() {
		super.notinitData();
		isShow=false;
	}
	@Override
	protected void initViewData() {
		mSystemMessage = SystemMessageFragment.getInstance(mMainActivity);
		mChatMessageFragment = TopicALLFragment.getInstance(mMainActivity);
		// The order of insertion sets the page indexes: chat at 0 and system at 1, matching
		// onPageSelected and the two tab handlers.
		mFragmentList.add(mChatMessageFragment);
		mFragmentList.add(mSystemMessage);
		mFragmentAdapter = new FragmentAdapter(mMainActivity.getSupportFragmentManager(), mFragmentList);
		// Set after the outer pager's transaction that adds this page: both pagers share one
		// FragmentManager, which may not run transactions re-entrantly.
		mViewPager.post(new Runnable() {
			public void run() {
				mViewPager.setAdapter(mFragmentAdapter);
			}
		});

	}

	@Override
	protected void initData() {
		isShow=true;
		// Passing true makes the chat page run its initData again, and that fetches its current
		// page only while the flag it now holds is true.
		if (mChatMessageFragment!=null)
			((TopicALLFragment) mChatMessageFragment).setFragmentShow(isShow);
		// A drictId of 5 opens the system tab, and any other value opens the chat tab.
		// performClick runs the tab's own listener, so both the highlight and the pager position
		// get set.
		if (mMainActivity.drictId == 5) {
			tv_system_msg.performClick();
		} else {
			tv_chat_msg.performClick();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void initViewListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				LogUtils.info("→_→ page " + position);
				// The tab click calls setCurrentItem on the page that is already current.
				// ViewPager does not report that as a new selection, so the swipe-to-click round
				// trip stops here.
				switch (position) {
				case 0:
					tv_chat_msg.performClick();
					break;
				case 1:
					tv_system_msg.performClick();
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		tv_chat_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowType = 0;
				setTab(v.getId());
				if (null == mChatMessageFragment)
					mChatMessageFragment = TopicALLFragment.getInstance(mMainActivity);
				// The false argument switches pages without animation.
				mViewPager.setCurrentItem(0, false);

			}
		});

		tv_system_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowType = 1;
				setTab(v.getId());

				mViewPager.setCurrentItem(1, false);
			}
		});
	}

	/**
	 * Returns false only for the exact string "4". Null and every other value give true.
	 */
	public boolean isSystem(String type) {
		if ("4".equals(type)) {
			return false;
		}
		return true;
	}

	public void resetTab() {
		tv_chat_msg.setTextColor(getResourceColor(R.color.white));
		tv_chat_msg.setBackgroundResource(R.drawable.message_chat_nocheck);
		tv_system_msg.setTextColor(getResourceColor(R.color.white));
		tv_system_msg.setBackgroundResource(R.drawable.message_system_nocheck);
	}

	/**
	 * Both tabs are reset first, and then only the tab whose id matches is highlighted. An unknown
	 * id leaves both unselected.
	 */
	public void setTab(int id) {
		resetTab();
		switch (id) {
		case R.id.tv_chat_msg:
			tv_chat_msg.setTextColor(getResourceColor(R.color.app_color));
			tv_chat_msg.setBackgroundResource(R.drawable.message_chat_check);
			break;
		case R.id.tv_system_msg:
			tv_system_msg.setTextColor(getResourceColor(R.color.app_color));
			tv_system_msg.setBackgroundResource(R.drawable.message_system_check);
			break;
		default:
			break;
		}
	}
}
