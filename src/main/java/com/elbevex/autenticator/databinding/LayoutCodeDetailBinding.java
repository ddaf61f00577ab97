/*
 * Binds the layout_code_detail layout, which holds two MaterialButtons, a LinearProgressIndicator
 * and six TextViews under a LinearLayout root. Callers get an instance from either inflate
 * overload, both of which inflate R.layout.layout_code_detail and pass the root to bind, or by
 * calling bind on a view they already have. bind checks the nine ids in a fixed order and builds
 * the object only when all are present, so its fields stay non-null for as long as it exists.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.elbevex.autenticator.R;

public final class LayoutCodeDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCopyCode;

  @NonNull
  public final MaterialButton btnRemove;

  @NonNull
  public final LinearProgressIndicator pbExpiry;

  @NonNull
  public final TextView tvAdded;

  @NonNull
  public final TextView tvBigCode;

  @NonNull
  public final TextView tvDetailAccount;

  @NonNull
  public final TextView tvExpires;

  @NonNull
  public final TextView tvIssuer;

  @NonNull
  public final TextView tvType;

  /**
   * Private; reached only from bind after all nine views are found, so it does no checks of its
   * own.
   */
  private LayoutCodeDetailBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCopyCode, @NonNull MaterialButton btnRemove,
      @NonNull LinearProgressIndicator pbExpiry, @NonNull TextView tvAdded,
      @NonNull TextView tvBigCode, @NonNull TextView tvDetailAccount, @NonNull TextView tvExpires,
      @NonNull TextView tvIssuer, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.btnCopyCode = btnCopyCode;
    this.btnRemove = btnRemove;
    this.pbExpiry = pbExpiry;
    this.tvAdded = tvAdded;
    this.tvBigCode = tvBigCode;
    this.tvDetailAccount = tvDetailAccount;
    this.tvExpires = tvExpires;
    this.tvIssuer = tvIssuer;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind received, which is the root that inflate produced.
    return rootView;
  }

  @NonNull
  public static LayoutCodeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are left unresolved and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCodeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than parent; the root is added to parent
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_code_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCodeDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // If btn_copy_code, btn_remove and pb_expiry resolve but tv_added does not, id is
    // R.id.tv_added at the break, the five lookups after it are skipped, and the message names
    // tv_added.
    missingId: {
      id = R.id.btn_copy_code;
      MaterialButton btnCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCode == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      MaterialButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.pb_expiry;
      LinearProgressIndicator pbExpiry = ViewBindings.findChildViewById(rootView, id);
      if (pbExpiry == null) {
        break missingId;
      }

      id = R.id.tv_added;
      TextView tvAdded = ViewBindings.findChildViewById(rootView, id);
      if (tvAdded == null) {
        break missingId;
      }

      id = R.id.tv_big_code;
      TextView tvBigCode = ViewBindings.findChildViewById(rootView, id);
      if (tvBigCode == null) {
        break missingId;
      }

      id = R.id.tv_detail_account;
      TextView tvDetailAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAccount == null) {
        break missingId;
      }

      id = R.id.tv_expires;
      TextView tvExpires = ViewBindings.findChildViewById(rootView, id);
      if (tvExpires == null) {
        break missingId;
      }

      id = R.id.tv_issuer;
      TextView tvIssuer = ViewBindings.findChildViewById(rootView, id);
      if (tvIssuer == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // All nine lookups succeeded; the cast requires the view passed to bind to be a
      // LinearLayout.
      return new LayoutCodeDetailBinding((LinearLayout) rootView, btnCopyCode, btnRemove, pbExpiry,
          tvAdded, tvBigCode, tvDetailAccount, tvExpires, tvIssuer, tvType);
    }
    // Reached only by a break, so id is the first missing view; getResourceName gives its
    // package-qualified name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
