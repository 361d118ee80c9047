package com.ixletix.android.campus.model.offlinemode;

import com.orm.SugarRecord;

/**
 * A request made while offline and replayed once the app is online again. syncType is "view"
 * (module viewed), "completion" (completion status set to value) or "event" (an analytics event
 * named eventName).
 */
public class SyncRequest extends SugarRecord {

    private String syncType;
    private int courseId;
    private int moduleId;
    private int userId;
    private int value;
    private String moduleType;
    private String moduleName;
    private String eventName;

    public SyncRequest() {
    }

    public SyncRequest(String syncType, int courseId, int moduleId) {
        this.syncType = syncType;
        this.courseId = courseId;
        this.moduleId = moduleId;
    }

    public SyncRequest(String syncType, int courseId, int moduleId, int userId, int value) {
        this(syncType, courseId, moduleId);
        this.userId = userId;
        this.value = value;
    }

    public String getSyncType() {
        return syncType;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int getValue() {
        return value;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * A module carrying the stored course, module, title and type, for replaying an event. The
     * unit is not stored and is 0.
     */
    public OfflineModule toOfflineModule() {
        return new OfflineModule.Builder(courseId, 0, moduleId)
                .withModuleTitle(moduleName)
                .withModuleType(moduleType)
                .build();
    }
}
