/*
 * Doctor version of the centre tab: it keeps the parent's name and avatar loading, but inflates
 * the doctor layout and wires four rows.
 */
package com.quanelio.fragments;

import com.quanelio.R;
import com.quanelio.activity.AccountActivity;
import com.quanelio.activity.CenterSettingActivity;
import com.quanelio.activity.MyPatientActivity;
import com.quanelio.activity.PersonalInfoActivity;

/**
 * 我的（医生）：我的患者、账户、个人资料、设置
 */
public class CenterDoctFragment extends CenterFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_center_doct;
	}

	@Override
	protected void initViewListener() {
		setEntry(R.id.tv_center_patient, MyPatientActivity.class);
		setEntry(R.id.tv_center_account, AccountActivity.class);
		// setEntry opens this screen for a result, so the name and avatar refresh when it returns.
		setEntry(R.id.tv_center_info, PersonalInfoActivity.class);
		setEntry(R.id.tv_center_setting, CenterSettingActivity.class);
	}
}
