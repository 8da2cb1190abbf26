/*
 * Binds the item_content_medium layout to typed fields: the ConstraintLayout root, a CardView and
 * an ImageView found beneath it. The no-parent inflate delegates to the full inflate, which
 * inflates the layout, optionally adds it to a parent, then calls bind. bind checks the children
 * one after another and fails fast with the resource name of the first ID it cannot resolve.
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

public final class ItemContentMediumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardBackgroundMedium;

  @NonNull
  public final ImageView imgContentItemMedium;

  private ItemContentMediumBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardBackgroundMedium, @NonNull ImageView imgContentItemMedium) {
    this.rootView = rootView;
    this.cardBackgroundMedium = cardBackgroundMedium;
    this.imgContentItemMedium = imgContentItemMedium;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentMediumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentMediumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the view detached, and the parent contributes only
    // layout parameters. The explicit addView below does the attaching, so it dereferences parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_content_medium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentMediumBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block skips the return and reaches the error path. Because id
    // is updated before each search, the message always reports the specific ID that came back
    // null.
    missingId: {
      id = R.id.card_background_medium;
      CardView cardBackgroundMedium = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cardBackgroundMedium == null) {
        break missingId;
      }

      id = R.id.img_content_item_medium;
      ImageView imgContentItemMedium = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgContentItemMedium == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new ItemContentMediumBinding((ConstraintLayout) rootView, cardBackgroundMedium,
          imgContentItemMedium);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
