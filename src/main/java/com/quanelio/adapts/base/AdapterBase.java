/*
 * Base list adapter that holds a context and a data list supplied later through setList;
 * subclasses build the row views. Row count and item lookup cope with a missing list and with bad
 * positions instead of throwing. Further helpers inflate layouts from the stored context, copy the
 * list out as strings, and open the patient detail screen with an id and name as extras.
 */
package com.quanelio.adapts.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.quanelio.activity.PatientInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：保存数据列表，子类只需实现getView
 */
public abstract class AdapterBase extends BaseAdapter {
    private Context mContext;
    private List<?> mList;

    public AdapterBase(Context context) {
        mContext = context;
    }

    public void setList(List<?> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // Until setList runs, the list reports zero rows rather than dereferencing null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position below zero or at or past the count gives null instead of an
        // IndexOutOfBoundsException.
        return position < 0 || position >= getCount() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public ArrayList<String> getAllPicUrl() {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < getCount(); i++) {
            // Each element is cast, so the list must hold strings; any other element type throws
            // ClassCastException.
            urls.add((String) mList.get(i));
        }
        return urls;
    }

    public void openPatientDetail(String patientid, String patientname) {
        Intent intent = new Intent(mContext, PatientInfoActivity.class);
        intent.putExtra("PARA_PATIENT_ID", patientid);
        intent.putExtra("PARA_PATIENT_NAME", patientname);
        mContext.startActivity(intent);
    }
}
