/*
 * Gives typed access to the two text views of the item_index layout. inflate creates the row and
 * bind finds both views below its LinearLayout root, failing with the missing id's name if either
 * is absent.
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

public final class ItemIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvIndexIcon;

  @NonNull
  public final TextView tvIndexText;

  private ItemIndexBinding(@NonNull LinearLayout rootView, @NonNull TextView tvIndexIcon,
      @NonNull TextView tvIndexText) {
    this.rootView = rootView;
    this.tvIndexIcon = tvIndexIcon;
    this.tvIndexText = tvIndexText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the returned binding wraps the row even when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIndexBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // The icon view is checked first. If both views are absent, only the icon id appears in the
    // error.
    missingId: {
      id = R.id.tvIndexIcon;
      TextView tvIndexIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexIcon == null) {
        break missingId;
      }

      id = R.id.tvIndexText;
      TextView tvIndexText = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexText == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout, otherwise ClassCastException.
      return new ItemIndexBinding((LinearLayout) rootView, tvIndexIcon, tvIndexText);
    }
    // Reached only through a break, with id left at the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
