/*
 * Wraps the dialog_space_list layout, whose LinearLayout root holds one RecyclerView. inflate
 * creates the tree and defers to bind, and bind fails fast if that list cannot be found below the
 * root.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

public final class DialogSpaceListBinding implements ViewBinding {
  /**
   * Exposed through getRoot; rvSpaceList is a separate child, not this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSpaceList;

  private DialogSpaceListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSpaceList) {
    this.rootView = rootView;
    this.rvSpaceList = rvSpaceList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpaceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to size layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpaceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. attachToParent is handled by addView, so a true value with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.dialog_space_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpaceListBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // With a single required view, leaving this block always means rvSpaceList was not found.
    missingId: {
      id = R.id.rvSpaceList;
      RecyclerView rvSpaceList = ViewBindings.findChildViewById(rootView, id);
      if (rvSpaceList == null) {
        break missingId;
      }

      // Casting requires the root to be a LinearLayout; otherwise a ClassCastException is thrown.
      return new DialogSpaceListBinding((LinearLayout) rootView, rvSpaceList);
    }
    // The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
