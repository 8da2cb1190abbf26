/*
 * Binds the custom_dialog_singlebutton layout, a dialog with a title, a message, one button and
 * two divider views. The one-argument inflate calls the three-argument inflate, which inflates the
 * layout and hands its root to bind. bind checks seven children in a fixed order, uses the root
 * itself as customDialog, and builds the binding through the private constructor only when all
 * seven are present. A missing child ends bind with a NullPointerException that names it.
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

public final class CustomDialogSinglebuttonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOkSingle;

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
  public final View viewSplitTop;

  /**
   * Reached only from bind, after every argument has been checked for null.
   */
  private CustomDialogSinglebuttonBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOkSingle, @NonNull ConstraintLayout customDialog,
      @NonNull Guideline guideline53, @NonNull Guideline guideline54, @NonNull TextView txtMessage,
      @NonNull TextView txtTitle, @NonNull View viewSplitBottom, @NonNull View viewSplitTop) {
    this.rootView = rootView;
    this.btnOkSingle = btnOkSingle;
    this.customDialog = customDialog;
    this.guideline53 = guideline53;
    this.guideline54 = guideline54;
    this.txtMessage = txtMessage;
    this.txtTitle = txtTitle;
    this.viewSplitBottom = viewSplitBottom;
    this.viewSplitTop = viewSplitTop;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogSinglebuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogSinglebuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root; parent, when given, only
    // supplies layout params, and the addView below attaches the root.
    View root = inflater.inflate(R.layout.custom_dialog_singlebutton, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogSinglebuttonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.btn_ok_single;
      Button btnOkSingle = (Button) b_2.F(rootView, id);
      if (btnOkSingle == null) {
        break missingId;
      }

      // Not looked up by ID; the root is the dialog container, so a wrong root type throws
      // ClassCastException here, after the button was found.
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
      // Dividers are stored as plain View, so no cast can fail for them; only a null result breaks
      // out.
      View viewSplitBottom = b_2.F(rootView, id);
      if (viewSplitBottom == null) {
        break missingId;
      }

      id = R.id.view_split_top;
      View viewSplitTop = b_2.F(rootView, id);
      if (viewSplitTop == null) {
        break missingId;
      }

      return new CustomDialogSinglebuttonBinding((ConstraintLayout) rootView, btnOkSingle,
          customDialog, guideline53, guideline54, txtMessage, txtTitle, viewSplitBottom,
          viewSplitTop);
    }
    // If the button is present but guideline53 is missing, bind stops at the second lookup, id
    // equals R.id.guideline53, and the name reported ends in "id/guideline53".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
