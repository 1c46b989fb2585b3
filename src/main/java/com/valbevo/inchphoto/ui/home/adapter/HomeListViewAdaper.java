/*
 * Renders the home list in two kinds of rows. Position 0 uses a header layout, and its click
 * target opens the camera with no size parameters. Every other position shows its entry's image
 * and, when clicked, opens the camera with a CameraParamModel copied from that entry.
 * getItemViewType and onCreateViewHolder share the rule that only position 0 is a header.
 */
package com.valbevo.inchphoto.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevo.inchphoto.R;
import com.valbevo.inchphoto.ui.home.holder.HomeListViewVO;
import com.valbevo.inchphoto.ui.home.holder.HomeMeasurementHolder;
import com.pelmeria.camera.CameraActivity;
import com.pelmeria.camera.CameraCallBack;
import com.pelmeria.camera.CameraParamModel;
import com.yalantis.ucrop.UCrop;

import java.util.LinkedList;

public class HomeListViewAdaper extends RecyclerView.Adapter<HomeMeasurementHolder> {

    /**
     * Must be a FragmentActivity, because both click handlers cast it without a check.
     */
    private Context context;

    /**
     * Held as given by the caller, not copied. Index i backs adapter position i, including the
     * header at 0.
     */
    private LinkedList<HomeListViewVO> listViewVOs;

    public static final int TYPE_HEADER=0;
    public static final int TYPE_NORMAL=1;

    public HomeListViewAdaper(LinkedList<HomeListViewVO> listViewVOs,Context context) {
        this.listViewVOs = listViewVOs;
        this.context = context;
    }



    @NonNull
    @Override
    public HomeMeasurementHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Picks the header layout for TYPE_HEADER, so that layout must contain home_head_click.
       if(viewType == TYPE_HEADER){
           View view = LayoutInflater.from(parent.getContext()).
                   inflate(R.layout.fragment_home_head, parent, false);
           return new HomeMeasurementHolder(view);
       }else {
           View view = LayoutInflater.from(parent.getContext()).
                   inflate(R.layout.fragment_home_list_item, parent, false);
           return new HomeMeasurementHolder(view);
       }
    }

    @Override
    public void onBindViewHolder(@NonNull HomeMeasurementHolder holder, int position) {
        // Tests the position instead of the view type, which matches getItemViewType because only
        // position 0 is a header.
        if (position == 0){
            holder.itemView.findViewById(R.id.home_head_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the camera with request code 2005 and a callback whose body is empty.
                    CameraActivity.startMe((FragmentActivity) context, 2005,
                            CameraActivity.MongolianLayerType.PERSON_PHOTO,
                            new CameraCallBack() {
                                @Override
                                public void callBackUCorp(UCrop uCrop) {

                                }
                            }
                    );
                }
            });
        }else {
            // Positions map straight to list indices, so entry 0 is never read. LinkedList.get
            // walks the list from the nearer end on each bind.
            HomeListViewVO viewVO = listViewVOs.get(position);
            holder.getListItemImage().setBackgroundResource(viewVO.getResId());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the entry's size and label fields into the camera parameters, for
                    // example 295 by 413 px for a 一寸 entry.
                    CameraParamModel model =  new CameraParamModel();
                    model.setHeight(viewVO.getHeight());
                    model.setWidth(viewVO.getWidth());
                    model.setListItemNameMini(viewVO.getListItemNameMini());
                    model.setListItemSize(viewVO.getListItemSize());
                    model.setListItemText(viewVO.getListItemText());
                    CameraActivity.startMe((FragmentActivity) context, 2005,
                            CameraActivity.MongolianLayerType.PERSON_PHOTO,model,
                            new CameraCallBack() {
                                @Override
                                public void callBackUCorp(UCrop uCrop) {
                                }
                            }
                    );
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the entry behind the header, so the header and the rows together
        // match the list size.
        return listViewVOs.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position==0?TYPE_HEADER:TYPE_NORMAL;
    }
}
