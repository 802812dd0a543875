/*
 * Binds R.layout.dialog_link_input to two TextInputEditText fields under a LinearLayout root.
 * inflate builds the views and bind resolves both IDs before the private constructor runs. If
 * either ID is absent, bind throws a NullPointerException naming it, so a constructed binding
 * holds two non-null fields.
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

/**
 * DialogLinkInputBinding
 *
 * Binding class for layout res/layout/dialog_link_input.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - etLinkText  (TextInputEditText, id="@+id/etLinkText")
 *   - etLinkUrl   (TextInputEditText, id="@+id/etLinkUrl")
 */
public final class DialogLinkInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etLinkText;

  @NonNull
  public final TextInputEditText etLinkUrl;

  /**
   * Private so instances come only from bind, which has already verified both fields.
   */
  private DialogLinkInputBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etLinkText, @NonNull TextInputEditText etLinkUrl) {
    this.rootView = rootView;
    this.etLinkText = etLinkText;
    this.etLinkUrl = etLinkUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLinkInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLinkInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call. parent only shapes the root's layout params, and
    // the explicit addView handles attachment. That step requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_link_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLinkInputBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // etLinkText is checked before etLinkUrl. With only etLinkUrl missing, id ends as
    // R.id.etLinkUrl and the error names it.
    missingId: {
      id = R.id.etLinkText;
      TextInputEditText etLinkText = ViewBindings.findChildViewById(rootView, id);
      if (etLinkText == null) {
        break missingId;
      }

      id = R.id.etLinkUrl;
      TextInputEditText etLinkUrl = ViewBindings.findChildViewById(rootView, id);
      if (etLinkUrl == null) {
        break missingId;
      }

      // Casting the root to LinearLayout fails with ClassCastException if the layout's top element
      // is another type.
      return new DialogLinkInputBinding((LinearLayout) rootView, etLinkText, etLinkUrl);
    }
    // getResourceName converts the int id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
