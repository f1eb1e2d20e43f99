/*
 * Shows TypeModel titles with a single selected row highlighted. selectItem rewrites selectedMap
 * so only the given position is true, then redraws. getView picks each row's background from that
 * map and defaults new positions to false. setItems swaps the list but keeps selectedMap, so the
 * selection stays tied to a position rather than a model.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import app.config.AppUtils;
import cn.bravomex.ddch.sql.model.TypeModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeAdapter extends BaseAdapter {

    private Context context;
    List items = null;
    private Map selectedMap = new HashMap();

    public TypeAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does nothing on a null or empty list; a position outside the list leaves every row
     * unselected.
     */
    public void selectItem(int position) {

        if (items == null || items.size() < 1) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i == position) {
                selectedMap.put(i, true);
            } else {
                selectedMap.put(i, false);
            }
        }
        this.notifyDataSetChanged();
    }

    public void setItems(List items)  {

        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override public Object getItem(int position) {

        // Returns the TypeModel at that position; the index must be in range.
        return items.get(position);
    }

    @Override public long getItemId(int position) {

        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        TypeHolder holder = null;
        if (convertView == null) {
            holder = new TypeHolder();
            convertView = View.inflate(context, R.layout.item_more, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.type_layout);
            holder.name = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(holder);
        } else {
            holder = (TypeHolder) convertView.getTag();
        }

        TypeModel model = (TypeModel) items.get(position);

        if (selectedMap.get(position) == null) {
            selectedMap.put(position, false);
        }
        boolean isSelected = (boolean) selectedMap.get(position);
        if (isSelected == true) {
            // One background color for the selected row and another for the rest, set on every
            // bind because rows are recycled.
            holder.layout.setBackgroundColor(0xfff3f4f6);
        } else {
            holder.layout.setBackgroundColor(0xffffffff);
        }

        // The title is only replaced when AppUtils.isValidText accepts it.
        if (AppUtils.isValidText(model.title)) {
            holder.name.setText(model.title);
        }

        return convertView;
    }

    class TypeHolder {

        ImageView icon;
        TextView name;
        RelativeLayout layout;
    }
}
