/*
 * Gives typed, final references to the root ConstraintLayout of the activity_tv_series layout and
 * to its eighteen required children, so callers reach each view through a field instead of a
 * lookup by ID. Control runs one way: the one-argument inflate delegates to the three-argument
 * inflate, which inflates the layout and hands its root to bind. bind resolves every child by ID
 * in a fixed order and only then calls the private constructor. A binding therefore exists only
 * when all eighteen children were found, so none of its fields is ever null. Nothing is shared
 * between instances; each bind call builds a new one.
 */
package com.lordeno.databinding;

import a0.b_2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.lordeno.R;

public final class ActivityTvSeriesBinding {
  /**
   * The root is kept private and exposed only through getRoot, so callers cannot replace it; bind
   * fills it by casting the view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnWatchlist;

  @NonNull
  public final TextView debugTextViewSeries;

  @NonNull
  public final ConstraintLayout detailsOverlay;

  @NonNull
  public final RecyclerView episodesRecycler;

  /**
   * The five Guideline fields are looked up like any other child, so a layout that drops one of
   * them fails bind just as a missing button would.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final ImageView imgBackgroundEpisodes;

  @NonNull
  public final ImageView imgMovieLogo;

  @NonNull
  public final ConstraintLayout layoutEpisodes;

  @NonNull
  public final ConstraintLayout movieLogoLayout;

  @NonNull
  public final PlayerView moviePlayer;

  @NonNull
  public final TextView playTextSeries;

  @NonNull
  public final TextView txtMovieName;

  @NonNull
  public final TextView txtSeriesName;

  /**
   * Private so that bind is the only way to build a binding, which keeps the rule that every
   * argument has already been checked for null.
   */
  private ActivityTvSeriesBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnWatchlist,
      @NonNull TextView debugTextViewSeries, @NonNull ConstraintLayout detailsOverlay,
      @NonNull RecyclerView episodesRecycler, @NonNull Guideline guideline,
      @NonNull Guideline guideline10, @NonNull Guideline guideline11, @NonNull Guideline guideline12,
      @NonNull Guideline guideline13, @NonNull ImageView imgBackground,
      @NonNull ImageView imgBackgroundEpisodes, @NonNull ImageView imgMovieLogo,
      @NonNull ConstraintLayout layoutEpisodes, @NonNull ConstraintLayout movieLogoLayout,
      @NonNull PlayerView moviePlayer, @NonNull TextView playTextSeries, @NonNull TextView txtMovieName,
      @NonNull TextView txtSeriesName) {
    this.rootView = rootView;
    this.btnWatchlist = btnWatchlist;
    this.debugTextViewSeries = debugTextViewSeries;
    this.detailsOverlay = detailsOverlay;
    this.episodesRecycler = episodesRecycler;
    this.guideline = guideline;
    this.guideline10 = guideline10;
    this.guideline11 = guideline11;
    this.guideline12 = guideline12;
    this.guideline13 = guideline13;
    this.imgBackground = imgBackground;
    this.imgBackgroundEpisodes = imgBackgroundEpisodes;
    this.imgMovieLogo = imgMovieLogo;
    this.layoutEpisodes = layoutEpisodes;
    this.movieLogoLayout = movieLogoLayout;
    this.moviePlayer = moviePlayer;
    this.playTextSeries = playTextSeries;
    this.txtMovieName = txtMovieName;
    this.txtSeriesName = txtSeriesName;
  }

  /**
   * Returns the same ConstraintLayout that bind received, not a copy, so calls on it act on the
   * live view tree.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the root gets no layout params from a parent, so any layout_
   * attributes on the root element of the XML are not applied.
   */
  @NonNull
  public static ActivityTvSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asked for it; attaching is
    // done by hand below so that the root still gets its layout params from parent while inflate
    // returns the root rather than the parent.
    View root = inflater.inflate(R.layout.activity_tv_series, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be a ConstraintLayout, since the constructor call casts it; any other
   * root type ends in a ClassCastException rather than the missing-view message.
   */
  @NonNull
  public static ActivityTvSeriesBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    // Every lookup assigns id before it runs, so when a break leaves this block, id still holds
    // the ID whose lookup gave null. With several children missing, only the first in this order
    // is reported.
    missingId: {
      id = R.id.btn_watchlist;
      // A view found under this ID but of another class makes the cast throw ClassCastException;
      // only a null result reaches the break.
      Button btnWatchlist = (Button) b_2.F(rootView, id);
      if (btnWatchlist == null) {
        break missingId;
      }

      id = R.id.debug_text_view_series;
      TextView debugTextViewSeries = (TextView) b_2.F(rootView, id);
      if (debugTextViewSeries == null) {
        break missingId;
      }

      id = R.id.details_overlay;
      ConstraintLayout detailsOverlay = (ConstraintLayout) b_2.F(rootView, id);
      if (detailsOverlay == null) {
        break missingId;
      }

      id = R.id.episodes_recycler;
      RecyclerView episodesRecycler = (RecyclerView) b_2.F(rootView, id);
      if (episodesRecycler == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) b_2.F(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline10;
      Guideline guideline10 = (Guideline) b_2.F(rootView, id);
      if (guideline10 == null) {
        break missingId;
      }

      id = R.id.guideline11;
      Guideline guideline11 = (Guideline) b_2.F(rootView, id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R.id.guideline12;
      Guideline guideline12 = (Guideline) b_2.F(rootView, id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R.id.guideline13;
      Guideline guideline13 = (Guideline) b_2.F(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.img_background;
      ImageView imgBackground = (ImageView) b_2.F(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.img_background_episodes;
      ImageView imgBackgroundEpisodes = (ImageView) b_2.F(rootView, id);
      if (imgBackgroundEpisodes == null) {
        break missingId;
      }

      id = R.id.imgMovieLogo;
      ImageView imgMovieLogo = (ImageView) b_2.F(rootView, id);
      if (imgMovieLogo == null) {
        break missingId;
      }

      id = R.id.layout_episodes;
      ConstraintLayout layoutEpisodes = (ConstraintLayout) b_2.F(rootView, id);
      if (layoutEpisodes == null) {
        break missingId;
      }

      id = R.id.movieLogoLayout;
      ConstraintLayout movieLogoLayout = (ConstraintLayout) b_2.F(rootView, id);
      if (movieLogoLayout == null) {
        break missingId;
      }

      id = R.id.movie_player;
      PlayerView moviePlayer = (PlayerView) b_2.F(rootView, id);
      if (moviePlayer == null) {
        break missingId;
      }

      id = R.id.play_text_series;
      TextView playTextSeries = (TextView) b_2.F(rootView, id);
      if (playTextSeries == null) {
        break missingId;
      }

      id = R.id.txt_movie_name;
      TextView txtMovieName = (TextView) b_2.F(rootView, id);
      if (txtMovieName == null) {
        break missingId;
      }

      id = R.id.txt_series_name;
      TextView txtSeriesName = (TextView) b_2.F(rootView, id);
      if (txtSeriesName == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups gave non-null results, which is what lets the
      // constructor take every field as non-null.
      return new ActivityTvSeriesBinding((ConstraintLayout) rootView, btnWatchlist,
          debugTextViewSeries, detailsOverlay, episodesRecycler, guideline, guideline10, guideline11,
          guideline12, guideline13, imgBackground, imgBackgroundEpisodes, imgMovieLogo,
          layoutEpisodes, movieLogoLayout, moviePlayer, playTextSeries, txtMovieName, txtSeriesName);
    }
    // getResourceName returns the full "package:type/entry" form. If txt_movie_name were missing,
    // the seventeen earlier lookups succeed, id equals R.id.txt_movie_name, and the name ends in
    // "id/txt_movie_name".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message joins the fixed prefix with that name, so a log line shows exactly
    // which view the layout lacked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
