/*
 * Binds the item_page layout's views to typed fields: two image buttons, an image, two text views
 * and the LinearLayout root. inflate creates the row and passes its root to bind. bind resolves
 * each child by id and stops with a NullPointerException at the first absent one. Unlike the other
 * views, pageItemRoot is not looked up; bind fills it from the root itself, so it and getRoot
 * return the same object.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

public final class ItemPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDeletePage;

  @NonNull
  public final ImageButton btnExpandPage;

  @NonNull
  public final ImageView ivPageIcon;

  /**
   * Same object as rootView. bind takes it by casting the root, not by an id lookup, so it is set
   * even if no child carries that id.
   */
  @NonNull
  public final LinearLayout pageItemRoot;

  @NonNull
  public final TextView tvPageIcon;

  @NonNull
  public final TextView tvPageTitle;

  private ItemPageBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDeletePage,
      @NonNull ImageButton btnExpandPage, @NonNull ImageView ivPageIcon,
      @NonNull LinearLayout pageItemRoot, @NonNull TextView tvPageIcon,
      @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.btnDeletePage = btnDeletePage;
    this.btnExpandPage = btnExpandPage;
    this.ivPageIcon = ivPageIcon;
    this.pageItemRoot = pageItemRoot;
    this.tvPageIcon = tvPageIcon;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that bind sees the new row. The requested attach is done
    // afterwards, and throws if parent is null.
    View root = inflater.inflate(R.layout.item_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Lookups run in field order, so the first absent id among delete, expand, image, icon and
    // title is the one reported.
    missingId: {
      id = R.id.btnDeletePage;
      ImageButton btnDeletePage = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletePage == null) {
        break missingId;
      }

      id = R.id.btnExpandPage;
      ImageButton btnExpandPage = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandPage == null) {
        break missingId;
      }

      id = R.id.ivPageIcon;
      ImageView ivPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPageIcon == null) {
        break missingId;
      }

      // No lookup or null check here. The cast throws ClassCastException if the root is not a
      // LinearLayout, before the icon and title lookups run.
      LinearLayout pageItemRoot = (LinearLayout) rootView;

      id = R.id.tvPageIcon;
      TextView tvPageIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIcon == null) {
        break missingId;
      }

      id = R.id.tvPageTitle;
      TextView tvPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPageTitle == null) {
        break missingId;
      }

      // The root is cast again, so the private root field and pageItemRoot end up referencing the
      // same view.
      return new ItemPageBinding((LinearLayout) rootView, btnDeletePage, btnExpandPage, ivPageIcon,
          pageItemRoot, tvPageIcon, tvPageTitle);
    }
    // getResourceName gives the id's full name, for example com.caldeto.app:id/tvPageTitle, for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
