/*
 * Binds fragment_readonly_options, a LinearLayout root whose subtree holds three groups: an export
 * card with its button, a history section, and an info section with creator and updater rows. The
 * history section has a header card, a card, a list, an empty text and a toggle. The info section
 * has a header card, a card, avatars, names, timestamps and a toggle, plus a circular progress
 * indicator. Both inflate overloads build the tree and defer to bind, which must find all nineteen
 * children by id before constructing the object. Every field is final and set once, so the view
 * set is fixed for the binding's lifetime.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentReadonlyOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnExportPdf;

  @NonNull
  public final TextView btnToggleHistory;

  @NonNull
  public final TextView btnToggleInfo;

  @NonNull
  public final MaterialCardView cardExportPdf;

  @NonNull
  public final LinearLayout creatorInfo;

  @NonNull
  public final TextView emptyHistory;

  @NonNull
  public final MaterialCardView historyCard;

  @NonNull
  public final MaterialCardView historyHeaderCard;

  @NonNull
  public final MaterialCardView infoCard;

  @NonNull
  public final MaterialCardView infoHeaderCard;

  @NonNull
  public final ShapeableImageView ivCreator;

  @NonNull
  public final ShapeableImageView ivUpdater;

  @NonNull
  public final CircularProgressIndicator progressOptions;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvCreator;

  @NonNull
  public final TextView tvUpdatedAt;

  @NonNull
  public final TextView tvUpdater;

  @NonNull
  public final LinearLayout updaterInfo;

  /**
   * The arguments are positional, and many share a type, such as the eight TextViews. Swapping two
   * same-typed arguments still compiles but wires fields to the wrong views, so the order here
   * must match the call in bind.
   */
  private FragmentReadonlyOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnExportPdf, @NonNull TextView btnToggleHistory,
      @NonNull TextView btnToggleInfo, @NonNull MaterialCardView cardExportPdf,
      @NonNull LinearLayout creatorInfo, @NonNull TextView emptyHistory,
      @NonNull MaterialCardView historyCard, @NonNull MaterialCardView historyHeaderCard,
      @NonNull MaterialCardView infoCard, @NonNull MaterialCardView infoHeaderCard,
      @NonNull ShapeableImageView ivCreator, @NonNull ShapeableImageView ivUpdater,
      @NonNull CircularProgressIndicator progressOptions, @NonNull RecyclerView rvHistory,
      @NonNull TextView tvCreatedAt, @NonNull TextView tvCreator, @NonNull TextView tvUpdatedAt,
      @NonNull TextView tvUpdater, @NonNull LinearLayout updaterInfo) {
    this.rootView = rootView;
    this.btnExportPdf = btnExportPdf;
    this.btnToggleHistory = btnToggleHistory;
    this.btnToggleInfo = btnToggleInfo;
    this.cardExportPdf = cardExportPdf;
    this.creatorInfo = creatorInfo;
    this.emptyHistory = emptyHistory;
    this.historyCard = historyCard;
    this.historyHeaderCard = historyHeaderCard;
    this.infoCard = infoCard;
    this.infoHeaderCard = infoHeaderCard;
    this.ivCreator = ivCreator;
    this.ivUpdater = ivUpdater;
    this.progressOptions = progressOptions;
    this.rvHistory = rvHistory;
    this.tvCreatedAt = tvCreatedAt;
    this.tvCreator = tvCreator;
    this.tvUpdatedAt = tvUpdatedAt;
    this.tvUpdater = tvUpdater;
    this.updaterInfo = updaterInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadonlyOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so it stays detached and its root layout parameters are not
    // resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadonlyOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater. A true attachToParent uses addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_readonly_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadonlyOptionsBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // The nineteen lookups run in the order written, and the first failure ends the block. If
    // ivCreator and tvUpdater are both missing, ivCreator is checked first, so id holds
    // R.id.ivCreator and only that name is reported. Adding a view to the layout means adding a
    // lookup here, a field, a constructor parameter and an argument below.
    missingId: {
      id = R.id.btnExportPdf;
      TextView btnExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (btnExportPdf == null) {
        break missingId;
      }

      id = R.id.btnToggleHistory;
      TextView btnToggleHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleHistory == null) {
        break missingId;
      }

      id = R.id.btnToggleInfo;
      TextView btnToggleInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleInfo == null) {
        break missingId;
      }

      id = R.id.cardExportPdf;
      // The declared type must match the view's real class in the layout; a mismatch fails with
      // ClassCastException at this assignment, not with the missing-view error.
      MaterialCardView cardExportPdf = ViewBindings.findChildViewById(rootView, id);
      if (cardExportPdf == null) {
        break missingId;
      }

      id = R.id.creatorInfo;
      LinearLayout creatorInfo = ViewBindings.findChildViewById(rootView, id);
      if (creatorInfo == null) {
        break missingId;
      }

      id = R.id.emptyHistory;
      TextView emptyHistory = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistory == null) {
        break missingId;
      }

      id = R.id.historyCard;
      MaterialCardView historyCard = ViewBindings.findChildViewById(rootView, id);
      if (historyCard == null) {
        break missingId;
      }

      id = R.id.historyHeaderCard;
      MaterialCardView historyHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (historyHeaderCard == null) {
        break missingId;
      }

      id = R.id.infoCard;
      MaterialCardView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.infoHeaderCard;
      MaterialCardView infoHeaderCard = ViewBindings.findChildViewById(rootView, id);
      if (infoHeaderCard == null) {
        break missingId;
      }

      id = R.id.ivCreator;
      ShapeableImageView ivCreator = ViewBindings.findChildViewById(rootView, id);
      if (ivCreator == null) {
        break missingId;
      }

      id = R.id.ivUpdater;
      ShapeableImageView ivUpdater = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdater == null) {
        break missingId;
      }

      id = R.id.progressOptions;
      CircularProgressIndicator progressOptions = ViewBindings.findChildViewById(rootView, id);
      if (progressOptions == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tvCreatedAt;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tvCreator;
      TextView tvCreator = ViewBindings.findChildViewById(rootView, id);
      if (tvCreator == null) {
        break missingId;
      }

      id = R.id.tvUpdatedAt;
      TextView tvUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedAt == null) {
        break missingId;
      }

      id = R.id.tvUpdater;
      TextView tvUpdater = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdater == null) {
        break missingId;
      }

      id = R.id.updaterInfo;
      LinearLayout updaterInfo = ViewBindings.findChildViewById(rootView, id);
      if (updaterInfo == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list exactly; the LinearLayout cast
      // fails if the layout root is of another type.
      return new FragmentReadonlyOptionsBinding((LinearLayout) rootView, btnExportPdf,
          btnToggleHistory, btnToggleInfo, cardExportPdf, creatorInfo, emptyHistory, historyCard,
          historyHeaderCard, infoCard, infoHeaderCard, ivCreator, ivUpdater, progressOptions,
          rvHistory, tvCreatedAt, tvCreator, tvUpdatedAt, tvUpdater, updaterInfo);
    }
    // Builds the message from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
