/*
 * Gives typed access to fragment_settings, a NestedScrollView whose only bound content is three
 * included settings sections, each wrapped in its own binding. bind looks up sec_account,
 * sec_device and sec_security in that order and binds each one as soon as it is found. Any ID not
 * found, here or inside a section binding, throws before the holder is built.
 */
package com.elbevex.autenticator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbevex.autenticator.R;

/**
 * View binding for {@code R.layout.fragment_settings}.
 */
public final class FragmentSettingsBinding implements ViewBinding {

    @NonNull
    private final NestedScrollView rootView;

    /**
     * This is a nested binding; settings rows in the account section are reached through it.
     */
    @NonNull
    public final LayoutSettingsAccountBinding secAccount;

    @NonNull
    public final LayoutSettingsDeviceBinding secDevice;

    @NonNull
    public final LayoutSettingsSecurityBinding secSecurity;

    private FragmentSettingsBinding(@NonNull NestedScrollView rootView,
            @NonNull LayoutSettingsAccountBinding secAccount,
            @NonNull LayoutSettingsDeviceBinding secDevice,
            @NonNull LayoutSettingsSecurityBinding secSecurity) {
        this.rootView = rootView;
        this.secAccount = secAccount;
        this.secDevice = secDevice;
        this.secSecurity = secSecurity;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and adds the view afterwards, so bind always receives the layout
        // root.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // Holds the ID of the current lookup for the error message.
        int id;
        missingId: {
            id = R.id.sec_account;
            View secAccount = ViewBindings.findChildViewById(rootView, id);
            if (secAccount == null) {
                break missingId;
            }
            // The account section's own children are checked here, so a failure inside it throws
            // before sec_device is looked up.
            LayoutSettingsAccountBinding binding_secAccount =
                    LayoutSettingsAccountBinding.bind(secAccount);

            id = R.id.sec_device;
            View secDevice = ViewBindings.findChildViewById(rootView, id);
            if (secDevice == null) {
                break missingId;
            }
            LayoutSettingsDeviceBinding binding_secDevice = LayoutSettingsDeviceBinding.bind(secDevice);

            id = R.id.sec_security;
            View secSecurity = ViewBindings.findChildViewById(rootView, id);
            if (secSecurity == null) {
                break missingId;
            }
            LayoutSettingsSecurityBinding binding_secSecurity =
                    LayoutSettingsSecurityBinding.bind(secSecurity);

            // Casts the root to NestedScrollView; any other root type throws ClassCastException.
            return new FragmentSettingsBinding((NestedScrollView) rootView, binding_secAccount,
                    binding_secDevice, binding_secSecurity);
        }
        // Turns the failed numeric ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
