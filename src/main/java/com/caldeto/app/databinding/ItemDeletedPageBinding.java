/*
 * Wraps the item_deleted_page layout in typed references. Inflating produces the row's view tree,
 * and bind resolves the restore button and three text views inside it. bind then keeps them
 * together with the LinearLayout root. Either static entry point yields a binding whose four child
 * views were all found, because any absent id ends in an exception.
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
import com.google.android.material.button.MaterialButton;

public final class ItemDeletedPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnRestore;

  @NonNull
  public final TextView tvDeletedAt;

  @NonNull
  public final TextView tvPageIcon;

  @NonNull
  public final TextView tvPageTitle;

  private ItemDeletedPageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnRestore, @NonNull TextView tvDeletedAt,
      @NonNull TextView tvPageIcon, @NonNull TextView tvPageTitle) {
    this.rootView = rootView;
    this.btnRestore = btnRestore;
    this.tvDeletedAt = tvDeletedAt;
    this.tvPageIcon = tvPageIcon;
    this.tvPageTitle = tvPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeletedPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeletedPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand means the binding always
    // wraps the new row, not the parent, whatever attachToParent is.
    View root = inflater.inflate(R.layout.item_deleted_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeletedPageBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // The labeled block lets a failed lookup skip the constructor call. Control falls through to
    // the error path with id still holding the failing view's id.
    missingId: {
      id = R.id.btnRestore;
      MaterialButton btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.tvDeletedAt;
      TextView tvDeletedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvDeletedAt == null) {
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

      // Cast of the bound view; a root that is not a LinearLayout throws ClassCastException
      // instead of building the binding.
      return new ItemDeletedPageBinding((LinearLayout) rootView, btnRestore, tvDeletedAt, tvPageIcon,
          tvPageTitle);
    }
    // Runs only after a break, with id naming the first absent view in the order restore,
    // deletedAt, icon, title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
