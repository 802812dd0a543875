/*
 * Binds fragment_readonly_placeholder, whose root is a FrameLayout used as the fragment container.
 * No child lookup occurs: the root is cast and stored in both fields.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.caldeto.app.R;

public final class FragmentReadonlyPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  private FragmentReadonlyPlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReadonlyPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; no parent means no parent-derived layout parameters on the FrameLayout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadonlyPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done with addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_readonly_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReadonlyPlaceholderBinding bind(@NonNull View rootView) {
    // A null root is reported by parameter name, since there is no child id to name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a FrameLayout.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new FragmentReadonlyPlaceholderBinding((FrameLayout) rootView, fragmentContainer);
  }
}
