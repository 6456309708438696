/*
 * Feeds a caller-supplied list of fragments to a state-saving pager. setFragments must run before
 * the pager asks for the count or any item, because the list starts null. restoreState logs and
 * drops an IllegalStateException from the superclass, so invalid saved state does not crash.
 */
package com.welrovel.todolist.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {


    private List<Fragment> fragments;

    public FragmentAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position indexes the list directly, so the list order is the page order.
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // Replacing the list through setFragments does not notify the pager by itself.
        return fragments.size();
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (IllegalStateException e) {
            com.blankj.utilcode.util.LogUtils.e("FragmentAdapter restoreState ignored invalid state", e);
        }
    }
}
