/*
 * Binds the custom_dialog layout, a title and message dialog with no buttons. inflate creates the
 * view tree and passes its root to bind. bind checks five children in order and then builds the
 * binding through the private constructor. customDialog is the root itself, so only five of the
 * six public fields come from an ID lookup.
 */
package com.lordeno.databinding;

import a0.b_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.lordeno.R;

public final class CustomDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same ConstraintLayout as rootView, reached through a public field.
   */
  @NonNull
  public final ConstraintLayout customDialog;

  @NonNull
  public final Guideline guideline53;

  @NonNull
  public final Guideline guideline54;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtTitle;

  /**
   * Typed as plain View, so bind stores whatever view carries this ID without a cast.
   */
  @NonNull
  public final View viewSplitTop;

  private CustomDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout customDialog, @NonNull Guideline guideline53,
      @NonNull Guideline guideline54, @NonNull TextView txtMessage, @NonNull TextView txtTitle,
      @NonNull View viewSplitTop) {
    this.rootView = rootView;
    this.customDialog = customDialog;
    this.guideline53 = guideline53;
    this.guideline54 = guideline54;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
    this.viewSplitTop = viewSplitTop;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching is done by the addView below, so the returned view
    // is the inflated root, not the parent.
    View root = inflater.inflate(R.layout.custom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      // Taken before any lookup; a root that is not a ConstraintLayout fails here with
      // ClassCastException before any child is checked.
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

      id = R.id.txt_message;
      TextView txtMessage = (TextView) b_2.F(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = (TextView) b_2.F(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.view_split_top;
      // No cast is needed, since the field type is View; only a null result stops the bind.
      View viewSplitTop = b_2.F(rootView, id);
      if (viewSplitTop == null) {
        break missingId;
      }

      return new CustomDialogBinding((ConstraintLayout) rootView, customDialog, guideline53,
          guideline54, txtMessage, txtTitle, viewSplitTop);
    }
    // If view_split_top is absent, the four earlier lookups succeed and id is left at
    // R.id.view_split_top, so the reported name ends in "id/view_split_top".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
