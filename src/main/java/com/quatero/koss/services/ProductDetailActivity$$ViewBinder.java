/*
 * Binds ProductDetailActivity's WebView and add button to its fields and routes button clicks
 * through a debouncing listener to onAddClicked. unbind clears both fields.
 */
package com.quatero.koss.services;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.webView1, "field 'webView1'");
    target.webView1 = ((WebView)finder.castView(view, R.id.webView1, "field 'webView1'"));
    // One view is both the validBtn field and the click target, so the same button shows the add
    // or remove label and handles the toggle.
    view = (View)finder.findRequiredView(source, R.id.detail_product_add_button, "field 'validBtn' and method 'onAddClicked'");
    target.validBtn = ((Button)finder.castView(view, R.id.detail_product_add_button, "field 'validBtn'"));
    // The debouncing listener filters rapid repeat taps, which would otherwise flip the cart state
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onAddClicked();
      }
    });
  }
  
  public void unbind(T target)
  {
    // Only the references are dropped; the click listener stays on the view.
    target.webView1 = null;
    target.validBtn = null;
  }
}
