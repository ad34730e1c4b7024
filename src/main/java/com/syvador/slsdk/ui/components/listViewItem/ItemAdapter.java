/*
 * Binds a list of JSONObject records to mg_item rows that show a nickname, a remark, a change
 * control and a button. A tap on the change control reaches InnerItemOnclickListenerChildAccount
 * with isChange true, and a tap on the button with false, each carrying the row's object. The Bg2
 * flag is switched on through changeButtonBG; it relabels every button and hides the button on the
 * first row, and nothing in the class switches it back. Rows are recycled through a ViewHolder
 * stored in the tag.
 */
package com.syvador.slsdk.ui.components.listViewItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syvador.slsdk.R;

import java.util.List;

import org.json.JSONObject;

public class ItemAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private final List<JSONObject> list;
    private InnerItemOnclickListenerChildAccount mListener;
    /**
     * Read on every bind, so rows already on screen only pick up a change when getView runs for
     * them again.
     */
    private Boolean Bg2 = false;

    public ItemAdapter(Context context, List<JSONObject> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public JSONObject getItem(int position) {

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
        if(convertView == null){
            convertView = inflater.inflate(R.layout.mg_item, parent, false);
            holder = new ViewHolder();
            holder.nickname = convertView.findViewById(R.id.item_nick_name);
            holder.item_change = convertView.findViewById(R.id.item_change);
            holder.item_remark = convertView.findViewById(R.id.item_remark);
            holder.btn = convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // optString yields an empty string for a missing key, so a record without a nickname shows
        // just " -".
        holder.nickname.setText(list.get(position).optString("nickname")+" -");
        holder.item_remark.setText(list.get(position).optString("remark"));
        // Example: with Bg2 true, row 0 hides its button and rows 1 and up show it labelled 切换小号.
        // With Bg2 false, every row shows 进入游戏.
        if (position == 0 && Bg2 ) {
            holder.btn.setVisibility(View.GONE);
        } else {
            holder.btn.setVisibility(View.VISIBLE);
        }
        if (Bg2) {
            holder.btn.setText("切换小号");
        }else {
            holder.btn.setText("进入游戏");
        }

        // Reassigned on each bind so recycled rows report their current position. mListener must
        // be set before a tap, since it is called without a null check.
        holder.item_change.setOnClickListener(v -> {

            mListener.itemClick(v,getItem(position),true);
        });

        holder.btn.setOnClickListener(v -> {

            mListener.itemClick(v,getItem(position),false);
        });
        return convertView;
    }
    public void changeButtonBG(){
        Bg2 = true;
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListenerChildAccount listener) {

        this.mListener = listener;
    }

    static private class ViewHolder{
        public TextView nickname;
        public View item_change;
        public Button btn;
        public TextView item_remark;
    }
}
