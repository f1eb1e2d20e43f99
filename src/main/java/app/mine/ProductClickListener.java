/*
 * Opens product details for a tapped view, sending the Integer id held in the view's tag as
 * code_id.
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import cn.bravomex.ddch.activity.ProductDetails;

class ProductClickListener implements View.OnClickListener {
    final HomeFragment owner;

    ProductClickListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.getActivity(), ProductDetails.class);
        // A null or non-Integer tag throws here.
        intent.putExtra("code_id", ((Integer) view.getTag()).intValue());
        this.owner.startActivity(intent);
    }
}
