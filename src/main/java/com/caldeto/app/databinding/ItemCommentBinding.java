/*
 * Binds the views of the item_comment layout to typed fields. inflate builds the row's view tree
 * and hands its root to bind. bind looks up six required views below that root by id and keeps
 * them, with the LinearLayout root, in final fields. Callers either inflate a fresh row or bind a
 * view that is already inflated. Lookup stops at the first absent id and throws, so a returned
 * binding never holds a null view.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDeleteComment;

  @NonNull
  public final TextView btnEditComment;

  @NonNull
  public final ImageView ivCommentAvatar;

  @NonNull
  public final TextView tvCommentAuthor;

  @NonNull
  public final TextView tvCommentContent;

  @NonNull
  public final TextView tvCommentTime;

  private ItemCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDeleteComment,
      @NonNull TextView btnEditComment, @NonNull ImageView ivCommentAvatar,
      @NonNull TextView tvCommentAuthor, @NonNull TextView tvCommentContent,
      @NonNull TextView tvCommentTime) {
    this.rootView = rootView;
    this.btnDeleteComment = btnDeleteComment;
    this.btnEditComment = btnEditComment;
    this.ivCommentAvatar = ivCommentAvatar;
    this.tvCommentAuthor = tvCommentAuthor;
    this.tvCommentContent = tvCommentContent;
    this.tvCommentTime = tvCommentTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no layout params to apply to the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the inflater returns the row's own root and not
    // the parent; the parent only supplies layout params. Passing true with a null parent fails at
    // addView with a NullPointerException.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Views are checked in field order. If both the author and time views are absent, only the
    // author id is reported.
    missingId: {
      id = R.id.btnDeleteComment;
      TextView btnDeleteComment = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteComment == null) {
        break missingId;
      }

      id = R.id.btnEditComment;
      TextView btnEditComment = ViewBindings.findChildViewById(rootView, id);
      if (btnEditComment == null) {
        break missingId;
      }

      id = R.id.ivCommentAvatar;
      ImageView ivCommentAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentAvatar == null) {
        break missingId;
      }

      id = R.id.tvCommentAuthor;
      TextView tvCommentAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentAuthor == null) {
        break missingId;
      }

      id = R.id.tvCommentContent;
      TextView tvCommentContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentContent == null) {
        break missingId;
      }

      id = R.id.tvCommentTime;
      TextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      // Reached only after all six lookups found a view. The cast throws ClassCastException if the
      // bound view is not a LinearLayout.
      return new ItemCommentBinding((LinearLayout) rootView, btnDeleteComment, btnEditComment,
          ivCommentAvatar, tvCommentAuthor, tvCommentContent, tvCommentTime);
    }
    // getResourceName turns the numeric id into a readable name, such as
    // com.caldeto.app:id/tvCommentTime, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
