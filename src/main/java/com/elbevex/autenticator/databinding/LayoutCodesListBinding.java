/*
 * Gives typed access to the views of the layout_codes_list layout so callers need no id lookups of
 * their own. Both inflate methods load the layout and end in bind, and bind can also be called
 * directly on a root that was inflated elsewhere. bind looks up 25 child views by id in a fixed
 * order and throws a NullPointerException naming the first one that is absent. A built instance
 * therefore has every public field non-null, and its root must be a NestedScrollView because bind
 * casts it to that type.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.elbevex.autenticator.R;
import com.elbevex.autenticator.ui.widget.CountdownRingView;

/**
 * Holds the root plus one final reference per looked-up view. All fields are set only by the
 * private constructor, so instances come only from bind and their references never change after
 * creation.
 */
public final class LayoutCodesListBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it with its concrete NestedScrollView
   * type rather than as a plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnCopyOtp;

  @NonNull
  public final LinearLayout codeRow;

  @NonNull
  public final LinearLayout kvInfo;

  @NonNull
  public final LinearLayout otpCard;

  @NonNull
  public final LinearProgressIndicator pbPeriod;

  @NonNull
  public final MaterialButton qaScan;

  @NonNull
  public final CountdownRingView ring;

  /**
   * Only stored here; this class sets no adapter or layout manager on it, so the caller has to.
   */
  @NonNull
  public final RecyclerView rvCodes;

  /**
   * Typed as a plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView tvAccountId;

  @NonNull
  public final TextView tvAlgo;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvEmpcode;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvHelpLink;

  @NonNull
  public final TextView tvIssuer;

  @NonNull
  public final TextView tvIssuerBadge;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOthersTitle;

  @NonNull
  public final TextView tvOtpLabel;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private so that instances can only be built by bind, which has already checked every argument
   * for null before this runs; the constructor just stores them.
   */
  private LayoutCodesListBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnCopyOtp, @NonNull LinearLayout codeRow,
      @NonNull LinearLayout kvInfo, @NonNull LinearLayout otpCard,
      @NonNull LinearProgressIndicator pbPeriod, @NonNull MaterialButton qaScan,
      @NonNull CountdownRingView ring, @NonNull RecyclerView rvCodes, @NonNull View statusDot,
      @NonNull TextView tvAccountId, @NonNull TextView tvAlgo, @NonNull TextView tvAvatar,
      @NonNull TextView tvCode, @NonNull TextView tvEmpcode, @NonNull TextView tvEmpty,
      @NonNull TextView tvHelpLink, @NonNull TextView tvIssuer, @NonNull TextView tvIssuerBadge,
      @NonNull TextView tvMeta, @NonNull TextView tvName, @NonNull TextView tvOthersTitle,
      @NonNull TextView tvOtpLabel, @NonNull TextView tvRefresh, @NonNull TextView tvSource,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnCopyOtp = btnCopyOtp;
    this.codeRow = codeRow;
    this.kvInfo = kvInfo;
    this.otpCard = otpCard;
    this.pbPeriod = pbPeriod;
    this.qaScan = qaScan;
    this.ring = ring;
    this.rvCodes = rvCodes;
    this.statusDot = statusDot;
    this.tvAccountId = tvAccountId;
    this.tvAlgo = tvAlgo;
    this.tvAvatar = tvAvatar;
    this.tvCode = tvCode;
    this.tvEmpcode = tvEmpcode;
    this.tvEmpty = tvEmpty;
    this.tvHelpLink = tvHelpLink;
    this.tvIssuer = tvIssuer;
    this.tvIssuerBadge = tvIssuerBadge;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
    this.tvOthersTitle = tvOthersTitle;
    this.tvOtpLabel = tvOtpLabel;
    this.tvRefresh = tvRefresh;
    this.tvSource = tvSource;
    this.tvStatus = tvStatus;
  }

  /**
   * Returns the same NestedScrollView that was passed to bind, narrowing the return type of
   * ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a parent
   * and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LayoutCodesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is then called on it.
   */
  @NonNull
  public static LayoutCodesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters for the
    // root from the parent without adding the root yet. LayoutInflater returns the parent when it
    // attaches, so attaching separately below keeps bind receiving the inflated root itself.
    View root = inflater.inflate(R.layout.layout_codes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root inflated from this layout; rootView must be a NestedScrollView, or the cast
   * in the return statement throws ClassCastException.
   */
  @NonNull
  public static LayoutCodesListBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first miss. For example, if both tv_code and
      // tv_status were absent, the exception would name tv_code because it is checked earlier.
      // findChildViewById searches within the children of rootView and returns null when no view
      // carries the id.
      id = R.id.btn_copy_otp;
      MaterialButton btnCopyOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyOtp == null) {
        break missingId;
      }

      id = R.id.code_row;
      LinearLayout codeRow = ViewBindings.findChildViewById(rootView, id);
      if (codeRow == null) {
        break missingId;
      }

      id = R.id.kv_info;
      LinearLayout kvInfo = ViewBindings.findChildViewById(rootView, id);
      if (kvInfo == null) {
        break missingId;
      }

      id = R.id.otp_card;
      LinearLayout otpCard = ViewBindings.findChildViewById(rootView, id);
      if (otpCard == null) {
        break missingId;
      }

      id = R.id.pb_period;
      LinearProgressIndicator pbPeriod = ViewBindings.findChildViewById(rootView, id);
      if (pbPeriod == null) {
        break missingId;
      }

      id = R.id.qa_scan;
      MaterialButton qaScan = ViewBindings.findChildViewById(rootView, id);
      if (qaScan == null) {
        break missingId;
      }

      id = R.id.ring;
      CountdownRingView ring = ViewBindings.findChildViewById(rootView, id);
      if (ring == null) {
        break missingId;
      }

      id = R.id.rv_codes;
      RecyclerView rvCodes = ViewBindings.findChildViewById(rootView, id);
      if (rvCodes == null) {
        break missingId;
      }

      id = R.id.status_dot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.tv_account_id;
      TextView tvAccountId = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountId == null) {
        break missingId;
      }

      id = R.id.tv_algo;
      TextView tvAlgo = ViewBindings.findChildViewById(rootView, id);
      if (tvAlgo == null) {
        break missingId;
      }

      id = R.id.tv_avatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_empcode;
      TextView tvEmpcode = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpcode == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_help_link;
      TextView tvHelpLink = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpLink == null) {
        break missingId;
      }

      id = R.id.tv_issuer;
      TextView tvIssuer = ViewBindings.findChildViewById(rootView, id);
      if (tvIssuer == null) {
        break missingId;
      }

      id = R.id.tv_issuer_badge;
      TextView tvIssuerBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvIssuerBadge == null) {
        break missingId;
      }

      id = R.id.tv_meta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_others_title;
      TextView tvOthersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOthersTitle == null) {
        break missingId;
      }

      id = R.id.tv_otp_label;
      TextView tvOtpLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpLabel == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded, so every argument passed here is non-null.
      return new LayoutCodesListBinding((NestedScrollView) rootView, btnCopyOtp, codeRow, kvInfo,
          otpCard, pbPeriod, qaScan, ring, rvCodes, statusDot, tvAccountId, tvAlgo, tvAvatar, tvCode,
          tvEmpcode, tvEmpty, tvHelpLink, tvIssuer, tvIssuerBadge, tvMeta, tvName, tvOthersTitle,
          tvOtpLabel, tvRefresh, tvSource, tvStatus);
    }
    // Turns the numeric id into its full resource name, such as
    // com.elbevex.autenticator:id/tv_status, so the message says which view is missing. id still
    // holds the value set just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails outright for a layout that lacks a required id; callers never receive a partially
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
