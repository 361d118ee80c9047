/*
 * Looks up the flavor assets of one Kaltura entry through CampusConfig and reports a single chosen
 * flavor id to a callback. A callback must be set, by the constructor or by obtain(Callback),
 * before obtain() starts anything. An atomic flag turns a second obtain() into a no-op while a
 * request is outstanding, and each completion path clears it. Assets marked mobile are preferred
 * over mp4 ones, and equality depends only on the entry id.
 */
package com.ixletix.android.campus.offlinemode.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.KalturaFlavorAsset;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class KalturaFlavorObtainer {

  /**
   * Set by compareAndSet in obtain() and cleared on every error, empty and picked result, so at
   * most one request per instance runs at a time.
   */
  private AtomicBoolean mIsInProgress = new AtomicBoolean(false);
  private Callback mCallback;
  private String mEntryId;
  private Context mContext;

  public interface Callback {
    void onObtained(@Nullable String flavorId, @Nullable Exception e);
  }

  public KalturaFlavorObtainer(@NonNull String entryId, @NonNull Context context) {
    mEntryId = entryId;
    mContext = context;
  }

  public KalturaFlavorObtainer(@NonNull String entryId, @NonNull Context context, @NonNull Callback callback) {
    mEntryId = entryId;
    mContext = context;
    mCallback = callback;
  }

  public void obtain(Callback callback) {
    synchronized(this) {
      // The response handlers read mCallback when they run, so replacing it during a request sends
      // that request's result to the new callback.
      mCallback = callback;
    }

    obtain();
  }

  public void obtain() {
    // With no callback there is no one to receive a result, so no request is made and the flag
    // stays false.
    if(mCallback == null) {
      return;
    }

    // Succeeds only when no request is running; an overlapping call returns silently and gets no
    // result of its own.
    if (!mIsInProgress.compareAndSet(false, true)) {
      return;
    }

    requestFlavorAssets();
  }

  private void setState(boolean inProgress) {
    mIsInProgress.set(inProgress);
  }

  private void requestFlavorAssets() {
    CampusConfig.getInstance(mContext).getKalturaFlavorAssets(mEntryId, new HandledDataRequestCallback<List<KalturaFlavorAsset>>() {
      @Override
      public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The flag is cleared before notifying, so the callback may call obtain() again to retry.
        setState(false);
        mCallback.onObtained(null, error);
      }

      @Override
      public void onSuccess(List<KalturaFlavorAsset> response) {
        // A null or empty list is reported as an IllegalStateException, unlike a list with no
        // usable flavor, which reports null id and null error.
        if (response == null || response.size() == 0) {
          setState(false);
          mCallback.onObtained(null, new IllegalStateException());
          return;
        }

        pickFlavorFrom(response);
      }
    });
  }

  private void pickFlavorFrom(List<KalturaFlavorAsset> flavorAssets) {
    String mobileFlavorId = null;  // we prefer this over other flavor
    String mp4FlavorId = null;

    // A later match overwrites an earlier one, so with two mobile assets the last one's id wins;
    // one asset can set both ids.
    for(KalturaFlavorAsset flavorAsset : flavorAssets) {
      if(flavorAsset.isMobile()) {
        mobileFlavorId = flavorAsset.getId();
      }

      if(flavorAsset.isMp4Video()) {
        mp4FlavorId = flavorAsset.getId();
      }
    }

    if(TextUtils.isEmpty(mobileFlavorId) && TextUtils.isEmpty(mp4FlavorId)) {
      mCallback.onObtained(null, null);
    } else {
      // For example mobile null and mp4 "1_x" gives "1_x"; if both are set, the mobile id is used.
      mCallback.onObtained(TextUtils.isEmpty(mobileFlavorId) ? mp4FlavorId : mobileFlavorId, null);
    }

    // Here the flag is cleared only after the callback returns, so an obtain() made inside that
    // callback is ignored.
    setState(false);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    KalturaFlavorObtainer that = (KalturaFlavorObtainer) o;

    // Callback and context are not compared, so a hash-based collection holds at most one obtainer
    // per entry id.
    return mEntryId != null ? mEntryId.equals(that.mEntryId) : that.mEntryId == null;
  }

  @Override
  public int hashCode() {
    return mEntryId != null ? mEntryId.hashCode() : 0;
  }
}
