/*
 * Opens a screen for the tapped discover row, looked up by grid position in the fragment's
 * discoverList.
 */
package app.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.bravomex.ddch.activity.GetCouponActivity;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.sql.model.DiscoverModel;

class DiscoverItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoverFragment owner;

    DiscoverItemClickListener(DiscoverFragment discoverFragment) {
        this.owner = discoverFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent;
        DiscoverModel discoverModel = (DiscoverModel) this.owner.discoverList.get(i);
        // d_id -1 marks a coupon row: d_address is sent as url and remark as couponId. Other rows
        // open the web screen only when d_address contains "http"; for any other address the tap
        // does nothing.
        if (discoverModel.d_id == -1) {
            intent = new Intent(this.owner.getActivity(), GetCouponActivity.class);
            intent.putExtra("url", discoverModel.d_address);
            intent.putExtra("couponId", discoverModel.remark);
            this.owner.startActivity(intent);
        } else if (discoverModel.d_address.contains("http")) {
            intent = new Intent(this.owner.getActivity(), WebActivity.class);
            intent.putExtra("url", discoverModel.d_address);
            this.owner.startActivity(intent);
        }
    }
}
