package com.ixletix.android.campus.model.file_upload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of the files-api request that announces a file to upload ({site}content/files-api/files).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadRequestItem {

    public String name;
    public String content_type;
    public long size_bytes;
}
