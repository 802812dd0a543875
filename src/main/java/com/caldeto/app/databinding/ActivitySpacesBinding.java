/*
 * Binds the activity_spaces layout to typed view references. The static inflate methods build the
 * view tree from R.layout.activity_spaces and hand its root to bind, which looks up each required
 * child by resource ID and passes them all to the private constructor. The constructor is private
 * and bind calls it only after every lookup has succeeded, so every public field of a built
 * instance refers to a real view. The userCard field holds a nested ItemUserCardBinding instead of
 * a raw View. A missing ID stops the lookups at the first failure and is raised as a
 * NullPointerException naming that resource, and the root must be a LinearLayout.
 */
package com.caldeto.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caldeto.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * All fields are final and assigned once in the constructor, so a binding keeps pointing at the
 * same views for its whole lifetime. If the layout is inflated again, a new binding is needed to
 * reach the new views.
 */
public final class ActivitySpacesBinding implements ViewBinding {
  /**
   * Private root of the bound tree, exposed only through getRoot. It is typed as LinearLayout
   * because bind casts the view it receives to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddAccount;

  @NonNull
  public final MaterialButton btnCachedPages;

  @NonNull
  public final MaterialButton btnChangeAvatar;

  @NonNull
  public final MaterialButton btnChangeBackground;

  @NonNull
  public final MaterialButton btnCleanCache;

  @NonNull
  public final MaterialButton btnDeletedPages;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnNewShare;

  @NonNull
  public final MaterialButton btnRemoveAvatar;

  @NonNull
  public final MaterialButton btnRemoveBackground;

  @NonNull
  public final MaterialButton btnSaveProfile;

  @NonNull
  public final MaterialButton btnSyncAll;

  @NonNull
  public final TextView emptyRecent;

  @NonNull
  public final TextView emptyShares;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextInputEditText etUserName;

  @NonNull
  public final FloatingActionButton fabAddSpace;

  @NonNull
  public final FloatingActionButton fabSearch;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final CircularProgressIndicator progressBar;

  @NonNull
  public final CircularProgressIndicator progressRecent;

  @NonNull
  public final CircularProgressIndicator progressShares;

  @NonNull
  public final FrameLayout recentContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvRecentPages;

  @NonNull
  public final RecyclerView rvShares;

  @NonNull
  public final ScrollView settingsContent;

  @NonNull
  public final FrameLayout sharesContent;

  @NonNull
  public final FrameLayout spacesContent;

  @NonNull
  public final SwipeRefreshLayout swipeRecent;

  @NonNull
  public final SwipeRefreshLayout swipeShares;

  @NonNull
  public final SwipeRefreshLayout swipeSpaces;

  @NonNull
  public final SwitchCompat switchBiometric;

  @NonNull
  public final SwitchMaterial switchForcedOffline;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvOfflineBanner;

  /**
   * Holds the binding built by ItemUserCardBinding.bind from the view found under R.id.userCard,
   * not that view itself. Views inside that sub-layout are reached through this object rather than
   * looked up again.
   */
  @NonNull
  public final ItemUserCardBinding userCard;

