package cn.bravomex.ddch.activity;

import android.view.View;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;

import listeners.FeedbackListener;
import app.http.ApiClient;

class AddressFeedbackListener implements FeedbackListener {
    final AddressActivity address;

    AddressFeedbackListener(AddressActivity activity) {
        address = activity;
    }

    @Override
    public void onToggle(boolean checked) {
        if (checked) {
            address.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextSubmit(String content) {
    }

    @Override
    public void onTagItemClick(View view, int which) {
        AddressModel item = (AddressModel) address.addresses.get(which);
        if (item != null) {
            try {
                SqlHelper.deleteFromDb(item);
                ApiClient.deleteAddress("http://203.0.113.10:8080/server/", item.position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            address.addresses = SqlHelper.readFromDb(AddressModel.class);
            if (address.addresses == null || address.addresses.size() < 1) {
                address.moreButton.setVisibility(View.GONE);
            }
            address.adapter.setData(address.addresses);
        }
    }
}
