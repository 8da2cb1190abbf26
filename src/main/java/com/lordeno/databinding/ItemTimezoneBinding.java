/*
 * Binds the item_timezone layout, whose ConstraintLayout root is exposed both through getRoot and
 * through the itemTimezone field, alongside one TextView found inside it. inflate creates the view
 * tree and passes it to bind. bind needs only the single TextView lookup to succeed before
 * constructing the binding.
 */
package com.lordeno.databinding;

import a0.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lordeno.R;

public final class ItemTimezoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout itemTimezone;

  @NonNull
  public final TextView txtTimezone;

  private ItemTimezoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemTimezone, @NonNull TextView txtTimezone) {
    this.rootView = rootView;
    this.itemTimezone = itemTimezone;
    this.txtTimezone = txtTimezone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated view detached, and the parent contributes only layout
    // parameters. attachToParent true adds it explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_timezone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimezoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout itself is the timezone item
      ConstraintLayout itemTimezone = (ConstraintLayout) rootView;

      // This is the only lookup in the block, so the sole break path always reports txt_timezone.
      // It also guarantees id is assigned before the error path below reads it.
      id = R.id.txt_timezone;
      TextView txtTimezone = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtTimezone == null) {
        break missingId;
      }

      // rootView is passed twice: once as the root and once as itemTimezone, so both fields refer
      // to the same object.
      return new ItemTimezoneBinding((ConstraintLayout) rootView, itemTimezone, txtTimezone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
