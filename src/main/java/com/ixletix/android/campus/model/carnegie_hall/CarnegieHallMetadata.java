package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;

/**
 * Metadata of a file in the content files-api: its name, the stored variants (sources, one per
 * label) and, for videos, the subtitle tracks.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallMetadata {

    private String id;

    private String name;

    private List<Source> sources;

    private List<Track> tracks;

    /**
     * One stored variant of the file, addressed by its label. Width and height are 0 for non-video
     * files.
     */
    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Source {

        private String label;

        private String extension;

        private int width;

        private int height;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Track {

        private String uuid;
    }
}
