/*
 * Binds the item_space layout: a MaterialCardView root with eleven required children, namely two
 * image buttons, two images, a LinearLayout for pages, four text views and two plain Views.
 * Inflate builds the layout and passes its root to bind, which finds every child by id in a fixed
 * order. Bind throws on the first child that is absent, and otherwise returns an instance whose
 * fields stay fixed for its lifetime. Callers use those fields to fill in and wire up one card.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemSpaceBinding implements ViewBinding {
  /**
   * Root card returned by getRoot, which is the view to add to a list or container.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnEditSpace;

  @NonNull
  public final ImageButton btnExpand;

  @NonNull
  public final ImageView ivBlurredBg;

  /**
   * Typed as plain View, so without a cast only View methods apply to it; vScrim below is held the
   * same way.
   */
  @NonNull
  public final View ivGradientBorder;

  @NonNull
  public final ImageView ivSpaceIcon;

  /**
   * Held as a LinearLayout, so callers get ViewGroup operations such as adding or removing child
   * views.
   */
  @NonNull
  public final LinearLayout pagesContainer;

  @NonNull
  public final TextView tvPageCount;

  @NonNull
  public final TextView tvRole;

  @NonNull
  public final TextView tvSpaceDescription;

  @NonNull
  public final TextView tvSpaceName;

  @NonNull
  public final View vScrim;

  /**
   * Private, so only bind creates instances, and only after all eleven lookups succeed.
   */
  private ItemSpaceBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnEditSpace,
      @NonNull ImageButton btnExpand, @NonNull ImageView ivBlurredBg,
      @NonNull View ivGradientBorder, @NonNull ImageView ivSpaceIcon,
      @NonNull LinearLayout pagesContainer, @NonNull TextView tvPageCount, @NonNull TextView tvRole,
      @NonNull TextView tvSpaceDescription, @NonNull TextView tvSpaceName, @NonNull View vScrim) {
    this.rootView = rootView;
    this.btnEditSpace = btnEditSpace;
    this.btnExpand = btnExpand;
    this.ivBlurredBg = ivBlurredBg;
    this.ivGradientBorder = ivGradientBorder;
    this.ivSpaceIcon = ivSpaceIcon;
    this.pagesContainer = pagesContainer;
    this.tvPageCount = tvPageCount;
    this.tvRole = tvRole;
    this.tvSpaceDescription = tvSpaceDescription;
    this.tvSpaceName = tvSpaceName;
    this.vScrim = vScrim;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the inflater can create matching layout params, while attaching is
    // left to the step below.
    View root = inflater.inflate(R.layout.item_space, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in field order, and any null breaks out with id still set to the failed
    // lookup; for example, if tvRole is missing, the seven lookups before it succeed and the
    // exception names R.id.tvRole.
    missingId: {
      id = R.id.btnEditSpace;
      // Assignment casts the generic result to ImageButton, so a view with this id but another
      // class throws ClassCastException instead of breaking out.
      ImageButton btnEditSpace = ViewBindings.findChildViewById(rootView, id);
      if (btnEditSpace == null) {
        break missingId;
      }

      id = R.id.btnExpand;
      ImageButton btnExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnExpand == null) {
        break missingId;
      }

      id = R.id.ivBlurredBg;
      ImageView ivBlurredBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBlurredBg == null) {
        break missingId;
      }

      id = R.id.ivGradientBorder;
      View ivGradientBorder = ViewBindings.findChildViewById(rootView, id);
      if (ivGradientBorder == null) {
        break missingId;
      }

      id = R.id.ivSpaceIcon;
      ImageView ivSpaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSpaceIcon == null) {
        break missingId;
      }

      id = R.id.pagesContainer;
      LinearLayout pagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagesContainer == null) {
        break missingId;
      }

      id = R.id.tvPageCount;
      TextView tvPageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPageCount == null) {
        break missingId;
      }

      id = R.id.tvRole;
      TextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      id = R.id.tvSpaceDescription;
      TextView tvSpaceDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceDescription == null) {
        break missingId;
      }

      id = R.id.tvSpaceName;
      TextView tvSpaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvSpaceName == null) {
        break missingId;
      }

      id = R.id.vScrim;
      View vScrim = ViewBindings.findChildViewById(rootView, id);
      if (vScrim == null) {
        break missingId;
      }

      // Unchecked cast, so a root of any other class throws ClassCastException here, after all
      // children were found.
      return new ItemSpaceBinding((MaterialCardView) rootView, btnEditSpace, btnExpand,
          ivBlurredBg, ivGradientBorder, ivSpaceIcon, pagesContainer, tvPageCount, tvRole,
          tvSpaceDescription, tvSpaceName, vScrim);
    }
    // Converts the id left from the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
