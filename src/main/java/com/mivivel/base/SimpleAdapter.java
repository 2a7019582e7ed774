/*
 * Binds a list of items to rows built from one layout resource: getView gets a ViewHolder for the
 * row, new or recycled, and passes it with the item to the subclass's bindView. The holder is
 * stored as the row view's tag, so a recycled row carries its holder and its cache of found child
 * views, and each bind only updates the position.
 */
package com.mivivel.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A list adapter over one row layout: subclasses fill a row through its ViewHolder.
 */
public abstract class SimpleAdapter<T> extends BaseAdapter {

    /**
     * The list is kept by reference, not copied, so changes made through getmData show in the rows
     * once the adapter is notified.
     */
    private ArrayList<T> mData;
    private final int layoutRes;

    public SimpleAdapter(int layoutRes) {
        this(new ArrayList<T>(), layoutRes);
    }

    public SimpleAdapter(ArrayList<T> data, int layoutRes) {
        this.mData = data;
        this.layoutRes = layoutRes;
    }

    protected abstract void bindView(ViewHolder holder, T item);

    public ArrayList<T> getmData() {
        return mData;
    }

    /**
     * indexOf matches by equals and gives -1 when the item is absent.
     */
    public int getPosition(T item) {
        return mData.indexOf(item);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.bind(parent.getContext(), convertView, parent, layoutRes, position);
        bindView(holder, getItem(position));
        return holder.getItemView();
    }

    public static class ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();
        private final View itemView;
        private int position;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            // bind reads this tag back from a recycled convertView, so a row has to be created
            // through this constructor for recycling to work.
            itemView.setTag(this);
        }

        // reuses the holder kept on a recycled row
        public static ViewHolder bind(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
            ViewHolder holder = convertView == null
                    ? new ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
                    : (ViewHolder) convertView.getTag();
            // Set on each bind because a recycled holder still holds the position of the row it
            // last showed.
            holder.position = position;
            return holder;
        }

        public View getItemView() {
            return itemView;
        }

        public int getItemPosition() {
            return position;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // Each child is looked up once per holder and cached by id, so later binds of the same
            // row skip findViewById.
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

        public void setImageResource(int id, int drawable) {
            ((ImageView) getView(id)).setImageResource(drawable);
        }

        public void setVisibility(int id, int visibility) {
            getView(id).setVisibility(visibility);
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            getView(id).setOnClickListener(listener);
        }
    }
}