  private ActivitySpacesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddAccount, @NonNull MaterialButton btnCachedPages,
      @NonNull MaterialButton btnChangeAvatar, @NonNull MaterialButton btnChangeBackground,
      @NonNull MaterialButton btnCleanCache, @NonNull MaterialButton btnDeletedPages,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnNewShare,
      @NonNull MaterialButton btnRemoveAvatar, @NonNull MaterialButton btnRemoveBackground,
      @NonNull MaterialButton btnSaveProfile, @NonNull MaterialButton btnSyncAll,
      @NonNull TextView emptyRecent, @NonNull TextView emptyShares, @NonNull TextView emptyView,
      @NonNull TextInputEditText etUserName, @NonNull FloatingActionButton fabAddSpace,
      @NonNull FloatingActionButton fabSearch, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivBackground, @NonNull CircularProgressIndicator progressBar,
      @NonNull CircularProgressIndicator progressRecent,
      @NonNull CircularProgressIndicator progressShares, @NonNull FrameLayout recentContent,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView rvRecentPages,
      @NonNull RecyclerView rvShares, @NonNull ScrollView settingsContent,
      @NonNull FrameLayout sharesContent, @NonNull FrameLayout spacesContent,
      @NonNull SwipeRefreshLayout swipeRecent, @NonNull SwipeRefreshLayout swipeShares,
      @NonNull SwipeRefreshLayout swipeSpaces, @NonNull SwitchCompat switchBiometric,
      @NonNull SwitchMaterial switchForcedOffline, @NonNull TabLayout tabLayout,
      @NonNull TextView tvEmail, @NonNull TextView tvOfflineBanner,
      @NonNull ItemUserCardBinding userCard) {
    this.rootView = rootView;
    this.btnAddAccount = btnAddAccount;
    this.btnCachedPages = btnCachedPages;
    this.btnChangeAvatar = btnChangeAvatar;
    this.btnChangeBackground = btnChangeBackground;
    this.btnCleanCache = btnCleanCache;
    this.btnDeletedPages = btnDeletedPages;
    this.btnLogout = btnLogout;
    this.btnNewShare = btnNewShare;
    this.btnRemoveAvatar = btnRemoveAvatar;
    this.btnRemoveBackground = btnRemoveBackground;
    this.btnSaveProfile = btnSaveProfile;
    this.btnSyncAll = btnSyncAll;
    this.emptyRecent = emptyRecent;
    this.emptyShares = emptyShares;
    this.emptyView = emptyView;
    this.etUserName = etUserName;
    this.fabAddSpace = fabAddSpace;
    this.fabSearch = fabSearch;
    this.ivAvatar = ivAvatar;
    this.ivBackground = ivBackground;
    this.progressBar = progressBar;
    this.progressRecent = progressRecent;
    this.progressShares = progressShares;
    this.recentContent = recentContent;
    this.recyclerView = recyclerView;
    this.rvRecentPages = rvRecentPages;
    this.rvShares = rvShares;
    this.settingsContent = settingsContent;
    this.sharesContent = sharesContent;
    this.spacesContent = spacesContent;
    this.swipeRecent = swipeRecent;
    this.swipeShares = swipeShares;
    this.swipeSpaces = swipeSpaces;
    this.switchBiometric = switchBiometric;
    this.switchForcedOffline = switchForcedOffline;
    this.tabLayout = tabLayout;
    this.tvEmail = tvEmail;
    this.tvOfflineBanner = tvOfflineBanner;
    this.userCard = userCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind; every other field is a view found beneath it.
    return rootView;
  }

  /**
   * Overload with no parent: the inflater has no container to derive layout parameters from, so
   * the root keeps only what the layout itself defines, and nothing is attached.
   */
  @NonNull
  public static ActivitySpacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attaching turned off and then adds the root itself. This way bind
   * receives the layout's own root, rather than the parent that the inflater returns when it
   * attaches. Passing parent still lets the inflater build layout params for it. Passing
   * attachToParent true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static ActivitySpacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_spaces, parent, false);
    // Attaching happens before bind runs, so if a required view is missing the inflated root stays
    // added to parent even though bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view beneath rootView in a fixed order using
   * ViewBindings.findChildViewById. Each lookup first writes its ID into id, so when a lookup
   * returns null the break leaves that ID in place. For example, if btnCachedPages is absent, id
   * holds R.id.btnCachedPages and none of the later checks run.
   */
  @NonNull
  public static ActivitySpacesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labelled block used as an early exit: every null check breaks out here, skipping the return,
    // and control falls to the error path that reports id. The label shares its name with a local
    // variable further down, which Java allows because labels live in a separate namespace.
    missingId: {
      // Each ID must be assigned before its lookup because the error path reads whatever was set
      // last. Reordering these pairs changes which missing view gets reported, not which layouts
      // pass.
      id = R.id.btnAddAccount;
      MaterialButton btnAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAccount == null) {
        break missingId;
      }

      id = R.id.btnCachedPages;
      MaterialButton btnCachedPages = ViewBindings.findChildViewById(rootView, id);
      if (btnCachedPages == null) {
        break missingId;
      }

      id = R.id.btnChangeAvatar;
      MaterialButton btnChangeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeAvatar == null) {
        break missingId;
      }

      id = R.id.btnChangeBackground;
      MaterialButton btnChangeBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeBackground == null) {
        break missingId;
      }

      id = R.id.btnCleanCache;
      MaterialButton btnCleanCache = ViewBindings.findChildViewById(rootView, id);
      if (btnCleanCache == null) {
        break missingId;
      }

      id = R.id.btnDeletedPages;
      MaterialButton btnDeletedPages = ViewBindings.findChildViewById(rootView, id);
      if (btnDeletedPages == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnNewShare;
      MaterialButton btnNewShare = ViewBindings.findChildViewById(rootView, id);
      if (btnNewShare == null) {
        break missingId;
      }

      id = R.id.btnRemoveAvatar;
      MaterialButton btnRemoveAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAvatar == null) {
        break missingId;
      }

      id = R.id.btnRemoveBackground;
      MaterialButton btnRemoveBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveBackground == null) {
        break missingId;
      }

      id = R.id.btnSaveProfile;
      MaterialButton btnSaveProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveProfile == null) {
        break missingId;
      }

      id = R.id.btnSyncAll;
      MaterialButton btnSyncAll = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncAll == null) {
        break missingId;
      }

      id = R.id.emptyRecent;
      TextView emptyRecent = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecent == null) {
        break missingId;
      }

      id = R.id.emptyShares;
      TextView emptyShares = ViewBindings.findChildViewById(rootView, id);
      if (emptyShares == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.etUserName;
      TextInputEditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.fabAddSpace;
      FloatingActionButton fabAddSpace = ViewBindings.findChildViewById(rootView, id);
      if (fabAddSpace == null) {
        break missingId;
      }

      id = R.id.fabSearch;
      FloatingActionButton fabSearch = ViewBindings.findChildViewById(rootView, id);
      if (fabSearch == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircularProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressRecent;
      CircularProgressIndicator progressRecent = ViewBindings.findChildViewById(rootView, id);
      if (progressRecent == null) {
        break missingId;
      }

      id = R.id.progressShares;
      CircularProgressIndicator progressShares = ViewBindings.findChildViewById(rootView, id);
      if (progressShares == null) {
        break missingId;
      }

      id = R.id.recentContent;
      FrameLayout recentContent = ViewBindings.findChildViewById(rootView, id);
      if (recentContent == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rvRecentPages;
      RecyclerView rvRecentPages = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentPages == null) {
        break missingId;
      }

      id = R.id.rvShares;
      RecyclerView rvShares = ViewBindings.findChildViewById(rootView, id);
      if (rvShares == null) {
        break missingId;
      }

      id = R.id.settingsContent;
      ScrollView settingsContent = ViewBindings.findChildViewById(rootView, id);
      if (settingsContent == null) {
        break missingId;
      }

      id = R.id.sharesContent;
      FrameLayout sharesContent = ViewBindings.findChildViewById(rootView, id);
      if (sharesContent == null) {
        break missingId;
      }

      id = R.id.spacesContent;
      FrameLayout spacesContent = ViewBindings.findChildViewById(rootView, id);
      if (spacesContent == null) {
        break missingId;
      }

      id = R.id.swipeRecent;
      SwipeRefreshLayout swipeRecent = ViewBindings.findChildViewById(rootView, id);
      if (swipeRecent == null) {
        break missingId;
      }

      id = R.id.swipeShares;
      SwipeRefreshLayout swipeShares = ViewBindings.findChildViewById(rootView, id);
      if (swipeShares == null) {
        break missingId;
      }

      id = R.id.swipeSpaces;
      SwipeRefreshLayout swipeSpaces = ViewBindings.findChildViewById(rootView, id);
      if (swipeSpaces == null) {
        break missingId;
      }

      id = R.id.switchBiometric;
      // The lookup's generic return type is taken from the variable it is assigned to. A layout
      // that uses some other widget class under this ID, or under switchForcedOffline's ID,
      // therefore fails with ClassCastException here rather than with the missing-view exception.
      SwitchCompat switchBiometric = ViewBindings.findChildViewById(rootView, id);
      if (switchBiometric == null) {
        break missingId;
      }

      id = R.id.switchForcedOffline;
      SwitchMaterial switchForcedOffline = ViewBindings.findChildViewById(rootView, id);
      if (switchForcedOffline == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvOfflineBanner;
      TextView tvOfflineBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineBanner == null) {
        break missingId;
      }

      id = R.id.userCard;
      // Fetched as a plain View because what is needed is the sub-layout's root, not a specific
      // widget class.
      View userCard = ViewBindings.findChildViewById(rootView, id);
      if (userCard == null) {
        break missingId;
      }
      // Runs the nested binding's own lookups. Any exception it throws propagates out of this bind
      // unchanged, since only null results here are routed to the label.
      ItemUserCardBinding binding_userCard = ItemUserCardBinding.bind(userCard);

      // The cast throws ClassCastException when rootView is not a LinearLayout, and that check
      // happens only after all lookups have already succeeded.
      return new ActivitySpacesBinding((LinearLayout) rootView, btnAddAccount, btnCachedPages,
          btnChangeAvatar, btnChangeBackground, btnCleanCache, btnDeletedPages, btnLogout,
          btnNewShare, btnRemoveAvatar, btnRemoveBackground, btnSaveProfile, btnSyncAll, emptyRecent,
          emptyShares, emptyView, etUserName, fabAddSpace, fabSearch, ivAvatar, ivBackground,
          progressBar, progressRecent, progressShares, recentContent, recyclerView, rvRecentPages,
          rvShares, settingsContent, sharesContent, spacesContent, swipeRecent, swipeShares,
          swipeSpaces, switchBiometric, switchForcedOffline, tabLayout, tvEmail, tvOfflineBanner,
          binding_userCard);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on failure; the exception is the only signal, and the views already
    // found are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
