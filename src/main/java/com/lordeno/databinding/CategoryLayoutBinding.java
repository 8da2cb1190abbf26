/*
 * Binds the category_layout layout: inflate builds the view tree, bind checks that the two
 * required children exist, and the private constructor stores them with the root. The root view is
 * stored twice, as rootView and as layoutCategory, so both refer to the same ConstraintLayout.
 */
package com.lordeno.databinding;

import a0.b_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lordeno.R;

public final class CategoryLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ImageView imgHome;

  /**
   * Always the same object as rootView; bind takes it from the root itself, not from a child
   * lookup.
   */
  @NonNull
  public final ConstraintLayout layoutCategory;

  private CategoryLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryName, @NonNull ImageView imgHome,
      @NonNull ConstraintLayout layoutCategory) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.imgHome = imgHome;
    this.layoutCategory = layoutCategory;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here even when attachToParent is true; the addView below does that, so parent
    // still supplies layout params while the root is returned.
    View root = inflater.inflate(R.layout.category_layout, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.categoryName;
      TextView categoryName = (TextView) b_2.F(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.img_home;
      ImageView imgHome = (ImageView) b_2.F(rootView, id);
      if (imgHome == null) {
        break missingId;
      }

      // No lookup and no null check are needed here, because the root is the view this field
      // stands for; if the root is not a ConstraintLayout the cast throws ClassCastException.
      ConstraintLayout layoutCategory = (ConstraintLayout) rootView;

      return new CategoryLayoutBinding((ConstraintLayout) rootView, categoryName, imgHome,
          layoutCategory);
    }
    // id holds whichever lookup failed. If img_home is missing, categoryName is found first, the
    // img_home lookup gives null, and the name ends in "id/img_home".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
