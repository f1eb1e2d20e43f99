/*
 * A bottom navigation bar of four buttons, each paired with a badge text, inflated from a layout
 * into this LinearLayout. Clicks map the button id to an index 0..3. selectTab then makes that
 * button the only selected one, hides its badge and reports the button's tag to the
 * TabChangeListener. setCurrentTab takes the same path from code, and setBadge sets a badge's
 * number and visibility using indices 1..4.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;

/**
 * 用button和textview实现一个自定义的底部导航条
 */
public class TabView extends LinearLayout implements View.OnClickListener {

    private final Button button1, button2, button3, button4;

    private final TextView text1, text2, text3, text4;

    private TabChangeListener listener;

    /**
     * -1 matches no tab, so the first selection, including index 0, always runs.
     */
    private int currentIndex = -1;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, so the lookups below must find all eight ids in
        // it.
        inflate(context, R.layout.tabview_widget_main, this);

        button1 = (Button) findViewById(R.id.button_state1);
        button2 = (Button) findViewById(R.id.button_state2);
        button3 = (Button) findViewById(R.id.button_state3);
        button4 = (Button) findViewById(R.id.button_state4);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);

        text1 = (TextView) findViewById(R.id.txt_state1);
        text2 = (TextView) findViewById(R.id.txt_state2);
        text3 = (TextView) findViewById(R.id.txt_state3);
        text4 = (TextView) findViewById(R.id.txt_state4);

    }

    /**
     * Scales the whole bitmap so the result is about w by h pixels. A 100x50 bitmap with w = h =
     * 50 gets factors 0.5 and 1.0.
     */
    public static Drawable scaleDrawable(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbm);
    }

    // 模拟RadioButton的样式，点击其中一个就会选中该按钮，别的按钮自动失效
    private void selectTab(int currentTag) {
        // Selecting the current index again does nothing and does not call the listener.
        if (currentIndex != currentTag) {
            currentIndex = currentTag;
            // All four are cleared first, so exactly one is selected after an index in 0..3, and
            // none for any other index.
            button1.setSelected(false);
            button2.setSelected(false);
            button3.setSelected(false);
            button4.setSelected(false);

            Object tag = null;
            switch (currentIndex) {
                case 0:
                    button1.setSelected(true);
                    tag = button1.getTag();
                    // The selected tab's badge is hidden, and setBadge can show it again.
                    text1.setVisibility(View.GONE);
                    break;
                case 1:
                    button2.setSelected(true);
                    tag = button2.getTag();
                    text2.setVisibility(View.GONE);
                    break;
                case 2:
                    button3.setSelected(true);
                    tag = button3.getTag();
                    text3.setVisibility(View.GONE);
                    break;
                case 3:
                    button4.setSelected(true);
                    tag = button4.getTag();
                    text4.setVisibility(View.GONE);
                    break;
            }

            // A tab without a tag, or an index outside 0..3, is reported as null.
            if (listener != null) {

                if (tag != null) {
                    if (listener != null) {
                        listener.onTabChanged(tag.toString());
                    }
                } else {
                    listener.onTabChanged(null);
                }
            }

        }
    }

    /**
     * 设置徽章
     *
     * @param index 第几个按钮
     * @param text 徽章上显示的数字
     * @param status 徽章的可见性
     */
    public void setBadge(int index, int text, int status) {
        // Indices here are 1-based, unlike selectTab's 0..3, and any other index is ignored.
        switch (index) {
            case 1:
                text1.setText(String.valueOf(text));
                // status goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
                // GONE.
                text1.setVisibility(status);
                break;
            case 2:
                text2.setText(String.valueOf(text));
                text2.setVisibility(status);
                break;
            case 3:
                text3.setText(String.valueOf(text));
                text3.setVisibility(status);
                break;
            case 4:
                text4.setText(String.valueOf(text));
                text4.setVisibility(status);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the four tab buttons are registered with this listener.
        switch (v.getId()) {
            case R.id.button_state1:
                selectTab(0);
                break;
            case R.id.button_state2:
                selectTab(1);
                break;
            case R.id.button_state3:
                selectTab(2);
                break;
            case R.id.button_state4:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    public void setCurrentTab(int tag) {
        // Same as a click, including the listener call. tag here is an index 0..3, not a button
        // tag.
        selectTab(tag);
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    public interface TabChangeListener {
        void onTabChanged(String tag);
    }
}
