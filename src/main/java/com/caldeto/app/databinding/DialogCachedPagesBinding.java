/*
 * Wraps the view tree of R.layout.dialog_cached_pages in an object with typed fields for its
 * search box, list and three text views. Both inflate overloads build the tree and pass it to
 * bind. bind looks up each required child and only then calls the private constructor, so an
 * instance never exists with a missing view. Callers reach the top-level LinearLayout through
 * getRoot.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

/**
 * DialogCachedPagesBinding
 *
 * Binding class for layout res/layout/dialog_cached_pages.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - etSearch          (EditText, id="@+id/etSearch")
 *   - rvCachedPages     (RecyclerView, id="@+id/rvCachedPages")
 *   - tvDialogSubtitle  (TextView, id="@+id/tvDialogSubtitle")
 *   - tvDialogTitle     (TextView, id="@+id/tvDialogTitle")
 *   - tvEmpty           (TextView, id="@+id/tvEmpty")
 */
public final class DialogCachedPagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvCachedPages;

  @NonNull
  public final TextView tvDialogSubtitle;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so bind is the only way to build an instance; it does no checks of its own and relies
   * on bind having found every view.
   */
  private DialogCachedPagesBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull RecyclerView rvCachedPages, @NonNull TextView tvDialogSubtitle,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.rvCachedPages = rvCachedPages;
    this.tvDialogSubtitle = tvDialogSubtitle;
    this.tvDialogTitle = tvDialogTitle;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCachedPagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML have nothing to resolve against,
    // and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCachedPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false, so parent only supplies layout params; attaching
    // happens in the separate addView step, which needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_cached_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCachedPagesBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // Each step stores the ID before its lookup, so after a break id still names the view that was
    // not found. For example, if etSearch is found but rvCachedPages is not, the three later
    // lookups are skipped and id is R.id.rvCachedPages.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rvCachedPages;
      RecyclerView rvCachedPages = ViewBindings.findChildViewById(rootView, id);
      if (rvCachedPages == null) {
        break missingId;
      }

      id = R.id.tvDialogSubtitle;
      TextView tvDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogCachedPagesBinding((LinearLayout) rootView, etSearch, rvCachedPages,
          tvDialogSubtitle, tvDialogTitle, tvEmpty);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message ends
    // in id/rvCachedPages rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
