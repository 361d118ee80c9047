/*
 * A lazily created singleton that passes an HTML string through every IContentChecker class in
 * CHECKERS, with each checker's output becoming the next checker's input. A new checker instance
 * is made by reflection for each class on every call.
 */
package com.ixletix.android.campus.offlinemode.content;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.offlinemode.content.checker.KalturaPlayButtonChecker;

import java.util.HashSet;
import java.util.Set;

public class ContentChecker
{
    /**
     * HashSet iteration order is unspecified, so with more than one checker the order of rewrites
     * is not fixed; each class needs an accessible no-argument constructor for newInstance.
     */
    private static final Set<Class<? extends IContentChecker>> CHECKERS = new HashSet<>();

    private static ContentChecker _instance;

    static
    {
        CHECKERS.add(KalturaPlayButtonChecker.class);
    }

    public static ContentChecker getInstance()
    {
        if (_instance == null)
        {
            _instance = new ContentChecker();
        }
        return _instance;
    }

    private ContentChecker()
    {
    }


    public String checkContent(@Nullable String content)
    {
        // Null and empty input are returned unchanged without instantiating any checker.
        if (TextUtils.isEmpty(content))
        {
            return content;
        }

        for (Class<? extends IContentChecker> checkersClass : CHECKERS)
        {
            try
            {
                IContentChecker checker = checkersClass.newInstance();
                content = checker.onCheckContent(content);
            }
            catch (InstantiationException e)
            {
                // A checker that can't be instantiated is skipped, and the content passes on
                // unchanged.
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }

        return content;
    }
}
