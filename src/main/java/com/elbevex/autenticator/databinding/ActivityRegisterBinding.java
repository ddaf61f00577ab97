/*
 * Maps the registration layout onto typed fields: inflate creates R.layout.activity_register and
 * passes it to bind, which checks five required ids in turn, wraps the three included blocks
 * (verified banner, device info, header) in their own binding types, and builds the instance only
 * after every check passes. Any absent id stops the lookups and throws a NullPointerException
 * carrying that id's resource name.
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
 * Holds the views of R.layout.activity_register: the verified banner, the key/value card, the
 * device info block and the register button.
 */
public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewInfoBannerBinding bannerVerified;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final ViewDeviceInfoBinding deviceInfo;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  @NonNull
  public final LinearLayout kvCard;

  /**
   * Only bind calls this constructor, so every field, including the three nested bindings, is
   * non-null once an instance exists.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull ViewInfoBannerBinding bannerVerified, @NonNull MaterialButton btnRegister,
      @NonNull ViewDeviceInfoBinding deviceInfo, @NonNull ViewOnboardingHeaderBinding header,
      @NonNull LinearLayout kvCard) {
    this.rootView = rootView;
    this.bannerVerified = bannerVerified;
    this.btnRegister = btnRegister;
    this.deviceInfo = deviceInfo;
    this.header = header;
    this.kvCard = kvCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: no parent layout params apply, and the root is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    // A true attachToParent needs a non-null parent; a null one fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      id = R.id.banner_verified;
      View bannerVerified = ViewBindings.findChildViewById(rootView, id);
      if (bannerVerified == null) {
        break missingId;
      }
      ViewInfoBannerBinding binding_bannerVerified = ViewInfoBannerBinding.bind(bannerVerified);

      id = R.id.btn_register;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.device_info;
      View deviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfo == null) {
        break missingId;
      }
      // The raw deviceInfo view is not stored; the field holds the ViewDeviceInfoBinding made from
      // it, and anything that bind throws propagates before header is looked up.
      ViewDeviceInfoBinding binding_deviceInfo = ViewDeviceInfoBinding.bind(deviceInfo);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

      id = R.id.kv_card;
      LinearLayout kvCard = ViewBindings.findChildViewById(rootView, id);
      if (kvCard == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityRegisterBinding((LinearLayout) rootView, binding_bannerVerified,
          btnRegister, binding_deviceInfo, binding_header, kvCard);
    }
    // Example: kv_card is checked last, so a layout missing only kv_card passes four lookups, and
    // the message ends in id/kv_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
