/*
 * Shows one image from a list of image addresses full screen and lets the user move between them
 * by swiping left or right. initViewData reads the list and the start position from the intent
 * extras. dispatchTouchEvent feeds every touch to the GestureDetector so that onFling can change
 * the position, and showImageByPosition loads the chosen address. Two taps on the image within one
 * second, or the back control, close the screen.
 */
package com.quanelio.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quanelio.R;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.utils.ImageLoaderHelper;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ShowImgActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	private ImageView imgv_show;
	private GestureDetector mGestureDetector;
	private int position;
	private ArrayList<String> imgUrls = new ArrayList<String>();
	/**
	 * count, firClick and secClick hold the state of a tap pair; all three are reset after every
	 * second tap, whether or not it came in time.
	 */
	private int count = 0;
	private long firClick = 0;
	private long secClick = 0;
	private RelativeLayout btn_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setLayoutResId(R.layout.activity_show_img);
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(this);
		
	}

	@Override
	protected void initView() {
		imgv_show = (ImageView) findViewById(R.id.imgv_show);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
	}

	@Override
	protected void initViewListener() {
		imgv_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					// Example: taps at 0 ms and 800 ms close the screen; taps at 0 ms and 1500 ms
					// only reset the counters, so the next tap starts a new pair.
					if (secClick - firClick < 1000) {
						finish();
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void OnGetDataListener(int responecode, String CodeResult,
			String JsonStr) {

	}

	@Override
	public void initViewData() {
		Bundle extras = getIntent().getExtras();
		try {
			imgUrls = (ArrayList<String>) extras.getSerializable("PARA_IMAGE_URL");
			position = extras.getInt("PARA_IMAGE_SHOW_POSITION");
			// Only the entry at the start position is tested; if it is relative, every entry gets
			// the API base address prepended.
			if (!imgUrls.get(position).startsWith("http")) {
				ArrayList<String> tempList = new ArrayList<String>();
				for (int i = 0; i < imgUrls.size(); i++) {
					tempList.add("https://api.app.example/index.php/api/" + imgUrls.get(i));
				}
				imgUrls.clear();
				imgUrls.addAll(tempList);
			}
			ImageLoaderHelper imageLoader = new ImageLoaderHelper(this);
			imageLoader.displayImage(imgv_show, imgUrls.get(position));

		} catch (Exception e) {
			e.printStackTrace();
		}
		initViewListener();
	}

	private void showImageByPosition(int i) {
		ImageLoaderHelper imageLoader = new ImageLoaderHelper(this);
		imageLoader.displayImage(imgv_show, imgUrls.get(i));
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float arg2,
			float arg3) {
		boolean flag = false;
		if (imgUrls.isEmpty()) {
			return flag;
		}
		// 通过判定触屏的初始位置和结束位置的坐标，来实现左右滑屏切换图片的效果。
		if (e1.getX() - e2.getX() > 100) {
			position++;
			// A leftward swipe of more than 100 px moves forward with wrap-around: with 3 images,
			// position 2 becomes 0.
			position %= imgUrls.size();
			showImageByPosition(position);
			flag = true;
		}
		if (e1.getX() - e2.getX() < -100) {
			position--;
			// Adding the size before the modulo keeps the result non-negative: with 3 images,
			// position 0 goes to -1, then (-1+3)%3 = 2.
			position = (position+imgUrls.size()) % imgUrls.size();
			showImageByPosition(position);
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 触屏事件时，将触屏事件委托给GestureDetector从而使onFling生效
		if (mGestureDetector.onTouchEvent(ev)) {
			// When the detector reports the gesture as handled, the event becomes a cancel, so
			// child views such as the image do not also treat the swipe as a click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
