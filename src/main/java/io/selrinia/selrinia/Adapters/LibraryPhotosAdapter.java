/*
 * Feeds a RecyclerView grid of photos from a list of URI-holding items, loading each cell's bitmap
 * with Glide and passing taps on a cell to a listener. The constructor measures the display once
 * and stores two quarter-screen edges. Each bind picks one of those edges by the current
 * orientation, forces the cell square to that size, and loads the image at that size. setPhotos
 * swaps the list and redraws every cell, and a null list shows no cells.
 */
package io.selrinia.selrinia.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import io.selrinia.selrinia.General.BabyApplication;
import io.selrinia.selrinia.R;

import java.util.ArrayList;

public class LibraryPhotosAdapter extends RecyclerView.Adapter<LibraryPhotosAdapter.AlbumsAdapterHolder> {

    private ArrayList<PhotosItem> picturesItems;
    private Context context;
    private OnPhotosAdapterListener listener;
    private int cellWidth, cellHeight;


    public LibraryPhotosAdapter(Context context, ArrayList<PhotosItem> picturesItems, OnPhotosAdapterListener listener){
        this.picturesItems = picturesItems;
        this.context = context;
        this.listener = listener;

        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Whichever orientation the constructor runs in, cellWidth ends up as a quarter of the
        // portrait width and cellHeight as a quarter of the portrait height. For example,
        // 1080x1920 in portrait and 1920x1080 in landscape both give 270 and 480.
        cellWidth = (BabyApplication.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                size.y / 4 : size.x / 4;
        cellHeight = (BabyApplication.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                size.x / 4 : size.y / 4;

    }



    /**
     * All three child views are looked up inside albumItemLayout, so the item layout must nest
     * them under R.id.albums_item_layout.
     */
    public class AlbumsAdapterHolder extends RecyclerView.ViewHolder {

        RelativeLayout albumItemLayout;
        ImageView image;
        CardView cardView;
        View roundedView;

        public AlbumsAdapterHolder(View view) {
            super(view);

            albumItemLayout = (RelativeLayout)view.findViewById(R.id.albums_item_layout);
            image = (ImageView) albumItemLayout.findViewById(R.id.library_item_img_view);
            roundedView = albumItemLayout.findViewById(R.id.library_item_rounded_shape_view);
            cardView = (CardView) albumItemLayout.findViewById(R.id.library_item_card_view);

        }

        /**
         * Setting the listener replaces the one from the cell's previous item, so a recycled cell
         * reports only the item bound last.
         */
        public void bind(final PhotosItem item, final OnPhotosAdapterListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickListener(item);
                }
            });
        }
    }

    @Override
    public AlbumsAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType){

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_photos, parent, false);
        return new AlbumsAdapterHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumsAdapterHolder holder, int position){

        if(picturesItems != null)
        {

            // The orientation is read at bind time. With the 270/480 example, landscape cells get
            // 480 px and portrait cells 270 px, which is four cells across the screen width either
            // way.
            int cellSize = BabyApplication.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? cellHeight : cellWidth;
            PhotosItem item = picturesItems.get(position);

            // The minimum sizes keep the cell square before the bitmap arrives, and CENTER_CROP
            // then fills that square without distortion.
            holder.image.setMaxHeight(cellSize);
            holder.image.setMinimumWidth(cellSize);
            holder.image.setMinimumHeight(cellSize);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.albumItemLayout.setMinimumWidth(cellSize);
            holder.albumItemLayout.setMinimumHeight(cellSize);

            // Below API 21 the card background is cleared and the rounded overlay is shown
            // instead. On newer levels the overlay keeps the visibility the layout gives it.
            if (Build.VERSION.SDK_INT < 21){

                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                holder.roundedView.setVisibility(View.VISIBLE);

            }

            // Items with a null URI get neither an image load nor a click binding; a recycled cell
            // drops the image and click of the item it showed before.
            if (item.getImageUri() != null)
            {
                // override makes Glide decode a cellSize square bitmap rather than the full image.
                // A failed load shows the chessboard drawable.
                Glide.with(context)
                        .load(item.getImageUri())
                        .asBitmap()
                        .error(R.drawable.chessboard2)
                        .override(cellSize, cellSize)
                        .into(holder.image);

                holder.bind(picturesItems.get(position), listener);
            }
            else
            {
                Glide.clear(holder.image);
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount(){

        return (picturesItems != null) ? picturesItems.size() : 0;
    }

    /**
     * Keeps the caller's list itself and rebinds every visible cell.
     */
    public void setPhotos(ArrayList<PhotosItem>picturesItems){

        this.picturesItems = picturesItems;
        notifyDataSetChanged();
    }

    public interface OnPhotosAdapterListener{
        void onClickListener(PhotosItem item);
    }

    /**
     * Holds one image URI string, which may be null. Null URIs are handled in onBindViewHolder.
     */
    public static class PhotosItem{
        private String imageUri;

        public PhotosItem(String imgUri){
            imageUri = imgUri;
        }

        public String getImageUri() {
            return imageUri;
        }
    }
}
