/*
 * A RecyclerView row holder with setters keyed by child view id; each setter goes through getView,
 * which finds the child once and caches it, so findViewById is paid once per holder rather than on
 * every bind.
 */
package com.mivivel.base.recyclerview;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // The cache maps int ids without boxing, and an entry lives as long as the holder, which
        // RecyclerView reuses across positions.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
    }

    public void setImageResource(int id, int drawable) {
        ((ImageView) getView(id)).setImageResource(drawable);
    }

    public void setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
    }

    public void setBackgroundResource(int id, int drawable) {
        getView(id).setBackgroundResource(drawable);
    }

    /**
     * Takes a Drawable rather than a resource id and applies it with setBackground.
     */
    public void setBackgroundResource(int id, Drawable drawable) {
        getView(id).setBackground(drawable);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
