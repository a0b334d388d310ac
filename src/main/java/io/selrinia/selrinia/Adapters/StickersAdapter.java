/*
 * Shows sticker thumbnails in a RecyclerView grid, fetching images from Firebase Storage through
 * Glide and the Firebase UI loader. Items the billing object does not report as accessible are
 * dimmed, and selected accessible items get a check image and a highlighted background. Tapping an
 * accessible ordinary item flips its selected flag, redraws all cells and notifies the click
 * listener. Every bind also hands its item to the activation listener. Selection lives on the
 * Sticker objects in the caller's list, so taps and deselectAll change that shared list.
 */
package io.selrinia.selrinia.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.Model.Sticker;
import io.selrinia.selrinia.R;
import io.selrinia.selrinia.Utils.DatabaseHelper;

import java.util.ArrayList;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.PacksThumbsAdapterHolder> {

    private ArrayList<Sticker> stickers;
    private OnPacksThumbsAdapterListener listener;
    private OnActivationStateChanged activationListener;


    private int cellWidth;
    private int cellHeight;

    private Context context;


    public StickersAdapter(Context context, ArrayList<Sticker> items, OnPacksThumbsAdapterListener listener,
                           OnActivationStateChanged activationListener){

        stickers = items;
        this.listener = listener;
        this.activationListener = activationListener;
        this.context = context;

        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Same scheme as the photo grid but in thirds: 1080x1920 in either orientation gives
        // cellWidth 360 and cellHeight 640.
        cellWidth = BabyApplication.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                size.y / 3 : size.x / 3;
        cellHeight = BabyApplication.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                size.x / 3 : size.y / 3;
    }

    public interface OnPacksThumbsAdapterListener{
        public void onClickListener(Sticker pack);
    }

    public interface OnActivationStateChanged{
        public void onActivated(Sticker pack);
    }

    public class PacksThumbsAdapterHolder extends RecyclerView.ViewHolder {

        RelativeLayout packsItemLayout;
        ImageView image;
        ImageView selectionImage;
        TextView headerText;

        public PacksThumbsAdapterHolder(View view){
            super(view);

            packsItemLayout = (RelativeLayout)view.findViewById(R.id.pack_thumb_item_layout);
            image = (ImageView)packsItemLayout.findViewById(R.id.pack_thumb_img);
            selectionImage = (ImageView)packsItemLayout.findViewById(R.id.pack_thumb_slc_img);
            headerText = (TextView)packsItemLayout.findViewById(R.id.pack_thumb_header);
        }

        /**
         * The tap is ignored for first-floor items, leftovers, and any sticker whose accessibility
         * is not 0. This is the same 0 test that leaves a cell undimmed in onBindViewHolder.
         */
        public void bind(final Sticker pack, final OnPacksThumbsAdapterListener listener){

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //only accessible stickers can be toggled
                    if(!pack.isInFirstFloor() && !pack.isLeftover() &&
                            BabyApplication.get().getBilling().getAlbumAccessibility(pack) == 0){

                        if(pack.isSelected())
                            pack.setSelected(false);
                        else
                            pack.setSelected(true);

                        // Redrawing every cell refreshes the check image and background. It also
                        // makes onBindViewHolder call the activation listener again for each
                        // visible item.
                        notifyDataSetChanged();

                        listener.onClickListener(pack);
                    }

                }
            });

        }

    }

    @Override
    public PacksThumbsAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType){

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_pack_thumbnail, parent, false);

        return new PacksThumbsAdapterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PacksThumbsAdapterHolder holder, int position){

        // Landscape uses cellHeight and portrait uses cellWidth, so with the 360/640 example cells
        // are 640 or 360 px.
        int cellSize = BabyApplication.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? cellHeight : cellWidth;

        if(stickers != null) {

            Sticker item = stickers.get(position);
            holder.image.setMaxHeight(cellSize);
            holder.image.setMinimumHeight(cellSize);
            holder.image.setMinimumWidth(cellSize);
            holder.image.setMaxWidth(cellSize);

            // With a null path no image load is started here.
            String itemPath = item.getThumbnailPath();
            if(itemPath != null){

                // Empty paths, leftovers and first-floor items get the transparent placeholder
                // instead of a storage fetch.
                if(itemPath.equals("") || item.isLeftover() || item.isInFirstFloor()){

                    Glide.with(context).load(R.drawable.transparent_item).asBitmap()
                            .error(R.drawable.transparent_item).override(cellSize, cellSize).into(holder.image);

                }
                else{

                    // The path is resolved to a Firebase Storage child reference. Glide is tied to
                    // the application context here, not to the adapter's context.
                    StorageReference storageRef = DatabaseHelper.getStorageChild(itemPath);
                    Glide.with(BabyApplication.get()).using(new FirebaseImageLoader()).load(storageRef).asBitmap()
                            .error(R.drawable.transparent_item).override(cellSize, cellSize).into(holder.image);

                }
            }

            // First-floor items hide their image. Other items make it visible again, because a
            // recycled cell may have been hidden.
            if (item.isInFirstFloor()){

                holder.image.setVisibility(View.GONE);
                holder.selectionImage.setVisibility(View.GONE);
            }
            else{

                holder.image.setVisibility(View.VISIBLE);
            }

            // getHeader must not return null, since equals is called on it. An empty header hides
            // the text view.
            if (!item.getHeader().equals("")){

                holder.headerText.setText(item.getHeader());
                holder.headerText.setVisibility(View.VISIBLE);
            }
            else {

                holder.headerText.setVisibility(View.GONE);
            }

            // An accessibility of 0 means full opacity, and any other value dims the image to 0.3.
            if(BabyApplication.get().getBilling().getAlbumAccessibility(item) == 0) {
                holder.image.setAlpha(1f);
            }
            else {
                holder.image.setAlpha(0.3f);
            }

            // A selected sticker that is not accessible is drawn as unselected, though its flag
            // stays set.
            if(item.isSelected() && BabyApplication.get().getBilling().getAlbumAccessibility(item) == 0){

                holder.selectionImage.setVisibility(View.VISIBLE);
                holder.packsItemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.selected_thumb_background));
            }
            else {

                holder.selectionImage.setVisibility(View.INVISIBLE);
                holder.packsItemLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.unselected_thumb_background));
            }

            // Runs on every bind, including the rebinds that follow each tap and deselectAll. The
            // activation listener therefore must be non-null and must tolerate repeated calls for
            // the same item.
            activationListener.onActivated(item);
            holder.bind(stickers.get(position), listener);
        }
    }

    @Override
    public int getItemCount(){

        return (stickers != null) ? stickers.size() : 0;
    }

    /**
     * Unlike setPhotos in the photo adapter, no redraw is requested, so the grid keeps showing old
     * cells until something notifies the adapter.
     */
    public void setThumbs(ArrayList<Sticker> thumbs){

        stickers = thumbs;
    }

    /**
     * Clears the flag on every sticker in the shared list and then redraws. A null list does
     * nothing.
     */
    public void deselectAll(){

        if(stickers != null) {
            for (Sticker pack : stickers) {
                pack.setSelected(false);
            }

            notifyDataSetChanged();
        }
    }

}
