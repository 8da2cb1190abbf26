/*
 * Binds the item_movies layout, exposing a RecyclerView and two TextViews beneath a
 * ConstraintLayout root. inflate creates the layout and optionally attaches it, then bind resolves
 * the children. bind checks the three IDs in a fixed sequence and stops at the first one not
 * found, throwing with its resource name; only when all three resolve does it construct the
 * binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lordeno.R;

public final class ItemMoviesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerItemMovies;

  @NonNull
  public final TextView txtCategory;

  @NonNull
  public final TextView txtCount;

  private ItemMoviesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerItemMovies, @NonNull TextView txtCategory,
      @NonNull TextView txtCount) {
    this.rootView = rootView;
    this.recyclerItemMovies = recyclerItemMovies;
    this.txtCategory = txtCategory;
    this.txtCount = txtCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false means the parent only provides layout parameters. The view is
    // added afterwards only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_movies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoviesBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order recycler_item_movies, txt_category, txt_count, and id is set
    // before each. If only txt_count is missing, the first two succeed, the third breaks, and the
    // message names txt_count.
    missingId: {
      id = R.id.recycler_item_movies;
      RecyclerView recyclerItemMovies = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerItemMovies == null) {
        break missingId;
      }

      id = R.id.txt_category;
      TextView txtCategory = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtCategory == null) {
        break missingId;
      }

      id = R.id.txt_count;
      TextView txtCount = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout and throws ClassCastException otherwise.
      return new ItemMoviesBinding((ConstraintLayout) rootView, recyclerItemMovies, txtCategory,
          txtCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
