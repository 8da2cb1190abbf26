/*
 * Gives typed access to the item_episodes layout, whose ConstraintLayout root contains a single
 * TextView. inflate creates the view tree and hands it to bind, which looks up that TextView and
 * either returns the binding or throws naming the missing ID.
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
import androidx.viewbinding.ViewBinding;

import com.lordeno.R;

public final class ItemEpisodesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView txtEpisodesNum;

  private ItemEpisodesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView txtEpisodesNum) {
    this.rootView = rootView;
    this.txtEpisodesNum = txtEpisodesNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the parent only shapes layout parameters. A true attachToParent
    // then adds the view explicitly and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_episodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodesBinding bind(@NonNull View rootView) {
    int id;
    // Only one lookup happens here, so a break always means txt_episodes_num was not found, and
    // the message names that ID.
    missingId: {
      id = R.id.txt_episodes_num;
      TextView txtEpisodesNum = (TextView) ViewFinder.findChildViewById(rootView, id);
      if (txtEpisodesNum == null) {
        break missingId;
      }

      return new ItemEpisodesBinding((ConstraintLayout) rootView, txtEpisodesNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
