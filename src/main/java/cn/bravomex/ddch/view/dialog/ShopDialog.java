/*
 * Quantity picker for a cart, with minus and plus buttons around a number and an optional spinner
 * of specification strings. The constructor inflates the layout, caps the starting count at the
 * stock limit and wires up the controls. One shared listener changes count and redraws the number
 * after each press. Callers read getCount and getAttribute from their confirm listener, and may
 * set a SendbackLister to be told when plus is pressed at the limit.
 */
package cn.bravomex.ddch.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import cn.bravomex.ddch.view.widget.lister.SendbackLister;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Dialog
 */
public class ShopDialog extends Dialog {

    /**
     * Last spinner selection; it stays null until onItemSelected fires, and with no specs there
     * are no items to select.
     */
    private String attribute;

    private int count;
    private int libnum;
    private SendbackLister lister;

    private List<String> arrayList = new ArrayList<String>();
    private TextView txt_text;
    private TextView dialog_confirm;
    private TextView dialog_cancel;

    private ImageView shop_dec;
    private ImageView shop_add;

    private LinearLayout spinner_layout;
    private Spinner sp;
    private ArrayAdapter<String> spinner_adapter;

    public ShopDialog(Context context, int goodsNum, int libGoodsNum, List<String> goodsSpecs) {
        super(context, R.style.EditDialogStyle);

        setContentView(R.layout.dialog_shop_count);

        // Starts at the smaller of the requested and available amounts, e.g. 5 and 3 give 3.
        setCount(Math.min(goodsNum, libGoodsNum));
        setLibnum(libGoodsNum);
        txt_text = (TextView) findViewById(R.id.shop_number);
        // The display and count are capped at the limit, e.g. goodsNum 5 with libGoodsNum 3
        // shows 3 and count is 3.
        if (libGoodsNum < goodsNum) {
            txt_text.setText(String.valueOf(getLibnum()));
        } else {
            txt_text.setText(String.valueOf(getCount()));
        }

        dialog_confirm = (TextView) findViewById(R.id.shop_confirm);
        dialog_cancel = (TextView) findViewById(R.id.shop_cancel);

        shop_dec = (ImageView) findViewById(R.id.shop_dec);
        shop_add = (ImageView) findViewById(R.id.shop_add);
        shop_dec.setOnClickListener(listener);
        shop_add.setOnClickListener(listener);

        spinner_layout = (LinearLayout) findViewById(R.id.spinner_layout);
        sp = (Spinner) findViewById(R.id.dialog_spinner);
        arrayList = goodsSpecs;
        // The spinner gets an adapter only when at least one spec is given; otherwise its row is
        // hidden.
        if (arrayList != null && arrayList.size() >= 1) {
            spinner_adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, arrayList);
            sp.setAdapter(spinner_adapter);
        } else {
            spinner_layout.setVisibility(View.GONE);
        }
        // Registered even when the row is hidden; with no adapter there is nothing to select, so
        // attribute stays null.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                attribute = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Repeats the empty-list check above and hides the same row when there are no specs.
        if (arrayList != null && arrayList.size() >= 1) {

        } else {
            spinner_layout.setVisibility(View.GONE);
        }
    }

    public String getAttribute() {
        return attribute;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLibnum() {
        return libnum;
    }

    public void setLibnum(int libnum) {
        this.libnum = libnum;
    }

    public SendbackLister getLister() {
        return lister;
    }

    public void setLister(SendbackLister lister) {
        this.lister = lister;
    }

    public void setConfirmOnClick(View.OnClickListener onClickListener){
        dialog_confirm.setOnClickListener(onClickListener);
    }

    public void setCancelOnClick(View.OnClickListener onClickListener){
        dialog_cancel.setOnClickListener(onClickListener);
    }

    /**
     * Changes only the displayed text, not count, and the next button press redraws the number
     * from count.
     */
    public void setText(String txt) {
        if (txt_text != null) {
            txt_text.setText("" + txt);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the two buttons.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shop_dec:
                    // Minus stops at 1, e.g. a count of 1 stays 1.
                    if (count > 1) {
                        count--;
                    }
                    break;
                case R.id.shop_add:
                    // At the limit plus does not change count and calls lister.sendback(true),
                    // e.g. libnum 3 with count 3 stays at 3.
                    if (count < getLibnum()) {
                        count++;
                    } else {
                        if (lister != null) {
                            lister.sendback(true);
                        }
                    }
                    break;

                default:
                    break;
            }
            // Redrawn after every press.
            txt_text.setText(String.valueOf(getCount()));
        }
    };
}
