/*
 * A setting row view. The two XML constructors inflate item_setting into this layout and read
 * title, info and left-icon attributes from the ItemView styleable, with colour, sp-size and icon
 * defaults. They apply those values and route clicks on the inner item_layout to the listener
 * given to setLister. The two constructors differ only in the right-arrow drawable and in which
 * relay class forwards clicks. The relay reads the listener at click time, so setLister may be
 * called after construction.
 */
package cn.bravomex.ddch.widget;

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
 * 功能设置自定义view
 * 
 */
public class SettingItemView extends RelativeLayout {

	/**
	 * Package-private so both relay classes read it at click time; null until setLister is called.
	 */
	OnClickListener clickListener;

	private TextView titleView;
	private TextView infoView;
	private ImageView leftIcon;
	private ImageView rightIcon;

	/**
	 * Inflates nothing, so all four view fields stay null and the getters return null.
	 */
	public SettingItemView(Context context) {
		super(context);
	}

	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 解析XML布局,获得布局实例
		View itemView = inflate(context, R.layout.item_setting, this);
		// 获取布局实例中的控件
		titleView = (TextView) itemView.findViewById(R.id.txt_title);
		infoView = (TextView) itemView.findViewById(R.id.txt_info);
		leftIcon = (ImageView) itemView.findViewById(R.id.img_left);
		rightIcon = (ImageView) itemView.findViewById(R.id.img_right);
		RelativeLayout layout = (RelativeLayout) itemView
				.findViewById(R.id.item_layout);
		// Taps are caught by the inner item_layout, so callers hook clicks through setLister
		// rather than through this view's own setOnClickListener.
		layout.setOnClickListener(new SettingItemClickForwarder(this));
		// 通过属性名，获取属性值，如果没有则为默认值

		// 获取描述，标题，图标属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ItemView);
		CharSequence titleText = typedArray
				.getText(R.styleable.ItemView_title_text);
		// The fallback colour is used only when the XML sets no title_color.
		int titleColor = typedArray.getColor(
				R.styleable.ItemView_title_color, context.getResources().getColor(R.color.large_txt));
		// This default is the same size as the one used by the two-argument constructor.
		float titleSize = typedArray.getDimension(
				R.styleable.ItemView_title_size, TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 15.0f, context.getResources().getDisplayMetrics()));
		CharSequence infoText = typedArray
				.getText(R.styleable.ItemView_info_text);
		int infoColor = typedArray.getColor(R.styleable.ItemView_info_color,
				context.getResources().getColor(R.color.little_txt));
		// getDimension returns pixels, and applyDimension turns the sp default into pixels too,
		// which is why sizes are applied as COMPLEX_UNIT_PX. With a scaled density of 2, 12sp
		// becomes 24px.
		float infoSize = typedArray.getDimension(
				R.styleable.ItemView_info_size, TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 12.0f, context.getResources().getDisplayMetrics()));

		// Without a left_icon attribute, the row shows icon_about.
		int leftIconId = typedArray.getResourceId(
				R.styleable.ItemView_left_icon, R.drawable.icon_about);
		// Texts are null when their attribute is absent, which shows as empty text.
		infoView.setText(infoText);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		infoView.setTextColor(infoColor);
		titleView.setText(titleText);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		titleView.setTextColor(titleColor);
		// Icons are set as backgrounds, so they stretch to fill each ImageView's bounds.
		leftIcon.setBackgroundResource(leftIconId);
		rightIcon.setBackgroundResource(R.drawable.more_sign);
		// Recycled only after the last attribute is read, since a recycled TypedArray must not be
		// read again.
		typedArray.recycle();

	}

	/**
	 * The constructor used when inflating from XML; it differs from the three-argument one in the
	 * right arrow drawable.
	 */
	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 解析XML布局,获得布局实例
		View itemView = inflate(context, R.layout.item_setting, this);
		// 获取布局实例中的控件
		titleView = (TextView) itemView.findViewById(R.id.txt_title);
		infoView = (TextView) itemView.findViewById(R.id.txt_info);
		leftIcon = (ImageView) itemView.findViewById(R.id.img_left);
		rightIcon = (ImageView) itemView.findViewById(R.id.img_right);
		RelativeLayout layout = (RelativeLayout) itemView
				.findViewById(R.id.item_layout);
		// SettingItemClickRelay here and SettingItemClickForwarder in the other constructor do the
		// same thing: each reads clickListener when clicked.
		layout.setOnClickListener(new SettingItemClickRelay(this));
		// 通过属性名，获取属性值，如果没有则为默认值

		// 获取描述，标题，图标属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ItemView);
		CharSequence titleText = typedArray
				.getText(R.styleable.ItemView_title_text);
		// The defaults are resolved from the color resources.
		int titleColor = typedArray.getColor(
				R.styleable.ItemView_title_color, context.getResources().getColor(R.color.large_txt));
		float titleSize = typedArray.getDimension(
				R.styleable.ItemView_title_size, TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 15.0f, context.getResources().getDisplayMetrics()));
		CharSequence infoText = typedArray
				.getText(R.styleable.ItemView_info_text);
		int infoColor = typedArray.getColor(R.styleable.ItemView_info_color,
				context.getResources().getColor(R.color.little_txt));
		float infoSize = typedArray.getDimension(
				R.styleable.ItemView_info_size, TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 12.0f, context.getResources().getDisplayMetrics()));

		int leftIconId = typedArray.getResourceId(
				R.styleable.ItemView_left_icon, R.drawable.icon_about);
		infoView.setText(infoText);
		infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoSize);
		infoView.setTextColor(infoColor);
		titleView.setText(titleText);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		titleView.setTextColor(titleColor);
		leftIcon.setBackgroundResource(leftIconId);
		// Uses carrot_right here, where the three-argument constructor uses more_sign.
		rightIcon.setBackgroundResource(R.drawable.carrot_right);
		typedArray.recycle();

	}

	public ImageView getImg_left() {
		return leftIcon;
	}

	public ImageView getImg_right() {
		return rightIcon;
	}

	public OnClickListener getLister() {
		return clickListener;
	}

	public TextView getTxt_info() {
		return infoView;
	}

	public TextView getTxt_title() {
		return titleView;
	}

	/**
	 * Replaces only the stored reference: the view inside the layout stays as it is, though later
	 * getters return the one passed in.
	 */
	public void setImg_left(ImageView img_left) {
		this.leftIcon = img_left;
	}

	public void setImg_right(ImageView img_right) {
		this.rightIcon = img_right;
	}

	/**
	 * Takes effect on the next click, since the relays read the field at that moment.
	 */
	public void setLister(OnClickListener lister) {
		this.clickListener = lister;
	}

	public void setTxt_info(TextView txt_info) {
		this.infoView = txt_info;
	}

	public void setTxt_title(TextView txt_title) {
		this.titleView = txt_title;
	}
}
