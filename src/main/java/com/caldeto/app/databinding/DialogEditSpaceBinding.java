/*
 * Binds R.layout.dialog_edit_space to eight views, three MaterialButtons, two TextInputEditTexts,
 * two TextInputLayouts and an ImageView, under a ScrollView root. inflate builds the view tree and
 * hands it to bind. bind finds all eight by ID in a fixed order before the private constructor
 * runs. The first ID that cannot be found is named in a NullPointerException, so a constructed
 * binding has every field set.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * DialogEditSpaceBinding
 *
 * Binding class for layout res/layout/dialog_edit_space.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - btnChangeIcon        (MaterialButton, id="@+id/btnChangeIcon")
 *   - btnDeleteSpace       (MaterialButton, id="@+id/btnDeleteSpace")
 *   - btnRemoveIcon        (MaterialButton, id="@+id/btnRemoveIcon")
 *   - etSpaceDescription   (TextInputEditText, id="@+id/etSpaceDescription")
 *   - etSpaceName          (TextInputEditText, id="@+id/etSpaceName")
 *   - ivIconPreview        (ImageView, id="@+id/ivIconPreview")
 *   - tilSpaceDescription  (TextInputLayout, id="@+id/tilSpaceDescription")
 *   - tilSpaceName         (TextInputLayout, id="@+id/tilSpaceName")
 */
public final class DialogEditSpaceBinding implements ViewBinding {
  /**
   * The root is a ScrollView, unlike a LinearLayout root, and getRoot returns it with that type so
   * callers can use scrolling methods without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnChangeIcon;

  @NonNull
  public final MaterialButton btnDeleteSpace;

  @NonNull
  public final MaterialButton btnRemoveIcon;

  @NonNull
  public final TextInputEditText etSpaceDescription;

  @NonNull
  public final TextInputEditText etSpaceName;

  @NonNull
  public final ImageView ivIconPreview;

  @NonNull
  public final TextInputLayout tilSpaceDescription;

  @NonNull
  public final TextInputLayout tilSpaceName;

  /**
   * Takes every view bind found, in the same order bind looks them up; it stores them without
   * further checks.
   */
  private DialogEditSpaceBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnChangeIcon, @NonNull MaterialButton btnDeleteSpace,
      @NonNull MaterialButton btnRemoveIcon, @NonNull TextInputEditText etSpaceDescription,
      @NonNull TextInputEditText etSpaceName, @NonNull ImageView ivIconPreview,
      @NonNull TextInputLayout tilSpaceDescription, @NonNull TextInputLayout tilSpaceName) {
    this.rootView = rootView;
    this.btnChangeIcon = btnChangeIcon;
    this.btnDeleteSpace = btnDeleteSpace;
    this.btnRemoveIcon = btnRemoveIcon;
    this.etSpaceDescription = etSpaceDescription;
    this.etSpaceName = etSpaceName;
    this.ivIconPreview = ivIconPreview;
    this.tilSpaceDescription = tilSpaceDescription;
    this.tilSpaceName = tilSpaceName;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must attach getRoot() itself, for example as
    // a dialog's view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately kept from the inflater. parent is used only for layout
    // params, and the addView below attaches the root when asked. That step needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_edit_space, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditSpaceBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // Eight lookups run in order: the three buttons, the two edit texts, the image, then the two
    // input layouts. Each sets id first, so a break leaves id on the failing view. For example, if
    // ivIconPreview is absent, the first five succeed, the last two are skipped, and the message
    // names ivIconPreview even when tilSpaceName is also absent.
    missingId: {
      id = R.id.btnChangeIcon;
      MaterialButton btnChangeIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeIcon == null) {
        break missingId;
      }

      id = R.id.btnDeleteSpace;
      MaterialButton btnDeleteSpace = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteSpace == null) {
        break missingId;
      }

      id = R.id.btnRemoveIcon;
      MaterialButton btnRemoveIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveIcon == null) {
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

      id = R.id.ivIconPreview;
      ImageView ivIconPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPreview == null) {
        break missingId;
      }

      id = R.id.tilSpaceDescription;
      TextInputLayout tilSpaceDescription = ViewBindings.findChildViewById(rootView, id);
      if (tilSpaceDescription == null) {
        break missingId;
      }

      id = R.id.tilSpaceName;
      TextInputLayout tilSpaceName = ViewBindings.findChildViewById(rootView, id);
      if (tilSpaceName == null) {
        break missingId;
      }

      // Requires the layout root to be a ScrollView; any other root type makes this cast throw
      // ClassCastException.
      return new DialogEditSpaceBinding((ScrollView) rootView, btnChangeIcon, btnDeleteSpace,
          btnRemoveIcon, etSpaceDescription, etSpaceName, ivIconPreview, tilSpaceDescription,
          tilSpaceName);
    }
    // Resolves id through the root's Resources into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
