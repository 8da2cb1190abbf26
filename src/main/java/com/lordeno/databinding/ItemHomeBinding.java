/*
 * Wraps the item_home layout, exposing three RecyclerViews and two TextViews under a
 * ConstraintLayout root. inflate produces the view tree and passes it to bind. bind looks up all
 * five children in declaration order and constructs the binding only when every lookup succeeds.
 * The first failure ends the search and is reported by its resource name, so the order of the
 * checks decides which ID appears in the error.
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

public final class ItemHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerContent;

  @NonNull
  public final RecyclerView recyclerContentLarge;

  @NonNull
  public final RecyclerView recyclerContentMedium;

  @NonNull
  public final TextView txtCategory;

  @NonNull
  public final TextView txtCount;

  private ItemHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerContent, @NonNull RecyclerView recyclerContentLarge,
      @NonNull RecyclerView recyclerContentMedium, @NonNull TextView txtCategory,
      @NonNull TextView txtCount) {
    this.rootView = rootView;
    this.recyclerContent = recyclerContent;
    this.recyclerContentLarge = recyclerContentLarge;
    this.recyclerContentMedium = recyclerContentMedium;
    this.txtCategory = txtCategory;
    this.txtCount = txtCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent contributes layout parameters without adopting the view.
    // The addView below is the only attach, and it requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each of the five steps sets id before searching and breaks on null, so id always holds the
    // ID being sought. For example, if both txt_category and txt_count are missing, the message
    // names txt_category, because txt_count is never reached.
    missingId: {
      id = R.id.recycler_content;
      RecyclerView recyclerContent = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerContent == null) {
        break missingId;
      }

      id = R.id.recycler_content_large;
      RecyclerView recyclerContentLarge = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerContentLarge == null) {
        break missingId;
      }

      id = R.id.recycler_content_medium;
      RecyclerView recyclerContentMedium = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
      if (recyclerContentMedium == null) {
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

      // Arguments are passed in the constructor's parameter order. The root cast throws
      // ClassCastException unless the root is a ConstraintLayout.
      return new ItemHomeBinding((ConstraintLayout) rootView, recyclerContent, recyclerContentLarge,
          recyclerContentMedium, txtCategory, txtCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
