/*
 * Builds a collapsible category page from local database tables. Each TypeModel becomes a section
 * header, and inside it goes one tappable row per SortModel of that type that has at least one
 * visible HotModel. Sections that end up with no rows are never added. Tapping a header opens its
 * rows and collapses the section opened before it, then scrolls to the header. Tapping a row opens
 * SortActivity with that sort's id, and the top-right label opens SearchActivity.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.kjframe.KJFrameBitmap;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.HotModel;
import cn.bravomex.ddch.controls.sql.model.SortModel;
import cn.bravomex.ddch.controls.sql.model.TypeModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.Variable;
import cn.bravomex.ddch.utils.DensityUtils;

import com.umeng.message.PushAgent;

import java.util.List;

public class MoreSortActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = MoreSortActivity.class.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	private TextView lable_more;
	private LinearLayout sort_layout_main;
	private ScrollView sort_scrMain;
	/**
	 * The section header tapped most recently; it stays null until the first tap, and then the
	 * next tap on another header collapses it.
	 */
	private SortMain pro_layout=null;
	private OnClickListener laylistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the SortMain holder attached to the header text in initSort1.
			SortMain layout=(SortMain)v.getTag();
			// A different section was tapped, so the old one is collapsed if it is open, and the
			// new one becomes the tracked section.
			if (pro_layout==null||!pro_layout.layout_main.equals(layout.layout_main)) {
				if (pro_layout!=null&&pro_layout.layout_main.isShown()) {
					pro_layout.layout_main.setVisibility(View.GONE);
					pro_layout.sort_right.setImageResource(R.drawable.carrot_down);
				}				
				pro_layout=layout;			
			}
			// The tapped section toggles, so tapping the same header twice opens it and then
			// closes it again.
			if (layout.layout_main.isShown()) {
				layout.layout_main.setVisibility(View.GONE);
				layout.sort_right.setImageResource(R.drawable.carrot_down);
			}else {
				layout.layout_main.setVisibility(View.VISIBLE);
				layout.sort_right.setImageResource(R.drawable.carrot_up);
			}
			// The arrow's tag is the section's index among added sections, so each step is 58 dp;
			// for index 2 the scroll goes to 116 dp converted to pixels.
			int i=(Integer) layout.sort_right.getTag();
			sort_scrMain.setScrollY(DensityUtils.dip2px(MoreSortActivity.this, i*58));
			
		}
	};
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the Integer sort_id set on the row, converted back to an int through its
			// string form.
			int type = Integer.valueOf(v.getTag().toString());
			Intent ent = new Intent(MoreSortActivity.this, SortActivity.class);
			ent.putExtra("type_id", type);
			startActivity(ent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon_more);
		PushAgent.getInstance(this).onAppStart();

		sort_scrMain = (ScrollView) findViewById(R.id.sort_scrMain);
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_sort);
		lable_more = (TextView) findViewById(R.id.lable_more);
		lable_more.setText(R.string.search);
		lable_more.setVisibility(View.VISIBLE);
		lable_more.setOnClickListener(this);
		sort_layout_main = (LinearLayout) findViewById(R.id.sort_layout_main);
		initSort1();

	}

	/**
	 * Builds the LIKE pattern for HotModel.t_id; type 12 gives "%0012;%", which matches any t_id
	 * containing "0012;".
	 */
	private String intTostr(int type) {
		return "%00" + type + ";%";
	}

	@SuppressWarnings("unchecked")
	private void initSort1() {
		sort_layout_main.removeAllViews();
		View convertView;
		List<TypeModel> list = SqlHelper.readFromDb(TypeModel.class);
		if (list != null && !list.isEmpty()) {
			// Counts only the sections actually added, so it can differ from i when types are
			// skipped or empty.
			int position=0;
			for (int i = 0; i < list.size(); i++) {
				TypeModel tModel = list.get(i);
				if (tModel != null) {
					View vMain = LinearLayout.inflate(this,
							R.layout.item_icon_more, null);
					SortMain holderMain = new SortMain();
					holderMain.layout_main = (LinearLayout) vMain
							.findViewById(R.id.sort_layout);
					holderMain.sort_right=(ImageView) vMain.findViewById(R.id.sort_right);
					// Set before it is known whether the section will be added; since position
					// only grows on an add, a skipped section's index is reused by the next one.
					holderMain.sort_right.setTag(position);
					holderMain.txt1 = (TextView) vMain
							.findViewById(R.id.sort_title);
					holderMain.txt1.setText(tModel.title);
					holderMain.txt1.setTag(holderMain);
					holderMain.txt1.setOnClickListener(laylistener);
					List<SortModel> slist = SortModel
							.getSortbyType(tModel.type);
					if (slist != null && !slist.isEmpty()) {

						for (int j = 0; j < slist.size(); j++) {
							SortModel sModel = slist.get(j);
							if (sModel != null) {
								// One database query runs per sort, keeping only HotModel rows
								// with visible=1 whose t_id matches the pattern.
								List<HotModel> hlist = SqlHelper.readFromDb(
										HotModel.class,
										"t_id like ? and visible=1",
										new String[] { intTostr(sModel
												.sort_id) }, null, null);
								// A sort with no visible hot items gets no row.
								if (hlist == null || hlist.size() < 1)
									continue;

								Holder holder = new Holder();
								convertView = View.inflate(this,
										R.layout.item_sort_horizontal, null);
								holder.icon = (ImageView) convertView
										.findViewById(R.id.sort_icon);
								holder.title = (TextView) convertView
										.findViewById(R.id.sort_name);
								KJFrameBitmap.display(holder.icon,
										sModel.icon);
								holder.title.setText(sModel.title);
								convertView.setTag(sModel.sort_id);
								convertView.setOnClickListener(listener);
								// Rows go into the section's collapsible container, which the
								// header listener shows or hides.
								holderMain.layout_main.addView(convertView);
							}
						}
						// A section with at least one row gets added and advances the index; a
						// section with none is dropped.
						if (holderMain.layout_main.getChildCount()>=1) {
							position++;
							sort_layout_main.addView(vMain);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.lable_more:
			Intent ent = new Intent(this, SearchActivity.class);
			startActivity(ent);
			break;
		default:
			break;
		}
	}

	class SortMain {
		LinearLayout layout_main;
		ImageView sort_right;
		TextView txt1;
	}

	class Sort {
		TextView txt1, txt2, txt3, txt4;
	}

	class Holder {
		ImageView icon;
		TextView title;
	}

	@Override
	protected void onResume() {
		super.onResume();
		UmengAnalytics.onPageStart(TAG);
		UmengAnalytics.onResume(this);
		// Closes on resume when the global NeedClose flag is set.
		if (Variable.NeedClose)
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}
}
