/*
 * Wires DetailShopActivity's views for ButterKnife's bind step: bind stores the required list view
 * in the target's field and makes the validate button call onOrderClicked through a debouncing
 * listener, while unbind clears only the list field.
 */
package com.quatero.koss.services;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

// Generated code from Butter Knife. Do not modify!
public class DetailShopActivity$$ViewBinder<T extends com.quatero.koss.services.DetailShopActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_shop_listview, "field 'detailShopListView'");
    target.detailShopListView = finder.castView(view, R.id.detail_shop_listview, "field 'detailShopListView'");
    // The button is kept in no field, so unbind leaves it alone.
    view = finder.findRequiredView(source, R.id.detail_shop_valid_button, "method 'onOrderClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOrderClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.detailShopListView = null;
  }
}
