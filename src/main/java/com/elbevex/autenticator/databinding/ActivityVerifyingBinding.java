/*
 * Gives typed access to the activity_verifying layout: a header include, a hero image, title and
 * lead text, an actions container, and three step rows. Each step row has a label plus three
 * indicator views: a done image, a pending view and a running progress indicator. Both inflate
 * overloads inflate the layout and pass the root to bind. bind finds each view by ID, wraps the
 * header include in its own binding, and returns the holder only if all lookups succeed. The first
 * ID not found stops binding at once with a NullPointerException naming it.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.elbevex.autenticator.R;

/**
 * Each step's views are separate fields named by step number rather than grouped, so code that
 * updates a step must address that step's fields by name for each of the three steps.
 */
public final class ActivityVerifyingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actions;

  @NonNull
  public final ViewOnboardingHeaderBinding header;

  @NonNull
  public final ImageView ivHero;

  /**
   * step1Done, step1Pending and step1Running are three distinct views for one step; this class
   * sets none of their visibility, so which one shows is left to the layout and its callers.
   */
  @NonNull
  public final ImageView step1Done;

  @NonNull
  public final TextView step1Label;

  /**
   * Declared as plain View, so the pending indicator can be any widget type in the layout; callers
   * get only View methods without a cast.
   */
  @NonNull
  public final View step1Pending;

  @NonNull
  public final CircularProgressIndicator step1Running;

  @NonNull
  public final ImageView step2Done;

  @NonNull
  public final TextView step2Label;

  @NonNull
  public final View step2Pending;

  @NonNull
  public final CircularProgressIndicator step2Running;

  @NonNull
  public final ImageView step3Done;

  @NonNull
  public final TextView step3Label;

  @NonNull
  public final View step3Pending;

  @NonNull
  public final CircularProgressIndicator step3Running;

  @NonNull
  public final TextView tvLead;

  @NonNull
  public final TextView tvTitle;

  private ActivityVerifyingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout actions,
      @NonNull ViewOnboardingHeaderBinding header, @NonNull ImageView ivHero,
      @NonNull ImageView step1Done, @NonNull TextView step1Label, @NonNull View step1Pending,
      @NonNull CircularProgressIndicator step1Running, @NonNull ImageView step2Done,
      @NonNull TextView step2Label, @NonNull View step2Pending,
      @NonNull CircularProgressIndicator step2Running, @NonNull ImageView step3Done,
      @NonNull TextView step3Label, @NonNull View step3Pending,
      @NonNull CircularProgressIndicator step3Running, @NonNull TextView tvLead,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.actions = actions;
    this.header = header;
    this.ivHero = ivHero;
    this.step1Done = step1Done;
    this.step1Label = step1Label;
    this.step1Pending = step1Pending;
    this.step1Running = step1Running;
    this.step2Done = step2Done;
    this.step2Label = step2Label;
    this.step2Pending = step2Pending;
    this.step2Running = step2Running;
    this.step3Done = step3Done;
    this.step3Label = step3Label;
    this.step3Pending = step3Pending;
    this.step3Running = step3Running;
    this.tvLead = tvLead;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than passed to the inflater, so the returned
    // view is always the layout root that bind casts.
    View root = inflater.inflate(R.layout.activity_verifying, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyingBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup so the failure path below can report exactly which view
    // was not found.
    int id;
    // A failed lookup jumps past the return at the end of this block to the throw; a complete pass
    // never reaches the throw.
    missingId: {
      id = R.id.actions;
      LinearLayout actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Binding the header here validates its children too; an absent child in the header throws
      // from ViewOnboardingHeaderBinding.bind.
      ViewOnboardingHeaderBinding binding_header = ViewOnboardingHeaderBinding.bind(header);

      id = R.id.iv_hero;
      ImageView ivHero = ViewBindings.findChildViewById(rootView, id);
      if (ivHero == null) {
        break missingId;
      }

      // Step views are looked up step1 to step3, each in the order done, label, pending, running;
      // if both step1_running and step3_label are absent, the error names step1_running because it
      // comes first.
      id = R.id.step1_done;
      ImageView step1Done = ViewBindings.findChildViewById(rootView, id);
      if (step1Done == null) {
        break missingId;
      }

      id = R.id.step1_label;
      TextView step1Label = ViewBindings.findChildViewById(rootView, id);
      if (step1Label == null) {
        break missingId;
      }

      id = R.id.step1_pending;
      View step1Pending = ViewBindings.findChildViewById(rootView, id);
      if (step1Pending == null) {
        break missingId;
      }

      id = R.id.step1_running;
      CircularProgressIndicator step1Running = ViewBindings.findChildViewById(rootView, id);
      if (step1Running == null) {
        break missingId;
      }

      id = R.id.step2_done;
      ImageView step2Done = ViewBindings.findChildViewById(rootView, id);
      if (step2Done == null) {
        break missingId;
      }

      id = R.id.step2_label;
      TextView step2Label = ViewBindings.findChildViewById(rootView, id);
      if (step2Label == null) {
        break missingId;
      }

      id = R.id.step2_pending;
      View step2Pending = ViewBindings.findChildViewById(rootView, id);
      if (step2Pending == null) {
        break missingId;
      }

      id = R.id.step2_running;
      CircularProgressIndicator step2Running = ViewBindings.findChildViewById(rootView, id);
      if (step2Running == null) {
        break missingId;
      }

      id = R.id.step3_done;
      ImageView step3Done = ViewBindings.findChildViewById(rootView, id);
      if (step3Done == null) {
        break missingId;
      }

      id = R.id.step3_label;
      TextView step3Label = ViewBindings.findChildViewById(rootView, id);
      if (step3Label == null) {
        break missingId;
      }

      id = R.id.step3_pending;
      View step3Pending = ViewBindings.findChildViewById(rootView, id);
      if (step3Pending == null) {
        break missingId;
      }

      id = R.id.step3_running;
      CircularProgressIndicator step3Running = ViewBindings.findChildViewById(rootView, id);
      if (step3Running == null) {
        break missingId;
      }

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

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown here.
      return new ActivityVerifyingBinding((LinearLayout) rootView, actions, binding_header, ivHero,
          step1Done, step1Label, step1Pending, step1Running, step2Done, step2Label, step2Pending,
          step2Running, step3Done, step3Label, step3Pending, step3Running, tvLead, tvTitle);
    }
    // Converts the numeric ID of the failed lookup into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
