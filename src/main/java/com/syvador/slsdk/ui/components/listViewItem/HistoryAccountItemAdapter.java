/*
 * Binds a list of HistoryUser entries to rows of the mg_history_account_item layout. Each row
 * shows the user name and a delete control. Both controls report to one InnerItemOnclickListener
 * with the row's user and a flag: false for a tap on the name, true for a tap on the delete
 * control. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.syvador.slsdk.ui.components.listViewItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvador.slsdk.R;
import com.syvador.slsdk.entity.HistoryUser;
import com.syvador.slsdk.utils.MGLog;

import java.util.List;

public class HistoryAccountItemAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private final List<HistoryUser> list;
    /**
     * Set through setOnInnerItemOnClickListener. The click lambdas call it without a null check,
     * so it must be set before any row is tapped.
     */
    private InnerItemOnclickListener mListener;

    public HistoryAccountItemAdapter(Context context, List<HistoryUser> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        if (list == null) return 0;
        return list.size();
    }

    @Override
    public HistoryUser getItem(int position) {

        if (list == null) return null;
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.mg_history_account_item, parent,
                    false);
            holder = new ViewHolder();

            holder.account_data = convertView
                    .findViewById(R.id.account_data);

            holder.account_data_del = convertView
                    .findViewById(R.id.account_data_del);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.account_data.setText(list.get(position).getUserName());

        // Listeners are reassigned on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        holder.account_data.setOnClickListener(v -> {

            mListener.itemClick(v, getItem(position),false);
        });

        holder.account_data_del.setOnClickListener(v -> {

            MGLog.i("点击我了");
            mListener.itemClick(v,getItem(position),true);
        });

        return convertView;
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener){

        this.mListener = listener;
    }

    private static class ViewHolder {

        public TextView account_data;
        public View account_data_del;
    }
}
