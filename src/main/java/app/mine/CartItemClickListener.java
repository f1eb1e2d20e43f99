/*
 * Opens product details for a tapped cart item, passing the id held in the view's tag as code_id.
 */
package app.mine;

import android.content.Intent;
import android.view.View;

import cn.bravomex.ddch.activity.ProductDetails;

class CartItemClickListener implements View.OnClickListener {
    final CartFragment owner;

    CartItemClickListener(CartFragment cartFragment) {
        this.owner = cartFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.getActivity(), ProductDetails.class);
        // The tag must be an Integer; a null or non-Integer tag throws when cast or unboxed.
        intent.putExtra("code_id", ((Integer) view.getTag()).intValue());
        this.owner.startActivity(intent);
    }
}
