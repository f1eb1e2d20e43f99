/*
 * Steps a ShopNumDialog's count from its minus and plus buttons. Minus stops at 1, and plus stops
 * at the maximum and then reports true to the limit listener. The shown number is refreshed after
 * each click.
 */
package app.dialog;

import android.view.View;

import cn.bravomex.ddch.R;

class ShopCountClickListener implements View.OnClickListener {

	private final ShopNumDialog dialog;

	ShopCountClickListener(ShopNumDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.shop_dec:
			if(dialog.count > 1) {
				dialog.count--;
			}
			break;
		case R.id.shop_add:
			if(dialog.count < dialog.getMaxCount()) {
				dialog.count++;
			}else {
				if(dialog.limitListener!=null){
					dialog.limitListener.sendback(true);
				}
			}
			break;
		}
		dialog.countText.setText(String.valueOf(dialog.getCount()));
	}

}
