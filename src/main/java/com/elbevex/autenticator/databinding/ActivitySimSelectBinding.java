/*
 * Binds the SIM selection layout to typed fields: inflate builds R.layout.activity_sim_select and
 * passes it to bind, which finds the verify button, header, loading row, SIM list container and
 * tv_registered text by id, wrapping only the header in its own binding. Every id must be present;
 * the first one missing raises a NullPointerException naming it.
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
 * Holds the views of R.layout.activity_sim_select. The SIM rows are added to simList at run time,
 * so the layout holds only their container.
 */
public final class ActivitySimSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnVerify;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  @NonNull
  public final LinearLayout loadingRow;

  @NonNull
  public final LinearLayout simList;

  @NonNull
  public final TextView tvRegistered;

  /**
   * Private; only bind builds instances, after checking that each of the five views is present.
   */
  private ActivitySimSelectBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnVerify, @NonNull ViewOnboardingHeaderBinding header,
      @NonNull LinearLayout loadingRow, @NonNull LinearLayout simList,
      @NonNull TextView tvRegistered) {
    this.rootView = rootView;
    this.btnVerify = btnVerify;
    this.header = header;
    this.loadingRow = loadingRow;
    this.simList = simList;
    this.tvRegistered = tvRegistered;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_sim_select, parent, false);
    // attachToParent true with a null parent fails here, since addView runs on parent unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimSelectBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      id = R.id.btn_verify;
      MaterialButton btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // An exception from ViewOnboardingHeaderBinding.bind propagates immediately, so loading_row
      // and the later ids go unchecked.
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

      id = R.id.loading_row;
      LinearLayout loadingRow = ViewBindings.findChildViewById(rootView, id);
      if (loadingRow == null) {
        break missingId;
      }

      // Only the container must exist; whatever rows it holds at inflation are not checked here.
      id = R.id.sim_list;
      LinearLayout simList = ViewBindings.findChildViewById(rootView, id);
      if (simList == null) {
        break missingId;
      }

      id = R.id.tv_registered;
      TextView tvRegistered = ViewBindings.findChildViewById(rootView, id);
      if (tvRegistered == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivitySimSelectBinding((LinearLayout) rootView, btnVerify, binding_header,
          loadingRow, simList, tvRegistered);
    }
    // Example: with loading_row and sim_list both absent, id is R.id.loading_row at the break, so
    // only loading_row is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
