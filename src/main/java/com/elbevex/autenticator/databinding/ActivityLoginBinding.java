/*
 * Turns the login layout into typed view references: inflate builds the view tree from
 * R.layout.activity_login and hands it to bind, which looks up each required view by id, wraps the
 * included banner and header in their own binding types, and returns an instance only when every
 * lookup succeeds. A missing view ends in a NullPointerException naming its resource, so callers
 * never receive a partly filled binding.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elbevex.autenticator.R;

/**
 * Holds the views of R.layout.activity_login: the onboarding header, the brand row shown on phones,
 * the error banner and the employee code field with its sign-in button.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewInfoBannerBinding bannerError;

  @NonNull
  public final LinearLayout brandRow;

  @NonNull
  public final MaterialButton btnSignIn;

  @NonNull
  public final TextInputEditText etEmployee;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  @NonNull
  public final TextInputLayout tilEmployee;

  /**
   * Private, so bind is the only way to build an instance, and each field comes from a lookup that
   * returned non-null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull ViewInfoBannerBinding bannerError, @NonNull LinearLayout brandRow,
      @NonNull MaterialButton btnSignIn, @NonNull TextInputEditText etEmployee,
      @NonNull ViewOnboardingHeaderBinding header, @NonNull TextInputLayout tilEmployee) {
    this.rootView = rootView;
    this.bannerError = bannerError;
    this.brandRow = brandRow;
    this.btnSignIn = btnSignIn;
    this.etEmployee = etEmployee;
    this.header = header;
    this.tilEmployee = tilEmployee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // This root LinearLayout is the view an activity passes to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it with
    // no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      id = R.id.banner_error;
      View bannerError = ViewBindings.findChildViewById(rootView, id);
      if (bannerError == null) {
        break missingId;
      }
      // Anything thrown while wrapping the banner view propagates at once, so brand_row and the
      // later ids are never looked up.
      ViewInfoBannerBinding binding_bannerError = ViewInfoBannerBinding.bind(bannerError);

      id = R.id.brand_row;
      LinearLayout brandRow = ViewBindings.findChildViewById(rootView, id);
      if (brandRow == null) {
        break missingId;
      }

      id = R.id.btn_sign_in;
      MaterialButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.et_employee;
      TextInputEditText etEmployee = ViewBindings.findChildViewById(rootView, id);
      if (etEmployee == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

      id = R.id.til_employee;
      TextInputLayout tilEmployee = ViewBindings.findChildViewById(rootView, id);
      if (tilEmployee == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, binding_bannerError, brandRow,
          btnSignIn, etEmployee, binding_header, tilEmployee);
    }
    // Example: if only til_employee is absent, all five earlier lookups pass, id stays
    // R.id.til_employee, and getResourceName gives a package:id/til_employee string that ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
