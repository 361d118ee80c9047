/*
 * Immutable event carrying a module's new completion status, keyed by its module, section and
 * course ids.
 */
package com.ixletix.android.campus.model.event.coursework;

/**
 * Posted when a module's completion status changes (1 completed, 0 not).
 */
public class ModuleCompletionStateChangeEvent {

    public final int moduleId;
    public final int sectionId;
    public final int courseId;
    public final int completionStatus;

    /**
     * The ids come in module, section, course order; since all are ints, swapped arguments still
     * compile.
     */
    public ModuleCompletionStateChangeEvent(int moduleId, int sectionId, int courseId, int completionStatus) {
        this.moduleId = moduleId;
        this.sectionId = sectionId;
        this.courseId = courseId;
        this.completionStatus = completionStatus;
    }
}
