/*
 * Backs a shopping cart list: each row shows one ShoppingModel's image, name, unit price and
 * quantity with a check box, and each check or quantity change is written straight to the database
 * through SqlHelper. The adapter keeps checkedMap (position to checked) and priceMap (position to
 * line total) beside each model's shop_status. CheckChangeListener and CountClickListener change
 * that shared state and report back through checkAllCallback and editCallback. getTotalPrice sums
 * the checked rows, and deleteChecked removes them from the database and reloads the list.
 */
package cn.bravomex.ddch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import app.config.AppUtils;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;
import cn.bravomex.ddch.view.widget.lister.ShoppingLister;
import cn.bravomex.ddch.sql.GlobalSql;
import cn.bravomex.ddch.sql.SqlHelper;
import cn.bravomex.ddch.sql.model.HotModel;
import cn.bravomex.ddch.sql.model.ShoppingModel;
import util.DensityUtils;
import image.ImageHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapter extends BaseAdapter {

    private Context context;
    /**
     * Told when the shown total needs refreshing (needRefreshValue) and whether every row is
     * checked (checkedall). getView, the listeners and setCheckAllCallback call it without a null
     * check, so it has to be set before rows are drawn or tapped.
     */
    ShoppingLister checkAllCallback;
    /**
     * Told through sendback(true) when a quantity increase is refused at the stock limit;
     * CountClickListener skips it when it is null.
     */
    SendbackLister editCallback;
    private View.OnClickListener clickListener;
    /**
     * Raw list of ShoppingModel; positions in it are the keys of both maps.
     */
    List items = new ArrayList();

    /**
     * Maps a position to a Boolean checked state. getView rebuilds each entry from shop_status on
     * every bind, and isAllChecked fills in missing positions with true.
     */
    @SuppressLint("UseSparseArrays") @SuppressWarnings("rawtypes") Map checkedMap = new HashMap();

    /**
     * Position to line total (shop_num times unit price), filled as rows are bound.
     */
    private Map priceMap = new HashMap();
    /**
     * Starts true and is set true again by deleteChecked; the next getView turns it off and fires
     * needRefreshValue once.
     */
    private boolean selectAll = true;

    /**
     * Keeps the map and the model's shop_status in step and persists the model. A database failure
     * is only logged, so the in-memory change stays, and nothing is redrawn here.
     */
    public void setItemChecked(int position, boolean isChecked) {

        checkedMap.put(position, isChecked);
        ShoppingModel model = (ShoppingModel) items.get(position);
        if (isChecked) {
            model.shop_status = 1;
        } else {
            model.shop_status = 0;
        }
        try {
            SqlHelper.updateDb(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {

        this.clickListener = clickListener;
    }

    /**
     * Clears both maps because their position keys belong to the old list; the next binds refill
     * them from the new models.
     */
    public void setItems(List items) {

        this.items = items;
        checkedMap.clear();
        priceMap.clear();
        notifyDataSetChanged();
    }

    public void setEditCallback(SendbackLister editCallback) {

        this.editCallback = editCallback;
    }

    public void setCheckAllCallback(ShoppingLister checkAllCallback) {

        this.checkAllCallback = checkAllCallback;
        // Reports all-checked at once, the state the constructor sets up; a null argument fails
        // here.
        this.checkAllCallback.checkedall(true);
    }

    public void setSelectAll(boolean selectAll) {

        this.selectAll = selectAll;
    }

    public boolean isSelectAll() {

        return selectAll;
    }

    /**
     * Sets every row to isCheck in both the map and shop_status and persists each model in turn.
     * An update that fails is logged and the loop goes on; nothing is redrawn.
     */
    public void checkAll(boolean isCheck) {

        for (int i = 0; i < this.getCount(); i++) {
            checkedMap.put(i, isCheck);
            ShoppingModel model = (ShoppingModel) items.get(i);
            if (isCheck) {
                model.shop_status = 1;
            } else {
                model.shop_status = 0;
            }
            try {
                SqlHelper.updateDb(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false at the first position mapped to false. A position with no entry yet counts as
     * checked and gets true stored, so an empty list gives true.
     */
    public boolean isAllChecked() {

        for (int i = 0; i < this.getCount(); i++) {
            if (checkedMap.get(i) == null) {
                checkedMap.put(i, true);
            } else {
                if (!(((Boolean) checkedMap.get(i)).booleanValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Deletes the rows whose shop_status is checked, drawn or not. After deleting, the list is
     * reloaded from the database rather than trimmed, so positions start again from zero.
     */
    public void deleteChecked() {

        // The count is taken once, before deleting; items is not changed inside the loop, so every
        // position stays valid.
        int no = this.getCount();
        for (int i = 0; i < no; i++) {
            ShoppingModel model = (ShoppingModel) items.get(i);
            if (model.shop_status == 1) {
                try {
                    SqlHelper.deleteFromDb(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        checkedMap.clear();
        priceMap.clear();
        // If the reload gives null, getCount treats the list as empty.
        items = SqlHelper.readFromDb(ShoppingModel.class);
        // Re-arms the one-time needRefreshValue in getView so the total is refreshed after the
        // next draw.
        selectAll = true;
        this.notifyDataSetChanged();
    }

    /**
     * Sums shop_num times GlobalSql.getProvalue over every row whose shop_status is 1 and formats
     * the result with one decimal. A failure while reading any row returns "0" instead of a
     * partial sum.
     */
    public String getTotalPrice() {

        // Until getView has bound a row (for example right after setItems), priceMap is empty and
        // this returns "0".
        if (checkedMap.isEmpty() || priceMap.isEmpty()) {
            return "0";
        }
        float total = 0;
        // Every row counts, drawn or not: checked is the row's shop_status and the line total is
        // worked out as getView does.
        for (int i = 0; i < this.getCount(); i++) {
            try {
                ShoppingModel model = (ShoppingModel) items.get(i);
                if (model.shop_status == 1) {
                    double price = model.shop_num * GlobalSql.getProvalue(model.shop_code);
                    total += price;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }
        // A zero sum returns "0" rather than the formatted value.
        if (total == 0) {
            return "0";
        }
        // Example: two of an item at 3.25 give 6.5, formatted as "6.5".
        DecimalFormat df = new DecimalFormat("#.0");
        String sum = df.format(total);
        return sum;
    }

    public View.OnClickListener getClickListener() {

        return clickListener;
    }

    public ShoppingLister getCheckAllCallback() {

        return checkAllCallback;
    }

    public SendbackLister getEditCallback() {

        return editCallback;
    }

    /**
     * Marks every given row checked and persists that before any view exists, so a new cart starts
     * fully selected.
     */
    public CartAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        checkAll(true);
    }

    @Override public int getCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override public Object getItem(int position) {

        return null;
    }

    @Override public long getItemId(int position) {

        return 0;
    }

    @SuppressWarnings("unchecked") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CartHolder holder = null;
        if (convertView == null) {
            holder = new CartHolder();
            convertView = View.inflate(context, R.layout.item_buy, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chb_check);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.txt_buy_name);
            holder.value = (TextView) convertView.findViewById(R.id.txt_buy_value);
            holder.addButton = (TextView) convertView.findViewById(R.id.txt_add);
            holder.number = (TextView) convertView.findViewById(R.id.txt_number);
            holder.decButton = (TextView) convertView.findViewById(R.id.txt_dec);
            convertView.setTag(holder);
        } else {
            holder = (CartHolder) convertView.getTag();
        }

        // Reads the model by position on each bind, so a view recycled from another row gets this
        // row's data.
        final ShoppingModel model = (ShoppingModel) items.get(position);

        final int value = model.shop_num;
        final double price_value = GlobalSql.getProvalue(model.shop_code);
        // Line total; for example, shop_num 3 at unit price 2.5 gives 7.5. This is the value
        // stored in priceMap.
        final double total = value * price_value;
        try {
            // The image comes from the HotModel for the same shop_code, sized 85dp square, with
            // the default icon when there is none; a failure is only logged.
            HotModel hot = HotModel.gethot(model.shop_code);
            if (hot != null) {
                ImageHelper.display(holder.icon, hot.icon, R.drawable.icon_default,
                        DensityUtils.dpToPx(context, 85.0F), DensityUtils.dpToPx(context, 85.0F));
            } else {
                holder.icon.setImageResource(R.drawable.icon_default);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String vlaue_format = AppUtils.formatDecimal(price_value);

        holder.name.setText(model.shop_name + "");
        holder.number.setText(value + "");
        // 1 is the floor that CountClickListener keeps, so the decrease button takes a different
        // background at that value.
        if (value == 1) {
            holder.decButton.setBackgroundResource(R.drawable.icon_dec1);
        } else {
            holder.decButton.setBackgroundResource(R.drawable.icon_dec2);
        }
        holder.value.setText(vlaue_format);

        // A fresh listener is made on each bind to carry this position, since the view may be
        // reused for another row.
        final CountClickListener countListener = new CountClickListener(this, position);

        // The product code rides on the icon and name views so the one shared clickListener can
        // tell rows apart.
        holder.icon.setTag(model.shop_code);
        holder.name.setTag(model.shop_code);

        holder.icon.setOnClickListener(clickListener);
        holder.name.setOnClickListener(clickListener);

        holder.addButton.setOnClickListener(countListener);
        holder.decButton.setOnClickListener(countListener);

        holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position, model));

        // shop_status decides the checked state on each bind; the map only mirrors it.
        if (model.shop_status == 1) {
            checkedMap.put(position, true);
        } else {
            checkedMap.put(position, false);
        }

        priceMap.put(position, total);
        if (priceMap.get(position) == null) {
            priceMap.put(position, 0d);
        }

        if (selectAll == true) {
            setSelectAll(false);
            checkAllCallback.needRefreshValue(true);
        }

        // The map already holds this value, so the CheckChangeListener fired by this call finds no
        // change and does nothing. Only a user tap differs from the map.
        holder.checkBox.setChecked((boolean) checkedMap.get(position));
        return convertView;
    }

    /**
     * Holds child views found once per inflated row and kept in the row's tag.
     */
    class CartHolder {

        TextView name;
        TextView value;
        CheckBox checkBox;
        TextView addButton;
        TextView decButton;
        TextView number;
        ImageView icon;
    }

}
