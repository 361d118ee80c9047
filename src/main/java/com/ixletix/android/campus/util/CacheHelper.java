/*
 * Keeps the JSON text of server responses in a database table of CacheRecord rows, keyed by a
 * parameters string and the full class name of the response. storeIfSupported resolves the class,
 * unwrapping a BaseResponse to its first body element. It checks that class against
 * SUPPORTED_CLASSES, deletes every row with the same parameters and saves a new row. Reads go
 * through retrieveCache, which matches on both parameters and class name. Async and converting
 * variants run that lookup or the JSON parsing through Tasks.executeInBackground and report to a
 * Completion, and clearInBackground empties the whole table.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.ixletix.android.campus.model.cache.CacheRecord;
import com.ixletix.android.campus.model.login.ServerConfiguration;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.BasicInformationDTO;
import com.ixletix.android.campus.network.dto.CredentialsDTO;
import com.ixletix.android.campus.network.dto.GreenlightDTO;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.LoginResponse;
import com.ixletix.android.campus.network.dto.MemberDTO;
import com.ixletix.android.campus.network.dto.course.CourseActivityDTO;
import com.ixletix.android.campus.network.dto.course.CourseFilesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGradesDTO;
import com.ixletix.android.campus.network.dto.course.CourseGroupsInstructorsDTO;
import com.ixletix.android.campus.network.dto.course.CourseLiveSessionsDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRosterDTO;
import com.ixletix.android.campus.network.dto.course.CourseSyllabusDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.meeting.MeetingDTOWrapper;
import com.ixletix.android.campus.network.dto.notifications.NotificationsSettings;
import com.ixletix.android.campus.network.dto.profile.ProfileContactsWrapper;
import com.ixletix.android.campus.network.dto.support.SupportInfoDTO;
import com.ixletix.android.campus.network.dto.wall.WallDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.util.Arrays;
import java.util.List;

/**
 * Caches responses in the database as JSON.
 */
public class CacheHelper {

    public final static String TAG = CacheHelper.class.getSimpleName();

    private static CacheHelper _instance;

    private CacheHelper() {

    }
    
    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * helper keeps no state of its own, so all instances would behave alike.
     */
    public static CacheHelper getInstance() {
        if (_instance == null) {
            _instance = new CacheHelper();
        }
        
        return _instance;
    }
    
    

    /**
     * Stores json under the given parameters and the response's class name. A null object, an
     * empty BaseResponse body (or one of nulls, as for Void) or an unsupported class stores
     * nothing and returns quietly.
     */
    public void storeIfSupported(final String parameters, final String json, Object object) {
        final Class aClass = getClassFromResponse(object);
        if (null == aClass) {
            CampusLogger.log(TAG, "Cannot store cache for null object");
            return;
        }
        CampusLogger.log(TAG, "storeIfSupported, class: [" + aClass.getSimpleName() + "], params: [" + parameters + "]");
        
        // contains compares Class objects by equality, so only an exact listed class is stored; a
        // subclass of a listed DTO is rejected.
        if (!SUPPORTED_CLASSES.contains(aClass)) {
            CampusLogger.log(TAG, "class [" + aClass + "] is not supported");
            return;
        }

        // delete all records with the given parameters before storing the new one
        clearSync(parameters);

        // save inserts the row and returns its new database id, which is only logged.
        final long id = new CacheRecord(parameters, aClass.getName(), json).save();
        CampusLogger.log(TAG, "Successfully added a new cache record with id = [" + id + "]");
    }

    public int clearSync(final String parameters) {
        // The delete matches on parameters alone, not on type. Storing a WallDTO under "p" after a
        // CoursesDTO under "p" leaves only the WallDTO row, and a later retrieveCache("p",
        // CoursesDTO.class) returns null.
        final int deletedRecords = CacheRecord.deleteAll(CacheRecord.class, "parameters = ? ", parameters);
        CampusLogger.log(TAG, deletedRecords + " records have been deleted from the cache to store new data");
        return deletedRecords;
    }

    @Nullable
    private Class getClassFromResponse(Object responseObj) {
        Class aClass;
        
        if (null == responseObj) {
            return null;
        }
        
        // for wrapped responses the class of the first body element is used
        if (responseObj instanceof BaseResponse) {
            Object[] arr = ((BaseResponse) responseObj).body;
            if (null == arr || arr.length == 0 || null == arr[0]) {
                return null;
            }
            aClass = arr[0].getClass();
        }
        else {
            aClass = responseObj.getClass();
        }
        return aClass;
    }

