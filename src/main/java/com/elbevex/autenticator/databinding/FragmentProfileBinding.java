/*
 * Gives typed access to fragment_profile, a NestedScrollView containing a device-info include, two
 * key-value containers and four text views. Both inflate overloads pass the inflated root to bind.
 * bind looks up device_info first and wraps it in ViewDeviceInfoBinding, then finds the remaining
 * views in a fixed order. It returns the holder only if all are found; otherwise it throws a
 * NullPointerException naming the first ID not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elbevex.autenticator.R;

/**
 * View binding for {@code R.layout.fragment_profile}.
 */
public final class FragmentProfileBinding implements ViewBinding {

    @NonNull
    private final NestedScrollView rootView;

    /**
     * This is a nested binding for the device-info include, whose children are reached through it.
     */
    @NonNull
    public final ViewDeviceInfoBinding deviceInfo;

    @NonNull
    public final LinearLayout kvDevice;

    @NonNull
    public final LinearLayout kvEmployee;

    @NonNull
    public final TextView tvAvatar;

    @NonNull
    public final TextView tvBadge;

    @NonNull
    public final TextView tvDept;

    @NonNull
    public final TextView tvName;

    private FragmentProfileBinding(@NonNull NestedScrollView rootView,
            @NonNull ViewDeviceInfoBinding deviceInfo, @NonNull LinearLayout kvDevice,
            @NonNull LinearLayout kvEmployee, @NonNull TextView tvAvatar,
            @NonNull TextView tvBadge, @NonNull TextView tvDept, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.deviceInfo = deviceInfo;
        this.kvDevice = kvDevice;
        this.kvEmployee = kvEmployee;
        this.tvAvatar = tvAvatar;
        this.tvBadge = tvBadge;
        this.tvDept = tvDept;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the view unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand below so the inflater returns the layout root, which bind
        // casts to NestedScrollView.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProfileBinding bind(@NonNull View rootView) {
        // Tracks the ID of the current lookup so the throw below can name it.
        int id;
        missingId: {
            id = R.id.device_info;
            View deviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfo == null) {
                break missingId;
            }
            // Binding the include here checks its children too; an absent child fails inside
            // ViewDeviceInfoBinding.bind, before kv_device is looked up.
            ViewDeviceInfoBinding deviceBinding = ViewDeviceInfoBinding.bind(deviceInfo);

            id = R.id.kv_device;
            LinearLayout kvDevice = ViewBindings.findChildViewById(rootView, id);
            if (kvDevice == null) {
                break missingId;
            }

            id = R.id.kv_employee;
            LinearLayout kvEmployee = ViewBindings.findChildViewById(rootView, id);
            if (kvEmployee == null) {
                break missingId;
            }

            id = R.id.tv_avatar;
            TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
            if (tvAvatar == null) {
                break missingId;
            }

            id = R.id.tv_badge;
            TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvBadge == null) {
                break missingId;
            }

            id = R.id.tv_dept;
            TextView tvDept = ViewBindings.findChildViewById(rootView, id);
            if (tvDept == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The root must be a NestedScrollView, or this cast throws ClassCastException.
            return new FragmentProfileBinding((NestedScrollView) rootView, deviceBinding,
                    kvDevice, kvEmployee, tvAvatar, tvBadge, tvDept, tvName);
        }
        // Names the last ID tried, which is the one that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
