/*
 * Callbacks from an address-list widget back into AddressActivity. sendback hides the more button
 * when its flag is true, and remove ignores its content. onItemClick deletes the address at the
 * given index both locally and on the server, then reloads the list from the database into the
 * adapter.
 */
package cn.bravomex.ddch.activity;

import android.view.View;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;

import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import app.config.AppConfig;
import app.http.ApiClient;

class AddressFeedbackListener extends SendbackLister {
    final AddressActivity address;

    AddressFeedbackListener(AddressActivity activity) {
        address = activity;
    }

    @Override
    public void sendback(boolean checked) {
        if (checked) {
            address.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void remove(String content) {
    }

    @Override
    public void onItemClick(View view, int which) {
        AddressModel item = (AddressModel) address.addresses.get(which);
        if (item != null) {
            // The local and server deletes share one try block, so if the local delete throws, the
            // server call is skipped. The list is reread either way, and the more button is hidden
            // when nothing is left.
            try {
                SqlHelper.deleteFromDb(item);
                ApiClient.deleteAddress(AppConfig.SERVER_URL, item.position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            address.addresses = SqlHelper.readFromDb(AddressModel.class);
            if (address.addresses == null || address.addresses.size() < 1) {
                address.moreButton.setVisibility(View.GONE);
            }
            address.adapter.setItems(address.addresses);
        }
    }
}
