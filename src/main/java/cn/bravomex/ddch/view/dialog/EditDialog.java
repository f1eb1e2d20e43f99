/*
 * Dialog in EditDialogStyle whose layout can be replaced through setLayout, but only before it is
 * first shown, because onCreate reads the field when it inflates.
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
public class EditDialog extends Dialog {
	private Context mContext;
	private int layout;
	private TextView txt_text;
	
	public EditDialog(Context context) {
		super(context, R.style.EditDialogStyle);
		this.mContext = context;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	/**
	 * Updates the label only in the default loading layout; it does nothing before the first show,
	 * when txt_text is still unset, or when setLayout chose another layout.
	 */
	public void setText(String txt) {
		if (txt_text != null) {
			txt_text.setText("" + txt);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (layout != 0) {
			setContentView(layout);
		} else {
			setContentView(R.layout.dialog_loading);
			txt_text = (TextView) findViewById(R.id.txt_label);
		}
	}
}
