/*
 * Binds SettingData entries to item_setting rows of fixed height, each with an optional left
 * image, a title, info text and a point indicator. pointshow keeps one indicator flag per
 * position, set through updatePoint. A position not yet set is stored as false on its first bind.
 */
package cn.bravomex.ddch.view.widget.adapter;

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
import cn.bravomex.ddch.model.SettingData;
import cn.bravomex.ddch.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingAdapter extends BaseAdapter{
	private Context context;
	private List<SettingData> urls = new ArrayList<SettingData>();
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> pointshow = new HashMap<Integer, Boolean>();
	public SettingAdapter(Context context, List<SettingData> urls) {
		this.context = context;
		this.urls = urls;
	}
	
	@Override
	public int getCount() {
		return urls.size();
	}
	
	/**
	 * Only records the flag; the indicator changes when getView next binds that position.
	 */
	public void updatePoint(int position, boolean isShow){
		pointshow.put( position, isShow );
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		SettingClass holder;
        if(convertView == null){
        	holder = new SettingClass();
			convertView = View.inflate(context, R.layout.item_setting, null);
			// Fixes the row height at 55 dp, converted to pixels.
			AbsListView.LayoutParams set = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtils.dip2px(context, 55));
			convertView.setLayoutParams(set);
			holder.head = (ImageView) convertView.findViewById(R.id.img_left);
			holder.point = (ImageView) convertView.findViewById(R.id.img_point);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.title.setGravity( Gravity.CENTER_VERTICAL );
			holder.info = (TextView) convertView.findViewById(R.id.txt_info);
			holder.info.setGravity( Gravity.CENTER_VERTICAL );
        	convertView.setTag(holder);
        }else{
        	holder = (SettingClass) convertView.getTag();
        }
        SettingData data = urls.get(position);
        // A headimg of -1 means no image, and the view is hidden; any other value is used as a
        // background resource.
        if(data.headimg != -1){
        	holder.head.setBackgroundResource(data.headimg);
        }else{
        	holder.head.setVisibility(View.GONE);
        }
        holder.title.setText( data.title );
        holder.info.setText( data.info );
        
        // Storing false for a missing key keeps the unboxing on the next check from meeting null.
        if(pointshow.get( position ) == null){
        	pointshow.put( position, false );
        }
        
        if(pointshow.get( position )){
        	holder.point.setVisibility( View.VISIBLE );
        }else{
        	holder.point.setVisibility( View.GONE );
        }
        return convertView;
	}
	
	class SettingClass{
		ImageView head;
		TextView title;
		TextView info;
		ImageView point;
	}
}
