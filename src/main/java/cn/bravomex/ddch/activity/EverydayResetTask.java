/*
 * Runnable that clears the owner's autoSign flag and restores the sign button's normal background,
 * so the click listener accepts taps again.
 */
package cn.bravomex.ddch.activity;

import cn.bravomex.ddch.R;

class EverydayResetTask implements Runnable {
	final EverydayActivity owner;

	EverydayResetTask(EverydayActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.autoSign = false;
		owner.signButton.setBackgroundResource(R.drawable.btn_common);
	}
}
