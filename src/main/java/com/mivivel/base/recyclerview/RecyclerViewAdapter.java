/*
 * Holds the items and builds each row from the layout that getLayoutId gives; onBindViewHolder
 * hands the holder and position to the subclass's bindView, which reads its item through getItem.
 * setDataList swaps the list and redraws all rows.
 */
package com.mivivel.base.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over one row layout: subclasses give the layout and fill a row.
 */
public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private List<T> dataList = new ArrayList<>();

    public RecyclerViewAdapter(Context context) {
    }

    public abstract int getLayoutId();

    public abstract void bindView(@NonNull RecyclerViewHolder holder, int position);

    public T getItem(int position) {
        return dataList.get(position);
    }

    public void setDataList(List<T> list) {
        // null becomes an empty list, so getItemCount never meets null; a non-null list is kept
        // itself, not copied.
        dataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
