/*
 * Wraps the item_content_large layout, keeping its ConstraintLayout root, a CardView and an
 * ImageView so callers can reach them directly. Inflation goes through the three-argument inflate
 * into bind. bind resolves the two children in a fixed order and returns the binding only when
 * both exist; otherwise it throws a NullPointerException carrying the missing view's resource
 * name.
 */
package com.lordeno.databinding;

import a0.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lordeno.R;

public final class ItemContentLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardBackgroundLarge;

  @NonNull
  public final ImageView imgContentItemLarge;

  private ItemContentLargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardBackgroundLarge, @NonNull ImageView imgContentItemLarge) {
    this.rootView = rootView;
    this.cardBackgroundLarge = cardBackgroundLarge;
    this.imgContentItemLarge = imgContentItemLarge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters; it is added to the parent below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_content_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentLargeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it identifies the view that was not
    // found. For example, with card_background_large present and img_content_item_large absent,
    // the message names img_content_item_large.
    missingId: {
      id = R.id.card_background_large;
      CardView cardBackgroundLarge = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cardBackgroundLarge == null) {
        break missingId;
      }

      id = R.id.img_content_item_large;
      ImageView imgContentItemLarge = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgContentItemLarge == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ItemContentLargeBinding((ConstraintLayout) rootView, cardBackgroundLarge,
          imgContentItemLarge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
