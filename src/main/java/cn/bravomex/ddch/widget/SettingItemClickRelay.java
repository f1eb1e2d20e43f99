/*
 * Used by the two-argument SettingItemView constructor to hand clicks on the row layout to the
 * setLister listener.
 */
package cn.bravomex.ddch.widget;

import android.view.View;

/**
 * 设置项点击事件转发
 * 
 */
class SettingItemClickRelay implements View.OnClickListener {

	final SettingItemView owner;

	SettingItemClickRelay(SettingItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// 交给外部设置的监听器处理
		owner.clickListener.onClick(v);
	}
}
