/*
 * Binds R.layout.dialog_create_space to a MaterialButton, two TextInputEditText fields and an
 * ImageView under a LinearLayout root. The inflate overloads inflate the layout and delegate to
 * bind. bind finds each view by ID in a fixed order and creates the instance only when all four
 * exist. If any is absent, bind throws a NullPointerException naming the first absent ID.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * DialogCreateSpaceBinding
 *
 * Binding class for layout res/layout/dialog_create_space.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - btnChooseIcon        (MaterialButton, id="@+id/btnChooseIcon")
 *   - etSpaceDescription   (TextInputEditText, id="@+id/etSpaceDescription")
 *   - etSpaceName          (TextInputEditText, id="@+id/etSpaceName")
 *   - ivSpaceIcon          (ImageView, id="@+id/ivSpaceIcon")
 */
public final class DialogCreateSpaceBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the LinearLayout type, so callers need no cast to use it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnChooseIcon;

  @NonNull
  public final TextInputEditText etSpaceDescription;

  @NonNull
  public final TextInputEditText etSpaceName;

  @NonNull
  public final ImageView ivSpaceIcon;

  /**
   * All arguments come from bind's lookups; the constructor stores them and does no validation.
   */
  private DialogCreateSpaceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnChooseIcon, @NonNull TextInputEditText etSpaceDescription,
      @NonNull TextInputEditText etSpaceName, @NonNull ImageView ivSpaceIcon) {
    this.rootView = rootView;
    this.btnChooseIcon = btnChooseIcon;
    this.etSpaceDescription = etSpaceDescription;
    this.etSpaceName = etSpaceName;
    this.ivSpaceIcon = ivSpaceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCreateSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the returned root still has to be placed
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCreateSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through to the inflater. The root is added with addView
    // instead, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_create_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCreateSpaceBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // On the first failed lookup control jumps past the return. id then holds that view's ID; for
    // example, R.id.etSpaceName when btnChooseIcon and etSpaceDescription were found.
    missingId: {
      id = R.id.btnChooseIcon;
      MaterialButton btnChooseIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseIcon == null) {
        break missingId;
      }

      id = R.id.etSpaceDescription;
      TextInputEditText etSpaceDescription = ViewBindings.findChildViewById(rootView, id);
      if (etSpaceDescription == null) {
        break missingId;
      }

      id = R.id.etSpaceName;
      TextInputEditText etSpaceName = ViewBindings.findChildViewById(rootView, id);
      if (etSpaceName == null) {
        break missingId;
      }

      id = R.id.ivSpaceIcon;
      ImageView ivSpaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSpaceIcon == null) {
        break missingId;
      }

      // The LinearLayout cast holds only if the layout's root element has that type.
      return new DialogCreateSpaceBinding((LinearLayout) rootView, btnChooseIcon,
          etSpaceDescription, etSpaceName, ivSpaceIcon);
    }
    // getResourceName yields the package:type/entry form of id, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
