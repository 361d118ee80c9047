package com.ixletix.android.campus.view.offlinemode;

import android.content.Context;
import android.widget.TextView;

import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.offlinemode.OfflineModule;

import io.nlopez.smartadapters.views.BindableFrameLayout;

/**
 * Row of the offline download queue: the module and course titles and a remove button, which
 * reports action 1 with the module to the list's listener.
 */
public class DownloadQueueItemView extends BindableFrameLayout<OfflineModule> {

    private TextView mModuleTitleView;
    private TextView mCourseTitleView;

    public DownloadQueueItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_download_queue_item;
    }

    @Override
    public void onViewInflated() {
        mModuleTitleView = (TextView) findViewById(R.id.queue_module_title);
        mCourseTitleView = (TextView) findViewById(R.id.queue_course_title);
        findViewById(R.id.queue_remove_button).setOnClickListener(v -> notifyItemAction(1));
    }

    @Override
    public void bind(OfflineModule module) {
        mModuleTitleView.setText(module.getModuleTitle());
        mCourseTitleView.setText(module.getCourseTitle());
    }
}
