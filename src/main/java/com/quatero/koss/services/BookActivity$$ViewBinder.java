/*
 * Connects a BookActivity to its inflated layout. bind finds five required views by id and casts
 * them into the activity's TextView fields, then attaches a click listener on the order button
 * that calls onOrderClicked. unbind clears the same five fields. The Finder decides how each id is
 * looked up in the source object, and the description string names the field or method in the
 * error raised when a required view is missing.
 */
package com.quatero.koss.services;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class BookActivity$$ViewBinder<T extends BookActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.book_product_name_textview, "field 'bookProductNameTextView'");
    target.bookProductNameTextView = finder.castView(view, R.id.book_product_name_textview, "field 'bookProductNameTextView'");
    view = finder.findRequiredView(source, R.id.book_product_price_textview, "field 'bookProductPriceTextView'");
    target.bookProductPriceTextView = finder.castView(view, R.id.book_product_price_textview, "field 'bookProductPriceTextView'");
    view = finder.findRequiredView(source, R.id.book_product_persons_textview, "field 'bookProductPersonsTextView'");
    target.bookProductPersonsTextView = finder.castView(view, R.id.book_product_persons_textview, "field 'bookProductPersonsTextView'");
    view = finder.findRequiredView(source, R.id.book_product_date_textview, "field 'bookProductDateTextView'");
    target.bookProductDateTextView = finder.castView(view, R.id.book_product_date_textview, "field 'bookProductDateTextView'");
    view = finder.findRequiredView(source, R.id.book_product_address_textview, "field 'bookProductAddressTextView'");
    target.bookProductAddressTextView = finder.castView(view, R.id.book_product_address_textview, "field 'bookProductAddressTextView'");
    view = finder.findRequiredView(source, R.id.detail_service_order_button, "method 'onOrderClicked'");
    // DebouncingOnClickListener filters rapid repeated taps, so one double tap does not call
    // onOrderClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onOrderClicked();
      }
    });
  }

  /**
   * Only the five TextView fields are nulled, because the order button is not stored in any field
   * of the activity.
   */
  @Override public void unbind(T target) {
    target.bookProductNameTextView = null;
    target.bookProductPriceTextView = null;
    target.bookProductPersonsTextView = null;
    target.bookProductDateTextView = null;
    target.bookProductAddressTextView = null;
  }
}
