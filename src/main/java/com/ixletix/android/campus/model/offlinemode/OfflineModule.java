/*
 * Holds one course module kept for offline use, stored as a Sugar ORM record and identified by its
 * course, unit and module ids. Alongside its titles, file path, size and resource URLs, it can
 * hold native content: a content item, data items, an answer wrapper and input forms, each kept in
 * a table of its own keyed by offline_module_id. The native getters load these parts lazily from
 * their tables by this record's id, and the BLT and Carnegie Hall setters build them from network
 * DTOs instead. save() writes the module row first and then replaces the rows of each native part
 * that is set, so parts must be set before saving to be stored.
 */
package com.ixletix.android.campus.model.offlinemode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallDTO;
import com.ixletix.android.campus.model.carnegie_hall.network.CarnegieHallSubmissionDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerItem;
import com.ixletix.android.campus.model.native_content.NativeContentAnswerWrapperItem;
import com.ixletix.android.campus.model.native_content.NativeContentDataItem;
import com.ixletix.android.campus.model.native_content.NativeContentItem;
import com.ixletix.android.campus.model.native_content.network.NativeContentInputFormWrapperDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Table(name = "offline_module")
public class OfflineModule extends SugarRecord {

  public enum State {IN_QUEUE, LOADING, ON_HOLD, FINISHED, CANCELED, ERROR}

  /**
   * Fills the three ids through the constructor and the rest through setters; build() returns the
   * same instance every time, so any later with-call still changes an already built module.
   */
  public static final class Builder {
    private OfflineModule mOfflineModule;

    public Builder(int courseId, int unitId, int moduleId) {
      mOfflineModule = new OfflineModule(courseId, unitId, moduleId);
    }

    public Builder withModuleTitle(String moduleTitle) {
      mOfflineModule.setModuleTitle(moduleTitle);
      return this;
    }

    public Builder withModuleType(String moduleType) {
      mOfflineModule.setModuleType(moduleType);
      return this;
    }

    public Builder withCourseTitle(String courseTitle) {
      mOfflineModule.setCourseTitle(courseTitle);
      return this;
    }

    public Builder withCourseGroupId(int courseGroupId) {
      mOfflineModule.setCourseGroupId(courseGroupId);
      return this;
    }

    public OfflineModule build() {
      return mOfflineModule;
    }
  }

  /**
   * The course, unit and module ids together identify the module; equalsTo compares only these
   * three.
   */
  private int courseId;
  private int unitId;
  private int moduleId;
  private int courseGroupId;
  private String courseTitle;
  private String moduleTitle;
  private String moduleType;
  private String filePath;
  @Ignore
  private Set<String> resourceUrls;
  private int userId;
  private int completionStatus;
  private int completionAuto;
  private String contentType;
  private boolean isDownloaded;
  @Ignore
  private NativeContentItem nativeContentItem;
  @Ignore
  private List<NativeContentDataItem> nativeDataItems;
  @Ignore
  private NativeContentAnswerWrapperItem nativeAnswerWrapperItem;
  @Ignore
  private List<NativeContentInputFormWrapperDTO> inputFormList;
  /**
   * Stored as a column, unlike the two HTML fields below.
   */
  private long size; // downloaded size

  /**
   * applyScript rewrites this copy, while isPrepared checks html; the two are kept apart and
   * neither is derived from the other here.
   */
  @Ignore
  private String initialHtml; // initial content without any modifications.
  @Ignore
  private String html; // downloaded content.

  /**
   * Use {@link Builder}
   */
  public OfflineModule() {
  }

  /**
   * Use {@link Builder}
   */
  public OfflineModule(int courseId, int unitId, int moduleId) {
    this.moduleId = moduleId;
    this.unitId = unitId;
    this.courseId = courseId;
  }

  public void setNativeContentItem(NativeContentItem nativeContentItem) {
    this.nativeContentItem = nativeContentItem;
  }

