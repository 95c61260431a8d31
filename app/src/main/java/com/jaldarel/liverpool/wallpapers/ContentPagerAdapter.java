package com.jaldarel.liverpool.wallpapers;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter with one fragment per row of a cursor; it keeps track of the live pages and their
 * positions.
 */
public abstract class ContentPagerAdapter extends FragmentStatePagerAdapter {

    private Cursor cursor;
    /**
     * Keys are page objects and values their positions; an entry lives from instantiateItem to
     * destroyItem.
     */
    private final Map<Object, Integer> items = new HashMap<Object, Integer>();

    public ContentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    /**
     * Builds the page of the row the cursor is at.
     */
    public abstract Fragment createFragment(Cursor c);

    /**
     * Replaces the cursor (null for none); the old one is left to its owner, the loader.
     */
    public void changeCursor(Cursor cursor) {
        this.cursor = cursor;
        // The page count and the pages are rebuilt from the new cursor.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == cursor ? 0 : cursor.getCount();
    }

    /**
     * Returns the live page at position, else a new one, and null past the last row.
     */
    @Override
    public Fragment getItem(int position) {
        for (Map.Entry<Object, Integer> entry : items.entrySet()) {
            // A live page wins, so a position already shown is not built again.
            if (entry.getValue() == position) {
                return (Fragment) entry.getKey();
            }
        }
        // getCount() is 0 when there is no cursor, so a null cursor is never touched.
        if (position >= getCount() || !cursor.moveToPosition(position)) {
            return null;
        }
        return createFragment(cursor);
    }

    /**
     * Each live page object with its position.
     */
    public Iterable<Map.Entry<Object, Integer>> getItemEntries() {
        return items.entrySet();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Object item = super.instantiateItem(container, position);
        items.put(item, position);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        items.remove(object);
        super.destroyItem(container, position, object);
    }
}
