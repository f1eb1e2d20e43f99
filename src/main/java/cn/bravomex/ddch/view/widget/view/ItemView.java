/*
 * A settings-style row that inflates item_setting into itself, with a title, an info line, a left
 * icon and a right arrow. The styled constructors read text, colors, sizes and the left icon from
 * the ItemView attributes, using defaults when an attribute is absent. Taps on the inner
 * item_layout go to whatever listener setLister last stored. The getters and setters expose the
 * child views found during inflation.
 */
package cn.bravomex.ddch.view.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;

/**
 * The two-argument and three-argument constructors differ in the right-hand arrow image. The
 * one-argument constructor inflates nothing, so every view field stays null.
 */
public class ItemView extends RelativeLayout {

    private TextView txt_title;
    private TextView txt_info;
    private ImageView img_left;
    private ImageView img_right;
    /**
     * This field is read when a tap happens, not when the view is built, so setLister works at any
     * time after construction. While it is null, taps do nothing.
     */
    private View.OnClickListener lister;

    public OnClickListener getLister() {
        return lister;
    }

    public void setLister(OnClickListener lister) {
        this.lister = lister;
    }

    public ItemView(Context context) {
        super(context);

    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing this as the root attaches the layout to this view, so v is this view and the
        // lookups search the inflated children.
        View v = inflate(context, R.layout.item_setting, this);
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_info = (TextView) v.findViewById(R.id.txt_info);
        img_left = (ImageView) v.findViewById(R.id.img_left);
        img_right = (ImageView) v.findViewById(R.id.img_right);
        RelativeLayout item_layout=(RelativeLayout) v.findViewById(R.id.item_layout);
        // The click handler is set on the inner item_layout, not on this ItemView, and the view
        // passed to lister is item_layout.
        item_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (lister != null) {
                    lister.onClick(v);
                }
            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        // The numbers are indexes into the R.styleable.ItemView array: 0 is title text, 1 info
        // text, 2 left image, 3 title color, 4 title size, 5 info color and 6 info size. A missing
        // text attribute gives null, which leaves the TextView empty.
        CharSequence titleTxt = a.getText(0);
        // The fallback passed here is the color value resolved from its resource id.
        int titleColor = a.getColor(3, context.getResources().getColor(R.color.large_txt));
        // The 15 sp default becomes pixels through the display's scaled density. For example, at a
        // scale of 2.0 it becomes 30 px.
        float titleSize = a.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        CharSequence infoTxt = a.getText(1);
        int infoColor = a.getColor(5, context.getResources().getColor(R.color.little_txt));
        float infoSize = a.getDimension(6, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Without an image attribute, the left icon falls back to icon_about.
        int img = a.getResourceId(2, R.drawable.icon_about);
        txt_info.setText(infoTxt);
        // getDimension returns pixels, so the size is set in pixels. The 12 default is given in
        // sp and converted to pixels first.
        txt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
        txt_info.setTextColor(infoColor);
        txt_title.setText(titleTxt);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        txt_title.setTextColor(titleColor);

        // Both icons are set as backgrounds, not as image sources.
        img_left.setBackgroundResource(img);
        img_right.setBackgroundResource(R.drawable.more_sign);
        // The TypedArray is recycled only after every read, because it must not be used once
        // recycled.
        a.recycle();

    }

    /**
     * This follows the same steps as the three-argument constructor, using the default style, and
     * differs only in the right-hand drawable.
     */
    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.item_setting, this);
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_info = (TextView) v.findViewById(R.id.txt_info);
        img_left = (ImageView) v.findViewById(R.id.img_left);
        img_right = (ImageView) v.findViewById(R.id.img_right);
        RelativeLayout item_layout=(RelativeLayout) v.findViewById(R.id.item_layout);
        item_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (lister != null) {
                    lister.onClick(v);
                }
            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        CharSequence titleTxt = a.getText(0);
        int titleColor = a.getColor(3, context.getResources().getColor(R.color.large_txt));
        float titleSize = a.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        CharSequence infoTxt = a.getText(1);
        int infoColor = a.getColor(5, context.getResources().getColor(R.color.little_txt));
        float infoSize = a.getDimension(6, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        int img = a.getResourceId(2, R.drawable.icon_about);
        txt_info.setText(infoTxt);
        txt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
        txt_info.setTextColor(infoColor);
        txt_title.setText(titleTxt);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        txt_title.setTextColor(titleColor);

        img_left.setBackgroundResource(img);
        img_right.setBackgroundResource(R.drawable.carrot_right);
        a.recycle();

    }

    public TextView getTxt_title() {
        return txt_title;
    }

    /**
     * Like the other setters here, this only replaces the reference that the getter returns. It
     * does not add the given view to the layout or remove the inflated one.
     */
    public void setTxt_title(TextView txt_title) {
        this.txt_title = txt_title;
    }

    public TextView getTxt_info() {
        return txt_info;
    }

    public void setTxt_info(TextView txt_info) {
        this.txt_info = txt_info;
    }

    public ImageView getImg_left() {
        return img_left;
    }

    public void setImg_left(ImageView img_left) {
        this.img_left = img_left;
    }

    public ImageView getImg_right() {
        return img_right;
    }

    public void setImg_right(ImageView img_right) {
        this.img_right = img_right;
    }

}
