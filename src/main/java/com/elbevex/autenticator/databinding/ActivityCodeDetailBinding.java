package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbevex.autenticator.R;

/**
 * Holds the views of R.layout.activity_code_detail: the top bar and the included code detail block.
 */
public final class ActivityCodeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutCodeDetailBinding detail;

  @NonNull
  public final ViewTopBarBinding topBar;

  private ActivityCodeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutCodeDetailBinding detail, @NonNull ViewTopBarBinding topBar) {
    this.rootView = rootView;
    this.detail = detail;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCodeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is added below at most once.
    View root = inflater.inflate(R.layout.activity_code_detail, parent, false);
    // attachToParent true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodeDetailBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the missing view.
    int id;
    // Lookups run in field order; only the first missing view is reported.
    missingId: {
      id = R.id.detail;
      View detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }
      LayoutCodeDetailBinding binding_detail = LayoutCodeDetailBinding.bind(detail);

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      ViewTopBarBinding binding_topBar = ViewTopBarBinding.bind(topBar);

      // Throws ClassCastException unless the layout's root is a LinearLayout.
      return new ActivityCodeDetailBinding((LinearLayout) rootView, binding_detail, binding_topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
