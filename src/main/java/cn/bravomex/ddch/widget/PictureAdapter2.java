/*
 * Shows a list of strings, each row either as an image or as text. A string containing "http:" is
 * loaded into the row's image view through the app's image loader, with a default icon while
 * loading and on error. Any other string is shown as text with each "|" turned into a line break.
 * Rows reuse a PictureHolder kept in the view tag.
 */
package cn.bravomex.ddch.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bravomex.ddch.R;
import app.config.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter2 extends BaseAdapter {

    private Context context;
    private int selectedPosition = 0;
    /**
     * Must hold String entries, because getView casts each one.
     */
    List items =  new ArrayList();

    public PictureAdapter2(Context context, List items) {

        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureHolder vh = null;
        if(convertView == null) {
            vh = new PictureHolder();
            // Row height comes from the layout, since no LayoutParams are set here.
            convertView = View.inflate(context, R.layout.item_picture, null);
            vh.progressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_prog);
            vh.imageView = (ImageView)convertView.findViewById(R.id.image_item);
            // FIT_XY stretches each picture to the view's bounds, ignoring its aspect ratio.
            vh.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            vh.titleText = (TextView)convertView.findViewById(R.id.text_item);
            convertView.setTag(vh);
        }else{
            vh = (PictureHolder)convertView.getTag();
        }

        String url = (String)items.get(position);
        if(url.contains("http:")) {
            try {
                AppUtils.getImageLoader().displayLoadAndErrorBitmap(vh.imageView, (String) items.get(position),
                        R.drawable.icon_default, R.drawable.icon_default);
            } catch (Exception e) {
                // A failure to start loading is printed, and the row still switches to image mode
                // below.
                e.printStackTrace();
            }
            // The progress layout is hidden for every image row, and the image view is shown
            // again in case this row was last used for text.
            vh.progressLayout.setVisibility(View.GONE);
            vh.imageView.setVisibility(View.VISIBLE);
            vh.titleText.setVisibility(View.GONE);
        }else{
            vh.progressLayout.setVisibility(View.GONE);
            vh.imageView.setVisibility(View.GONE);
            vh.titleText.setVisibility(View.VISIBLE);
            // "a|b" becomes two lines, a and b.
            String text = url.replace("|","\r\n");
            vh.titleText.setText(text);
        }
        return convertView;
    }
}
