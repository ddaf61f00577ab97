/*
 * Binds the session-expired layout to typed fields: inflate builds
 * R.layout.activity_session_expired, and bind finds the sign-in button, header, lead and title by
 * id, wrapping the header in its own binding. The instance is built only when all four lookups
 * succeed; otherwise a NullPointerException names the first id not found.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.elbevex.autenticator.R;

/**
 * Holds the views of R.layout.activity_session_expired: a title, a lead and the sign-in button.
 */
public final class ActivitySessionExpiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSignIn;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  @NonNull
  public final TextView tvLead;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind supplies every argument after its null checks, so none of these fields is ever
   * null.
   */
  private ActivitySessionExpiredBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSignIn, @NonNull ViewOnboardingHeaderBinding header,
      @NonNull TextView tvLead, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSignIn = btnSignIn;
    this.header = header;
    this.tvLead = tvLead;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySessionExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the layout is inflated detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySessionExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_session_expired, parent, false);
    // parent must be non-null whenever attachToParent is true, as addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySessionExpiredBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      id = R.id.btn_sign_in;
      MaterialButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // An exception from ViewOnboardingHeaderBinding.bind propagates as is, and tv_lead and
      // tv_title are then never looked up.
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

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

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new ActivitySessionExpiredBinding((LinearLayout) rootView, btnSignIn, binding_header,
          tvLead, tvTitle);
    }
    // Example: with both btn_sign_in and tv_title absent, the first lookup breaks out, so the
    // message names only btn_sign_in.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
