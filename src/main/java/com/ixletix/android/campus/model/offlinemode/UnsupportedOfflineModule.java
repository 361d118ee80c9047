package com.ixletix.android.campus.model.offlinemode;

import com.orm.SugarRecord;

/**
 * Marks a module whose content cannot be saved for offline use, so it is not offered again.
 */
public class UnsupportedOfflineModule extends SugarRecord {

    private int moduleId;

    public UnsupportedOfflineModule() {
    }

    public UnsupportedOfflineModule(int moduleId) {
        this.moduleId = moduleId;
    }
}
