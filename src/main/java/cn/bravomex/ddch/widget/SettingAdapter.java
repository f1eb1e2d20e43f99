/*
 * Lists SettingItem rows (icon, title and info text), each with a point image shown only for
 * positions marked in checkedMap. setChecked records a mark and getView reads it, treating
 * unmarked positions as false. Rows get a fixed height of 55dp, converted to pixels through
 * DensityUtils.
 */
package cn.bravomex.ddch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingAdapter extends BaseAdapter {

    private Context context;
    /**
     * getCount reads its size directly, so it has to be non-null.
     */
    private List items = new ArrayList();

    @SuppressLint("UseSparseArrays") private Map checkedMap = new HashMap();

    public SettingAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the flag; the point changes on the next getView, so the caller refreshes the
     * list, for example with notifyDataSetChanged.
     */
    public void setChecked(int position, boolean isChecked) {

        checkedMap.put(position, isChecked);
    }

    @Override public int getCount() {

        return items.size();
    }

    @Override public Object getItem(int position) {

        return null;
    }

    @Override public long getItemId(int position) {

        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        SettingHolder holder = null;
        if (convertView == null) {
            holder = new SettingHolder();
            convertView = View.inflate(context, R.layout.item_setting, null);
            // The row height is fixed here once per inflated view, because inflating without a
            // parent leaves the row no list layout parameters.
            convertView.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 55.0F)));
            holder.icon = (ImageView) convertView.findViewById(R.id.img_left);
            holder.point = (ImageView) convertView.findViewById(R.id.img_point);
            holder.title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.title.setGravity(Gravity.CENTER_VERTICAL);
            holder.info = (TextView) convertView.findViewById(R.id.txt_info);
            holder.info.setGravity(Gravity.CENTER_VERTICAL);
            convertView.setTag(holder);
        } else {
            holder = (SettingHolder) convertView.getTag();
        }

        SettingItem item = (SettingItem) items.get(position);
        // -1 means no icon, and the background is then left untouched.
        if (item.iconRes != -1) {
            holder.icon.setBackgroundResource(item.iconRes);
        }
        holder.title.setText(item.title);
        holder.info.setText(item.info);

        // A position seen for the first time is stored as unchecked, so the unboxing below never
        // meets null.
        if (checkedMap.get(position) == null) {
            checkedMap.put(position, false);
        }
        boolean checked = (Boolean) checkedMap.get(position);
        if (checked == true) {
            holder.point.setVisibility(View.VISIBLE);
        } else {
            holder.point.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SettingHolder {

        TextView title;
        TextView info;
        ImageView point;
        ImageView icon;
    }
}
