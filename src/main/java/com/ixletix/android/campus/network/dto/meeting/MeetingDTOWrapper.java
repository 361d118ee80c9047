/*
 * Holds the meetings JSON object, whose occurrences list Jackson fills while skipping unknown
 * keys. It offers ways to read that list that tolerate nulls: the raw list, a filter for one
 * calendar date, and the emptiness check the filter relies on.
 */
package com.ixletix.android.campus.network.dto.meeting;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingDTOWrapper
{

    public Meetings meetings;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Meetings
    {
        public List<MeetingDTO> occurrences;
    }

    // ----------------------------------
    // Non-JSON Getters/Setters
    // ----------------------------------

    @JsonIgnore
    @Nullable
    public List<MeetingDTO> getWrappedObjects()
    {
        // Returns null, not an empty list, when the meetings object is absent.
        if (meetings == null) return null;

        return meetings.occurrences;
    }

    @JsonIgnore
    @Nullable
    public List<MeetingDTO> getForDate(@NonNull Date date)
    {
        // Gives null when there are no occurrences at all, but an empty list when occurrences
        // exist and none match the date. Callers can tell the two cases apart.
        if (!hasWrappedObjects()) return null;

        List<MeetingDTO> targetList = new ArrayList<>();
        for (MeetingDTO meetingDTO : meetings.occurrences)
        {
            // Only start_datetime is compared with the requested date; no other time on the
            // meeting is considered.
            if (DateUtils.isSameDate(date, meetingDTO.start_datetime))
            {
                targetList.add(meetingDTO);
            }
        }

        return targetList;
    }

    @JsonIgnore
    public boolean hasWrappedObjects()
    {
        // Treats a missing meetings object, a null list and an empty list all as nothing to show.
        return meetings != null &&
                meetings.occurrences != null &&
                meetings.occurrences.size() > 0;
    }

}
