/*
 * Styled dialog that always shows the loading layout and lets callers change its label text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.bravomex.ddch.R;

public class LoadingDialog2 extends Dialog {
	private Context context;
	private TextView label;
	public LoadingDialog2(Context context) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
	}
	
	public void setLabelText(String text) {
		// The label is looked up in onCreate, so calls made before the dialog is first shown are
		// ignored.
		if(label != null) {
			label.setText(text + "");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_loading);
		label = (TextView) findViewById(R.id.txt_label);
	}
}
