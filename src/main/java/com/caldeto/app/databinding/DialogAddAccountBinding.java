/*
 * Binds dialog_add_account, whose LinearLayout root must contain three TextInputEditText fields.
 * inflate creates the tree, and bind finds each field in a fixed order and returns a binding only
 * when all three exist. A missing field throws NullPointerException naming the first absent ID.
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

public final class DialogAddAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etAccountEmail;

  @NonNull
  public final TextInputEditText etAccountPassword;

  @NonNull
  public final TextInputEditText etServerUrl;

  /**
   * Private and reached only from bind once every field has been found, so none of the three
   * references is null.
   */
  private DialogAddAccountBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etAccountEmail, @NonNull TextInputEditText etAccountPassword,
      @NonNull TextInputEditText etServerUrl) {
    this.rootView = rootView;
    this.etAccountEmail = etAccountEmail;
    this.etAccountPassword = etAccountPassword;
    this.etServerUrl = etServerUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching, when requested, is done by hand below, so
    // bind receives the layout root.
    View root = inflater.inflate(R.layout.dialog_add_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.etAccountEmail;
      TextInputEditText etAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (etAccountEmail == null) {
        break missingId;
      }

      id = R.id.etAccountPassword;
      TextInputEditText etAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (etAccountPassword == null) {
        break missingId;
      }

      id = R.id.etServerUrl;
      TextInputEditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etServerUrl == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException for any other root type, even
      // after all three fields were found.
      return new DialogAddAccountBinding((LinearLayout) rootView, etAccountEmail, etAccountPassword,
          etServerUrl);
    }
    // For example, a layout without etServerUrl reaches this point with id equal to
    // R.id.etServerUrl, after the first two lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
