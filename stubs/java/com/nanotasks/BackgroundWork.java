// Stand-in for com.nanotasks:nanotasks (not served by any registry): the work a task runs in the
// background.
package com.nanotasks;

public interface BackgroundWork<T> {

    T doInBackground() throws Exception;
}
