/*
 * Binds the three password fields of PasswordActivity and routes the modify button to
 * onModifClicked through a debounced listener. Every lookup is required, so a layout missing any
 * of the four ids makes bind throw. unbind clears the three field references so the activity no
 * longer holds those views; the click listener stays on the button.
 */
package com.quatero.koss.parameters;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class PasswordActivity$$ViewBinder<T extends PasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password_edittext, "field 'passwordEditText'");
    // castView converts the found View to the field's EditText type; the string names the field in
    // the error message if the cast fails.
    target.passwordEditText = finder.castView(view, R.id.password_edittext, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.password_new_edittext, "field 'passwordNewEditText'");
    target.passwordNewEditText = finder.castView(view, R.id.password_new_edittext, "field 'passwordNewEditText'");
    view = finder.findRequiredView(source, R.id.password_confirm_edittext, "field 'passwordConfirmEditText'");
    target.passwordConfirmEditText = finder.castView(view, R.id.password_confirm_edittext, "field 'passwordConfirmEditText'");
    view = finder.findRequiredView(source, R.id.password_modify_button, "method 'onModifClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onModifClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.passwordEditText = null;
    target.passwordNewEditText = null;
    target.passwordConfirmEditText = null;
  }
}