  public void setNativeDataItems(List<NativeContentDataItem> nativeDataItems) {
    this.nativeDataItems = nativeDataItems;
  }

  public void setNativeAnswerWrapperItem(NativeContentAnswerWrapperItem nativeAnswerWrapperItem) {
    this.nativeAnswerWrapperItem = nativeAnswerWrapperItem;
  }

  public Set<String> getResourceUrls() {
    return resourceUrls;
  }

  public void setResourceUrls(Set<String> resourceUrls) {
    this.resourceUrls = resourceUrls;
  }

  public String getModuleTitle() {
    return moduleTitle;
  }

  public void setModuleTitle(String moduleTitle) {
    this.moduleTitle = moduleTitle;
  }

  public String getCourseTitle() {
    return courseTitle;
  }

  public void setCourseTitle(String courseTitle) {
    this.courseTitle = courseTitle;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getHtml() {
    return html;
  }

  public void setHtml(String html) {
    this.html = html;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getModuleType() {
    return moduleType;
  }

  public void setModuleType(String moduleType) {
    this.moduleType = moduleType;
  }

  public int getCompletionStatus() {
    return completionStatus;
  }

  public void setCompletionStatus(int completionStatus) {
    this.completionStatus = completionStatus;
  }

  public int getCompletionAuto() {
    return completionAuto;
  }

  public void setCompletionAuto(int completionAuto) {
    this.completionAuto = completionAuto;
  }

  public int getCourseGroupId() {
    return courseGroupId;
  }

  public void setCourseGroupId(int courseGroupId) {
    this.courseGroupId = courseGroupId;
  }

  public int getCourseId() {
    return courseId;
  }

  public void setCourseId(int courseId) {
    this.courseId = courseId;
  }

  public int getUnitId() {
    return unitId;
  }

  public void setUnitId(int unitId) {
    this.unitId = unitId;
  }

  public int getModuleId() {
    return moduleId;
  }

  public void setModuleId(int moduleId) {
    this.moduleId = moduleId;
  }

  public boolean isDownloaded() {
    return isDownloaded;
  }

  public void setDownloaded(boolean downloaded) {
    isDownloaded = downloaded;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  /**
   * Check if module has resources.
   *
   * @return if module has resources
   */
  public boolean hasResources() {
    // False both when no URL was ever added (null set) and when the set is empty.
    return (resourceUrls != null && resourceUrls.size() > 0);
  }

  /**
   * Check if module is fully prepared for creating.
   *
   * @return True if html is not empty or the module has native content
   */
  public boolean isPrepared() {
    // Can run a database query, because getNativeContentItem loads from its table when the cached
    // item is null.
    return !TextUtils.isEmpty(html) || getNativeContentItem() != null;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public String getInitialHtml() {
    return initialHtml;
  }

  public void setInitialHtml(String initialHtml) {
    this.initialHtml = initialHtml;
  }

  public boolean isNativeContentModule() {
    // Also goes through the lazy load, so it can hit the database the first time it is called.
    return getNativeContentItem() != null;
  }

  public NativeContentItem getNativeContentItem() {
    // When no row matches, the field stays null and the next call queries again; when several rows
    // match, the first is taken, though save deletes old rows before writing, which keeps one per
    // module.
    if (nativeContentItem == null) {
      List<NativeContentItem> nativeContentItems =
          NativeContentItem.find(NativeContentItem.class,
              "offline_module_id = ?", String.valueOf(getId()));
      if (nativeContentItems.size() > 0) {
        nativeContentItem = nativeContentItems.get(0);
      }
    }
    return nativeContentItem;
  }

  /**
   * Returns list of native content data items for this module
   * @return List of native content data items
   */
  public List<NativeContentDataItem> getNativeContentDataItems() {
    // Loads only when a native item exists and nothing is cached; a list assigned through a setter
    // is returned as it is, even for a module with no native item.
    if (getNativeContentItem() != null && nativeDataItems == null) {
        nativeDataItems = getNativeContentDataItems(true);
    }
    return nativeDataItems;
  }

  /**
   * Always queries and overwrites the cache; with restore false the rows are returned without
   * calling restore on them, so the no-argument getter is the one that yields restored items.
   */
  public List<NativeContentDataItem> getNativeContentDataItems(boolean restore) {
    nativeDataItems = NativeContentDataItem.find(NativeContentDataItem.class,
        "offline_module_id = ?", String.valueOf(getId()));
    if (restore) {
      for (NativeContentDataItem nativeContentDataDTO:nativeDataItems){
        nativeContentDataDTO.restore();
      }
    }
    return nativeDataItems;
  }

  public NativeContentAnswerWrapperItem getNativeContentAnswerWrapper() {
    if (getNativeContentItem() != null && nativeAnswerWrapperItem == null) {
      // Newest first: answers given in a card screen opened before the download are saved as a
      // row of their own, after the one the download stored.
      List<NativeContentAnswerWrapperItem> answerItemList =
          NativeContentAnswerWrapperItem.find(NativeContentAnswerWrapperItem.class,
              "offline_module_id = ?", new String[]{String.valueOf(getId())}, null, "id DESC", null);
      // An empty result leaves the cache null, so the query repeats on later calls until a row
      // exists.
      if (answerItemList.size() > 0) {
        nativeAnswerWrapperItem = answerItemList.get(0);
        nativeAnswerWrapperItem.restore();
      } else {
        nativeAnswerWrapperItem = null;
      }
    }
    return nativeAnswerWrapperItem;
  }

  public void setNativeBltContent(String nativeId, List<GuidedDiscussionDTO> guidedDiscussionList) {
    // The data list is reset before the null check, so a null discussion list gives a BLT item
    // with no data items, and a later save then deletes the stored data rows and writes none;
    // lecture id 0 is passed here.
    nativeDataItems = new ArrayList<>();
    nativeContentItem = new NativeContentItem(0, NativeContentItem.BLT_TYPE, nativeId);
    if (guidedDiscussionList == null) {
      return;
    }
    for (GuidedDiscussionDTO guidedDiscussion : guidedDiscussionList) {
      NativeContentDataItem nativeContentDataItem = new NativeContentDataItem();
      guidedDiscussion.copyToNativeContent(nativeContentDataItem);
      nativeDataItems.add(nativeContentDataItem);
    }
  }

  public void setNativeBltAnswerWrapper(GuidedDiscussionAnswerWrapperDTO bltAnswerWrapper) {
    // Carries the saved flag of the replaced wrapper over to the new one built from the DTO; when
    // the DTO is null, the method returns before that step and the new empty wrapper keeps its
    // default flag.
    boolean isExisted = nativeAnswerWrapperItem != null && nativeAnswerWrapperItem.isSaved();
    nativeAnswerWrapperItem = new NativeContentAnswerWrapperItem();
    if (bltAnswerWrapper == null) {
      return;
    }
    bltAnswerWrapper.copyToNativeContent(nativeAnswerWrapperItem);
    nativeAnswerWrapperItem.setSaved(isExisted);
  }

  /**
   * Same replacement as the BLT setter, except that the lecture id is stored in the item and the
   * context is passed on to each DTO's copy.
   */
  public void setCarnegieHallContent(Context context, int lectureId, String nativeId, List<CarnegieHallDTO> carnegieHallDTOList) {
    nativeDataItems = new ArrayList<>();
    nativeContentItem = new NativeContentItem(lectureId, NativeContentItem.CARNEGIE_HALL_TYPE, nativeId);
    if (carnegieHallDTOList == null) {
      return;
    }
    for (CarnegieHallDTO carnegieHall : carnegieHallDTOList) {
      NativeContentDataItem nativeContentDataItem = new NativeContentDataItem();
      carnegieHall.copyToNativeContent(context, nativeContentDataItem);
      nativeDataItems.add(nativeContentDataItem);
    }
  }

  public void setCarnegieHallSubmissions(List<CarnegieHallSubmissionDTO> submissionsDTOList) {
    boolean isExisted = nativeAnswerWrapperItem != null && nativeAnswerWrapperItem.isSaved();
    // The cards list is created before the null check, so null submissions still yield a wrapper
    // with an empty card list, not a null one.
    nativeAnswerWrapperItem = new NativeContentAnswerWrapperItem();
    nativeAnswerWrapperItem.setCards(new ArrayList<>());
    if (submissionsDTOList == null) {
      return;
    }
    for (CarnegieHallSubmissionDTO carnegieHallSubmission : submissionsDTOList) {
      NativeContentAnswerItem answerItem = new NativeContentAnswerItem();
      // Adding the item before filling it is harmless, since the list holds the same reference
      // that copyToNativeContent fills.
      nativeAnswerWrapperItem.getCards().add(answerItem);
      carnegieHallSubmission.copyToNativeContent(answerItem);
    }
    nativeAnswerWrapperItem.setSaved(isExisted);
  }

  public List<NativeContentInputFormWrapperDTO> getInputFormList() {
    // Unlike the native item, an empty query result is cached here, because find returns a list
    // and that list is assigned even when empty.
    if (getNativeContentItem() != null && inputFormList == null) {
      List<NativeContentInputFormWrapperDTO> list = NativeContentInputFormWrapperDTO.find(NativeContentInputFormWrapperDTO.class,
          "offline_module_id = ?", String.valueOf(getId()));
      for (NativeContentInputFormWrapperDTO inputFormItem:list){
        inputFormItem.restore();
      }
      inputFormList = list;
    }
    return inputFormList;
  }

  public void setInputFormList(List<NativeContentInputFormWrapperDTO> inputFormList) {
    this.inputFormList = inputFormList;
  }

  /**
   * Add resource url to the module
   *
   * @param resourceUrl for saving
   */
  public void addResource(@Nullable String resourceUrl) {
    // Null and empty URLs are ignored; the set is created on first use, and a URL added twice is
    // stored once.
    if (TextUtils.isEmpty(resourceUrl)) {
      return;
    }

    if (resourceUrls == null) {
      resourceUrls = new HashSet<>();
    }

    if (resourceUrls.contains(resourceUrl)) {
      return;
    }
    resourceUrls.add(resourceUrl);
  }

  /**
   * Apply string or scripts to 'initialHtml' into head tag.
   *
   * @param scriptToApply string to apply.
   */
  public void applyScript(@NonNull String scriptToApply) {
    // Needs the module prepared and initialHtml present; otherwise nothing changes.
    if (!isPrepared() || initialHtml == null) {
      return;
    }

    // Jsoup's parser builds a head element even when the markup has none, and the script is
    // appended as markup inside the first head.
    Document document = Jsoup.parse(initialHtml);
    Elements headElements = document.getElementsByTag("head");
    if (headElements != null && headElements.size() > 0) {
      Element headElement = headElements.get(0);
      headElement.append(scriptToApply);
    }

    // The whole document is written back in Jsoup's own serialization, so formatting can differ
    // from the input, and each call appends the script once more.
    this.initialHtml = document.html();
  }

  public String getStartPagePath() {
    // For a file path "/data/m1" this gives "/data/m1/index.html".
    return filePath + "/index.html";
  }

  /**
   * Check if modules are equal by course/unit/module ids
   *
   * @param courseId courseId to compare.
   * @param unitId   unitId to compare.
   * @param moduleId moduleId to compare.
   * @return true if modules are equal.
   */
  public boolean equalsTo(int courseId, int unitId, int moduleId) {
    // Ignores userId and isDownloaded, which equals() does compare.
    return this.courseId == courseId
        && this.unitId == unitId
        && this.moduleId == moduleId;
  }

  /**
   * Check if modules are equal by course/unit/module ids
   *
   * @param moduleToCompare Offline module to compare
   * @return true if modules are equal.
   */
  public boolean equalsTo(@NonNull OfflineModule moduleToCompare) {
    return equalsTo(moduleToCompare.getCourseId(),
        moduleToCompare.getUnitId(),
        moduleToCompare.getModuleId());
  }

  /**
   * Copies references, not clones: the target shares this module's URL set, lists and native
   * objects. The native getters may first load those parts using this record's id. Ids, size,
   * content type and the downloaded flag are not copied.
   */
  public void copyTo(@NonNull OfflineModule target) {
    target.setResourceUrls(getResourceUrls());
    target.setHtml(getHtml());
    target.setUserId(getUserId());
    target.setFilePath(getFilePath());
    target.setCourseTitle(getCourseTitle());
    target.setCompletionStatus(getCompletionStatus());
    target.setModuleTitle(getModuleTitle());
    target.setModuleType(getModuleType());
    target.setInitialHtml(getInitialHtml());
    target.setNativeContentItem(getNativeContentItem());
    target.setNativeDataItems(getNativeContentDataItems());
    target.setNativeAnswerWrapperItem(getNativeContentAnswerWrapper());
    target.setInputFormList(getInputFormList());
    target.setCourseGroupId(getCourseGroupId());
    target.setCompletionAuto(getCompletionAuto());
    target.setCompletionStatus(getCompletionStatus());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    OfflineModule module = (OfflineModule) o;

    // Equality rests on the three ids, the user id and the downloaded flag; titles, paths and
    // content are not compared.
    if (isDownloaded != module.isDownloaded) return false;
    if (moduleId != module.moduleId) return false;
    if (unitId != module.unitId) return false;
    if (userId != module.userId) return false;
    return courseId == module.courseId;

  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals() except the downloaded flag, so equal modules still hash
    // alike. For moduleId 1, unitId 2, userId 3, courseId 4: 1*31+2=33, 33*31+3=1026,
    // 1026*31+4=31810.
    int result = moduleId;
    result = 31 * result + unitId;
    result = 31 * result + userId;
    result = 31 * result + courseId;
    return result;
  }

  @Override
  public long save() {
    // The local moduleId is the database row id returned by the record save, not the moduleId
    // field; the module row must be written first so that this id exists for the child rows.
    long moduleId = super.save();
    //Save content item
    if (nativeContentItem != null) {
      // Each set part first has its existing rows deleted so repeated saves don't pile up rows; a
      // part left null keeps whatever rows are already stored.
      NativeContentItem.deleteAll(NativeContentItem.class,
          "offline_module_id = ?", String.valueOf(moduleId));
      nativeContentItem.save(moduleId);
    }
    //Save content data items
    if (nativeDataItems != null) {
      NativeContentDataItem.deleteAll(NativeContentDataItem.class,
          "offline_module_id = ?", String.valueOf(moduleId));
      for (NativeContentDataItem nativeContentDataItem : nativeDataItems) {
        nativeContentDataItem.save(moduleId);
      }
    }
    //Save answer wrapper
    if (nativeAnswerWrapperItem != null) {
      NativeContentAnswerWrapperItem.deleteAll(NativeContentAnswerWrapperItem.class,
          "offline_module_id = ?", String.valueOf(moduleId));
      nativeAnswerWrapperItem.save(moduleId);
    }
    //Save input form list
    if (inputFormList != null) {
      NativeContentInputFormWrapperDTO.deleteAll(NativeContentInputFormWrapperDTO.class,
          "offline_module_id = ?", String.valueOf(moduleId));
      for (NativeContentInputFormWrapperDTO inputFormWrapperDTO : inputFormList) {
        inputFormWrapperDTO.save(moduleId);
      }
    }
    // Returns the row id, not the module id field.
    return moduleId;
  }
}
