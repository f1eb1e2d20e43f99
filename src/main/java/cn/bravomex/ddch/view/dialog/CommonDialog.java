/*
 * Dialog in MyDialogStyle whose layout resource id is stored by the constructor and inflated in
 * onCreate; when the id is 0, a default coin layout is used instead.
 */
package cn.bravomex.ddch.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.bravomex.ddch.R;

/**
 * 公共Dialog
 */
public class CommonDialog extends Dialog {
	private int layoutResID = 0;

	public CommonDialog(Context context, int layoutResID) {
		super(context, R.style.MyDialogStyle);
		this.layoutResID = layoutResID;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (layoutResID != 0) {
			setContentView(layoutResID);
		} else {
			setContentView(R.layout.dialog_coin);
		}
	}
}
