package com.ixletix.android.campus.model.offlinemode;

import com.orm.SugarRecord;

/**
 * A module waiting in the offline download queue, stored per user so the queue survives a
 * restart. It keeps what is needed to rebuild the queued {@link OfflineModule}.
 */
public class QueueModule extends SugarRecord {

    private int courseId;
    private int unitId;
    private int moduleId;
    private int courseGroupId;
    private String courseTitle;
    private String moduleTitle;
    private String moduleType;
    private int userId;

    public QueueModule() {
    }

    public static QueueModule createFrom(OfflineModule module) {
        QueueModule queueModule = new QueueModule();
        queueModule.courseId = module.getCourseId();
        queueModule.unitId = module.getUnitId();
        queueModule.moduleId = module.getModuleId();
        queueModule.courseGroupId = module.getCourseGroupId();
        queueModule.courseTitle = module.getCourseTitle();
        queueModule.moduleTitle = module.getModuleTitle();
        queueModule.moduleType = module.getModuleType();
        queueModule.userId = module.getUserId();
        return queueModule;
    }

    /**
     * Rebuilds the queued module. It is not prepared yet, so it is prepared again when its turn
     * comes.
     */
    public OfflineModule to() {
        OfflineModule module = new OfflineModule.Builder(courseId, unitId, moduleId)
                .withCourseTitle(courseTitle)
                .withModuleTitle(moduleTitle)
                .withModuleType(moduleType)
                .withCourseGroupId(courseGroupId)
                .build();
        module.setUserId(userId);
        return module;
    }
}
