/*
 * Holds the views of the item_content layout: its ConstraintLayout root, plus a CardView and an
 * ImageView inside it, looked up once so callers need no further searches. Both inflate overloads
 * end in bind, which builds the binding only when every child is found and otherwise throws,
 * naming the first one missing.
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

public final class ItemContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardBackground;

  @NonNull
  public final ImageView imgContentItem;

  private ItemContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardBackground, @NonNull ImageView imgContentItem) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.imgContentItem = imgContentItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the parent only supplies layout parameters; attaching is
    // a separate step, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to the ID just tried. If
    // img_content_item is absent, the error names it; if card_background is absent, the search
    // stops before img_content_item is checked.
    missingId: {
      id = R.id.card_background;
      CardView cardBackground = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.img_content_item;
      ImageView imgContentItem = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgContentItem == null) {
        break missingId;
      }

      return new ItemContentBinding((ConstraintLayout) rootView, cardBackground, imgContentItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
