/*
 * Binds the custom_dialog_search layout, a dialog with a text input, a title, a search button, a
 * cancel button and three divider views. inflate creates the view tree and hands its root to bind.
 * bind resolves eight children in order and treats the root as customDialog. The private
 * constructor runs only when every lookup gave a non-null view, so each public field is set on any
 * binding a caller receives.
 */
package com.lordeno.databinding;

import a0.b_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.lordeno.R;

public final class CustomDialogSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final Button btnSearchCancel;

  @NonNull
  public final ConstraintLayout customDialog;

  @NonNull
  public final Guideline guideline53;

  @NonNull
  public final Guideline guideline54;

  /**
   * searchBox is typed as EditText, so a view with this ID of another class makes bind throw
   * ClassCastException at the cast.
   */
  @NonNull
  public final EditText searchBox;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final View viewSplitBottom;

  @NonNull
  public final View viewSplitCenter;

  @NonNull
  public final View viewSplitTop;

  private CustomDialogSearchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSearch,
      @NonNull Button btnSearchCancel, @NonNull ConstraintLayout customDialog,
      @NonNull Guideline guideline53, @NonNull Guideline guideline54, @NonNull EditText searchBox,
      @NonNull TextView txtTitle, @NonNull View viewSplitBottom, @NonNull View viewSplitCenter,
      @NonNull View viewSplitTop) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.btnSearchCancel = btnSearchCancel;
    this.customDialog = customDialog;
    this.guideline53 = guideline53;
    this.guideline54 = guideline54;
    this.searchBox = searchBox;
    this.txtTitle = txtTitle;
    this.viewSplitBottom = viewSplitBottom;
    this.viewSplitCenter = viewSplitCenter;
    this.viewSplitTop = viewSplitTop;
  }

  /**
   * Returns the inflated root, the same object held in customDialog.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only supplies layout params, and
    // attaching is left to the addView below.
    View root = inflater.inflate(R.layout.custom_dialog_search, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.btn_search;
      Button btnSearch = (Button) b_2.F(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_search_cancel;
      Button btnSearchCancel = (Button) b_2.F(rootView, id);
      if (btnSearchCancel == null) {
        break missingId;
      }

      // The root stands in for customDialog without a lookup; a root that is not a
      // ConstraintLayout throws ClassCastException here, after both buttons were found.
      ConstraintLayout customDialog = (ConstraintLayout) rootView;

      id = R.id.guideline53;
      Guideline guideline53 = (Guideline) b_2.F(rootView, id);
      if (guideline53 == null) {
        break missingId;
      }

      id = R.id.guideline54;
      Guideline guideline54 = (Guideline) b_2.F(rootView, id);
      if (guideline54 == null) {
        break missingId;
      }

      id = R.id.searchBox;
      // The search box is checked after the guidelines, so a layout missing both guideline54 and
      // searchBox reports guideline54.
      EditText searchBox = (EditText) b_2.F(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) b_2.F(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_split_bottom;
      View viewSplitBottom = b_2.F(rootView, id);
      if (viewSplitBottom == null) {
        break missingId;
      }

      id = R.id.view_split_center;
      View viewSplitCenter = b_2.F(rootView, id);
      if (viewSplitCenter == null) {
        break missingId;
      }

      id = R.id.view_split_top;
      View viewSplitTop = b_2.F(rootView, id);
      if (viewSplitTop == null) {
        break missingId;
      }

      // All eight lookups have passed; the root is cast again for rootView, giving the same object
      // as customDialog.
      return new CustomDialogSearchBinding((ConstraintLayout) rootView, btnSearch, btnSearchCancel,
          customDialog, guideline53, guideline54, searchBox, txtTitle, viewSplitBottom,
          viewSplitCenter, viewSplitTop);
    }
    // id holds the ID that failed. If view_split_center is missing, the seven earlier lookups
    // pass, id equals R.id.view_split_center, and the reported name ends in
    // "id/view_split_center".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
