/*
 * Looks up the WebView and header text view in PaymentWebActivity's layout by id, casts them and
 * stores them in the activity's fields. unbind sets both fields back to null.
 */
package com.quatero.koss.services;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.quatero.koss.R;
import com.quatero.koss.common.customViewFont.CustomTextView;

public class PaymentWebActivity$$ViewBinder<T extends PaymentWebActivity>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView fails with the quoted field name when the id is absent from the layout, so
    // a layout change shows up at bind time.
    View view = (View)finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = ((WebView)finder.castView(view, R.id.webView, "field 'webView'"));
    view = (View)finder.findRequiredView(source, R.id.header_textview, "field 'header_textview'");
    target.header_textview = ((CustomTextView)finder.castView(view, R.id.header_textview, "field 'header_textview'"));
  }
  
  public void unbind(T target)
  {
    target.webView = null;
    target.header_textview = null;
  }
}
