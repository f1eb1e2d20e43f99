/*
 * Caches one picture row's views. PictureAdapter2 fills imageView, titleText and progressLayout
 * and stores the holder in the row's tag.
 */
package cn.bravomex.ddch.widget;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PictureHolder {

    public ImageView imageView;
    public TextView titleText;
    public RelativeLayout progressLayout;
    public TextView detailText1;
    public TextView detailText2;
    public TextView detailText3;
}
