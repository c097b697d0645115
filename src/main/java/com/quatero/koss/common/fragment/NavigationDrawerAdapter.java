package com.quatero.koss.common.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quatero.koss.R;

/**
 * The drawer rows, in the order NavigationDrawerFragment.onItemClick maps them: book, in progress,
 * meeting, historical, my account, parameters.
 */
public class NavigationDrawerAdapter extends ArrayAdapter<CharSequence> {

    public NavigationDrawerAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getTextArray(R.array.nav_drawer_items));
    }
}
