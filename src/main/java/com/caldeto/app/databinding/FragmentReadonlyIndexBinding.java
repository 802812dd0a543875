/*
 * Binds fragment_readonly_index: a LinearLayout root holding an index list and a text shown for an
 * empty index. The inflate overloads produce the tree and defer to bind, which finds both children
 * below the root and stops at the first absent one. The resulting object keeps final references,
 * so code that later toggles between list and empty text reads the same views each time.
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

public final class FragmentReadonlyIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyIndex;

  @NonNull
  public final RecyclerView rvIndex;

  private FragmentReadonlyIndexBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyIndex, @NonNull RecyclerView rvIndex) {
    this.rootView = rootView;
    this.emptyIndex = emptyIndex;
    this.rvIndex = rvIndex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadonlyIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the tree is built detached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadonlyIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach. When attachToParent is true, addView attaches the
    // view, and parent must not be null.
    View root = inflater.inflate(R.layout.fragment_readonly_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadonlyIndexBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // emptyIndex is looked up before rvIndex. If both are absent, the error names emptyIndex.
    missingId: {
      id = R.id.emptyIndex;
      TextView emptyIndex = ViewBindings.findChildViewById(rootView, id);
      if (emptyIndex == null) {
        break missingId;
      }

      id = R.id.rvIndex;
      RecyclerView rvIndex = ViewBindings.findChildViewById(rootView, id);
      if (rvIndex == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentReadonlyIndexBinding((LinearLayout) rootView, emptyIndex, rvIndex);
    }
    // The numeric id left in id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
