/*
 * Runs 1.5 s after a successful sign: it greys the sign button, relabels it as already signed, and
 * dismisses the coin dialog that EverydaySignCallback opened.
 */
package cn.bravomex.ddch.activity;

import android.graphics.Color;

import cn.bravomex.ddch.R;

class EverydaySignDoneTask implements Runnable {
	final EverydaySignCallback owner;

	EverydaySignDoneTask(EverydaySignCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.signButton.setBackgroundColor(Color.rgb(156, 155, 155));
		owner.owner.signButton.setText(R.string.label_havesign);
		owner.owner.coinDialog.dismiss();
	}
}
