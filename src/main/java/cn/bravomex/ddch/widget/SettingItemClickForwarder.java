/*
 * Passes a click on the setting row's inner layout on to the listener given to setLister.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

/**
 * 设置项点击事件转发
 * 
 */
class SettingItemClickForwarder implements View.OnClickListener {

	final SettingItemView owner;

	SettingItemClickForwarder(SettingItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.clickListener.onClick(v);
	}
}
