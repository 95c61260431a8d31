package com.jaldarel.liverpool.wallpapers;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.f.b_2;

import java.util.Set;

/**
 * Holds the binding for one grid cell and the image request currently loading into it.
 */
public final class WallpaperViewHolder extends RecyclerView.ViewHolder implements RequestHolder {
    private b_2 request;
    public Set<ItemObserver> observers = new android.support.v4.e.b<>();
    public final android.databinding.k binding;

    public WallpaperViewHolder(android.databinding.k binding) {
        super(binding.b);
        this.binding = binding;
        // Registers this holder as binding variable 23, so layout expressions can reach the
        // holder.
        binding.a(23, this);
    }

    @Override
    public final b_2 getRequest() {
        return this.request;
    }

    @Override
    public final void setRequest(b_2 request) {
        this.request = request;
    }
}
