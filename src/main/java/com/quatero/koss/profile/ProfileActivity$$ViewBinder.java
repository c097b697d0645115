/*
 * Connects the views of the profile layout to ProfileActivity's fields, and the modify button to
 * onModifyClicked. Each view is first looked up with findRequiredView and then cast to its field's
 * type. The quoted description names the field or method in the error raised when a view is
 * absent. unbind clears the fields again.
 */
package com.quatero.koss.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_name_textview, "field 'profileNameTextView'");
    target.profileNameTextView = finder.castView(view, R.id.profile_name_textview, "field 'profileNameTextView'");
    view = finder.findRequiredView(source, R.id.profile_age_textview, "field 'profileAgeTextView'");
    target.profileAgeTextView = finder.castView(view, R.id.profile_age_textview, "field 'profileAgeTextView'");
    view = finder.findRequiredView(source, R.id.profile_email_edittext, "field 'profileEmailEditText'");
    target.profileEmailEditText = finder.castView(view, R.id.profile_email_edittext, "field 'profileEmailEditText'");
    view = finder.findRequiredView(source, R.id.profile_portable_edittext, "field 'profilePortableEditText'");
    target.profilePortableEditText = finder.castView(view, R.id.profile_portable_edittext, "field 'profilePortableEditText'");
    view = finder.findRequiredView(source, R.id.profile_modify_button, "method 'onModifyClicked'");
    // A debouncing listener drops rapid repeat taps, so one tap sends one update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onModifyClicked();
      }
    });
  }

  /**
   * Only the four fields are nulled; the click listener stays set on the button view.
   */
  @Override public void unbind(T target) {
    target.profileNameTextView = null;
    target.profileAgeTextView = null;
    target.profileEmailEditText = null;
    target.profilePortableEditText = null;
  }
}
