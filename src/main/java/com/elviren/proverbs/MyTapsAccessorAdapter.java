package com.elviren.proverbs;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Pages of the main screen's tabs, in the order of the titles BMainActivity attaches: English,
 * Arabic, Favorite.
 */
class MyTapsAccessorAdapter extends FragmentStateAdapter {

    MyTapsAccessorAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new DEnglishFragment();
            case 1:
                return new EArabicFragment();
            default:
                return new FFavoriteFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
