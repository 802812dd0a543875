/*
 * Binds item_cached_page, a LinearLayout row with three TextViews for a page's date, icon and
 * title. Inflating defers to bind, which finds the three texts in order and throws on the first
 * absent one. The resulting object gives an adapter final references to the row's texts, so
 * binding a new item only sets text.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

public final class ItemCachedPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPageDate;

  @NonNull
  public final TextView tvPageIcon;

  @NonNull
  public final TextView tvPageTitle;

  private ItemCachedPageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPageDate,
      @NonNull TextView tvPageIcon, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.tvPageDate = tvPageDate;
    this.tvPageIcon = tvPageIcon;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCachedPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is built detached and keeps no parent-based layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCachedPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView; a true attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.item_cached_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCachedPageBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // The order is tvPageDate, tvPageIcon, tvPageTitle. If the icon and title are both missing, id
    // holds R.id.tvPageIcon when the block is left, and that is the name reported.
    missingId: {
      id = R.id.tvPageDate;
      TextView tvPageDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPageDate == null) {
        break missingId;
      }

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

      // The cast requires the row root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new ItemCachedPageBinding((LinearLayout) rootView, tvPageDate, tvPageIcon,
          tvPageTitle);
    }
    // Converts the failing id to its resource name so the exception identifies which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
