/*
 * Styled dialog whose content layout is chosen when it is first created. A layout id set
 * beforehand is used if there is one; otherwise a default loading layout with a text label is
 * used.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.bravomex.ddch.R;

public class EditDialog extends Dialog {
    private int layoutId;
	private Context context;
	private TextView label;
	public EditDialog(Context context) {
		super(context, R.style.EditDialogStyle);
		this.context = context;
	}
	
	public void setLayoutId(int layout) {
		layoutId = layout;
	}
	
	public void setLabelText(String text) {
		// The label exists only after onCreate with the default layout, so text set earlier, or
		// with a custom layout, is dropped.
		if(label != null) {
			label.setText(text + "");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(layoutId != 0){
			this.setContentView(layoutId);
		}else{
			this.setContentView(R.layout.dialog_loading);
		    label = (TextView) findViewById(R.id.txt_label);
		}
	}
}
