/*
 * Base fragment giving subclasses lifecycle hooks, resource and toast helpers, server requests and
 * a timed progress dialog. View creation calls initView, initViewListener and initViewData in that
 * order and installs a process-wide crash handler, while setUserVisibleHint calls initData or
 * notinitData. Requests go through the shared RequestManager with this fragment as listener, and
 * results come back through OnGetDataListener, which subclasses can override.
 */
package com.quanelio.fragments.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanelio.activity.PatientInfoActivity;
import com.quanelio.common.OnTasksListener;
import com.quanelio.common.RequestManager;
import com.quanelio.controls.LoadProgressDialog;
import com.quanelio.dao.FileEntry;
import com.quanelio.im.CrashHandler;

import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements OnTasksListener {
	private Context mContext;

	/**
	 * Holds only the latest dialog: showDialog replaces it, and dismissDialog and the timer thread
	 * act on whatever it holds at that moment.
	 */
	private LoadProgressDialog progressDialog;

	Handler handler = new Handler() {
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			default:
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		initView();
		initViewListener();
		initViewData();

		// Replaces the default handler for every thread in the process on each view creation; it
		// prints the message and passes the exception to the CrashHandler singleton.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public final void uncaughtException(Thread thread, Throwable ex) {
				System.out.println(ex.getLocalizedMessage());
				CrashHandler.getInstance().uncaughtException(thread, ex);
			}
		});

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// True when the host marks the fragment visible, false when it is hidden, so loading can
		// follow visibility rather than creation.
		if (isVisibleToUser) {
			initData();
		} else {
			notinitData();
		}
	}

	private void OnKeyListener() {
	}

	protected void initView() {
	}

	protected void initViewData() {
	}

	protected void initData() {
	}

	protected void notinitData() {
	}

	protected void initViewListener() {
	}

	/**
	 * Returns the host activity, which is null while the fragment is detached, so the helpers
	 * below need an attached fragment.
	 */
	public Context getContext() {
		return getActivity();
	}

	protected void showMsg(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected String getResourceString(int stringid) {
		return getResources().getString(stringid);
	}

	protected int getResourceColor(int identifier) {
		return getResources().getColor(identifier);
	}

	protected Drawable getResourceDrawable(int identifier) {
		return getResources().getDrawable(identifier);
	}

	protected void openActivity(Class<?> pClass) {
		Intent intent = new Intent();
		intent.setClass(getContext(), pClass);
		startActivity(intent);
	}

	protected void onGetData(int dataServiceType, String url, Map<String, String> params) {
		RequestManager requestManager = RequestManager.getInstance();
		requestManager.setListener(this);
		requestManager.request(getContext(), dataServiceType, url,
				params);
	}

	protected void onGetData(List<FileEntry> entities ,int dataServiceType, String url, Map<String, String> params) {
		RequestManager requestManager = RequestManager.getInstance();
		requestManager.setListener(this);
		requestManager.request(entities, getActivity(), dataServiceType, url, params);
	}

	@Override
	public void OnGetDataListener(int dataServiceType, String code, String reMsg) {
		// Only code -99999 shows reMsg as a toast; other codes are ignored unless a subclass
		// overrides this.
		if ("-99999".equals(code)) {
			showMsg(reMsg);
		}
	}

	public void openPatientDetail(String patientid, String patientname) {
		Intent intent = new Intent(getContext(), PatientInfoActivity.class);
		// These extra keys must match the ones PatientInfoActivity reads.
		intent.putExtra("PARA_PATIENT_ID",
				patientid);
		intent.putExtra("PARA_PATIENT_NAME", patientname);
		getContext().startActivity(intent);
	}

	public void showDialog(String dialogStr, final long lTime) {
		progressDialog = new LoadProgressDialog(getContext());
		progressDialog.setMessage(dialogStr);
		progressDialog.show();

		new Thread(new Runnable() {
			public final void run() {
				try {
					// lTime is in seconds: with 3 the thread sleeps 3000 ms, then dismisses the
					// dialog if it is still showing and sends what = 1 to handler.
					Thread.sleep(lTime * 1000);
					if (progressDialog.isShowing()) {
						dismissDialog();
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void dismissDialog() {
		// The null check lets this be called before any showDialog call.
		if ((this.progressDialog != null) && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
	}
}
