/*
 * Feeds a grid of call themes, one tile per ItemTheme, sized so two tiles and three margins fill
 * the screen width at a 360:640 ratio. Recycled tile views are reused through a ViewHolder kept in
 * the view's tag. Each bind sets the choose mark and the MyKon overlay visibility again. It then
 * shows one of four things, depending on mode, selection and whether a thumbnail is set: confetti
 * on a fixed background, a playing GIF, a cropped still of a local file, or a Glide-loaded
 * thumbnail.
 */
package com.raltara.calltheme.free.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.raltara.calltheme.free.R;
import com.raltara.calltheme.free.custom.MyKon;
import com.raltara.calltheme.free.item.ItemTheme;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AdapterTheme extends ArrayAdapter<ItemTheme> {
    /**
     * Tile width in pixels, computed once. With a 1080 px wide screen and a 10 px margin it is
     * (1080 - 30) / 2 = 525; the cast comes before the halving, so integer division drops an odd
     * pixel.
     */
    private int w;

    public AdapterTheme(@NonNull Context context, int resource, @NonNull List<ItemTheme> objects) {
        super(context, resource, objects);
        w = (int) (context.getResources().getDisplayMetrics().widthPixels - 3 * context.getResources().getDimension(R.dimen.magin_gv)) / 2;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gv, parent, false);

            viewHolder.gifImageView = (GifImageView) convertView.findViewById(R.id.gif_view);
            viewHolder.myKon = (MyKon) convertView.findViewById(R.id.my_kon);
            viewHolder.imChoose = (ImageView) convertView.findViewById(R.id.im_choose);
            viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);

            // The height keeps a 360:640 ratio to the width, e.g. 525 * 640 / 360 = 933. It is set
            // only at inflation, since w never changes.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w * 640 / 360);
            viewHolder.rl.setLayoutParams(params);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemTheme itemTheme = getItem(position);
        if (itemTheme != null) {
            // confetti theme
            if (itemTheme.getMode() == 2) {
                // Every branch sets both imChoose and myKon visibility, because a recycled view
                // keeps whatever state its previous item left.
                if (itemTheme.isChoose()) {
                    if (viewHolder.imChoose.getVisibility() == View.GONE) {
                        viewHolder.imChoose.setVisibility(View.VISIBLE);
                    }

                    if (viewHolder.myKon.getVisibility() == View.GONE) {
                        viewHolder.myKon.setVisibility(View.VISIBLE);
                    }

                    viewHolder.gifImageView.setImageResource(R.drawable.im_bg);
                    // The theme name picks the confetti effect. start() does nothing while a loop
                    // already runs, so rebinding the same tile does not stack loops.
                    viewHolder.myKon.setup(w, itemTheme.getName());
                    viewHolder.myKon.start();

                } else {
                    if (viewHolder.imChoose.getVisibility() == View.VISIBLE) {
                        viewHolder.imChoose.setVisibility(View.GONE);
                    }

                    // Hiding the overlay is enough to end its loop: MyKon's runnable sees it is
                    // not VISIBLE on its next tick and clears its started flag.
                    if (viewHolder.myKon.getVisibility() == View.VISIBLE) {
                        viewHolder.myKon.setVisibility(View.GONE);
                    }

                    Glide.with(getContext())
                            .load(itemTheme.getThumb())
                            .into(viewHolder.gifImageView);
                }
            } else {

                if (viewHolder.myKon.getVisibility() == View.VISIBLE) {
                    viewHolder.myKon.setVisibility(View.GONE);
                }

                if (itemTheme.isChoose()) {
                    if (viewHolder.imChoose.getVisibility() == View.GONE) {
                        viewHolder.imChoose.setVisibility(View.VISIBLE);
                    }

                    try {
                        // Decodes the GIF from the item's link. If that fails, the error is
                        // logged and the tile is cleared, not left with a recycled row's image.
                        GifDrawable gifDrawable = new GifDrawable(itemTheme.getLink());
                        viewHolder.gifImageView.setImageDrawable(gifDrawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                        viewHolder.gifImageView.setImageDrawable(null);
                    }
                } else {
                    if (viewHolder.imChoose.getVisibility() == View.VISIBLE) {
                        viewHolder.imChoose.setVisibility(View.GONE);
                    }

                    // With no thumbnail, the link is decoded as a local file, and the bitmap is
                    // scaled and centre-cropped to 360 x 640 to match the tile ratio.
                    if (itemTheme.getThumb().isEmpty()) {
                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(itemTheme.getLink()), 360, 640);
                        viewHolder.gifImageView.setImageBitmap(bitmap);
                    } else {
                        Glide.with(getContext())
                                .load(itemTheme.getThumb())
                                .into(viewHolder.gifImageView);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a tile's child views so recycled rows skip findViewById; rl is the frame whose size
     * is fixed at inflation.
     */
    private class ViewHolder {
        private RelativeLayout rl;
        private GifImageView gifImageView;
        private ImageView imChoose;
        private MyKon myKon;
    }
}
