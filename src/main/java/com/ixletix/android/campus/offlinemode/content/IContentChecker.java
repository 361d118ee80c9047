package com.ixletix.android.campus.offlinemode.content;

import android.support.annotation.Nullable;

/**
 * One step of ContentChecker: takes downloaded page content and returns it, changed where the
 * page would not work offline. Implementations need a public no-argument constructor.
 */
public interface IContentChecker
{
    String onCheckContent(@Nullable String content);
}
