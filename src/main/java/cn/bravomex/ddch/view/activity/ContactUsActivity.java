/*
 * Lists the contact entries stored in the local database and dials the tapped entry's phone
 * number. initSetting rebuilds the layout from the table, inflating one fixed-height row per
 * non-null record and tagging it with its index. The shared click listener uses that tag to look
 * the record up again in alist. When the dial intent cannot be started, the number is copied to
 * the clipboard and a message tells the user.
 */
package cn.bravomex.ddch.view.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.controls.sql.SqlHelper;
import cn.bravomex.ddch.controls.sql.model.AreaContactUsModel;
import cn.bravomex.ddch.controls.umeng.UmengAnalytics;
import cn.bravomex.ddch.global.GlobalFunction;
import cn.bravomex.ddch.utils.DensityUtils;

import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = ContactUsActivity.class.getSimpleName();

	private TextView lable_name;
	private ImageView txt_back;
	private LinearLayout contact_layout;
	/**
	 * Records last read by initSetting; row tags are indexes into this list, so it must not change
	 * without rebuilding the rows.
	 */
	private List alist;
	private TextView txt_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_contact_us);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();
		txt_back = (ImageView) this.findViewById(R.id.txt_back);
		txt_back.setOnClickListener(this);
		lable_name = (TextView) this.findViewById(R.id.lable_name);
		lable_name.setText(R.string.label_contact);

		contact_layout = (LinearLayout) this.findViewById(R.id.contact_layout);
		initSetting();
	}

	private OnClickListener viewListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int type = (Integer) v.getTag();

			if (alist == null || alist.size() < type) {
				return;
			}

			AreaContactUsModel aModel = (AreaContactUsModel) alist.get(type);
			if (aModel != null) {

				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// Dashes are stripped before dialing, so a stored 12-34 becomes tel:1234; the
					// fallback copies the same stripped text.
					intent.setData(Uri.parse("tel:"
							+ aModel.area_phone.replace("-", "")));
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					// 无法拨号时复制号码
					ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					copy.setText(aModel.area_phone.replace("-", ""));

					GlobalFunction.InfoText(ContactUsActivity.this,
							getString(R.string.info_copy_suc));

				}

			}

		}
	};

	/** 联系我们的信息 **/
	private void initSetting() {
		// Clearing first keeps repeated calls from stacking duplicate rows.
		contact_layout.removeAllViews();

		alist = SqlHelper.readFromDb(AreaContactUsModel.class);
		if (alist != null && alist.size() > 0) {
			for (int i = 0; i < alist.size(); i++) {
				AreaContactUsModel aModel = (AreaContactUsModel) alist.get(i);
				if (aModel != null) {
					View convertView = View
							.inflate(this, R.layout.item_setting, null);
					SettingClass holder = new SettingClass();
					// 修改item样式
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, DensityUtils.dip2px(
									this, 55f));
					convertView.setLayoutParams(params);
					holder.head = (ImageView) convertView
							.findViewById(R.id.img_left);
					holder.point = (ImageView) convertView
							.findViewById(R.id.img_point);
					holder.title = (TextView) convertView
							.findViewById(R.id.txt_title);
					holder.title.setGravity(Gravity.CENTER_VERTICAL);
					holder.info = (TextView) convertView
							.findViewById(R.id.txt_info);
					holder.info.setGravity(Gravity.CENTER_VERTICAL);
					holder.info.setTextSize(13f);

					// A record with a nonzero area id gets the shared contact title and shows its
					// phone followed by the area name in parentheses; a record with area id 0 uses
					// its own name as the title and shows the bare phone.
					if (aModel.area_id != 0) {
						holder.title
								.setText(R.string.label_order_contact);
						holder.info.setText(aModel.area_phone + "("
								+ aModel.area_name + ")");
					} else {
						holder.title.setText(aModel.area_name);
						holder.info.setText(aModel.area_phone);
					}
					// The tag is the position in alist, not a running count of added rows, so
					// skipped null records leave gaps but tags still match the list.
					convertView.setTag(i);
					convertView.setOnClickListener(viewListener);
					contact_layout.addView(convertView);
				}

			}
		}
	}

	/**
	 * Holds the views found in one inflated row while initSetting fills it.
	 */
	class SettingClass {
		ImageView head;
		ImageView point;
		TextView title;
		TextView info;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_back:
			this.finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计页面
		UmengAnalytics.onPageStart(TAG);
		// 统计时长
		UmengAnalytics.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 保证 onPageEnd 在 onPause 之前调用
		UmengAnalytics.onPageEnd(TAG);
		UmengAnalytics.onPause(this);
	}

}
