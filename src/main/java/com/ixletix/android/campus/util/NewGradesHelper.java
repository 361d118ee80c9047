/*
 * Joins grade records from a course grades response with the related objects the response
 * includes, and splits the merged results into items with and without a score. sortData first
 * indexes the included objects by id plus type. It then builds one merged object per data entry
 * from the objects that entry's relationships point to. The single shared instance keeps its index
 * and both lists until clear() is called, so calling sortData again without clear() appends to the
 * earlier results.
 */
package com.ixletix.android.campus.util;

import com.ixletix.android.campus.network.dto.course.grades.CourseNewGradesDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesDataDTO;
import com.ixletix.android.campus.network.dto.course.grades.GradesIncludedDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGradesHelper {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static NewGradesHelper mNewGradesHelper;

    /**
     * Keyed by id concatenated with type, e.g. id "12" and type "grade" give "12grade"; a later
     * object with the same key replaces the earlier one.
     */
    private Map<String, GradesIncludedDTO> mIncludedData = new HashMap<>();
    private List<GradesIncludedDTO> mSortedWithGradesList = new ArrayList<>();
    private List<GradesIncludedDTO> mSortedWithoutGradesList = new ArrayList<>();

    public static NewGradesHelper getInstance() {
        if (mNewGradesHelper == null) {
            mNewGradesHelper = new NewGradesHelper();
        }
        return mNewGradesHelper;
    }

    public void sortData(CourseNewGradesDTO result) {
        if (result == null || result.data == null || result.included == null) {
            return;
        }

        for (GradesIncludedDTO included: result.included) {
            // Objects without attributes are never indexed, so relations pointing to them
            // contribute nothing.
            if (included.attributes == null) {
                continue;
            }
            mIncludedData.put(included.id + included.type, included);
        }

        for (GradesDataDTO data: result.data) {
            if (data.relationships == null) {
                continue;
            }

            // Each related object found in the index is copied into this fresh object in the order
            // below; a relation with no match leaves it unchanged.
            GradesIncludedDTO grades = new GradesIncludedDTO();
            if (data.relationships.apGradeItem != null
                    && data.relationships.apGradeItem.data != null) {
                copyIncludedDto(data.relationships.apGradeItem.data, grades);
            }
            if (data.relationships.apGradeItemResponse != null
                    && data.relationships.apGradeItemResponse.data != null) {
                copyIncludedDto(data.relationships.apGradeItemResponse.data, grades);
            }
            if (data.relationships.assignmentSubmission != null
                    && data.relationships.assignmentSubmission.data != null) {
                copyIncludedDto(data.relationships.assignmentSubmission.data, grades);
            }
            if (data.relationships.apGradeCategory != null
                    && data.relationships.apGradeCategory.data != null) {
                copyIncludedDto(data.relationships.apGradeCategory.data, grades);
            }
            if (data.relationships.gradeCalculation != null
                    && data.relationships.gradeCalculation.data != null) {
                copyIncludedDto(data.relationships.gradeCalculation.data, grades);
            }

            // Dropped when no relation supplied attributes.
            if (grades.attributes == null) {
                continue;
            }

            // Only a null score sends an item to the ungraded list.
            if (grades.attributes.score == null) {
                mSortedWithoutGradesList.add(grades);
            } else {
                mSortedWithGradesList.add(grades);
            }
        }
    }

    public void clear() {
        mIncludedData.clear();
        mSortedWithGradesList.clear();
        mSortedWithoutGradesList.clear();
    }

    /**
     * Returns the internal list itself, so clear() or a later sortData changes what the caller
     * holds.
     */
    public List<GradesIncludedDTO> getGraded() {
        return mSortedWithGradesList;
    }

    public List<GradesIncludedDTO> getNotGraded() {
        return mSortedWithoutGradesList;
    }

    private void copyIncludedDto(GradesDataDTO.Data data, GradesIncludedDTO grades) {
        // Uses the same id-plus-type key as the index; a relation pointing to an object absent
        // from the index is ignored.
        GradesIncludedDTO includedDTO = mIncludedData.get(data.id + data.type);
        if (includedDTO == null) {
            return;
        }

        grades.copyFrom(includedDTO);
    }
}
