/*
 * Caches the child views of one RecyclerView row. The constructor looks up only the image view.
 * Both text views start null and get a value only through their setters.
 */
package com.valbevo.inchphoto.ui.home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevo.inchphoto.R;

public class HomeMeasurementHolder extends RecyclerView.ViewHolder {

    private ImageView listItemImage;
    private TextView  listItemText;
    private TextView  listItemSize;

    public HomeMeasurementHolder(View itemView) {
        super(itemView);
        // Rows whose root id is home_head skip the lookup, so getListItemImage returns null for
        // header rows.
        if( itemView.getId()!= R.id.home_head ){
            listItemImage = itemView.findViewById(R.id.list_item_image );
        }
    }

    public TextView getListItemText() {
        return listItemText;
    }

    public void setListItemText(TextView listItemText) {
        this.listItemText = listItemText;
    }

    public ImageView getListItemImage() {
        return listItemImage;
    }

    public void setListItemImage(ImageView listItemImage) {
        this.listItemImage = listItemImage;
    }

    public TextView getListItemSize() {
        return listItemSize;
    }

    public void setListItemSize(TextView listItemSize) {
        this.listItemSize = listItemSize;
    }
}
