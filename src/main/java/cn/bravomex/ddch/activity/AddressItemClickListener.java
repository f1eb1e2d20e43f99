/*
 * Item click handler for AddressActivity that makes the tapped address the one with status 1 and
 * then closes the activity. When the tapped item is not already status 1, every stored status-1
 * address is reset to 0. The tapped item is then set to 1 and appended, and the whole batch is
 * written in one updateDb call before the list is reloaded.
 */
package cn.bravomex.ddch.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final AddressActivity address;

    AddressItemClickListener(AddressActivity activity) {
        address = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressModel item = (AddressModel) address.addresses.get(position);
        if (item.status != 1) {
            List<AddressModel> addresses = AddressModel.getAddressListbyStatus(1);
            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < addresses.size(); i++) {
                    AddressModel info = (AddressModel) addresses.get(i);
                    info.status = 0;
                    addresses.set(i, info);
                }
            }
            // A null lookup result is replaced by an empty list, so the tapped item can still be
            // added and saved.
            if (addresses == null) {
                addresses = new ArrayList<AddressModel>();
            }
            item.status = 1;
            addresses.add(item);
            try {
                SqlHelper.updateDb(addresses);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            address.addresses.clear();
            address.addresses = SqlHelper.readFromDb(AddressModel.class);
            if (address.addresses == null || address.addresses.size() < 1) {
                address.moreButton.setVisibility(View.GONE);
            }
            address.adapter.notifyDataSetChanged();
        }
        // finish runs whether or not anything changed, so tapping the current status-1 address
        // just closes the screen.
        address.finish();
    }
}
