/*
 * Lists doctors from DoctorDao items with name, hospital, experience and photo; tapping the item's
 * button area opens DoctFindDetailsActivity for that doctor's user id. Rows are recycled through a
 * view holder in the tag. Binding is wrapped so that a failing item still returns its row.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.activity.DoctFindDetailsActivity;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.DoctorDao;
import com.quanelio.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找医生列表的Adapter
 *
 *
 */
public class DoctFindAdapter extends AdapterBase {
    private List mList = new ArrayList();

    public DoctFindAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctFindViewHolder holder;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_find_doct,
                    null);
            holder = new DoctFindViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_doct_name);
            holder.hospitalView = (TextView) convertView
                    .findViewById(R.id.tv_hospital);
            holder.expView = (TextView) convertView
                    .findViewById(R.id.tv_doct_exp);
            holder.buttonLayout = (LinearLayout) convertView
                    .findViewById(R.id.btn_item_doct);
            holder.positionView = (TextView) convertView
                    .findViewById(R.id.img_doct_position);
            holder.photoView = (RoundedImageView) convertView
                    .findViewById(R.id.img_finddoct_photo);
            convertView.setTag(holder);
        } else {
            holder = (DoctFindViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as a ClassCastException from an item that is not a
        // DoctorDao, is discarded. The row is then returned with whatever was set before the
        // failure, possibly old values from a recycled row.
        try {
            final DoctorDao doctor = (DoctorDao) getItem(position);
            holder.nameView.setText(doctor.getName());
            holder.hospitalView.setText(doctor.getHospital());
            holder.expView.setText(doctor.getExperience());
            // Set on every bind so a recycled row opens the doctor it now shows, captured through
            // the final local.
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),DoctFindDetailsActivity.class);
                    // The details screen must read the user id under the key doctdetailsrequestid.
                    intent.putExtra("doctdetailsrequestid", doctor.getUserId());
                    getContext().startActivity(intent);
                }
            });
            // The photo URL is used as given, with no size parameters appended.
            ImageLoaderHelper imageUtils = new ImageLoaderHelper(getContext());
            imageUtils.displayImage(holder.photoView, doctor.getPhotoUrl());
        } catch (Exception e) {
        }
        return convertView;
    }

    private final class DoctFindViewHolder {
        TextView positionView;
        TextView nameView;
        TextView expView;
        TextView hospitalView;
        RoundedImageView photoView;
        LinearLayout buttonLayout;

    }
}
