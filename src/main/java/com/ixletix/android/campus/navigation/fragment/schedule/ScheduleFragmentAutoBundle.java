/*
 * Carries ScheduleFragment's optional mTargetDate through its argument Bundle as a Serializable.
 * The builder stores it only when given a non-null date, bind copies it back only when the key
 * exists, and pack writes it only when it is set. A null date therefore just means the key is
 * absent, and the fragment keeps its own default.
 */
package com.ixletix.android.campus.navigation.fragment.schedule;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.Date;

/**
 * Writes and reads the fragment arguments that carry mTargetDate under the key "mTargetDate".
 */
public final class ScheduleFragmentAutoBundle {
    @NonNull
    public static ScheduleFragmentAutoBundle.Builder builder() {
        return new ScheduleFragmentAutoBundle.Builder();
    }

    public static void bind(@NonNull ScheduleFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull ScheduleFragment target, @NonNull Bundle source) {
        // An optional key that is absent leaves the field as it is.
        if (source.containsKey("mTargetDate")) {
            // Every writer in this class stores a Date under this key, which is what the cast
            // relies on.
            target.mTargetDate = (Date) source.getSerializable("mTargetDate");
        }
    }

    public static void pack(@NonNull ScheduleFragment source, @NonNull Bundle args) {
        // A null date is left out rather than stored, so a later bind does not overwrite a default
        // with null.
        if (source.mTargetDate != null) {
            args.putSerializable("mTargetDate", source.mTargetDate);
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        public Builder() {
        }

        @NonNull
        public Builder mTargetDate(Date mTargetDate) {
            // Passing null leaves any date set earlier in place; it does not remove it.
            if (mTargetDate != null) {
                this.args.putSerializable("mTargetDate", mTargetDate);
            }
            return this;
        }

        @NonNull
        public ScheduleFragment build() {
            ScheduleFragment fragment = new ScheduleFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public ScheduleFragment build(@NonNull ScheduleFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            // This is the same Bundle that build() attaches, not a copy.
            return this.args;
        }
    }
}
