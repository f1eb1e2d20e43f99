/*
 * Builds groups of category radio buttons from lists of strings and reports which one is checked.
 * Each call to either add method inflates a new container, puts it in this layout, and fills the
 * FlowRadioGroup inside it with buttons made by newRadioButton. The layout's orientation decides
 * the container layout, the button style, and whether a leading "全部" button is added. Every group
 * reports check changes to this view, which passes them to the one listener set by
 * setOnClickCategoryListener.
 */
package cn.bravomex.ddch.view.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bravomex.ddch.R;

import java.util.List;

public class CategoryView extends LinearLayout implements RadioGroup.OnCheckedChangeListener{
    private LayoutInflater inflater;
    private OnClickCategoryListener mListener;
    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * An empty list adds nothing. In the horizontal case the group gets a leading "全部" button that
     * starts checked, and the list items follow it. In the vertical case no button starts checked.
     */
    public void add(List<String> list ){
        if (list.size() > 0) {
            View view ;
            int orien = getOrientation() ;
            // Orientation 0 is LinearLayout.HORIZONTAL, so any other value is treated as vertical.
            if(orien == 0){
                 view = inflater.inflate(R.layout.item_category_container, null);
                 view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }else{
                 view = inflater.inflate(R.layout.item_category_container_vertical, null);
                 view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            addView(view);
            // The cast requires the view with id container in both layouts to be a FlowRadioGroup.
            FlowRadioGroup radioGroup = (FlowRadioGroup) view.findViewById(R.id.container);
            if(orien == 0){
                RadioButton bt = newRadioButton("全部");
                radioGroup.addView(bt);
                // The check happens before the listener is attached, so this default selection is
                // not reported to the listener.
                radioGroup.check(bt.getId());
            }
            for (String str : list) {
                RadioButton bt = newRadioButton(str);
                radioGroup.addView(bt);
            }
            // Each call attaches this view to its own new group, so a listener set on this view
            // hears changes from every group added so far.
            radioGroup.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Unlike add(list), no "全部" button is added in either orientation, and first alone decides
     * whether a button starts checked. For example, with ["a", "b"] and first true, count is 1 on
     * "a", so "a" is checked and "b" is not.
     */
    public void add(List<String> list , boolean first){
        if (list.size() > 0) {
            View view ;
            int orien = getOrientation() ;
            if(orien == 0){
                view = inflater.inflate(R.layout.item_category_container, null);
                view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }else{
                view = inflater.inflate(R.layout.item_category_container_vertical, null);
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            addView(view);
            FlowRadioGroup radioGroup = (FlowRadioGroup) view.findViewById(R.id.container);
            int count = 0 ;
            for (String str : list) {
                count ++ ;
                RadioButton bt = newRadioButton(str);
                radioGroup.addView(bt);
                if(first && count ==1 ){
                    // As in add(list), this check comes before the listener is attached, so it is
                    // not reported.
                    radioGroup.check(bt.getId());
                }
            }
            radioGroup.setOnCheckedChangeListener(this);
        }
    }
    
    /**
     * Margins and padding here are in pixels, while setTextSize(18) is in sp. Horizontal buttons
     * get 6 px margins on every side and 15 px left and right padding. Vertical buttons get a 1 px
     * top margin, 18 sp text, and 5 px top and bottom padding.
     */
    private RadioButton newRadioButton(String text) {
        RadioButton btn = new RadioButton(getContext());
        int orien = getOrientation() ;
        if(orien == 0){
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin=6;
            params.rightMargin=6;
            params.topMargin=6;
            params.bottomMargin=6;
            btn.setLayoutParams(params);
            btn.setPadding(15, 0, 15, 0);
        }else{
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 1;
            btn.setLayoutParams(params);
            btn.setTextSize(18);
            btn.setPadding(0, 5, 0, 5);
        }
       btn.setBackgroundResource(R.drawable.selector_category_bg);
       // A transparent button drawable hides the radio circle, so the background and text color
       // selectors are what show the checked state.
       btn.setButtonDrawable(android.R.color.transparent);
       btn.setTextColor(getResources().getColorStateList(R.color.selector_category_text));
       btn.setGravity(Gravity.CENTER);
        btn.setText(text);
        return btn;
    }

    /* (non-Javadoc)
     * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // With no listener set, check changes are dropped.
        if (mListener != null) {
            mListener.click(group, checkedId);
        }
    }

    public void setOnClickCategoryListener(OnClickCategoryListener l) {
        this.mListener = l;
    }
    
    public interface OnClickCategoryListener{
        /**
         * 点击分类项
         * @param group
         * @param checkedId
         */
        void click(RadioGroup group, int checkedId);
    }
}
