/*
 * ViewHolder built around a data binding whose root is the item view; it holds the Glide request
 * currently loading into it and a set of ItemObservers.
 */
package com.jaldarel.liverpool.wallpapers;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.request.Request;

import java.util.Set;

public final class WallpaperViewHolder extends RecyclerView.ViewHolder implements RequestHolder {
    private Request request;
    public Set<ItemObserver> observers = new android.support.v4.util.ArraySet<>();
    public final android.databinding.ViewDataBinding binding;

    public WallpaperViewHolder(android.databinding.ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        // Binding variable 23 receives this holder, so the layout's expressions can reach it.
        binding.setVariable(23, this);
    }

    @Override
    public final Request getRequest() {
        return this.request;
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }
}
