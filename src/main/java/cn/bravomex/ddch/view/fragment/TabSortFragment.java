/*
 * Builds a collapsible category screen from the local database. Each TypeModel row becomes a
 * header, and its body lists the SortModel entries of that type that have at least one visible
 * HotModel. onCreateView builds the views only once, through initView and initSort1. Tapping a
 * header runs laylistener, which uses pro_layout so that only one body stays open, and then
 * scrolls to that header. Tapping an entry starts SortActivity with its sort_id, and the title
 * bar's right label starts SearchActivity.
 */
package cn.bravomex.ddch.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.activity.SearchActivity;
import cn.bravomex.ddch.activity.SortActivity;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.SortModel;
import cn.bravomex.ddch.sql.model.TypeModel;
import cn.bravomex.ddch.view.fragment.base.BaseFragment;
import app.config.LogUtils;
import image.ImageHelper;
import util.DensityUtils;

import java.util.List;

/**
 * 分类
 */
public class TabSortFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	/**
	 * Only the first onCreateView inflates, binds views and builds the category list; a later call
	 * gets that same view again.
	 */
	private static final String TAG = TabSortFragment.class.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	/**
	 * isFirst and thisView together cache the inflated root, so the database queries and view
	 * building run once per fragment instance.
	 */
	private boolean isFirst = true;
	private View thisView = null;
	private ScrollView sort_scrMain;
	private LinearLayout sort_layout_main;
	private TextView lable_more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (isFirst) {
			thisView = inflater.inflate(R.layout.activity_icon_more, container, false);
			initView(thisView);
			isFirst = false;
			LogUtils.logError(TAG, "onCreateView first");
		}

		return thisView;
	}

	private void initView(View v) {
		sort_scrMain = (ScrollView) v.findViewById(R.id.sort_scrMain);
		txt_back = (ImageView) v.findViewById(R.id.txt_back);
		// Hides the back arrow and turns the right-hand label into the search entry that onClick
		// handles.
		txt_back.setVisibility(View.GONE);
		lable_name = (TextView) v.findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_sort);
		lable_more = (TextView) v.findViewById(R.id.lable_more);
		lable_more.setText(R.string.search);
		lable_more.setVisibility(View.VISIBLE);
		lable_more.setOnClickListener(this);

		sort_layout_main = (LinearLayout) v.findViewById(R.id.sort_layout_main);
		initSort1();

	}

	/**
	 * Builds the LIKE pattern that finds HotModel rows whose t_id contains the sort id with a "00"
	 * prefix and a ";" suffix; for example, type 12 gives "%0012;%", which matches t_id values
	 * such as "0012;" or "0003;0012;".
	 */
	private String intTostr(int type) {
		String tmp = "%00" + type + ";%";

		return tmp;
	}

	private void initSort1() {
		// Clears earlier rows so that calling this again rebuilds the list instead of appending to
		// it.
		sort_layout_main.removeAllViews();
		List list = SqlHelper.readFromDb(TypeModel.class);
		if (list == null || list.isEmpty()) {

		} else {
			// position counts only the headers that are actually added, so it equals the header's
			// index among shown headers; laylistener later uses it to compute the scroll offset.
			for (int i = 0, position = 0; i < list.size(); i++) {
				TypeModel tModel = (TypeModel) list.get(i);
				if (tModel != null) {
					View vMain = LinearLayout.inflate(getActivity(),
							R.layout.item_icon_more, null);
					SortMain holderMain = new SortMain();
					holderMain.layout_main = (LinearLayout) vMain
							.findViewById(R.id.sort_layout);
					holderMain.sort_right = (ImageView) vMain
							.findViewById(R.id.sort_right);
					// The tag is set before the code decides whether this header is kept; a
					// dropped header never increments position, so the next kept header reuses the
					// same value.
					holderMain.sort_right.setTag(position);
					holderMain.txt1 = (TextView) vMain
							.findViewById(R.id.sort_title);
					holderMain.txt1.setText(tModel.title);
					// The header stores its own holder as its tag, so the shared laylistener can
					// reach the body and arrow of whichever header was tapped.
					holderMain.txt1.setTag(holderMain);
					holderMain.txt1.setOnClickListener(laylistener);
					List slist = SortModel.getSortbyType(tModel.type);

					// A type with no sorts is skipped entirely, and its header is never added.
					if (slist == null || slist.isEmpty()) {
						continue;
					} else {
						for (int j = 0; j < slist.size(); j++) {
							SortModel sModel = (SortModel) slist.get(j);
							if (sModel != null) {
								// Only sorts that have at least one visible HotModel whose t_id
								// matches the pattern get an entry; the rest are left out.
								List hlist = SqlHelper.readFromDb(
										HotModel.class,
										"t_id like ? and visible=1",
										new String[] { intTostr(sModel.sort_id) },
										null, null);
								if (hlist == null || hlist.size() < 1) {
									continue;
								} else {
									Holder holder = new Holder();
									View convertView = View.inflate(
											getActivity(),
											R.layout.item_sort_horizontal, null);
									holder.icon = (ImageView) convertView
											.findViewById(R.id.sort_icon);
									holder.title = (TextView) convertView
											.findViewById(R.id.sort_name);
									ImageHelper.display(holder.icon,
											sModel.icon);
									holder.title.setText(sModel.title);
									// listener reads this sort_id tag back and passes it as the
									// type_id extra.
									convertView.setTag(sModel.sort_id);
									convertView.setOnClickListener(listener);
									holderMain.layout_main.addView(convertView);
								}

							}
						}
						// If every sort was filtered out, the header is dropped without taking a
						// position.
						if (holderMain.layout_main.getChildCount() < 1) {
							continue;
						}
						position++;
					}
					sort_layout_main.addView(vMain);
				}
			}
		}
	}

	class Holder {
		ImageView icon;
		TextView title;
	}

	class SortMain {
		LinearLayout layout_main;
		TextView txt1;
		ImageView sort_right;
	}

	class Sort {
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;
	}

	/**
	 * Holds the header most recently tapped and is shared across clicks, so opening one body can
	 * collapse the previous one.
	 */
	private SortMain pro_layout = null;

	private View.OnClickListener laylistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SortMain layout = (SortMain) v.getTag();
			// When a different header is tapped, the previous body is closed first if it is shown,
			// and its arrow is reset; this gives accordion behaviour.
			if (pro_layout == null
					|| !pro_layout.layout_main.equals(layout.layout_main)) {
				if (pro_layout != null && pro_layout.layout_main.isShown()) {
					pro_layout.layout_main.setVisibility(View.GONE);
					pro_layout.sort_right.setImageResource(R.drawable.carrot_down);
				}
				pro_layout = layout;
			}

			// isShown also requires every ancestor to be visible, so the toggle follows what is
			// actually on screen.
			if (layout.layout_main.isShown()) {
				layout.layout_main.setVisibility(View.GONE);
				layout.sort_right.setImageResource(R.drawable.carrot_down);
			} else {
				layout.layout_main.setVisibility(View.VISIBLE);
				layout.sort_right.setImageResource(R.drawable.carrot_up);
			}
			// Scrolls using 58dp per header row; for example, a header at position 3 scrolls to
			// 174dp, converted to pixels.
			int i = (Integer) layout.sort_right.getTag();
			sort_scrMain.setScrollY(DensityUtils.dip2px(getActivity(), i * 58));
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds a boxed sort_id; toString followed by valueOf turns it back into an
			// int.
			int type = Integer.valueOf(v.getTag().toString());
			Intent ent = new Intent(getActivity(), SortActivity.class);
			ent.putExtra("type_id", type);
			startActivity(ent);
		}
	};

	@Override
	public void onFragmentCallback(Fragment fragment, int id, Bundle args) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lable_more:
			Intent ent = new Intent(getActivity(), SearchActivity.class);
			startActivity(ent);
			break;
		}
	}

}
