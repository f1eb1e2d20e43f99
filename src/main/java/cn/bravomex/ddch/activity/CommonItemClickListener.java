/*
 * Opens a screen for a tap on CommonActivity's list, chosen by row position. Rows 0, 2 and 3 open
 * WalletActivity with a type extra of 1, 2 or 3 and the matching infoValues entry under "money",
 * "coin" or "count". Row 1 opens CouponActivity with couponIds, and any other row does nothing.
 */
package cn.bravomex.ddch.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CommonItemClickListener implements AdapterView.OnItemClickListener {
    final CommonActivity common;

    CommonItemClickListener(CommonActivity common) {
        this.common = common;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The position is also the index into infoValues, so the list's row order must match
        // infoValues. Index 1 is not read because the coupon row passes couponIds instead.
        switch (position) {
            case 0:
                intent = new Intent(common, WalletActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("money", common.infoValues[0]);
                common.startActivity(intent);
                break;
            case 1:
                intent = new Intent(common, CouponActivity.class);
                intent.putExtra("coupon_id", common.couponIds);
                common.startActivity(intent);
                break;
            case 2:
                intent = new Intent(common, WalletActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("coin", common.infoValues[2]);
                common.startActivity(intent);
                break;
            case 3:
                intent = new Intent(common, WalletActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("count", common.infoValues[3]);
                common.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
