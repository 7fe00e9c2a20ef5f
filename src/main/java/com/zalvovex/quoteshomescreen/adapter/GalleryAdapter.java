/*
 * Shows each ResourceModel in the list as one ImageView in a RecyclerView. Each drawable is
 * resolved through LockScreenUtils.getDrawable, so the gallery decides between resource and file
 * images the same way the lock screen does. The list is held by reference: changes to it appear
 * only after the adapter is notified.
 */
package com.zalvovex.quoteshomescreen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvovex.quoteshomescreen.LockScreenUtils;
import com.zalvovex.quoteshomescreen.models.ResourceModel;

import java.util.List;

/**
 * One image a model, drawn as the lock screen draws it.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private final Context context;
    private final List<ResourceModel> images;

    public GalleryAdapter(Context context, List<ResourceModel> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Keeps the image's aspect ratio when the view is measured, so each row takes the height
        // of its scaled image.
        imageView.setAdjustViewBounds(true);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The drawable is resolved again on every bind, including when a recycled holder scrolls
        // back into view. Nothing is cached here.
        holder.imageView.setImageDrawable(LockScreenUtils.getInstance(context).getDrawable(context, images.get(position)));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Holds the row's ImageView so that binding needs no view lookup.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
