/*
 * Binds DiscoverModel entries into list rows that have an optional title, optional text and a
 * banner image, reusing views through a HolderClass tag. Each getView computes the image width as
 * Variable.Width minus 20dp and uses half of that as the height. That size is applied to the image
 * view when the row is first inflated and is also passed to KJFrameBitmap.display. update replaces
 * the list and triggers a redraw.
 */
package cn.bravomex.ddch.view.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameBitmap;
import cn.bravomex.ddch.controls.sql.model.DiscoverModel;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.DensityUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends BaseAdapter{
	List<DiscoverModel> urls = new ArrayList<DiscoverModel>();
	private Context context;
	private boolean isEditModel = false; 
	private SendbackLister lister;

	public DiscoverAdapter(Context context, List<DiscoverModel> urls) {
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

	public void update(List<DiscoverModel> urls) {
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
	public View getView( int position, View convertView, ViewGroup parent) {
		// For example, if Variable.Width is 1080 and 20dp is 60px, wid is 1020 and the image box
		// is 1020 by 510, a 2:1 ratio.
		int wid = Variable.Width - DensityUtils.dip2px(context, 20) ;
		HolderClass holder = null;
		if (convertView == null) {
			holder = new HolderClass();
			convertView = View.inflate(context, R.layout.item_discover, null);
			holder.title = (TextView) convertView.findViewById(R.id.discover_title);
			holder.text= (TextView) convertView.findViewById(R.id.discover_txt);
			holder.icon= (ImageView) convertView.findViewById(R.id.discover_icon);
			// If setting the layout params fails, the error is printed and the icon keeps the size
			// it was inflated with.
			try {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wid/2);
				holder.icon.setLayoutParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(holder);
		} else {
			holder = (HolderClass) convertView.getTag();
		}
		
		// tmp is checked before the text fields and before d_icon.
		DiscoverModel tmp = (DiscoverModel) urls.get(position);
		if(tmp!=null){
			// An empty title or text is hidden with GONE, so the row collapses around the fields
			// that remain.
			if(GlobalFunction.isNotEmpty(tmp.d_title)){
				holder.title.setVisibility(View.VISIBLE);
				holder.title.setText(tmp.d_title);
			}else{
				holder.title.setVisibility(View.GONE);
			}
			if(GlobalFunction.isNotEmpty(tmp.d_text)){
				holder.text.setVisibility(View.VISIBLE);
				holder.text.setText(tmp.d_text);
			}else{
				holder.text.setVisibility(View.GONE);
			}
		}
		// A null icon shows the default picture on the recycled ImageView.
		if(tmp!=null && tmp.d_icon!=null){
			try {
				// icon_default is passed together with the target size of wid by wid/2; any
				// exception from the load is printed and the row is still returned.
				KJFrameBitmap.display(holder.icon, tmp.d_icon, R.drawable.icon_default, wid, wid/2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			holder.icon.setImageResource(R.drawable.icon_default);
		}
		return convertView;
	}
	
	class HolderClass{
		TextView title;
		TextView text;
		ImageView icon;
	}

}
