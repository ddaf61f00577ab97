/*
 * Holds direct references to the twelve child views of the item_code layout and its LinearLayout
 * root, so callers reach them as final fields instead of repeating id lookups. Both inflate
 * methods build the view tree from R.layout.item_code and pass its root to bind. bind looks up
 * each child by id in a fixed order and throws with the resource name of the first one that is
 * absent. An instance is created only after every lookup has succeeded, so no field is ever null.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbevex.autenticator.R;
import com.elbevex.autenticator.ui.widget.CountdownRingView;

public final class ItemCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnCopy;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final View divider;

  @NonNull
  public final CountdownRingView ring;

  /**
   * A LinearLayout found by id below the root; it is a separate view from rootView.
   */
  @NonNull
  public final LinearLayout row;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOrigin;

  /**
   * Private, so bind is the only way in; it does no checks because bind calls it only after all
   * twelve views are found.
   */
  private ItemCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnCopy,
      @NonNull ImageButton btnMore, @NonNull ImageButton btnNext, @NonNull View divider,
      @NonNull CountdownRingView ring, @NonNull LinearLayout row, @NonNull TextView tvAccount,
      @NonNull TextView tvBadge, @NonNull TextView tvCode, @NonNull TextView tvHint,
      @NonNull TextView tvName, @NonNull TextView tvOrigin) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnMore = btnMore;
    this.btnNext = btnNext;
    this.divider = divider;
    this.ring = ring;
    this.row = row;
    this.tvAccount = tvAccount;
    this.tvBadge = tvBadge;
    this.tvCode = tvCode;
    this.tvHint = tvHint;
    this.tvName = tvName;
    this.tvOrigin = tvOrigin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the inflated root rather than parent, which bind
    // needs, while parent still supplies layout parameters; when attachToParent is true the root
    // is added afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that was not
    // found; for example, if btn_copy resolves but btn_more does not, id equals R.id.btn_more at
    // the break and the remaining ten lookups are skipped.
    missingId: {
      id = R.id.btn_copy;
      ImageButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ring;
      CountdownRingView ring = ViewBindings.findChildViewById(rootView, id);
      if (ring == null) {
        break missingId;
      }

      id = R.id.row;
      LinearLayout row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_origin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast requires the view passed to bind
      // to be a LinearLayout, otherwise a ClassCastException is thrown.
      return new ItemCodeBinding((LinearLayout) rootView, btnCopy, btnMore, btnNext, divider, ring,
          row, tvAccount, tvBadge, tvCode, tvHint, tvName, tvOrigin);
    }
    // The block exits only by return or break, so this path always throws; getResourceName turns
    // the numeric id into its package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
