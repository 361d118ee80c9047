package com.ixletix.android.campus.navigation.fragment.course;

/**
 * Past courses tab of the courses screen: the course list of {@link CourseSelectionFragment},
 * requested for the past category instead of the active one.
 */
public class CourseArchiveSelectionFragment extends CourseSelectionFragment {

    @Override
    public String getCategory() {
        return "past";
    }
}
