/*
 * Binds a list of AddressModel rows into fixed-height list items and reuses inflated views through
 * a HolderClass stored as each view's tag. The isEditModel flag switches every row between two
 * states. In edit mode, an action button reports the row position to the SendbackLister.
 * Otherwise, a status marker appears for status 1. update swaps in a whole new list and asks the
 * list view to redraw.
 */
package cn.bravomex.ddch.view.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.sql.model.AddressModel;
import cn.bravomex.ddch.utils.DensityUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import java.util.List;

public class AddressAdapter extends BaseAdapter{
	List urls ;
	private Context context;
	private SendbackLister lister;
	/**
	 * getView reads this on every call, but setEditModel does not notify the list, so a change
	 * only appears after the next redraw.
	 */
	private boolean isEditModel = false; 
	
	public AddressAdapter(Context context, List urls) {
		this.context=context;
		this.urls = urls;
	}
	
	public SendbackLister getLister() {
		return lister;
	}

	public void setLister(SendbackLister lister) {
		this.lister = lister;
	}

	public boolean isEditModel() {
		return isEditModel;
	}

	public void setEditModel(boolean isEditModel) {
		this.isEditModel = isEditModel;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	public void update(List urls) {
		this.urls = urls;
		notifyDataSetChanged();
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		HolderClass holder = null;
		if (convertView == null) {
			holder = new HolderClass();
			convertView = View.inflate(context, R.layout.item_address, null);
			// Sets the row height to 80dp in pixels, because the view is inflated with no parent
			// and the root's layout params from the XML would not apply.
			android.widget.AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 80));
			convertView.setLayoutParams(params);
			holder.name = (TextView) convertView.findViewById(R.id.address_name);
			holder.phone= (TextView) convertView.findViewById(R.id.address_phone);
			holder.address= (TextView) convertView.findViewById(R.id.address_info);
			holder.status= (TextView) convertView.findViewById(R.id.txt_right);
			holder.btn_right = (Button) convertView.findViewById(R.id.btn_right);
			convertView.setTag(holder);
		} else {
			holder = (HolderClass) convertView.getTag();
		}
		// Each entry must be an AddressModel or null, otherwise the cast throws.
		final AddressModel tmp = (AddressModel) urls.get(position);
		if(tmp!=null){
			holder.name.setText(tmp.name);
			holder.phone.setText(tmp.phone);
			holder.address.setText(tmp.address);
		}
		if(isEditModel == true){
			holder.btn_right.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, so the captured position matches the row
			// shown now rather than the row the recycled view held before.
			holder.btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(lister!=null){
						lister.onItemClick(v, position);
					}
				}
			});
			holder.status.setVisibility(View.GONE);
		}else{
			holder.btn_right.setVisibility(View.GONE);
			// A null entry is treated like any status other than 1.
			// Status 1 shows the marker; any other value uses INVISIBLE so the
			// row keeps its layout space.
			if(tmp!=null && tmp.status == 1){
				holder.status.setVisibility(View.VISIBLE);
			}else{
				holder.status.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views, so findViewById runs only when that row is first inflated.
	 */
	class HolderClass{
		TextView name;
		TextView phone;
		TextView address;
		TextView status;
		Button btn_right;
	}

}
