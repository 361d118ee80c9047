package com.ixletix.android.campus.model.file_upload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Answer of the files-api upload announcement: the new file (id and uuid) and its sources, each
 * with the signed URL to PUT the file's bytes to. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadResponseItem {

    public int id;
    public String uuid;
    public List<Source> sources;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Source {
        public int id;
        public String upload_url;
    }
}
