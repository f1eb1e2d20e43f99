/*
 * Turns a single tap on the home banner pager into navigation to another screen. The banner is
 * looked up at owner.currentPage, which PageChangeListener keeps updated. It comes from
 * titleBarModels when hasTitleBars is set and from titleBars otherwise, the same choice
 * CarouselHandler makes. The banner's c_id then picks the target activity and which of its title
 * and remark fields travel as extras. A tap does nothing when the chosen list is null or too
 * short, or when c_id is zero.
 */
package app.mine;

import android.content.Intent;

import cn.bravomex.ddch.activity.DdchActivity;
import cn.bravomex.ddch.activity.EverydayActivity;
import cn.bravomex.ddch.activity.GetCouponActivity;
import cn.bravomex.ddch.activity.ProductDetails;
import cn.bravomex.ddch.activity.WebActivity;
import cn.bravomex.ddch.sql.model.TitleBarModel;
import cn.bravomex.ddch.widget.MyViewPager;

class BannerClickListener implements MyViewPager.OnSingleTouchListener {
    final HomeFragment owner;

    BannerClickListener(HomeFragment homeFragment) {
        this.owner = homeFragment;
    }

    @Override
    public void onSingleTouch() {
        Intent intent;
        TitleBarModel titleBarModel = null;
        // hasTitleBars decides which of the owner's two banner lists backs the pager; both are
        // read with the same index.
        if (!this.owner.hasTitleBars) {
            // The size check against currentPage keeps get() within the list when
            // currentPage is past the end.
            if (this.owner.titleBars != null && this.owner.titleBars.size() > this.owner.currentPage) {
                titleBarModel = (TitleBarModel) this.owner.titleBars.get(this.owner.currentPage);
            }
        } else if (this.owner.titleBarModels != null && this.owner.titleBarModels.size() > this.owner.currentPage) {
            titleBarModel = (TitleBarModel) this.owner.titleBarModels.get(this.owner.currentPage);
        }
        // Negative c_id values open special screens, any other value is a product id
        if (titleBarModel != null && titleBarModel.c_id != 0) {
            // Example: c_id -4 opens EverydayActivity with no extras, while c_id 25 falls to the
            // last branch and opens ProductDetails with code_id 25.
            if (titleBarModel.c_id == -4) {
                intent = new Intent(this.owner.getActivity(), EverydayActivity.class);
            } else if (titleBarModel.c_id == -3) {
                intent = new Intent(this.owner.getActivity(), GetCouponActivity.class);
                // For coupon banners the title is sent as couponId and the remark as url.
                intent.putExtra("couponId", titleBarModel.title);
                intent.putExtra("url", titleBarModel.remark);
            } else if (titleBarModel.c_id == -2) {
                intent = new Intent(this.owner.getActivity(), WebActivity.class);
                intent.putExtra("url", titleBarModel.remark);
            } else if (titleBarModel.c_id == -1) {
                intent = new Intent(this.owner.getActivity(), DdchActivity.class);
            } else {
                intent = new Intent(this.owner.getActivity(), ProductDetails.class);
                intent.putExtra("code_id", titleBarModel.c_id);
            }
            this.owner.startActivity(intent);
        }
    }
}
