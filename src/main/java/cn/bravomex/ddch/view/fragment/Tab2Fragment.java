/*
 * Shows discover entries from the local database in a grid and opens a coupon screen or a web page
 * when one is tapped. Long-pressing an entry offers a single delete item; deleting removes the row
 * and re-reads the list. A receiver is registered on the host activity in onCreate and
 * unregistered in onDestroy. On "need.tab2" it schedules a reload one second later and sets
 * Variable.NeedRefrushTab2. onResume and onPause report page start and end to UmengAnalytics.
 */
package cn.bravomex.ddch.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.sql.UserHelper;
import cn.bravomex.ddch.controls.sql.model.DiscoverModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.mLog;
import cn.bravomex.ddch.view.activity.GetCouponActivity;
import cn.bravomex.ddch.view.activity.WebActivity;
import cn.bravomex.ddch.view.fragment.base.BaseFragment;
import cn.bravomex.ddch.view.widget.adapter.DiscoverAdapter;

import java.util.List;

public class Tab2Fragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = Tab2Fragment.class.getSimpleName();
	private ImageView txt_back;
	private TextView txt_edit;
	private GridView discover_grid;
	/**
	 * Raw list of DiscoverModel rows shared by the adapter and both click handlers; grid positions
	 * are used directly as indexes into it.
	 */
	private List urls;
	private DiscoverAdapter adapter;
	private boolean isFirst = true;
	private TextView lable_name;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		mLog.i(TAG,"onCreate");
		
		super.onCreate(savedInstanceState);
		
		
		// The receiver is tied to the fragment, not its view, so it keeps listening across view
		// recreation until onDestroy.
		getActivity().registerReceiver(Tab2broadRe, makeGattUpdateIntentFilter()); 
		
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.tab2_fragment, container, false);
		// isFirst is reset in onDestroyView, so a second onCreateView on the same instance wires
		// up the freshly inflated view through initview and the fields point at it.
		if(isFirst)
		
		{
			initview(v);
			isFirst = false;
		}
		
		
		return v;
	}
	private void initview(View v)
	{
		txt_back = (ImageView) v.findViewById(R.id.txt_back);
		txt_back.setVisibility(View.GONE);
		lable_name=(TextView)v.findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_fx);
		
		discover_grid = (GridView) v.findViewById(R.id.discover_grid);
		// The first read orders rows by _id ascending.
		urls = UserHelper.readFromDb(DiscoverModel.class, null, null, null, "_id asc");
		adapter = new DiscoverAdapter(getActivity(), urls);
		discover_grid.setAdapter(adapter);
		// The single menu item has id 0, which onContextItemSelected handles as delete.
		discover_grid.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {         
             @Override        
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo)
            {        
                menu.add(0, 0, 0, getString(R.string.btn_delete));
            }    
        });    
		discover_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Returning false leaves the long press unconsumed, so the grid goes on to open
				// the context menu set up above.
				return false;
			}


			

		});
		discover_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DiscoverModel discover = (DiscoverModel) urls.get(position);
				// A d_id of -1 marks a coupon entry, and its remark is parsed as the coupon id; a
				// non-numeric remark makes Integer.valueOf throw NumberFormatException. Other
				// entries open only when the address contains "http" and are ignored otherwise.
				if(discover.d_id==-1){
					Intent it = new Intent(getActivity(), GetCouponActivity.class);
					it.putExtra("url", discover.d_address);
					it.putExtra("couponId", Integer.valueOf(discover.remark));
					startActivity(it);
				}else if(discover.d_address.contains("http")){
					Intent it = new Intent(getActivity(), WebActivity.class);
					it.putExtra("url", discover.d_address);
					startActivity(it);
				}
			}

		});
	}
	 @Override    
    public boolean onContextItemSelected(MenuItem item)    
    {    
        // The menu info's position is the grid position, used as the index into urls.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();    
        int position = info.position;    
        switch (item.getItemId())    
        {    
             case 0:{  
            	 DiscoverModel discover = (DiscoverModel) urls.get(position);
         		if(discover._id==-1){
         			
         		}
            	 try {
					// A failed delete is only printed, and the list is reloaded anyway.
					UserHelper.deleteFromDb(discover);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	 update();
                  break;  
             }  
             case 1:
                  break;
             default:    
                  // Item ids other than 0 and 1 are passed to the superclass and are not consumed
                  // here.
                  return super.onContextItemSelected(item);    
        }    
        return true;    
    }   
	 private void update()
		{
			urls.clear();
			// This reload orders by _id descending, so after a delete or broadcast refresh the
			// grid shows the reverse of the first load's order.
			urls = UserHelper.readFromDb(DiscoverModel.class, null,null, null, "_id desc");
			
			adapter.update(urls);
		}
	@Override
	public void onFragmentCallback(Fragment fragment,
			int id, Bundle args) {

	}
	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
			
		
	}
	private void updatelist()
	{
		
        // The Handler binds to the calling thread's looper; receivers registered without a handler
        // run on the main thread, so update() runs there 1000 ms later.
        new Handler().postDelayed(new Runnable(){  
            public void run() {  
                            update();
         
            }  
         }, 1000);  
		
		
	
	}
	BroadcastReceiver Tab2broadRe =new   BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	final String action = intent.getAction();  
             if("net.Connected".equals(action)){  
             }  
             else if("net.unConnected".equals(action)){  
             }
             else if("need.tab2".equals(action)){  
            	 updatelist();
            	 Variable.NeedRefrushTab2 = true;
             }  

        }
			
    };  
	private static IntentFilter makeGattUpdateIntentFilter() {  
		        final IntentFilter intentFilter = new IntentFilter();  
		        intentFilter.addAction("net.Connected");  
		        intentFilter.addAction("net.unConnected");  		         
		        intentFilter.addAction("need.tab2");  
		        return intentFilter;  
    } 
	@Override
	public void onDestroy()
	{
		
		super.onDestroy();
		// Pairs with the registration in onCreate; the activity is still reachable at this point.
		if(Tab2broadRe!=null)
			getActivity().unregisterReceiver(Tab2broadRe);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isFirst = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
	}
}
