/*
 * Shows images from a media cursor as a grid with a tick on each selected one, and reports each
 * tap as a selection change. The adapter works on the caller's Uri-to-index map: binding reads it
 * to set the tick, while taps emit a Triple on the subject, update the map and then rebind every
 * item through notifyDataSetChanged.
 */
package com.pelvaro.email.activity;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.Triple;
import com.pelvaro.emailcommon.CursorRecyclerAdapter;
import com.pelvaro.mail.droid.cigna.R;

import java.io.File;
import java.util.Map;

public class ImageGridAdapter extends CursorRecyclerAdapter {
    /**
     * Keyed by file Uri, with the adapter position at selection time as value; the map is the one
     * passed in, so changes here reach its owner.
     */
    private Map<Uri, Integer> selectedUris;
    private final io.reactivex.subjects.PublishSubject<Triple<Integer, Uri, Integer>> selectionListener;

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        bindImageView((ImageViewHolder) holder, cursor, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    ImageGridAdapter(Cursor cursor, io.reactivex.subjects.PublishSubject<Triple<Integer, Uri, Integer>> selectionListener, Map<Uri, Integer> selectedUris) {
        super(null);
        this.selectionListener = selectionListener;
        this.selectedUris = selectedUris;
        swapCursor(cursor);
    }

    @NonNull
    public ImageViewHolder createImageViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_item, parent, false);
        return new ImageViewHolder(view);
    }

    protected void bindImageView(final ImageViewHolder viewHolder, Cursor cursor, final int selectedViewIndex) {

        // Needs the DATA column; getColumnIndexOrThrow throws IllegalArgumentException if the
        // cursor lacks it.
        String imageLocation = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        // The Uri is built from the file path, so it must match the keys already in selectedUris
        // for ticks to survive rebinding.
        final Uri uri = Uri.fromFile(new File(imageLocation));
        Glide.with(viewHolder.imageView.getContext())
                .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.color.greyed_color))
                .load(uri).into(viewHolder.imageView);

        // The tick is set from the map on every bind, since a recycled holder keeps the previous
        // image's visibility.
        if (!selectedUris.containsKey(uri))
            viewHolder.tickView.setVisibility(View.GONE);
        else viewHolder.tickView.setVisibility(View.VISIBLE);

            viewHolder.imageView.setOnClickListener(view -> {

                // The current tick decides the direction: visible means deselect and emits a
                // Triple whose first value is 1, otherwise select with first value 2.
                if (viewHolder.tickView.getVisibility() == View.VISIBLE) {
                    // un select image
                    viewHolder.tickView.setVisibility(View.GONE);
                    UserActionTracker.trackUserEvent("MessageCompose New Ux Image Removed");
                    selectionListener.onNext(new Triple<>(1, uri, selectedViewIndex));
                    // The event goes out before the map changes, so subscribers receive it while
                    // the Uri is still present.
                    deselectUri(uri);

                } else {
                    // select image
                    viewHolder.tickView.setVisibility(View.VISIBLE);
                    UserActionTracker.trackUserEvent("MessageCompose New Ux Image Selected");
                    selectionListener.onNext(new Triple<>(2, uri, selectedViewIndex));
                    selectUri(uri, selectedViewIndex);
                }
            });
        }

    @Override
    public long getItemId(int position) {
        // Column 0 supplies the stable id; -1 when there is no cursor or the position is out of
        // range.
        if (cursor != null && cursor.moveToPosition(position))
            return cursor.getLong(0);
        else return -1;
    }

    void deselectUri(Uri uri) {
        selectedUris.remove(uri);
        notifyDataSetChanged();
    }

    private void selectUri(Uri uri, final int selectedViewIndex) {
        selectedUris.put(uri, selectedViewIndex);
        notifyDataSetChanged();
    }

    protected static class ImageViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        ImageView tickView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) citrix.android.view.View.findViewById(itemView, R.id.grid_item);
            tickView = (ImageView) citrix.android.view.View.findViewById(itemView, R.id.grid_item_tick);
        }
    }

}
