/*
 * Fills item_find_hospital rows from PatientInfo items and lets the user toggle a collect state
 * from each row. Tapping the like area sends a cancel or like request through the shared
 * RequestManager. It then flips the item's isLike flag and count locally and redraws the icon and
 * count text at once, without waiting for the reply. The context must implement OnTasksListener,
 * because it becomes the manager's listener before each request. A binding error inside the try
 * block is printed, and the row is returned as far as it was filled.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.quanelio.R;
import com.quanelio.global.AppState;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.common.OnTasksListener;
import com.quanelio.common.RequestManager;
import com.quanelio.dao.PatientInfo;
import com.quanelio.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件名：HosFindAdapter.java
 * 描述：搜索(识别)医院适配器
 *
 */
public class HosFindAdapter extends AdapterBase {
    private List mList = new ArrayList();
    

    public HosFindAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Rows are filled from PatientInfo: name, location, info, avatar as the photo URL, isLike as
     * the collect flag ("1" means collected) and likes as the collect count.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HosFindHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_find_hospital, null);
            holder = new HosFindHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_hospital_name);
            holder.locationView = (TextView)convertView.findViewById(R.id.tv_hospital_location);
            holder.infoView = (TextView)convertView.findViewById(R.id.tv_hospital_info);
            holder.photoView = (RoundedImageView)convertView.findViewById(R.id.img_hospital_photo);
            
            holder.collectIcon = (ImageView)convertView.findViewById(R.id.img_hos_collect);
            holder.likeLayout = (LinearLayout)convertView.findViewById(R.id.layout_like);
            holder.collectCountView = (TextView)convertView.findViewById(R.id.tv_hos_collect);
            convertView.setTag(holder);
        } else {
            holder = (HosFindHolder)convertView.getTag();
        }
        // Any exception while binding, such as a failed cast of the item, is caught, so getView
        // still returns a view.
        try {
            final PatientInfo hospital = (PatientInfo)getItem(position);
            holder.nameView.setText(hospital.getName());
            holder.locationView.setText(hospital.getLocation());
            holder.infoView.setText(hospital.getInfo());
            
            // The photo is loaded only when the avatar is neither empty nor null. w=96 and h=96
            // are appended to the URL. Otherwise the loader's empty-address picture shows.
            if(!"".equals(hospital.getAvatar())&&hospital.getAvatar() !=null){
            	 // A new loader instance is built on each bind here rather than kept in a field.
            	 ImageLoaderHelper imageUtils = new ImageLoaderHelper(getContext());
          
                 imageUtils.displayImage(holder.photoView, 
                 		hospital.getAvatar()+ "&w=96&h=96");
            } else {
                new ImageLoaderHelper(getContext()).displayImage(holder.photoView, null);
            }
            // Only "1" shows the collected icon; any other value, null included, shows the
            // uncollected one.
            if("1".equals(hospital.getIsLike())){
            	holder.collectIcon.setBackgroundResource(R.drawable.home_collect_down);
            }
            else{
            	holder.collectIcon.setBackgroundResource(R.drawable.home_collect_up);
            }
            setCollectText(holder.collectCountView, hospital);
            // The holder is copied into a final local so the anonymous listener can reach it. A
            // new listener is set on every bind, so a recycled row acts on the item it currently
            // shows.
            final HosFindHolder finalHolder = holder;
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// 添加或取消喜欢
                    Context context = getContext();
                    // The flag is read at tap time. "1" sends request 1031 to cancelRequest, and
                    // any other value sends request 1030 to likeRequest.
                    String collectFlag = hospital.getIsLike();
                    String hospitalId = hospital.getId();
                    RequestManager requestManager = RequestManager.getInstance();
                    // The cast throws ClassCastException unless the adapter's context implements
                    // OnTasksListener.
                    requestManager.setListener((OnTasksListener) context);
                    // Both requests carry the current user's id from AppState.userInfo and the
                    // item's id as outpatient_id.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("user_id", AppState.userInfo.getUserId());
                    map.put("outpatient_id", hospitalId);
                    if("1".equals(collectFlag)){
                    	 requestManager.request(context, 1031,
                                 "https://api.clinic.example/index.php/api/Like/cancelRequest", map);
                    }
                   else{
                	   requestManager.request(context, 1030,
                               "https://api.clinic.example/index.php/api/Like/likeRequest", map);
                   }
                   
									  
					// A collected item becomes "0" and its likes drop by one, but never below
					// zero: 0 stays 0, and 3 becomes 2. Any other flag becomes "1", and likes rise
					// by one.
					if("1".equals(hospital.getIsLike())){
						hospital.setIsLike("0");
						if(hospital.getLikes() == 0)
							hospital.setLikes(0);
						else
							hospital.setLikes(hospital.getLikes()-1);
						finalHolder.collectIcon.setBackgroundResource(R.drawable.home_collect_up);
					}
					else{
						hospital.setIsLike("1");
						hospital.setLikes(hospital.getLikes()+1);
						finalHolder.collectIcon.setBackgroundResource(R.drawable.home_collect_down);
					}
				
                    // The count text is rebuilt from the updated item, so it matches the new icon.
                    setCollectText(finalHolder.collectCountView, hospital);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return convertView;
    }
    
    /**
     * The count text is the likes followed by R.string.collect, for example 3 followed by that
     * string.
     */
    private void setCollectText(TextView collectView, PatientInfo hospital) {
        
    	
    	// Here getLikes is numeric, so the count is written in decimal ahead of the resource text.
    	collectView.setText(hospital.getLikes()
                + getContext().getResources().getString(R.string.collect));
    }
    
    /**
     * Caches the views of one row, found once at inflate time.
     */
    private final class HosFindHolder {
        TextView nameView;
        TextView locationView;
        TextView infoView;
        RoundedImageView photoView;
        ImageView collectIcon;
        LinearLayout likeLayout;
        TextView collectCountView;
    }

}
