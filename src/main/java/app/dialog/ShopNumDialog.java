/*
 * Quantity picker dialog that inflates its layout in the constructor and starts from the given
 * count, capped at the given maximum. Its minus and plus buttons share one listener that edits
 * count and countText directly, which is why those fields are package-private. The caller supplies
 * the confirm, cancel and limit handlers and reads the chosen value back with getCount.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

public class ShopNumDialog extends Dialog {
	TextView countText;
	private int maxCount;
	private TextView confirmButton;
	private TextView cancelButton;
	private ImageView decButton;
	private ImageView addButton;
	int count;
	SendbackLister limitListener;
	/**
	 * Field initializers run before the constructor body, so this listener exists by the time the
	 * buttons are wired.
	 */
	View.OnClickListener clickListener = new ShopCountClickListener(this);
	
	public ShopNumDialog(Context context, int count, int maxCount) {
		super(context, R.style.EditDialogStyle);
		this.setContentView(R.layout.dialog_shop_count);
		setCount(count);
		setMaxCount(maxCount);
		countText = (TextView) findViewById(R.id.shop_number);
		// When count exceeds maxCount, both the text and the stored count are clamped to maxCount.
		if(maxCount < count) {
			// For example, count 5 with maxCount 3 leaves count at 3 and shows "3".
			setCount(getMaxCount());
			countText.setText(String.valueOf(getMaxCount()));
		}else {
			countText.setText(String.valueOf(getCount()));
		}
		confirmButton = (TextView) findViewById(R.id.shop_confirm);
		cancelButton = (TextView) findViewById(R.id.shop_cancel);
		decButton = (ImageView) findViewById(R.id.shop_dec);
		addButton = (ImageView) findViewById(R.id.shop_add);
		decButton.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		
	}
	
	public int getCount() {
		return count;
	}

	/**
	 * Changes only the stored value; the shown number changes on the next button click or through
	 * setCountText.
	 */
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setConfirmListener(View.OnClickListener listener){
		confirmButton.setOnClickListener(listener);
	}

	public void setCountText(String s) {
		if(countText != null)
			countText.setText(s + "");
	}
	public void setLimitListener(SendbackLister listener) {
		this.limitListener = listener;
	}

	public int getMaxCount() {
		return maxCount;
	}

	/**
	 * Does not re-clamp the current count.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public SendbackLister getLimitListener() {
		return limitListener;
	}
	
	


}
