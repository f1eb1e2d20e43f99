/*
 * Static helpers for common feedback: one builds a two-button alert dialog from an icon, title,
 * message and button labels, and the others show long toasts from a string resource id or a plain
 * string. No state is kept; each call uses only the context it is given.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 创建通用对话框
 *
 */
public class Dialogs {
	
	  public static Dialog createDialog(Context context, int icon, String title,String message,
				String positiveText,String negativeText,DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener negativeListener) {
	        AlertDialog.Builder builder =new AlertDialog.Builder(context);
	        builder.setIcon(icon);
	        builder.setTitle(title);
	        builder.setMessage(message);
	        builder.setPositiveButton(positiveText,positiveListener);
	        builder.setNegativeButton(negativeText,negativeListener);
	        // The dialog is returned unshown, so the caller must call show().
	        return builder.create();
	  }
	  
	  public static void showToastResource(Context context, int textResourceId){
		  Toast.makeText(context, textResourceId, Toast.LENGTH_LONG).show();
	  }
	  
	  public static void showToast(Context context, String text) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	  
	  
	    

}
