/*
 * Wires CalendarActivity's views for ButterKnife's bind step. bind looks up four required views in
 * source, stores three of them in the target's TextView fields and gives each of the four a
 * debouncing click listener that calls the matching target method. unbind clears only those three
 * fields, so the fields must not be read before bind or after unbind.
 */
package com.quatero.koss.services;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quatero.koss.R;

// Generated code from Butter Knife. Do not modify!
public class CalendarActivity$$ViewBinder<T extends com.quatero.koss.services.CalendarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is not in the inflated layout,
    // so every id used here must exist there.
    view = finder.findRequiredView(source, R.id.calendar_textview, "field 'calendarEditText' and method 'onCalendarClicked'");
    target.calendarEditText = finder.castView(view, R.id.calendar_textview, "field 'calendarEditText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCalendarClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.calendar_hour_textview, "field 'calendarHourTextView' and method 'onStartHourClicked'");
    target.calendarHourTextView = finder.castView(view, R.id.calendar_hour_textview, "field 'calendarHourTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartHourClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.calendar_persons_textview, "field 'calendarPersonsTextView' and method 'onPersonsClicked'");
    target.calendarPersonsTextView = finder.castView(view, R.id.calendar_persons_textview, "field 'calendarPersonsTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onPersonsClicked();
      }
    });
    // The next button only gets a click listener; no field keeps it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.calendar_next_button, "method 'onNextClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.calendarEditText = null;
    target.calendarHourTextView = null;
    target.calendarPersonsTextView = null;
  }
}
