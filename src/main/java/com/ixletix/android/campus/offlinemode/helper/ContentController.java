/*
 * Reads and deletes the current user's downloaded modules, tying OfflineModule rows in the Sugar
 * ORM database to module folders on external storage. Every query and delete filters on the user
 * id read from CampusConfig at the time of the call, so a change of user changes what every method
 * sees. Single-module lookups also read the start page HTML from disk into the entity, while list
 * lookups don't. The size methods run raw SUM queries over the size column, and hasUnit and
 * hasCourse depend on those sums being positive.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;
import com.orm.SugarDb;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.orm.util.NamingHelper;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;
import com.ixletix.android.campus.model.offlinemode.UnsupportedOfflineModule;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.CampusLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContentController
{
    private static final String TAG = ContentController.class.getSimpleName();

    /**
     * The application context is kept so that holding a controller doesn't hold an activity.
     */
    private Context mContext;

    public ContentController(@NonNull Context context)
    {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns the rows only; the html field is not filled.
     */
    @Nullable
    public List<OfflineModule> loadAsList()
    {
        return Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()))
                .list();
    }

    /**
     * Takes the first row matching the user and the full id triple, then fills its html from the
     * start page file.
     */
    @Nullable
    public OfflineModule load(int courseId, int unitId, int moduleId)
    {
        OfflineModule module = Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()),
                     Condition.prop("course_id").eq(courseId),
                     Condition.prop("unit_id").eq(unitId),
                     Condition.prop("module_id").eq(moduleId))
                .first();

        if (module != null)
        {
            module.setHtml(FileUtils.loadHtml(module.getStartPagePath()));
        }
        return module;
    }

    @Nullable
    public OfflineModule findById(long offlineModuleId)
    {
        OfflineModule module = OfflineModule.findById(OfflineModule.class, offlineModuleId);

        if (module != null)
        {
            module.setHtml(FileUtils.loadHtml(module.getStartPagePath()));
        }
        return module;
    }

    /**
     * Returns the rows in no set order, without html.
     */
    @Nullable
    public List<OfflineModule> load(int courseId)
    {
        return Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()),
                     Condition.prop("course_id").eq(courseId))
                .list();
    }

    /**
     * Sorted by module_id ascending, without html.
     */
    @Nullable
    public List<OfflineModule> load(int courseId, int unitId)
    {
        return Select.from(OfflineModule.class)
                .and(Condition.prop("user_id").eq(getUserId()),
                     Condition.prop("course_id").eq(courseId),
                     Condition.prop("unit_id").eq(unitId))
                .orderBy("module_id")
                .list();
    }

    /**
     * Example: rows (unit 5, module 1), (5, 2) and (7, 3) give {5: [1, 2], 7: [3]}, with module
     * order following load(courseId), which has no sort. A SQLiteException gives an empty map, so
     * callers always get a non-null map.
     */
    @NonNull
    public Map<Integer, List<Integer>> loadAsIdMap(int courseId)
    {
        Map<Integer, List<Integer>> map = new HashMap<>();

        try
        {
            List<OfflineModule> module = load(courseId);

            if (module == null)
            {
                return map;
            }

            for (OfflineModule m : module)
            {
                if (!map.containsKey(m.getUnitId()))
                {
                    map.put(m.getUnitId(), new ArrayList<Integer>());
                }

                map.get(m.getUnitId()).add(m.getModuleId());
            }
        }
        catch (SQLiteException ex)
        {
            CampusLogger.logE(TAG, ex.getMessage());
            return new ArrayMap<>();
        }

        return map;
    }

    /**
     * Removes the module folder first and then its rows; unlike the unit variant, this one reports
     * nothing to CallbackService. getRootPath receives the ids in module, unit, course order.
     */
    public void deleteOfflineContent(int courseId, int unitId, int moduleId)
    {
        String moduleDirPath = FileUtils.getRootPath(mContext, getUserId(), moduleId, unitId, courseId);
        File moduleDir = new File(moduleDirPath);

        if (moduleDir.exists() && moduleDir.isDirectory())
        {
            FileUtils.removeRecursive(moduleDir);
        }

        OfflineModule.deleteAll(OfflineModule.class,
                "user_id = ? AND course_id = ? AND unit_id = ? AND module_id = ?",
                String.valueOf(getUserId()),
                String.valueOf(courseId),
                String.valueOf(unitId),
                String.valueOf(moduleId));
    }

    /**
     * Removes the unit folder and every row of that unit, then reports the removal through
     * CallbackService.
     */
    public void deleteOfflineContent(int courseId, int unitId)
    {
        String unitDirPath = FileUtils.getRootPath(mContext, getUserId(), unitId, courseId);
        File unitDir = new File(unitDirPath);

        if (unitDir.exists() && unitDir.isDirectory())
        {
            FileUtils.removeRecursive(unitDir);
        }

        OfflineModule.deleteAll(OfflineModule.class,
                "user_id = ? AND course_id = ? AND unit_id = ?",
                String.valueOf(getUserId()),
                String.valueOf(courseId),
                String.valueOf(unitId));

        CallbackService.getInstance().notifyContentRemoved(courseId, unitId);
    }

    public void deleteOfflineContent(@NonNull OfflineModule module)
    {
        deleteOfflineContent(module.getCourseId(), module.getUnitId(), module.getModuleId());
    }

    /**
     * The user folder path comes from getUserDir, not from FileUtils, and deleting it together
     * with all the user's rows clears everything for that user.
     */
    public void deleteAllContent()
    {
        File userDir = new File(getUserDir());

        if (userDir.exists() && userDir.isDirectory())
        {
            FileUtils.removeRecursive(userDir);
        }

        OfflineModule.deleteAll(OfflineModule.class,
                "user_id = ?",
                String.valueOf(getUserId()));
    }

    /**
     * Goes through the full load, which also reads the start page HTML, only to return the stored
     * size; a missing module gives 0.
     */
    public long getModuleSize(int courseId, int unitId, int moduleId)
    {
        OfflineModule module = load(courseId, unitId, moduleId);
        if (module != null)
        {
            return module.getSize();
        }
        else
        {
            return 0;
        }
    }

    /**
     * The parameters come in unit, course order, unlike the other methods. Any exception,
     * including a failed open, is printed and gives 0.
     */
    public long getUnitSize(int unitId, int courseId)
    {
        long size = 0;

        try
        {
            // Each call opens a new SugarDb helper, and the database is closed after the row is
            // read.
            SQLiteDatabase db = new SugarDb(mContext.getApplicationContext()).getDB();
            String statement = "SELECT SUM(size) FROM "
                    + NamingHelper.toSQLName(OfflineModule.class)
                    + " WHERE user_id = ? AND course_id = ? AND unit_id = ? LIMIT 1";
            String[] iD = new String[]{
                    String.valueOf(getUserId()),
                    String.valueOf(courseId),
                    String.valueOf(unitId)};

            Cursor cur = db instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(db, statement, iD)
                    : db.rawQuery(statement,  iD);

            if (cur != null && cur.moveToFirst())
            {
                size = cur.getLong(0);
                cur.close();

                db.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return size;
    }

    /**
     * Maps each unit id to its summed size; units with no rows are absent, and an exception leaves
     * an empty or partly filled map.
     */
    public Map<Integer, Long> getUnitsSize(int courseId)
    {
        Map<Integer, Long> map = new HashMap<>();

        try
        {
            SQLiteDatabase db = new SugarDb(mContext.getApplicationContext()).getDB();
            String statement = "SELECT unit_id, SUM(size) FROM "
                    + NamingHelper.toSQLName(OfflineModule.class)
                    + " WHERE user_id = ? AND course_id = ? GROUP BY unit_id";

            String[] tempArgs = new String[]{
                    String.valueOf(getUserId()),
                    String.valueOf(courseId)};

            Cursor cur = db instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(db, statement, tempArgs)
                    : db.rawQuery(statement,  tempArgs);

            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    map.put(cur.getInt(0), cur.getLong(1));
                }

                cur.close();

                db.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return map;
    }

    /**
     * Same pattern as getUnitSize but summed over the whole course; any exception gives 0.
     */
    public long getCourseSize(int courseId)
    {
        long size = 0;

        try
        {
            SQLiteDatabase db = new SugarDb(mContext.getApplicationContext()).getDB();
            String statement = "SELECT SUM(size) FROM "
                    + NamingHelper.toSQLName(OfflineModule.class)
                    + " WHERE user_id = ? AND course_id = ? LIMIT 1";

            String[] tempArgs = new String[]{
                    String.valueOf(getUserId()),
                    String.valueOf(courseId)};

            Cursor cur = db instanceof SQLiteDatabase ? SQLiteInstrumentation.rawQuery(db, statement, tempArgs)
                    : db.rawQuery(statement,  tempArgs);

            if (cur != null && cur.moveToFirst())
            {
                size = cur.getLong(0);
                cur.close();

                db.close();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return size;
    }

    public boolean hasModule(int courseId, int unitId, int moduleId)
    {
        return load(courseId, unitId, moduleId) != null;
    }

    /**
     * True only when the summed size is above zero, so a unit whose rows all have size 0 counts as
     * absent.
     */
    public boolean hasUnit(int courseId, int unitId)
    {
        return getUnitSize(unitId, courseId) > 0;
    }

    public boolean hasCourse(int courseId)
    {
        return getCourseSize(courseId) > 0;
    }

    /**
     * Filters only on module_id, with no user, course or unit scope, unlike the other queries.
     */
    public boolean hasUnsupportedModule(int moduleId)
    {
        UnsupportedOfflineModule module = Select.from(UnsupportedOfflineModule.class)
                .and(Condition.prop("module_id").eq(moduleId))
                .first();

        return module != null;
    }

    /**
     * Gives the user folder under the app's external files directory, for example
     * .../OfflineMode/userID_42 for user 42.
     */
    private String getUserDir()
    {
        String path = mContext.getExternalFilesDir(null) + "/OfflineMode/";
        return path + "userID_" + getUserId();
    }

    /**
     * Read again on every call rather than cached, so each query uses the user who is current at
     * that moment.
     */
    private int getUserId()
    {
        return CampusConfig.getInstance(mContext).getUserId();
    }
}
