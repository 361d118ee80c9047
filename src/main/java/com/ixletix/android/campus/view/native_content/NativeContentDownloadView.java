/*
 * Lists downloadable files in a RecyclerView and acts on taps. The adapter shares mDownloads with
 * this view and calls downloadFile with the tapped position. An item that already has a local file
 * path is opened with an ACTION_VIEW intent. Otherwise its manifest is fetched by file uuid and
 * the first source is downloaded through FileDownloadHandler.
 */
package com.ixletix.android.campus.view.native_content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.NativeContentDownloadsAdapter;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_content.NativeContentDownloadItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.offlinemode.util.FileUtils;
import com.ixletix.android.campus.util.FileDownloadHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeContentDownloadView extends LinearLayout {
    @BindView(R.id.download_list)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.download_title)
    protected TextView mTitleTextView;

    /**
     * The same list instance is handed to the adapter in initView, so setDownloads refills it in
     * place instead of replacing it.
     */
    private List<NativeContentDownloadItem> mDownloads = new ArrayList<>();
    private NativeContentDownloadsAdapter mNativeContentDownloadsAdapter;

    public NativeContentDownloadView(Context context) {
        super(context);
        initView();
    }

    public NativeContentDownloadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NativeContentDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The title uses the plural string only for more than one item; zero or one item get the
     * singular string.
     */
    public void setDownloads(List<NativeContentDownloadItem> list) {
        mDownloads.clear();
        mDownloads.addAll(list);
        mNativeContentDownloadsAdapter.notifyDataSetChanged();

        mTitleTextView.setText(list.size() > 1 ? R.string.native_content_downloads : R.string.native_content_download);
    }

    private void initView() {
        inflate(getContext(), R.layout.view_native_content_download, this);
        ButterKnife.bind(this);
        // this::downloadFile makes the adapter report taps as positions in mDownloads.
        mNativeContentDownloadsAdapter = new NativeContentDownloadsAdapter(mDownloads, this::downloadFile);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mNativeContentDownloadsAdapter);
    }

    private void downloadFile(int position) {
        final NativeContentDownloadItem downloadItem = mDownloads.get(position);
        // A non-empty path means the file is already on the device, so it is opened directly and
        // the network step is skipped.
        if (!TextUtils.isEmpty(downloadItem.getFilePath())) {
            try {
                final Uri data;
                // The MIME type comes from the item name's extension and is null when the
                // extension is unknown; the intent is sent anyway.
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extractExtension(downloadItem.getName()));
                Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                data = FileDownloadHandler.getFileUri(getContext(), new File(downloadItem.getFilePath()));
                fileIntent.setDataAndType(data, mime);
                // Lets the receiving app read and write the file through the given URI.
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                FileDownloadHandler.startActivity(getContext(), fileIntent, data);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "No handler for this type of file.", Toast.LENGTH_LONG).show();
            }
            return;
        }

        final String uuid = downloadItem.getFileUuid();
        // Asynchronous; only the success path is handled here, so a failed manifest request starts
        // no download.
        CampusConfig.getInstance(getContext()).getCarnegieHallManifest(uuid, new HandledDataRequestCallback<CarnegieHallMetadata>() {
            @Override
            public void onSuccess(CarnegieHallMetadata carnegieHallMetadata) {
                // The name comes from the item captured at tap time, so a later list change does
                // not affect it.
                processManifest(carnegieHallMetadata, downloadItem.getName(), uuid);
            }
        });

    }

    private void processManifest(CarnegieHallMetadata carnegieHallMetadata, String name, String uuid) {
        // Without metadata or sources, nothing is downloaded and the user gets no message.
        if (carnegieHallMetadata == null || carnegieHallMetadata.getSources() == null || carnegieHallMetadata.getSources().isEmpty()) {
            return;
        }

        // Only the first source is used, and its label picks the variant in the URL; uuid "u1"
        // with label "hd" gives site + "content/files-api/files/u1?label=hd".
        CarnegieHallMetadata.Source source = carnegieHallMetadata.getSources().get(0);
        String url = CampusConfig.getInstance(getContext()).getSite() + "content/files-api/files/" + uuid + "?label=" + source.getLabel();

        // The source's extension and the item's name go to the handler together with the URL.
        FileDownloadHandler downloadHandler = new FileDownloadHandler(source.getExtension(), getContext(), url, name);
        downloadHandler.load();
    }
}
