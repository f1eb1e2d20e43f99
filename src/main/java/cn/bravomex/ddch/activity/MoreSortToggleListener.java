/*
 * Expands or collapses a category section in the more-sorts screen, keeping at most one section
 * open. Opening a different section first collapses the remembered lastHolder, then the scroll
 * view jumps to the clicked section's row.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

import cn.bravomex.ddch.R;

import util.DensityUtils;

class MoreSortToggleListener implements View.OnClickListener {
	final MoreSortActivity activity;

	MoreSortToggleListener(MoreSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MoreSortActivity.TypeHolder holder = (MoreSortActivity.TypeHolder) v.getTag();
		// Holders are compared by their container, so clicking the same header again just toggles
		// it.
		if (activity.lastHolder == null || !activity.lastHolder.container.equals(holder.container)) {
			if (activity.lastHolder != null && activity.lastHolder.container.isShown()) {
				activity.lastHolder.container.setVisibility(View.GONE);
				activity.lastHolder.arrowView.setImageResource(R.drawable.carrot_down);
			}
			activity.lastHolder = holder;
		}
		if (holder.container.isShown()) {
			holder.container.setVisibility(View.GONE);
			holder.arrowView.setImageResource(R.drawable.carrot_down);
		} else {
			holder.container.setVisibility(View.VISIBLE);
			holder.arrowView.setImageResource(R.drawable.carrot_up);
		}

		// The arrow's tag holds the section index, and each row counts as 58 dp; index 3 scrolls
		// to 174 dp converted to pixels.
		int pos = (Integer) holder.arrowView.getTag();

		activity.scrollView.setScrollY(DensityUtils.dip2px(activity, pos * 58));
	}
}
