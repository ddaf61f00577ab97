/*
 * Binds the SIM permission layout to typed fields: inflate creates
 * R.layout.activity_sim_permission and hands the root to bind, which looks up the privacy banner,
 * the allow and not-now buttons and the header, wrapping the two included blocks in their own
 * binding types. An instance exists only when all four are found; the first absent id raises a
 * NullPointerException carrying its resource name.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.elbevex.autenticator.R;

/**
 * Holds the views of R.layout.activity_sim_permission: the privacy banner and the allow and not-now
 * buttons under the onboarding header.
 */
public final class ActivitySimPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewInfoBannerBinding bannerPrivacy;

  @NonNull
  public final MaterialButton btnAllow;

  @NonNull
  public final MaterialButton btnNotNow;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  /**
   * Reached only from bind, so all four fields hold views that were found.
   */
  private ActivitySimPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull ViewInfoBannerBinding bannerPrivacy, @NonNull MaterialButton btnAllow,
      @NonNull MaterialButton btnNotNow, @NonNull ViewOnboardingHeaderBinding header) {
    this.rootView = rootView;
    this.bannerPrivacy = bannerPrivacy;
    this.btnAllow = btnAllow;
    this.btnNotNow = btnNotNow;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: there is no parent, so no parent layout params are applied and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_sim_permission, parent, false);
    // A null parent with attachToParent true fails here, since addView is called without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimPermissionBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      id = R.id.banner_privacy;
      View bannerPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (bannerPrivacy == null) {
        break missingId;
      }
      // The banner view is kept only through its ViewInfoBannerBinding; an exception from that
      // bind stops the lookups before btn_allow.
      ViewInfoBannerBinding binding_bannerPrivacy = ViewInfoBannerBinding.bind(bannerPrivacy);

      id = R.id.btn_allow;
      MaterialButton btnAllow = ViewBindings.findChildViewById(rootView, id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.btn_not_now;
      MaterialButton btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ActivitySimPermissionBinding((LinearLayout) rootView, binding_bannerPrivacy,
          btnAllow, btnNotNow, binding_header);
    }
    // Example: a layout missing only header passes the first three lookups, leaves id at
    // R.id.header, and the message ends in id/header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
