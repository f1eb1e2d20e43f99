/*
 * Loading dialog in MyDialogStyle that inflates its layout and looks up its label in onCreate, so
 * setText has no effect until the dialog has been shown once.
 */
package cn.bravomex.ddch.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.bravomex.ddch.R;

/**
 * 加载中Dialog
 */
public class MyDialog extends Dialog {
	private Context mContext;

	private TextView txt_text;

	public MyDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		this.mContext = context;
	}

	public void setText(String txt) {
		if (txt_text != null) {
			txt_text.setText("" + txt);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        txt_text = (TextView) findViewById(R.id.txt_label);
	}
}
