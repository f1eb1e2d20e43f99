/*
 * Click handler for ContactUsActivity rows. The clicked view's Integer tag selects an entry in
 * contacts, and that entry's area_phone, with its dashes removed, is opened in the dialer. If
 * starting the dial intent throws, the same number is copied to the clipboard and a toast reports
 * the copy.
 */
package cn.bravomex.ddch.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.sql.model.AreaContactUsModel;

import app.config.AppUtils;

class ContactUsClickListener implements View.OnClickListener {
    final ContactUsActivity contact;

    ContactUsClickListener(ContactUsActivity activity) {
        contact = activity;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must hold an Integer, and it is used directly as the index into contacts.
        int tag = (Integer) v.getTag();
        if (contact.contacts != null && contact.contacts.size() >= tag) {
            AreaContactUsModel item = (AreaContactUsModel) contact.contacts.get(tag);
            if (item != null) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    // Dashes are stripped, so a number such as 010-1234 becomes tel:0101234.
                    intent.setData(Uri.parse("tel:" + item.area_phone.replace("-", "")));
                    contact.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // no dialer available: copy the number instead
                    ClipboardManager cmb = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(item.area_phone.replace("-", ""));
                    AppUtils.showToast(contact, contact.getString(R.string.info_copy_suc));
                }
            }
        }
    }
}
