/*
 * Binds R.layout.dialog_context_menu to four TextView fields that serve as menu entries under a
 * LinearLayout root. inflate builds the view tree and passes it to bind. bind resolves the four
 * IDs in a fixed order and builds the instance only when all of them are present. A layout lacking
 * any of them fails with a NullPointerException naming the first missing ID, rather than producing
 * a binding with null fields.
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

/**
 * DialogContextMenuBinding
 *
 * Binding class for layout res/layout/dialog_context_menu.xml.
 *
 * Holds a reference to every view with an ID in that layout:
 *   - btnContextCopyLink   (TextView, id="@+id/btnContextCopyLink")
 *   - btnContextDuplicate  (TextView, id="@+id/btnContextDuplicate")
 *   - btnContextMove       (TextView, id="@+id/btnContextMove")
 *   - btnContextMoveToPage (TextView, id="@+id/btnContextMoveToPage")
 */
public final class DialogContextMenuBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind finds the four entry views by searching this view's children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnContextCopyLink;

  @NonNull
  public final TextView btnContextDuplicate;

  @NonNull
  public final TextView btnContextMove;

  @NonNull
  public final TextView btnContextMoveToPage;

  private DialogContextMenuBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnContextCopyLink, @NonNull TextView btnContextDuplicate,
      @NonNull TextView btnContextMove, @NonNull TextView btnContextMoveToPage) {
    this.rootView = rootView;
    this.btnContextCopyLink = btnContextCopyLink;
    this.btnContextDuplicate = btnContextDuplicate;
    this.btnContextMove = btnContextMove;
    this.btnContextMoveToPage = btnContextMoveToPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContextMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching, so the caller must add
    // getRoot() to a container or dialog itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContextMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. Passing parent only lets it build matching layout
    // params. The addView below does the attaching, and it fails when attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.dialog_context_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContextMenuBinding bind(@NonNull View rootView) {
    // Every view is required; a missing one jumps to the error below.
    int id;
    // Lookups run in the declared order and stop at the first failure. If both btnContextDuplicate
    // and btnContextMove are absent, only btnContextDuplicate is reported.
    missingId: {
      id = R.id.btnContextCopyLink;
      TextView btnContextCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btnContextCopyLink == null) {
        break missingId;
      }

      id = R.id.btnContextDuplicate;
      TextView btnContextDuplicate = ViewBindings.findChildViewById(rootView, id);
      if (btnContextDuplicate == null) {
        break missingId;
      }

      id = R.id.btnContextMove;
      TextView btnContextMove = ViewBindings.findChildViewById(rootView, id);
      if (btnContextMove == null) {
        break missingId;
      }

      id = R.id.btnContextMoveToPage;
      TextView btnContextMoveToPage = ViewBindings.findChildViewById(rootView, id);
      if (btnContextMoveToPage == null) {
        break missingId;
      }

      // The unchecked cast requires the inflated root to be a LinearLayout, matching the rootView
      // field type.
      return new DialogContextMenuBinding((LinearLayout) rootView, btnContextCopyLink,
          btnContextDuplicate, btnContextMove, btnContextMoveToPage);
    }
    // The name is resolved through the root's Resources, so the message carries a readable
    // package:id/entry string instead of the int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
