/*
 * Binds R.layout.dialog_deleted_pages to a CircularProgressIndicator, a RecyclerView and a
 * TextView under a LinearLayout root. inflate produces the view tree and passes it to bind. bind
 * resolves the three IDs in order and only then calls the private constructor. A missing ID makes
 * bind throw a NullPointerException naming it, so the three public fields are never null.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * DialogDeletedPagesBinding
 *
 * Binding class for layout res/layout/dialog_deleted_pages.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - progressDeleted  (CircularProgressIndicator, id="@+id/progressDeleted")
 *   - rvDeletedPages   (RecyclerView, id="@+id/rvDeletedPages")
 *   - tvEmptyDeleted   (TextView, id="@+id/tvEmptyDeleted")
 */
public final class DialogDeletedPagesBinding implements ViewBinding {
  /**
   * The view every lookup in bind searches under; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator progressDeleted;

  @NonNull
  public final RecyclerView rvDeletedPages;

  @NonNull
  public final TextView tvEmptyDeleted;

  /**
   * Private; bind is the sole caller and has already checked all three views.
   */
  private DialogDeletedPagesBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator progressDeleted, @NonNull RecyclerView rvDeletedPages,
      @NonNull TextView tvEmptyDeleted) {
    this.rootView = rootView;
    this.progressDeleted = progressDeleted;
    this.rvDeletedPages = rvDeletedPages;
    this.tvEmptyDeleted = tvEmptyDeleted;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeletedPagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching; the caller places getRoot() wherever it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeletedPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only borrows parent for layout params. The optional attachment is a separate
    // addView step, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_deleted_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeletedPagesBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // Checks run in the order progressDeleted, rvDeletedPages, tvEmptyDeleted and stop at the
    // first null. If the list is missing, tvEmptyDeleted is never looked up and id stays
    // R.id.rvDeletedPages.
    missingId: {
      id = R.id.progressDeleted;
      CircularProgressIndicator progressDeleted = ViewBindings.findChildViewById(rootView, id);
      if (progressDeleted == null) {
        break missingId;
      }

      id = R.id.rvDeletedPages;
      RecyclerView rvDeletedPages = ViewBindings.findChildViewById(rootView, id);
      if (rvDeletedPages == null) {
        break missingId;
      }

      id = R.id.tvEmptyDeleted;
      TextView tvEmptyDeleted = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDeleted == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout, or ClassCastException is thrown.
      return new DialogDeletedPagesBinding((LinearLayout) rootView, progressDeleted, rvDeletedPages,
          tvEmptyDeleted);
    }
    // Converts the int ID to its resource name so the thrown message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
