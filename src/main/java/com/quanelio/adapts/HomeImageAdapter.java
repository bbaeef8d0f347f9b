/*
 * Shows String image URLs as thumbnails; tapping one opens ShowImgActivity with the value of
 * getAllPicUrl() and the tapped index. Recycled rows reuse a view holder kept in the tag.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanelio.R;
import com.quanelio.activity.ShowImgActivity;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * 评论项中的图片列表
 *
 *
 *
 */
public class HomeImageAdapter extends AdapterBase {

    private List mList = new ArrayList();
    ImageLoaderHelper imageUtils;


    public HomeImageAdapter(Context conxt) {
        super(conxt);
        imageUtils = new ImageLoaderHelper(conxt);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeImageViewHolder holder;

        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.item_image,
                    null);

            holder = new HomeImageViewHolder();

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imgv_1);

            convertView.setTag(holder);
        } else {
            holder = (HomeImageViewHolder) convertView.getTag();
        }

        final String item = (String) (getItem(position));
        // The URL must already contain a query string, as the 96 by 96 size request is appended
        // with "&"; a null item yields the URL "null&w=96&h=96".
        imageUtils.displayImage(holder.imageView, item + "&w=96&h" +
                "=96");

        // position is final so this listener can capture it; the listener is set again on every
        // bind, so a recycled row reports its current index.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShowImgActivity.class);
                intent.putExtra("PARA_IMAGE_URL", getAllPicUrl());
                intent.putExtra("PARA_IMAGE_SHOW_POSITION", position);
                getContext().startActivity(intent);
            }
        });


        return convertView;
    }

    private final class HomeImageViewHolder {

        ImageView imageView;
    }
}
