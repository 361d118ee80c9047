package com.ixletix.android.campus.navigation.fragment.course;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.util.ParcelableConverter;

import java.util.List;

/**
 * Writes and reads the fragment arguments that carry mRoster under the key "mRoster". Converted
 * fields travel as the Parcelable that ParcelableConverter makes of them.
 */
public final class CourseRosterGridFragmentAutoBundle {
    @NonNull
    public static CourseRosterGridFragmentAutoBundle.Builder builder(List<CourseRosterDTO> mRoster) {
        return new CourseRosterGridFragmentAutoBundle.Builder(mRoster);
    }

    public static void bind(@NonNull CourseRosterGridFragment target) {
        Bundle extras = target.getArguments();
        // Without arguments the fields keep their default values.
        if (extras != null) {
            bind(target, extras);
        }
    }

    public static void bind(@NonNull CourseRosterGridFragment target, @NonNull Bundle source) {
        if (!source.containsKey("mRoster")) {
            throw new IllegalStateException("mRoster is required, but not found in the bundle.");
        } else {
            target.mRoster = (List<CourseRosterDTO>) new ParcelableConverter().original(source.getParcelable("mRoster"));
        }
    }

    public static void pack(@NonNull CourseRosterGridFragment source, @NonNull Bundle args) {
        if (source.mRoster != null) {
            args.putParcelable("mRoster", new ParcelableConverter().convert(source.mRoster));
        }
    }

    public static final class Builder {
        private final Bundle args = new Bundle();

        /**
         * The required keys are set here, so whatever this builder makes always satisfies bind.
         */
        public Builder(List<CourseRosterDTO> mRoster) {
            this.args.putParcelable("mRoster", new ParcelableConverter().convert(mRoster));
        }

        @NonNull
        public CourseRosterGridFragment build() {
            CourseRosterGridFragment fragment = new CourseRosterGridFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        @NonNull
        public CourseRosterGridFragment build(@NonNull CourseRosterGridFragment target) {
            target.setArguments(this.args);
            return target;
        }

        @NonNull
        public Bundle bundle() {
            return this.args;
        }
    }
}
