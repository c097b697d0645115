/*
 * Binds the terms screen. The accept button is both stored in a field and given a click listener,
 * the web view is only stored, and the back button only gets a listener. All three ids are
 * required and every listener is debounced. unbind clears the two stored fields but leaves the
 * listeners attached.
 */
package com.quatero.koss.parameters;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class ReglementActivity$$ViewBinder<T extends ReglementActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.header_reglement_accept_button, "field 'headerReglementAcceptButton' and method 'onAcceptClicked'");
    target.headerReglementAcceptButton = finder.castView(view, R.id.header_reglement_accept_button, "field 'headerReglementAcceptButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAcceptClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.reglement_webview, "field 'reglementWebView'");
    target.reglementWebView = finder.castView(view, R.id.reglement_webview, "field 'reglementWebView'");
    view = finder.findRequiredView(source, R.id.header_reglement_back_button, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBackClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.headerReglementAcceptButton = null;
    target.reglementWebView = null;
  }
}
