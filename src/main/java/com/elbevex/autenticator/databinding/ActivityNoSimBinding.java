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
 * Holds the views of R.layout.activity_no_sim: the retry and help buttons under the onboarding
 * header.
 */
public final class ActivityNoSimBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnHelp;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  private ActivityNoSimBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnHelp,
      @NonNull MaterialButton btnRetry, @NonNull ViewOnboardingHeaderBinding header) {
    this.rootView = rootView;
    this.btnHelp = btnHelp;
    this.btnRetry = btnRetry;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoSimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoSimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_no_sim, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoSimBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      id = R.id.btn_help;
      MaterialButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

      // Throws ClassCastException unless the layout's root is a LinearLayout.
      return new ActivityNoSimBinding((LinearLayout) rootView, btnHelp, btnRetry, binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
