/*
 * Binds address records to fixed-height list rows, each showing name, phone and address plus one
 * right-side control. In edit mode the control is a button whose click goes, through an
 * AddressClickListener holding the row position, to the SendbackLister set on the adapter.
 * Otherwise a text marker is shown for records with status 1. Rows are recycled with a ViewHolder
 * kept in the view tag.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.AddressModel;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import util.DensityUtils;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    /**
     * Must contain AddressModel entries, because getView casts each one. getCount calls size, so
     * it cannot be null.
     */
    List items;

    private boolean editMode = false;

    SendbackLister listener;

    private Context context;

    class ViewHolder {
        TextView nameText;
        TextView phoneText;
        TextView infoText;
        TextView rightText;
        Button rightButton;
    }

    public AddressAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public SendbackLister getListener() {
        return listener;
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void setItems(List newItems) {
        items = newItems;
        this.notifyDataSetChanged();
    }

    public void setListener(SendbackLister listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh the list. Call setItems or notifyDataSetChanged so visible rows switch
     * between button and marker.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder addressHolder = null;
        if(convertView == null) {
            addressHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_address, null);
            // Every row is 80 dp tall, converted to pixels for the current screen.
            AbsListView.LayoutParams itemLayout = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 80));
            convertView.setLayoutParams(itemLayout);
            addressHolder.nameText = (TextView)convertView.findViewById(R.id.address_name);
            addressHolder.phoneText = (TextView)convertView.findViewById(R.id.address_phone);
            addressHolder.infoText = (TextView)convertView.findViewById(R.id.address_info);
            addressHolder.rightText = (TextView)convertView.findViewById(R.id. txt_right);
            addressHolder.rightButton= (Button)convertView.findViewById(R.id. btn_right);
            // Views are looked up once per inflated row, and recycled rows reuse them through the
            // tag.
            convertView.setTag(addressHolder);
        }else{
            addressHolder = (ViewHolder)convertView.getTag();
        }
        AddressModel model = (AddressModel)items.get(position);
        // A null entry leaves the three texts as they were.
        if(model != null) {
            addressHolder.nameText.setText(model.name);
            addressHolder.phoneText.setText(model.phone);
            addressHolder.infoText.setText(model.address);
        }
        if(editMode) {
            addressHolder.rightButton.setVisibility(View.VISIBLE);
            // A new listener per bind carries this row's current position, since a recycled button
            // may have served another row.
            addressHolder.rightButton.setOnClickListener(new AddressClickListener(this, position));
            addressHolder.rightText.setVisibility(View.GONE);
        }else{
            addressHolder.rightButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift whether or not status is 1.
            if(model != null && model.status == 1) {
                addressHolder.rightText.setVisibility(View.VISIBLE);
            }else{
                addressHolder.rightText.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
