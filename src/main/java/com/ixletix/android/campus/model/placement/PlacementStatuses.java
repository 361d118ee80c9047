package com.ixletix.android.campus.model.placement;

import java.util.List;
import java.util.Map;

/**
 * Answer of the statuses Lambda function: the statuses, the map from the placement service's
 * status keys to status titles, and two display flags.
 */
public class PlacementStatuses {

    private List<PlacementStatus> statuses;
    private Map<String, String> correspodence;
    private boolean useOneSiteAndMasterTeacher;
    private boolean showPrefferedPlacementCountry;

    public List<PlacementStatus> getStatuses() {
        return statuses;
    }

    public Map<String, String> getCorrespodence() {
        return correspodence;
    }

    public boolean getUseOneSiteAndMasterTeacher() {
        return useOneSiteAndMasterTeacher;
    }

    public boolean getShowPrefferedPlacementCountry() {
        return showPrefferedPlacementCountry;
    }
}
