/*
 * Collects profile text and three images (two certificate images and an avatar), then uploads them
 * together under tag 1014. All three image slots share one CameraUtils. A click records the slot
 * in mPicNum, sets the slot's file name and opens the picker, and onNotify later stores the picked
 * file in file1, file2 or file3 and displays it. Delete icons clear a slot. On success, saveDeal
 * marks the user type, deletes the local images, opens MainActivity, and finishes both this screen
 * and the registered choose screen.
 */
package com.quanelio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.activity.base.BaseActivity;
import com.quanelio.dao.FileEntry;
import com.quanelio.utils.CameraUtils;
import com.quanelio.utils.FileUtils;
import com.quanelio.utils.ImageLoaderHelper;
import com.quanelio.utils.LogUtils;
import com.quanelio.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDoctAuthActivity extends BaseActivity implements CameraUtils.OnImageDoneListener{

	private TextView tv_title;
	private RelativeLayout btn_back;
	TextView btn_complete;
	EditText et_name;
	EditText et_hospital;
	EditText et_department;
	EditText et_years;
	EditText et_sn;
	EditText et_best;
	EditText et_intro;

	ImageView iv_certificate,iv_certificate1, iv_avatar;
	
	ImageLoaderHelper mImageUtils;
	CameraUtils mCameraUtils;
	
	/**
	 * The file names passed to CameraUtils for slots 1, 2 and 3 (certificate, certificate1,
	 * avatar).
	 */
	private static final String PHOTO_FILE_NAME1 = "pic1.jpg";
	private static final String PHOTO_FILE_NAME2 = "pic2.jpg";
	private static final String PHOTO_FILE_NAME3 = "pic3.jpg";
	/**
	 * A null value means the slot has no image. submit requires all three to be set, and
	 * showDeleteImage shows icons only for slots that are set.
	 */
	File file1;
	File file2;
	File file3;
	private File tempFile;
	private Bitmap bitmap;
	/**
	 * The slot waiting for a picker result: 1, 2 or 3. It starts at -1, which onNotify ignores.
	 */
	private int mPicNum = -1;
	private ImageView imgvdel;
	private ImageView imgv_delete1;
	private ImageView imgv_delete2;
	private ImageView imgv_delete3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLayoutResId(R.layout.activity_lawyer_authentication);

		super.onCreate(savedInstanceState);
	}

	protected void initView() {
		imgv_delete1 = (ImageView) findViewById(R.id.imgv_delete1);
		imgv_delete2 = (ImageView) findViewById(R.id.imgv_delete2);
		imgv_delete3 = (ImageView) findViewById(R.id.imgv_delete3);
		imgvdel = (ImageView) findViewById(R.id.imgvdel);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_complete = (TextView) findViewById(R.id.btn_complete);
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_hospital = (EditText) findViewById(R.id.et_hospital);
		et_department = (EditText) findViewById(R.id.et_department);
		et_years = (EditText) findViewById(R.id.et_years);
		et_sn = (EditText) findViewById(R.id.et_sn);
		et_best = (EditText) findViewById(R.id.et_best);
		et_intro = (EditText) findViewById(R.id.et_intro);
		
		iv_certificate = (ImageView) findViewById(R.id.iv_certificate);
		iv_certificate1 = (ImageView) findViewById(R.id.iv_certificate1);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
	}

	@Override
	protected void initViewData() {
		tv_title.setText(getResourceString(R.string.login_doct_auth_title));
		// This activity is passed as the OnImageDoneListener, so onNotify receives the finished
		// images. It must exist before any slot is clicked.
		mCameraUtils = new CameraUtils(this, this);
		mImageUtils = new ImageLoaderHelper(this);
	}

	@Override
	protected void initViewListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		iv_certificate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPicNum = 1;
				mCameraUtils.setFileName(PHOTO_FILE_NAME1);
				mCameraUtils.showPickerDialog();
				// Opening a picker also hides any delete icons that imgvdel revealed.
				hideDeleteImage();
			}
		});
		
		iv_certificate1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPicNum = 2;
				mCameraUtils.setFileName(PHOTO_FILE_NAME2);
				mCameraUtils.showPickerDialog();
				hideDeleteImage();
			}
		});
		
		iv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPicNum = 3;
				mCameraUtils.setFileName(PHOTO_FILE_NAME3);
				mCameraUtils.showPickerDialog();
				hideDeleteImage();
			}
		});
		
		imgvdel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only slots that hold a file get a visible delete icon.
				showDeleteImage();
			}
		});
		
		// Each delete icon gets a DeleteClickListener carrying its slot index.
		imgv_delete1.setOnClickListener(new DeleteClickListener(1));
		
		imgv_delete2.setOnClickListener(new DeleteClickListener(2));
		
		imgv_delete3.setOnClickListener(new DeleteClickListener(3));
	}

	private void showDeleteImage() {
		if (file1 != null) {
			imgv_delete1.setVisibility(View.VISIBLE);
		}
		if (file2 != null) {
			imgv_delete2.setVisibility(View.VISIBLE);
		}
		if (file3 != null) {
			imgv_delete3.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideDeleteImage(){
		imgv_delete1.setVisibility(View.GONE);
		imgv_delete2.setVisibility(View.GONE);
		imgv_delete3.setVisibility(View.GONE);
	}
	
	/**
	 * Trims every field and checks them in order, stopping at the first empty one with its hint as
	 * the message. The images are checked after all text, in slot order. So with all text filled
	 * and no images, the message is the one for slot 1.
	 */
	private void submit() {
		String name = et_name.getText().toString().trim();
		String hospital = et_hospital.getText().toString().trim();
		String department = et_department.getText().toString().trim();
		String years = et_years.getText().toString().trim();
		String sn = et_sn.getText().toString().trim();
		String best = et_best.getText().toString().trim();
		String intro = et_intro.getText().toString().trim();
		if (StringUtils.isEmpty(name)) {
			showMsg(getResourceString(R.string.name_hint));
			return;
		} else if (StringUtils.isEmpty(hospital)) {
			showMsg(getResourceString(R.string.address_hint));
			return;
		} else if (StringUtils.isEmpty(department)) {
			showMsg(getResourceString(R.string.office_hint));
			return;
		} else if (StringUtils.isEmpty(years)) {
			showMsg(getResourceString(R.string.year_hint));
			return;
		} else if (StringUtils.isEmpty(sn)) {
			showMsg(getResourceString(R.string.number_hint));
			return;
		} else if (StringUtils.isEmpty(best)) {
			showMsg(getResourceString(R.string.goodat_hint));
			return;
		} else if (StringUtils.isEmpty(intro)) {
			showMsg(getResourceString(R.string.synopsis_hint));
			return;
		}else if (file1 == null) {
			showMsg(getResourceString(R.string.lock) + getResourceString(R.string.pl_fornt));
			return;
		}else if (file2 == null) {
			showMsg(getResourceString(R.string.lock) + getResourceString(R.string.pl_back));
			return;
		}else if (file3 == null) {
			showMsg(getResourceString(R.string.lock) + getResourceString(R.string.picture));
			return;
		}
		List<FileEntry> list = new ArrayList<FileEntry>();
		// The part names certificate, certificate1 and avatar go with slots 1, 2 and 3.
		list.add(new FileEntry(file1, "certificate"));
		list.add(new FileEntry(file2, "certificate1"));
		list.add(new FileEntry(file3, "avatar"));
		// A progress dialog is shown before sending, and saveDeal dismisses it on every reply.
		this.showDialog(getResourceString(R.string.submiting), 15L);
		Map<String, String> params = new HashMap<String, String>();
		// Uses the user id that loginDeal stored in AppState.userInfo.
		params.put("user_id", AppState.userInfo.getUserId());
		params.put("username", name);
		params.put("hospital", hospital);
		params.put("department", department);
		params.put("years", years);
		params.put("sn", sn);
		params.put("best", best);
		params.put("intro", intro);
		onGetData(list, 1014,
				"https://api.appservice.example/index.php/api/User/auth", params);
	}
	
	@Override
	public void OnGetDataListener(int type, String code, String results) {
		// Only tag 1014 is handled, and other tags are ignored.
		switch (type) {
		case 1014:
		saveDeal(code, results);
			break;
		}
	}
	
	private void saveDeal(String code, String results) {
		// Dismissed first so the dialog closes on success and on failure alike.
		this.dismissDialog();
		if ("0".equals(code)) {
			LogUtils.info(results);
			AppState.userInfo.setIsDoctor("1");
			// The local images are deleted only after a successful upload. On failure the raw
			// results are shown and the files kept, so submit can be pressed again.
			FileUtils.deleteFile(file1);
			FileUtils.deleteFile(file2);
			FileUtils.deleteFile(file3);
			openActivity(MainActivity.class);
			// Also finishes the choose screen so Back from MainActivity cannot reach it. The null
			// check covers the case where it is already destroyed and has cleared itself.
			if (AppState.loginChooseActivity != null) AppState.loginChooseActivity.finish();
			finish();
		} else {
			showMsg(results);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to CameraUtils.
		mCameraUtils.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNotify() {
		switch (mPicNum) {
		case 1:
			file1 = mCameraUtils.getPhotoFile();
			mImageUtils.displayImage(iv_certificate,
					"file://" + file1.getPath(), false);
			break;
			
		case 2:
			file2 = mCameraUtils.getPhotoFile();
			mImageUtils.displayImage(iv_certificate1,
					"file://" + file2.getPath(), false);
			break;

		
		case 3:
			file3 = mCameraUtils.getPhotoFile();
			mImageUtils.displayImage(iv_avatar,
					"file://" + file3.getPath(), false);
			break;
		}
	}
	
	/**
	 * Clears one slot: sets its file to null, restores the placeholder image and hides its own
	 * icon. The file on disk is left in place, and indices other than 1 to 3 do nothing.
	 */
	final class DeleteClickListener implements View.OnClickListener{
		int picIndex = 0;
		
		public DeleteClickListener(int pic){
			picIndex = pic;
		}
		
		@Override
		public void onClick(View v){
			switch(picIndex){
			case 1:
				file1 = null;
				iv_certificate.setImageDrawable(getResourceDrawable(R.drawable.authentication));
				imgv_delete1.setVisibility(View.GONE);
				break;
			case 2:
				file2 = null;
				iv_certificate1.setImageDrawable(getResourceDrawable(R.drawable.authentication));
				imgv_delete2.setVisibility(View.GONE);
				break;
			case 3:
				file3 = null;
				iv_avatar.setImageDrawable(getResourceDrawable(R.drawable.authentication));
				imgv_delete3.setVisibility(View.GONE);
				break;
			}
		}
	}
	

}
