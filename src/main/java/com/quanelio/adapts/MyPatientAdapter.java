/*
 * Binds each patient record into a reusable list row showing name, description, symptoms and a
 * photo. Tapping the row's button layout opens that patient's detail through openPatientDetail
 * from the base adapter. Child views are looked up once when a row is inflated, kept in a holder
 * stored as the row's tag, and reused when the row is recycled. Every bind sets every field again.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.PatientInfo2;
import com.quanelio.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class MyPatientAdapter extends AdapterBase {

	private List mList= new ArrayList();

	public MyPatientAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatientViewHolder patientViewHolder = null;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.item_my_patient,
					null);
			patientViewHolder = new PatientViewHolder();
			patientViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_patient_name);
			patientViewHolder.descriptionView = (TextView) convertView
					.findViewById(R.id.tv_patient_des);
			patientViewHolder.symptomsView = (TextView) convertView
					.findViewById(R.id.tv_patient_symptoms);
			patientViewHolder.buttonLayout = (LinearLayout) convertView
					.findViewById(R.id.btn_item_my_patient);
			patientViewHolder.photoView = (RoundedImageView) convertView
					.findViewById(R.id.img_patient_photo);
			// Storing the holder as the tag lets the else branch skip findViewById for recycled
			// rows, so any row passed back here must have been built by this branch.
			convertView.setTag(patientViewHolder);
		} else {
			patientViewHolder = (PatientViewHolder) convertView.getTag();
		}
		// Items in the base adapter's list must be PatientInfo2 objects, or this cast throws.
		final PatientInfo2 patient = (PatientInfo2) getItem(position);
		// The literal string "null" counts as no value. In that case the view is emptied, so
		// the word itself is never shown and a recycled row keeps nothing of its last patient.
		if (!patient.getName().equals("null")) {
			patientViewHolder.nameView.setText(patient.getName());
		} else {
			patientViewHolder.nameView.setText("");
		}
		if(!patient.getDescription().equals("null")){
			patientViewHolder.descriptionView.setText(patient.getDescription());
		} else {
			patientViewHolder.descriptionView.setText("");
		}
		if(!patient.getSymptoms().equals("null")){
			patientViewHolder.symptomsView.setText(patient.getSymptoms());
		} else {
			patientViewHolder.symptomsView.setText("");
		}
		// The size parameters are joined with '&', so the stored URL is expected to carry a query
		// string already; e.g. "…/photo?id=7" becomes "…/photo?id=7&w=96&h=96".
		if(!patient.getPhotoUrl().equals("null")){
			new ImageLoaderHelper(getContext()).displayImage(patientViewHolder.photoView, patient.getPhotoUrl()+"&w=96&h=96");
		} else {
			new ImageLoaderHelper(getContext()).displayImage(patientViewHolder.photoView, null);
		}
		
		// The listener is set on every bind, not only at inflation, so a recycled row opens the
		// patient it now shows rather than the one it was first built for.
		patientViewHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPatientDetail(patient.getUserId(), patient.getName());
			}
		});
		return convertView;
	}

	private final class PatientViewHolder {
		LinearLayout buttonLayout;
		TextView nameView;
		TextView descriptionView;
		TextView symptomsView;
		RoundedImageView photoView;
	}

}
