/*
 * Connects DetailActivity's eight view fields to the views of the detail layout, and the cancel
 * button's click to onCancelClicked. Each view is found with findRequiredView and cast to its
 * field's type. The description string names the field or method in the error raised when a view
 * is missing.
 */
package com.quatero.koss.request;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_product_name_textview, "field 'detailProductNameTextView'");
    target.detailProductNameTextView = finder.castView(view, R.id.detail_product_name_textview, "field 'detailProductNameTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_price_textview, "field 'detailProductPriceTextView'");
    target.detailProductPriceTextView = finder.castView(view, R.id.detail_product_price_textview, "field 'detailProductPriceTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_persons_textview, "field 'detailProductPersonsTextView'");
    target.detailProductPersonsTextView = finder.castView(view, R.id.detail_product_persons_textview, "field 'detailProductPersonsTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_date_textview, "field 'detailProductDateTextView'");
    target.detailProductDateTextView = finder.castView(view, R.id.detail_product_date_textview, "field 'detailProductDateTextView'");
    view = finder.findRequiredView(source, R.id.detail_product_address_textview, "field 'detailProductAddressTextView'");
    target.detailProductAddressTextView = finder.castView(view, R.id.detail_product_address_textview, "field 'detailProductAddressTextView'");
    // The cancel button is both a field and a click target. One lookup serves both, and its
    // description names the field and the method.
    view = finder.findRequiredView(source, R.id.detail_cancel_button, "field 'detailCancelButton' and method 'onCancelClicked'");
    target.detailCancelButton = finder.castView(view, R.id.detail_cancel_button, "field 'detailCancelButton'");
    // The listener goes on the same cancel-button view that was just cast into the field. The
    // debouncing wrapper drops rapid repeat taps, so one tap sends one cancel request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    // The rating layout and the rating bar are bound last, as plain fields with no click handlers.
    view = finder.findRequiredView(source, R.id.detail_ratingbar_layout, "field 'detailRatingBarLayout'");
    target.detailRatingBarLayout = finder.castView(view, R.id.detail_ratingbar_layout, "field 'detailRatingBarLayout'");
    view = finder.findRequiredView(source, R.id.detail_ratingbar, "field 'detailRatingBar'");
    target.detailRatingBar = finder.castView(view, R.id.detail_ratingbar, "field 'detailRatingBar'");
  }

  /**
   * All eight fields are nulled. The cancel button's click listener is not removed here.
   */
  @Override public void unbind(T target) {
    target.detailProductNameTextView = null;
    target.detailProductPriceTextView = null;
    target.detailProductPersonsTextView = null;
    target.detailProductDateTextView = null;
    target.detailProductAddressTextView = null;
    target.detailCancelButton = null;
    target.detailRatingBarLayout = null;
    target.detailRatingBar = null;
  }
}
