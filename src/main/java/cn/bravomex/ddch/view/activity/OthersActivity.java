/*
 * Shows a list of query links that is fetched from the server each time the screen is created. A
 * loading dialog stays up until the request finishes, whether it succeeds or fails. A successful
 * reply is parsed into name, address and remark entries, and each entry is inflated as a 50 dp
 * row. Tapping a row logs a "search" event labeled with its name, then opens WebActivity with the
 * address, the name as title and isSearch set to true.
 */
package cn.bravomex.ddch.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.http.HttpHander;
import cn.bravomex.ddch.controls.http.callback.CallBack;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.umeng.ReportUtil;
import app.config.AppConfig;
import app.dialog.LoadingDialog;
import util.DensityUtils;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OthersActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = OthersActivity.class.getSimpleName();
	private ImageView txt_back;
	private TextView lable_name;
	private LinearLayout setting1;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others);
		PushAgent.getInstance(this).onAppStart();
		txt_back = (ImageView) findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) findViewById(R.id.lable_name);
		lable_name.setText("实用查询");
		setting1 = (LinearLayout) findViewById(R.id.others_layout);
		dialog = new LoadingDialog(this, R.layout.dialog_loading);
		// The dialog is shown before the request starts; onFinish dismisses it, not onSuccess, so
		// it also closes after a failure.
		dialog.show();
		HttpHander.getOthers(AppConfig.SERVER_URL, new CallBack() {
			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				// Parsing and row building happen only on success; on failure the container stays
				// as laid out.
				init(str);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog.isShowing())
					dialog.dismiss();
			}
		});

	}

	/**
	 * Replaced with a new list on each successful parse in init.
	 */
	List<Hander> handerList = new ArrayList<Hander>();

	/**
	 * Expects a top-level object with a "results" array whose items all carry title_name,
	 * http_address and remark. A missing key in any item throws, which discards the whole list.
	 */
	private List<Hander> jsonTostr(String json) throws JSONException {
		List<Hander> temp = new ArrayList<Hander>();
		JSONTokener jsonParser = new JSONTokener(json); // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
		JSONObject person = (JSONObject) jsonParser.nextValue();
		JSONArray brandArray = person.getJSONArray("results");
		for (int i = 0; i < brandArray.length(); i++) {
			Hander hander = new Hander();
			JSONObject data = brandArray.getJSONObject(i);
			hander.name = data.getString("title_name");
			hander.address = data.getString("http_address");
			hander.remark = data.getString("remark");
			temp.add(hander);
		}
		return temp;
	}

	private void init(String t) {
		// The old rows are cleared before parsing, so a JSON error leaves the container empty.
		setting1.removeAllViews();
		try {
			handerList = jsonTostr(t);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (handerList != null && handerList.size() >= 1) {
			for (int i = 0; i < handerList.size(); i++) {
				Hander hander = handerList.get(i);
				View convertView = View.inflate(this, R.layout.item_setting,
						null);
				SettingClass holder = new SettingClass();
				// Each row has a fixed height of 50 dp, converted to pixels for this device, and
				// fills the width.
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(this, 50));

				holder.head = (ImageView) convertView
						.findViewById(R.id.img_left);
				holder.point = (ImageView) convertView
						.findViewById(R.id.img_point);
				holder.title = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.title.setGravity(Gravity.CENTER_VERTICAL);
				holder.info = (TextView) convertView.findViewById(R.id.txt_info);
				holder.info.setGravity(Gravity.CENTER_VERTICAL);
				holder.title.setText(hander.name);
				// The point icon is hidden; only the title text is filled from the entry.
				holder.point.setVisibility(View.GONE);
				convertView.setLayoutParams(params);
				// The row's tag carries its Hander, and the click listener reads the name and
				// address back from the tapped view.
				convertView.setTag(hander);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Hander hander=(Hander) v.getTag();
						ReportUtil.onEventLabel(OthersActivity.this, "search", hander.name);
						Intent intent = new Intent(OthersActivity.this, WebActivity.class);
						intent.putExtra("url", hander.address);
						intent.putExtra("title", hander.name);
						intent.putExtra("isSearch", true);
						startActivity(intent);
					}
				});

				setting1.addView(convertView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);
	}

	class SettingClass {
		ImageView head;
		TextView title;
		ImageView point;
		TextView info;
	}

	class Hander {
		String name;
		String address;
		String remark;
	}
}
