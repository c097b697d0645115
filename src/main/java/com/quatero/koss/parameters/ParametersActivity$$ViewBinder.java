/*
 * Wires the four settings buttons of ParametersActivity to their click handlers when that activity
 * calls ButterKnife.bind. Each view is looked up with findRequiredView, which throws when the id
 * is missing from the layout, and each listener is a DebouncingOnClickListener, so a second tap in
 * quick succession is ignored. unbind is empty because no view fields are held.
 */
package com.quatero.koss.parameters;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class ParametersActivity$$ViewBinder<T extends ParametersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used in the error message when the view cannot be found.
    view = finder.findRequiredView(source, R.id.parameters_modify_password_button, "method 'onModifyPasswordClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onModifyPasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.parameters_contact_us_button, "method 'onContactUsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onContactUsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.parameters_conditions_button, "method 'onConditionsClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onConditionsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.parameters_logout_button, "method 'onLogoutClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLogoutClicked();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
