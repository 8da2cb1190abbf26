/*
 * Wraps the item_spinner layout, whose root is a LinearLayout rather than a ConstraintLayout, and
 * keeps an ImageView and a TextView from inside it. Both inflate overloads lead to bind, which
 * finds the two children by ID. bind returns the binding when both exist and otherwise throws with
 * the missing ID's resource name.
 */
package com.lordeno.databinding;

import a0.ViewFinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordeno.R;

public final class ItemSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLang;

  @NonNull
  public final TextView txtLanguage;

  private ItemSpinnerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLang,
      @NonNull TextView txtLanguage) {
    this.rootView = rootView;
    this.imgLang = imgLang;
    this.txtLanguage = txtLanguage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation. The optional addView that
    // follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpinnerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break reports exactly the child not found. A missing
    // img_lang ends the search before txt_language is checked.
    missingId: {
      id = R.id.img_lang;
      ImageView imgLang = (ImageView) ViewFinder.findChildViewById(rootView, id);
      if (imgLang == null) {
        break missingId;
      }

      id = R.id.txt_language;
      TextView txtLanguage = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtLanguage == null) {
        break missingId;
      }

      // The root must be a LinearLayout here; any other root type makes this cast throw
      // ClassCastException.
      return new ItemSpinnerBinding((LinearLayout) rootView, imgLang, txtLanguage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
