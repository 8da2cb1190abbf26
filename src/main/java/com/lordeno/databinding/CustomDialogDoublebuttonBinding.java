/*
 * Binds the custom_dialog_doublebutton layout, a dialog with a title, a message, two buttons and
 * three divider views. The one-argument inflate calls the three-argument inflate, which inflates
 * the layout and passes its root to bind. bind looks up eight children in a fixed order, with
 * customDialog taken from the root itself, and calls the private constructor only once all eight
 * are non-null. A missing child ends bind with a NullPointerException that names it.
 */
package com.lordeno.databinding;

import a0.b_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.lordeno.R;

public final class CustomDialogDoublebuttonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnCancel and btnOk are separate required children; a layout with only one of them fails bind.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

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

  @NonNull
  public final View viewSplitBottom;

  @NonNull
  public final View viewSplitCenter;

  @NonNull
  public final View viewSplitTop;

  /**
   * Only bind calls this, after every lookup has given a non-null view, so each field is set
   * exactly once to a checked value.
   */
  private CustomDialogDoublebuttonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnOk, @NonNull ConstraintLayout customDialog,
      @NonNull Guideline guideline53, @NonNull Guideline guideline54, @NonNull TextView txtMessage,
      @NonNull TextView txtTitle, @NonNull View viewSplitBottom, @NonNull View viewSplitCenter,
      @NonNull View viewSplitTop) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.customDialog = customDialog;
    this.guideline53 = guideline53;
    this.guideline54 = guideline54;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
    this.viewSplitBottom = viewSplitBottom;
    this.viewSplitCenter = viewSplitCenter;
    this.viewSplitTop = viewSplitTop;
  }

  /**
   * Returns the stored root itself, which is also held as customDialog.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogDoublebuttonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params are generated for the root, so layout_ attributes on
    // the root XML element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogDoublebuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies layout params for the root
    // here.
    View root = inflater.inflate(R.layout.custom_dialog_doublebutton, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogDoublebuttonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    // Each step sets id before its lookup, so a break from any of them leaves the failing ID in id
    // for the error message.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) b_2.F(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = (Button) b_2.F(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // Not looked up by ID: the root is the dialog container. It sits between the button and
      // guideline lookups, so a wrong root type throws ClassCastException only after both buttons
      // are found.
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

      id = R.id.view_split_bottom;
      // The three divider views are stored as plain View, so any view with these IDs is accepted.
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

      return new CustomDialogDoublebuttonBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          customDialog, guideline53, guideline54, txtMessage, txtTitle, viewSplitBottom,
          viewSplitCenter, viewSplitTop);
    }
    // With both buttons present but txt_message absent, bind stops at the fifth lookup and the
    // name reported ends in "id/txt_message".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
