/*
 * Shows the contact entries stored in the local database as tappable rows under a fixed header,
 * with a back button that closes the screen. onCreate binds the header views and the container,
 * then calls loadContacts, which rebuilds the container from scratch. Each row stores its position
 * in contacts as its tag, and all rows share one click listener built with this activity.
 */
package cn.bravomex.ddch.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.BaseActivity;
import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AreaContactUsModel;
import cn.bravomex.ddch.umeng.ReportUtil;
import util.DensityUtils;

import com.umeng.message.PushAgent;

import java.util.List;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = ContactUsActivity.class.getSimpleName();

	private LinearLayout contactLayout;
	// 顶部
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Raw AreaContactUsModel rows from the last loadContacts call; the row tags are indexes into
	 * this list.
	 */
	List contacts;

	// ItemOnclick事件
	private View.OnClickListener itemClickListener = new ContactUsClickListener(this);

	// 加载联系方式
	private void loadContacts() {
		// Clears earlier rows first, so calling this again does not duplicate entries.
		contactLayout.removeAllViews();
		contacts = SqlHelper.readFromDb(AreaContactUsModel.class);
		// An absent or empty table leaves the container empty, because the old views were already
		// removed above.
		if (contacts == null || contacts.size() <= 0)
			return;

		for (int j = 0; j < contacts.size(); j++) {
			AreaContactUsModel data = (AreaContactUsModel) contacts.get(j);
			// A null entry is skipped but j still advances, so each tag matches the position in
			// contacts and not the position in the layout.
			if (data != null) {
				View convertView = View.inflate(ContactUsActivity.this, R.layout.item_setting, null);
				ContactHolder holder = new ContactHolder();
				// Each row is a fixed 55dp tall, converted to pixels for this screen's density.
				convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(this, 55.0F)));
				holder.leftIcon = (ImageView) convertView.findViewById(R.id.img_left);
				holder.pointIcon = (ImageView) convertView.findViewById(R.id.img_point);
				// 标题框
				holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
				holder.titleView.setGravity(Gravity.CENTER_VERTICAL);
				// 内容框
				holder.infoView = (TextView) convertView.findViewById(R.id.txt_info);
				holder.infoView.setGravity(Gravity.CENTER_VERTICAL);
				holder.infoView.setTextSize((float) 13);

				// A nonzero area_id shows the shared order label and joins phone and name, so
				// phone 123 and name North give "123(North)". An area_id of 0 shows the name as
				// the title and the phone as the info.
				if (data.area_id != 0) {
					holder.titleView.setText(R.string.label_order_contact);
				    StringBuffer subTitle=new StringBuffer();
					subTitle.append(data.area_phone).append("(").append(data.area_name).append(")");
					holder.infoView.setText(subTitle.toString());
				} else {
					holder.titleView.setText(data.area_name);
					holder.infoView.setText(data.area_phone);
				}

				convertView.setTag(Integer.valueOf(j));
				convertView.setOnClickListener(itemClickListener);
				contactLayout.addView(convertView);

			}

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_back:
			finish();
			break;

		default:
			break;
		}

	}

	class ContactHolder {
		ImageView leftIcon;
		TextView titleView;
		TextView infoView;
		ImageView pointIcon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);

		PushAgent.getInstance(this).onAppStart();

		// Clicks reach onClick, which finishes the screen for the txt_back id.
		backButton = (ImageView) findViewById(R.id.txt_back);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.lable_name);
		titleText.setText(R.string.label_contact);

		contactLayout = (LinearLayout) findViewById(R.id.contact_layout);

		loadContacts();

	}

	@Override
	protected void onPause() {
		super.onPause();

		ReportUtil.logError(TAG);
		ReportUtil.pageResume(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		ReportUtil.logMessage(TAG);
		ReportUtil.pagePause(this);

	}
}
