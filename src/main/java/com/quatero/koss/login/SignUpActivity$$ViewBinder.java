/*
 * Connects a SignUpActivity's layout views to its fields and click handlers through ButterKnife's
 * Finder, and clears those fields again on unbind. bind looks up each view by resource id in the
 * source and casts it into the matching field of the target. For four of the views it also
 * attaches a DebouncingOnClickListener that forwards the click to a handler method on the target.
 * unbind nulls the seven view fields, while the listeners stay attached to the views.
 */
package com.quatero.koss.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class SignUpActivity$$ViewBinder<T extends SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the description string
    // names the field and any handler, so the failure says which binding could not be made.
    view = finder.findRequiredView(source, R.id.sign_up_email_edittext, "field 'signUpEmailEditText'");
    target.signUpEmailEditText = finder.castView(view, R.id.sign_up_email_edittext, "field 'signUpEmailEditText'");
    view = finder.findRequiredView(source, R.id.sign_up_password_edittext, "field 'signUpPasswordEditText'");
    target.signUpPasswordEditText = finder.castView(view, R.id.sign_up_password_edittext, "field 'signUpPasswordEditText'");
    view = finder.findRequiredView(source, R.id.sign_up_lastname_edittext, "field 'signUpLastNameEditText'");
    target.signUpLastNameEditText = finder.castView(view, R.id.sign_up_lastname_edittext, "field 'signUpLastNameEditText'");
    view = finder.findRequiredView(source, R.id.sign_up_firstname_edittext, "field 'signUpFirstNameEditText'");
    target.signUpFirstNameEditText = finder.castView(view, R.id.sign_up_firstname_edittext, "field 'signUpFirstNameEditText'");
    // This one lookup serves two purposes: the view is stored in a field and also given a click
    // listener.
    view = finder.findRequiredView(source, R.id.sign_up_birth_date_textview, "field 'signUpBirthDateTextView' and method 'onBirthDateClicked'");
    target.signUpBirthDateTextView = finder.castView(view, R.id.sign_up_birth_date_textview, "field 'signUpBirthDateTextView'");
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap opens the date picker only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBirthDateClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.sign_up_gender_textview, "field 'signUpGenderTextView' and method 'onGenderClicked'");
    target.signUpGenderTextView = finder.castView(view, R.id.sign_up_gender_textview, "field 'signUpGenderTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGenderClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.sign_up_phone_edittext, "field 'signUpPhoneEditText'");
    target.signUpPhoneEditText = finder.castView(view, R.id.sign_up_phone_edittext, "field 'signUpPhoneEditText'");
    // The submit and Facebook buttons have no field on the target; they are looked up only to
    // attach their listeners.
    view = finder.findRequiredView(source, R.id.sign_up_valid_button, "method 'onValidClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onValidClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.sign_up_fb_button, "method 'onFacebookClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onFacebookClicked();
        }
      });
  }

  /**
   * Only the seven fields are released here; the listeners set in bind stay on their views and
   * still refer to the target.
   */
  @Override public void unbind(T target) {
    target.signUpEmailEditText = null;
    target.signUpPasswordEditText = null;
    target.signUpLastNameEditText = null;
    target.signUpFirstNameEditText = null;
    target.signUpBirthDateTextView = null;
    target.signUpGenderTextView = null;
    target.signUpPhoneEditText = null;
  }
}
