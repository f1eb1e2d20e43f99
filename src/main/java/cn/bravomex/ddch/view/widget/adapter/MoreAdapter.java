/*
 * Binds SortModel entries to item_sort rows showing an icon and a title, reusing rows through a
 * Holder kept in the view's tag. Icons whose string contains "http:" load through the shared
 * KJBitmap from KJFrameFunction; other icons get icon_default as the background. updateList swaps
 * the list and notifies the view.
 */
package cn.bravomex.ddch.view.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameFunction;
import cn.bravomex.ddch.controls.sql.model.SortModel;
import cn.bravomex.ddch.global.GlobalFunction;

import java.util.List;

/**
 * 更多列表数据加载
 *
 */
public class MoreAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list; getView casts each element to SortModel, and a null list gives a count of 0.
	 */
	List urls = null;
	public MoreAdapter(Context context, List urls) {
		this.context = context;
		this.urls = urls;
	}
	
	public void updateList(List newurls){
		this.urls = newurls;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return urls==null?0:urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
        if(convertView == null){
        	holder = new Holder();
			convertView = View.inflate(context, R.layout.item_sort, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.sort_icon);
			holder.title = (TextView) convertView.findViewById(R.id.sort_name);
			convertView.setTag(holder);
			
        }else{
        	holder = (Holder) convertView.getTag();
        }
        // Both the element and its icon must be non-null, since contains is called on icon
        // directly.
        SortModel tmp = (SortModel) urls.get(position);
        if(tmp.icon.contains("http:")){
        	try {
        		KJFrameFunction.getKJBitmap().displayLoadAndErrorBitmap( holder.icon,tmp.icon,R.drawable.icon_default,R.drawable.icon_default );
			} catch (Exception e) {
				e.printStackTrace();
			}
        }else{
        	// Sets the background resource, not the image drawable that the loader sets.
        	holder.icon.setBackgroundResource( R.drawable.icon_default );
        }
        // An empty title leaves the text view as it was.
        if(GlobalFunction.isNotEmpty( tmp.title )){
        	holder.title.setText( tmp.title );
        }
        return convertView;
	}
	
	/**
	 * 显示控件
	 *
	 */
	class Holder{
		ImageView icon;
		TextView title;
	}

}
