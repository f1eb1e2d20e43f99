/*
 * Click handler that keeps its MineFragment owner but does nothing when tapped.
 */
package app.mine;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final MineFragment owner;

	EmptyClickListener(MineFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
