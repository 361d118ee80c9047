package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixletix.android.campus.network.json.JsonMapper;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * One card of native content (guided discussion or Carnegie Hall), in the form the card screens
 * show. cardType is the native card type. The *Path fields hold the local files of a module saved
 * for offline use. Stored offline under its module; the lists are kept as JSON text.
 */
@Getter
@Setter
public class NativeContentDataItem extends SugarRecord {

    private int dataId;
    private int cardType;
    private String cardName;
    private String title;
    private String subTitle;
    private String description;
    private String reference;
    private String question;
    private String allowedAttempts;
    private boolean comments;
    private boolean discussion;
    private boolean editOnce;
    private int minWordsCount;
    private int maxWordsCount;
    private String inputFormId;
    private String videoUrl;
    private String videoPath;
    private String previewPath;
    private String subtitlesUrl;
    private String subtitlesPath;
    private String mediaUrl;
    private String mediaUrlDisplayText;
    @Ignore
    private List<NativeContentChoiceItem> choices;
    @Ignore
    private List<NativeContentShortAnswerItem> shortAnswers;
    @Ignore
    private List<NativeContentOptionItem> options;
    @Ignore
    private List<NativeContentSlideItem> slides;
    @Ignore
    private List<NativeContentDownloadItem> downloads;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private long offlineModuleId;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String choicesJson;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String shortAnswersJson;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String optionsJson;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String slidesJson;

    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String downloadsJson;

    /**
     * Stores the card under the given module row, with its lists as JSON text.
     */
    public long save(long offlineModuleId) {
        this.offlineModuleId = offlineModuleId;
        choicesJson = choices == null ? null : JsonMapper.string(choices);
        shortAnswersJson = shortAnswers == null ? null : JsonMapper.string(shortAnswers);
        optionsJson = options == null ? null : JsonMapper.string(options);
        slidesJson = slides == null ? null : JsonMapper.string(slides);
        downloadsJson = downloads == null ? null : JsonMapper.string(downloads);
        return super.save();
    }

    /**
     * Rebuilds the lists from the stored JSON text after the row was loaded.
     */
    public void restore() {
        choices = choicesJson == null ? null
                : JsonMapper.object(choicesJson, new TypeReference<List<NativeContentChoiceItem>>() {
                });
        shortAnswers = shortAnswersJson == null ? null
                : JsonMapper.object(shortAnswersJson, new TypeReference<List<NativeContentShortAnswerItem>>() {
                });
        options = optionsJson == null ? null
                : JsonMapper.object(optionsJson, new TypeReference<List<NativeContentOptionItem>>() {
                });
        slides = slidesJson == null ? null
                : JsonMapper.object(slidesJson, new TypeReference<List<NativeContentSlideItem>>() {
                });
        downloads = downloadsJson == null ? null
                : JsonMapper.object(downloadsJson, new TypeReference<List<NativeContentDownloadItem>>() {
                });
    }
}
