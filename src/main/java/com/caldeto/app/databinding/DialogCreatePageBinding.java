/*
 * Binds R.layout.dialog_create_page to two Material text-input views, a TextInputEditText and a
 * TextInputLayout, under a LinearLayout root. inflate creates the views, and bind checks both IDs
 * before the private constructor runs. A missing ID ends in a NullPointerException that names it,
 * so a constructed binding always holds both views.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * DialogCreatePageBinding
 *
 * Binding class for layout res/layout/dialog_create_page.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - etPageTitle  (TextInputEditText, id="@+id/etPageTitle")
 *   - tilPageTitle (TextInputLayout, id="@+id/tilPageTitle")
 */
public final class DialogCreatePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etPageTitle;

  @NonNull
  public final TextInputLayout tilPageTitle;

  /**
   * Reached only from bind, after both lookups have succeeded.
   */
  private DialogCreatePageBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etPageTitle, @NonNull TextInputLayout tilPageTitle) {
    this.rootView = rootView;
    this.etPageTitle = etPageTitle;
    this.tilPageTitle = tilPageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreatePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreatePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater size the root from the parent's
    // layout params. Attachment is left to the explicit addView call.
    View root = inflater.inflate(R.layout.dialog_create_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreatePageBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // id is reassigned before every lookup. After a break it holds the ID that failed, e.g.
    // R.id.tilPageTitle when only etPageTitle was found.
    missingId: {
      id = R.id.etPageTitle;
      TextInputEditText etPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (etPageTitle == null) {
        break missingId;
      }

      id = R.id.tilPageTitle;
      TextInputLayout tilPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (tilPageTitle == null) {
        break missingId;
      }

      // Assumes the root element is a LinearLayout; any other root type throws ClassCastException.
      return new DialogCreatePageBinding((LinearLayout) rootView, etPageTitle, tilPageTitle);
    }
    // Only reached through a break, so id is always one of the two IDs looked up above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
