/*
 * Binds AccountInfo items to rows of item_account_info, showing type, date and money, and reuses
 * recycled rows through a view holder kept in the row's tag.
 */
package com.quanelio.adapts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelio.R;
import com.quanelio.adapts.base.AdapterBase;
import com.quanelio.dao.AccountInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 账户信息
 */
public class AccountInfoAdapter extends AdapterBase {

    private List mList = new ArrayList();

    public AccountInfoAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountInfoViewHolder holder;
        // A new row is inflated and its three text views are looked up once; a recycled row brings
        // its holder in the tag.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(
                    R.layout.item_account_info, null);
            holder = new AccountInfoViewHolder();
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.tv_account_info_type);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.tv_account_info_date);
            holder.moneyView=(TextView) convertView
                    .findViewById(R.id.tv_account_info_money);
            convertView.setTag(holder);
        } else {
            holder = (AccountInfoViewHolder) convertView.getTag();
        }
        // Items must be AccountInfo, or this cast throws ClassCastException.
        AccountInfo accountInfo=(AccountInfo)getItem(position);
        holder.typeView.setText(accountInfo.getType());
        // getDate() is read as seconds and turned into milliseconds: 86400 becomes 86400000 ms,
        // which prints 1970-01-02 in UTC; the device's default time zone is used.
        holder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(accountInfo.getDate()*1000));
        holder.moneyView.setText(accountInfo.getMoney());

        return convertView;
    }

    private final class AccountInfoViewHolder {
        TextView typeView;
        TextView dateView;
        TextView moneyView;
    }
}