    /**
     * Public reads take a Class and match rows by its full name, the same string that
     * storeIfSupported writes into the type column.
     */
    public String retrieveCache(String parameters, Class clazz) {
        return retrieveCache(parameters, clazz.getName());
    }

    private String retrieveCache(String parameters, String className) {
        CampusLogger.log(TAG, "retrieveCache: class = [" + className + "], params = [" + parameters + "], className = [" + className + "]");

        // The class check is case-insensitive, and empty or null parameters return null before any
        // query runs.
        if (!isSupported(className) || TextUtils.isEmpty(parameters)) {
            CampusLogger.log(TAG, "either class isn't supported or parameters are empty");
            return null;
        }
        
        try {
            // first() returns the earliest matching row or null; rows written through
            // storeIfSupported leave one row per parameters string.
            CacheRecord cache = Select.from(CacheRecord.class)
                .and(Condition.prop("parameters").eq(parameters), Condition.prop("type").eq(className))
                .first();
            CampusLogger.log(TAG, "retrieved from cache: " + cache);
            if (null != cache) {
                return cache.getJson();
            }
        }
        catch (Exception ignored) {
            CampusLogger.logE(CacheHelper.class.getSimpleName(), ignored.toString());
        }

        return null;
    }

    public void retrieveCacheAsync(final String parameters, Class clazz, Context context, Completion<String> completion) {
        retrieveCacheAsync(parameters, clazz.getName(), context, completion);
    }
    
    private void retrieveCacheAsync(final String parameters, String className, Context context, Completion<String> completion) {
        // The lookup runs off the calling thread, and a miss reaches the completion as a null
        // success result, not as an error.
        Tasks.executeInBackground(context, () -> retrieveCache(parameters, className), completion);
    }

    public <T>void retrieveCacheConverted(final String parameters, Class clazz, Context context, final TypeReference<T> responseType, Completion<T> completion) {
        retrieveCacheConverted(parameters, clazz.getName(), context, responseType, completion);
    }
    

    /**
     * Unlike the async variant, the database lookup here runs on the caller's thread and only the
     * JSON parsing goes to the background. A null or empty record calls completion.onError at
     * once, on the caller's thread, with a null exception.
     */
    private <T>void retrieveCacheConverted(final String parameters, String className, Context context, final TypeReference<T> responseType, Completion<T> completion) { 
        final String cacheRecord = retrieveCache(parameters, className);
        if (TextUtils.isEmpty(cacheRecord)) {
            completion.onError(context, null);
            return;
        }
        // The parsed object, or any parsing failure, is delivered to the completion by the
        // background task.
        Tasks.executeInBackground(context, () -> JsonMapper.object(cacheRecord, responseType), completion);
    }
    
    public void clearInBackground(Context context) {
        // Removes every cached row of every type; both completion callbacks are empty, so success
        // and failure go unreported.
        Tasks.executeInBackground(context, () -> {
            CacheRecord.deleteAll(CacheRecord.class);
            return null;
        }, new Completion<Void>() {
            @Override
            public void onSuccess(Context context, Void result) {
            }

            @Override
            public void onError(Context context, Exception e) {
            }
        });
    }

    public boolean isSupported(Class aClass) {
        return SUPPORTED_CLASSES.contains(aClass);
    }
    
    /**
     * Loops over the list comparing names case-insensitively; a name that matches no entry,
     * including an unknown type, returns false.
     */
    private boolean isSupported(String className) {
        for (Class aClass : SUPPORTED_CLASSES) {
            if (className.equalsIgnoreCase(aClass.getName())) {
                return true;
            }
        }
        
        return false;
    }
    

    /**
     * Membership is all that matters, never order. Adding a response class here enables both
     * storing and reading it, and removing one makes its existing rows unreadable through
     * retrieveCache.
     */
    private static final List<Class> SUPPORTED_CLASSES = Arrays.asList(                
        LoginResponse.class,
        CoursesDTO.class,
        CourseworkDTO.class,
        WallDTO.class,
        BasicInformationDTO.class,
        GroupDTO.class,
        CourseActivityDTO.class,
        CourseLiveSessionsDTO.class,
        CourseGradesDTO.class,
        WallPostCommentLikeCombinedDTO.class,
        CourseModulesDTO.class,
        CourseFilesDTO.class,
        CourseGroupsInstructorsDTO.class,
        CourseRosterDTO.class,
        MemberDTO.class,
        ProfileContactsWrapper.class,
        SupportInfoDTO.class,
        NotificationsSettings.class,
        GreenlightDTO.class,
        MeetingDTOWrapper.class,
        ServerConfiguration.class,
        CourseSyllabusDTO.class,
        CredentialsDTO.class
    );

}
