package com.ixletix.android.campus.model.native_content;

import lombok.Getter;
import lombok.Setter;

/**
 * A file offered for download on a card. filePath is set once the file has been saved for offline
 * use; until then it is fetched through the files-api by fileUuid.
 */
@Getter
@Setter
public class NativeContentDownloadItem {

    private String name;
    private String uri;
    private String fileUuid;
    private String filePath;
}
