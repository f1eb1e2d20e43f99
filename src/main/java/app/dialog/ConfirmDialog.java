/*
 * Shows a styled confirmation dialog with a message and confirm and cancel buttons, whose click
 * handlers the caller supplies. The layout is inflated in the constructor, so every setter works
 * before the dialog is shown. The dialog closes only if those handlers dismiss it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.bravomex.ddch.R;

public class ConfirmDialog extends Dialog {
	private Context context;
	private TextView infoText;
	private TextView confirmButton;
	private TextView cancelButton;
	
	public ConfirmDialog(Context context) {
		super(context, R.style.EditDialogStyle);
		this.context = context;
		this.setContentView(R.layout.dialog_info);
		infoText = (TextView) findViewById(R.id.dialog_info_text);
		confirmButton = (TextView) findViewById(R.id.dialog_confirm);
		cancelButton = (TextView) findViewById(R.id.dialog_cancel);
		
	}
	
	public void setConfirmListener(View.OnClickListener listener){
		confirmButton.setOnClickListener(listener);
	}

	/**
	 * Appending an empty string turns a null argument into the text "null".
	 */
	public void setInfoText(String s) {
		if(infoText != null)
			infoText.setText(s + "");
	}
	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}


}
