/*
 * Connects ConnexionActivity to its inflated layout. bind looks up the email and password fields
 * by ID and stores them on the target, then attaches click handlers to four buttons that forward
 * to the target's handler methods. unbind clears only the two stored field references; the click
 * listeners stay attached to their views.
 */
package com.quatero.koss.login;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class ConnexionActivity$$ViewBinder<T extends ConnexionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call gets a description naming the field or method, which ButterKnife
   * uses in its error when the ID is absent from source. A layout missing any of these six IDs
   * therefore fails here at bind time rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connexion_email_edittext, "field 'connexionEmailEditText'");
    target.connexionEmailEditText = finder.castView(view, R.id.connexion_email_edittext, "field 'connexionEmailEditText'");
    view = finder.findRequiredView(source, R.id.connexion_password_edittext, "field 'connexionPasswordEditText'");
    target.connexionPasswordEditText = finder.castView(view, R.id.connexion_password_edittext, "field 'connexionPasswordEditText'");
    view = finder.findRequiredView(source, R.id.connexion_fb_button, "method 'onFacebookClicked'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap calls onFacebookClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFacebookClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.connexion_forgot_password_button, "method 'onForgotPasswordClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onForgotPasswordClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.connexion_new_client_button, "method 'onNewClientClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onNewClientClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.connexion_valid_button, "method 'onValidClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onValidClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.connexionEmailEditText = null;
    target.connexionPasswordEditText = null;
  }
}
