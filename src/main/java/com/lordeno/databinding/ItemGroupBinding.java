/*
 * Binds the item_group layout: a ConstraintLayout root holding one TextView. Both inflate
 * overloads route through bind. bind resolves the TextView by ID and returns the binding, or
 * throws a NullPointerException with that ID's resource name when it is absent.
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

public final class ItemGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtGroupName;

  private ItemGroupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView txtGroupName) {
    this.rootView = rootView;
    this.txtGroupName = txtGroupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout parameters only. Attaching happens in the next step, and only
    // when asked, so a null parent is acceptable only with attachToParent false.
    View root = inflater.inflate(R.layout.item_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupBinding bind(@NonNull View rootView) {
    int id;
    // There is a single required child, so any break here reports txt_group_name.
    missingId: {
      id = R.id.txt_group_name;
      TextView txtGroupName = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtGroupName == null) {
        break missingId;
      }

      return new ItemGroupBinding((ConstraintLayout) rootView, txtGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
