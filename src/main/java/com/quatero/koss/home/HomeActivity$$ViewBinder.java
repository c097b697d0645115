/*
 * Connects HomeActivity's four category buttons to its fields and click handlers. bind looks up
 * each view by id and throws, citing the given description, if the layout lacks it. It then casts
 * the view into the matching field and attaches a debouncing listener that forwards taps to the
 * handler of the same name, so a quick double tap does not open the next screen twice. unbind
 * clears the four fields so the activity drops its references to the views.
 */
package com.quatero.koss.home;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.services_for_her_button, "field 'servicesForHerButton' and method 'onForHerClicked'");
    target.servicesForHerButton = finder.castView(view, R.id.services_for_her_button, "field 'servicesForHerButton'");
    // The anonymous listener captures target, so taps reach the handler on the activity that was
    // bound.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onForHerClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.services_for_him_button, "field 'servicesForHimButton' and method 'onForHimClicked'");
    target.servicesForHimButton = finder.castView(view, R.id.services_for_him_button, "field 'servicesForHimButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onForHimClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.services_between_girlfriends_button, "field 'servicesBetweenGirlfriendsButton' and method 'onBetweenGirlfriendsClicked'");
    target.servicesBetweenGirlfriendsButton = finder.castView(view, R.id.services_between_girlfriends_button, "field 'servicesBetweenGirlfriendsButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBetweenGirlfriendsClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.services_our_package_button, "field 'servicesOurPackageButton' and method 'onOurPackageClicked'");
    target.servicesOurPackageButton = finder.castView(view, R.id.services_our_package_button, "field 'servicesOurPackageButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onOurPackageClicked();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.servicesForHerButton = null;
    target.servicesForHimButton = null;
    target.servicesBetweenGirlfriendsButton = null;
    target.servicesOurPackageButton = null;
  }
}
