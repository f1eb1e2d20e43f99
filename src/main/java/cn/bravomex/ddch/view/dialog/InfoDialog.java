/*
 * Message dialog with confirm and cancel buttons, inflated in the constructor so that every setter
 * works before show is called. Callers supply each button's click listener and visibility. The
 * dialog attaches no listeners of its own, so a button press closes it only if the caller's
 * listener does.
 */
package cn.bravomex.ddch.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.bravomex.ddch.R;

/**
 * 信息提示Dialog
 */
public class InfoDialog extends Dialog {
    private Context mContext;

    private TextView txt_text;
    private TextView dialog_confirm;
    private TextView dialog_cancel;

    public InfoDialog(Context context) {
        super(context, R.style.EditDialogStyle);
        this.mContext = context;
        setContentView(R.layout.dialog_info);
        txt_text = (TextView) findViewById(R.id.dialog_info_text);
        dialog_confirm = (TextView) findViewById(R.id.dialog_confirm);
        dialog_cancel = (TextView) findViewById(R.id.dialog_cancel);
    }

    public void setConfirmOnClick(View.OnClickListener onClickListener){
        dialog_confirm.setOnClickListener(onClickListener);
    }

    public void setConfirmVisibility(int visibility){
        dialog_confirm.setVisibility(visibility);
    }

    public void setCancelOnClick(View.OnClickListener onClickListener){
        dialog_cancel.setOnClickListener(onClickListener);
    }

    public void setCancelVisibility(int visibility){
        dialog_cancel.setVisibility(visibility);
    }
    /**
     * Concatenating with "" turns a null argument into the text "null" instead of throwing.
     */
    public void setText(String txt) {
        if (txt_text != null) {
            txt_text.setText("" + txt);
        }
    }

    /**
     * The hint is visible only while the message text is empty.
     */
    public void setHintText(String txt){
        if (txt_text != null){
            txt_text.setHint(""+txt);
        }
    }


}
