/*
 * Styled dialog that shows the layout passed to its constructor, or a default layout when that id
 * is 0. The choice is applied when the dialog is first created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.bravomex.ddch.R;

public class LoadingDialog extends Dialog {
    private int layoutId = 0;
	public LoadingDialog(Context context, int layout) {
		super(context, R.style.MyDialogStyle);
		layoutId = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(layoutId!=0){
			this.setContentView(layoutId);
		}else{
			this.setContentView(R.layout.dialog_coin);
		}
		
	}
}
