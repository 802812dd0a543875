/*
 * Binds item_add_page, a LinearLayout row with two TextViews: an icon and a label. inflate
 * produces the row and passes it to bind, which finds both texts below the root or throws, naming
 * the first that is absent. The final fields let a list adapter reach the two texts without
 * repeated lookups.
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

public final class ItemAddPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAddIcon;

  @NonNull
  public final TextView tvAddPage;

  private ItemAddPageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAddIcon,
      @NonNull TextView tvAddPage) {
    this.rootView = rootView;
    this.tvAddIcon = tvAddIcon;
    this.tvAddPage = tvAddPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated detached, so the root's layout parameters are not resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_add_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddPageBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // tvAddIcon is checked before tvAddPage, so with both missing the error names tvAddIcon.
    missingId: {
      id = R.id.tvAddIcon;
      TextView tvAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvAddIcon == null) {
        break missingId;
      }

      id = R.id.tvAddPage;
      TextView tvAddPage = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPage == null) {
        break missingId;
      }

      // A non-LinearLayout root makes this cast throw ClassCastException.
      return new ItemAddPageBinding((LinearLayout) rootView, tvAddIcon, tvAddPage);
    }
    // The id still held in id is resolved to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
