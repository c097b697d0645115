/*
 * Connects ProductActivity to its layout. It stores the product ListView in productListView,
 * forwards row clicks to onItemSelected with the row position, and forwards order button clicks to
 * onOrderClicked.
 */
package com.quatero.koss.services;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class ProductActivity$$ViewBinder<T extends ProductActivity>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // The same view serves as both the field and the item-click source. A missing id fails with
    // the quoted field and method names.
    View view = (View)finder.findRequiredView(source, R.id.product_listview, "field 'productListView' and method 'onItemSelected'");
    target.productListView = ((ListView)finder.castView(view, R.id.product_listview, "field 'productListView'"));
    ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
      {
        target.onItemSelected(position);
      }
    });
    View orderView = (View)finder.findRequiredView(source, R.id.product_order_button, "method 'onOrderClicked'");
    // DebouncingOnClickListener filters rapid repeat clicks before they reach onOrderClicked.
    orderView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.onOrderClicked();
      }
    });
  }
  
  public void unbind(T target)
  {
    // Only the field is cleared; the listeners stay attached to the views.
    target.productListView = null;
  }
}
