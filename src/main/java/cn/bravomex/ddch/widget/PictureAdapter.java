/*
 * Shows a list of HotModel entries where each row is either a picture or text, chosen from the
 * model's icon string. Values containing "http:" load into the image view through
 * AppUtils.getImageLoader, with the default icon as both placeholder and error image. Any other
 * value is written as text. Because rows are recycled, each branch sets the visibility of all
 * three views.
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
import cn.bravomex.ddch.sql.model.HotModel;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter {

    private Context context;
    List items = new ArrayList();

    /**
     * The list is kept as given; null shows an empty list.
     */
    public PictureAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List items)  {

        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override public Object getItem(int position) {

        return null;
    }

    @Override public long getItemId(int position) {

        return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        PictureHolder holder = null;
        if (convertView == null) {
            holder = new PictureHolder();
            convertView = View.inflate(context, R.layout.item_picture, null);
            holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.layout_prog);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_item);
            // The scale type is set once at inflation because the holder is reused.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.titleText = (TextView) convertView.findViewById(R.id.text_item);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }

        // The list must hold HotModel objects with a non-null icon.
        HotModel model = (HotModel) items.get(position);
        if (model.icon.contains("http:")) {
            try {
                // A loader failure is only logged; the row still switches to the image layout.
                AppUtils.getImageLoader()
                        .displayLoadAndErrorBitmap(holder.imageView, model.icon, R.drawable.icon_default,
                                R.drawable.icon_default);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The image and layout views are made visible again here, since a recycled row may
            // have been used for text.
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
        } else {
            // Text rows hide both the progress layout and the image.
            holder.progressLayout.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(model.icon);
        }

        return convertView;
    }
}
