/*
 * Holds the views of the item_movie_content layout: its ConstraintLayout root, a CardView and an
 * ImageView. Both inflate methods lead to bind, which resolves the two children in order. bind
 * returns the binding only when both are found; otherwise it throws a NullPointerException with
 * the resource name of the first missing ID.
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

public final class ItemMovieContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardBackground;

  @NonNull
  public final ImageView imgMovieItem;

  private ItemMovieContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardBackground, @NonNull ImageView imgMovieItem) {
    this.rootView = rootView;
    this.cardBackground = cardBackground;
    this.imgMovieItem = imgMovieItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMovieContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMovieContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves the view detached, and the parent is consulted only for layout parameters.
    // Attaching is done explicitly below and dereferences parent.
    View root = inflater.inflate(R.layout.item_movie_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMovieContentBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks to the error path with id still naming the view just sought. A missing
    // card_background is therefore reported even if img_movie_item would also be missing.
    missingId: {
      id = R.id.card_background;
      CardView cardBackground = (CardView) ViewFinder.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.img_movie_item;
      ImageView imgMovieItem = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgMovieItem == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ItemMovieContentBinding((ConstraintLayout) rootView, cardBackground, imgMovieItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
