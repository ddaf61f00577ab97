/*
 * Gives typed access to the views of the activity_verify_failed layout, so callers do not repeat
 * ID lookups. A caller can inflate the layout through either inflate overload, and both end in
 * bind. A caller can also pass a root it has already inflated straight to bind. bind looks up each
 * required child by ID in a fixed order and wraps the two included sub-layouts in their own
 * binding classes. It builds the holder only when every lookup succeeds; otherwise it throws,
 * naming the first ID not found.
 */
package com.elbevex.autenticator.databinding;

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

import com.google.android.material.button.MaterialButton;
import com.elbevex.autenticator.R;

/**
 * All fields are final and set once by the private constructor, so a binding reflects the view
 * tree as it was when bind ran.
 */
public final class ActivityVerifyFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actions;

  /**
   * This is a nested binding rather than a View: it wraps the included banner layout, and that
   * layout's own children are reached through it.
   */
  @NonNull
  public final ViewInfoBannerBinding bannerLocked;

  @NonNull
  public final MaterialButton btnAnother;

  @NonNull
  public final MaterialButton btnOtp;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  @NonNull
  public final ImageView ivHero;

  @NonNull
  public final LinearLayout kvCard;

  @NonNull
  public final TextView tvLead;

  @NonNull
  public final TextView tvTitle;

  private ActivityVerifyFailedBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actions,
      @NonNull ViewInfoBannerBinding bannerLocked, @NonNull MaterialButton btnAnother,
      @NonNull MaterialButton btnOtp, @NonNull ViewOnboardingHeaderBinding header,
      @NonNull ImageView ivHero, @NonNull LinearLayout kvCard, @NonNull TextView tvLead,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.actions = actions;
    this.bannerLocked = bannerLocked;
    this.btnAnother = btnAnother;
    this.btnOtp = btnOtp;
    this.header = header;
    this.ivHero = ivHero;
    this.kvCard = kvCard;
    this.tvLead = tvLead;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given parent-derived layout params;
    // the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so the inflater still
    // uses parent for layout params while returning the layout root, which bind then casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.activity_verify_failed, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyFailedBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up at the current step, so that after a failed lookup
    // the code below the block can name that exact resource.
    int id;
    // Every failed lookup breaks out of this block, and the block ends in a return, so the code
    // after it runs only on failure.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.banner_locked;
      View bannerLocked = ViewBindings.findChildViewById(rootView, id);
      if (bannerLocked == null) {
        break missingId;
      }
      // Binding the include immediately also checks its own required children; a child absent
      // there throws from ViewInfoBannerBinding.bind rather than from this method.
      ViewInfoBannerBinding binding_bannerLocked = ViewInfoBannerBinding.bind(bannerLocked);

      id = R.id.btn_another;
      MaterialButton btnAnother = ViewBindings.findChildViewById(rootView, id);
      if (btnAnother == null) {
        break missingId;
      }

      id = R.id.btn_otp;
      MaterialButton btnOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnOtp == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

      id = R.id.iv_hero;
      ImageView ivHero = ViewBindings.findChildViewById(rootView, id);
      if (ivHero == null) {
        break missingId;
      }

      id = R.id.kv_card;
      LinearLayout kvCard = ViewBindings.findChildViewById(rootView, id);
      if (kvCard == null) {
        break missingId;
      }

      id = R.id.tv_lead;
      TextView tvLead = ViewBindings.findChildViewById(rootView, id);
      if (tvLead == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type throws ClassCastException
      // here.
      return new ActivityVerifyFailedBinding((LinearLayout) rootView, actions, binding_bannerLocked,
          btnAnother, btnOtp, binding_header, ivHero, kvCard, tvLead, tvTitle);
    }
    // getResourceName turns the int ID into its full resource name, which makes the message
    // readable, for example one ending in id/btn_otp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
