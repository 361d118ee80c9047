/*
 * Finds Kaltura placeholders embedded in HTML and builds playManifest download URLs for them. A
 * placeholder looks like {kaltura:"0_ab", width:"400", height:"300"}, and the id is the first
 * captured group. URLBuilder fills a URL template from the CDN string resource and the session's
 * partner ids, then from the flavor and entry given to it.
 */
package com.ixletix.android.campus.offlinemode.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.dto.LoginResponse;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KalturaUtils {
  private KalturaUtils() {
  }

  public static boolean hasKalturaContent(@NonNull String htmlContent) {
    // Each '.' consumes one delimiter such as a quote, and the lazy groups stop at the nearest
    // following delimiter.
    Pattern kalturaPattern = Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}");
    Matcher matcher = kalturaPattern.matcher(htmlContent);

    return matcher.find();
  }

  @Nullable
  public static Set<String> extractKalturaIds(@NonNull String htmlContent) {
    Set<String> result = new HashSet<>();

    // Returns null, not an empty set, when no placeholder is present.
    if (!hasKalturaContent(htmlContent)) {
      return null;
    }

    Pattern kalturaPattern = Pattern.compile("\\{kaltura:.(.*?)., width:.(.*?)., height:.(.*?).\\}");
    Matcher matcher = kalturaPattern.matcher(htmlContent);
    while (matcher.find()) {
      result.add(matcher.group(1));
    }

    return result;
  }

  public static class URLBuilder {
    /**
     * Placeholders not yet replaced stay in the URL literally.
     */
    private String url = CampusApplication.getContext().getString(R.string.kaltura_cdn_url) + "/p/<kalturaPartnerID>/sp/<kalturaSubPartnerID>" +
        "/playManifest/entryId/<kalturaId>/flavorId/<flavorId>/format/url/protocol/http/a.mp4";


    public URLBuilder(@NonNull Context context) {
      LoginResponse session = CampusConfig.getInstance(context).getSession();

      if (session == null) {
        // A builder can only be made while a login session exists.
        throw new IllegalStateException("Session is empty");
      }

      url = url.replace("<kalturaPartnerID>", session.kaltura_partner_id);
      url = url.replace("<kalturaSubPartnerID>", session.kaltura_subpartner_id);
    }

    public URLBuilder withFlavor(@Nullable String flavorId) {
      // An empty flavor becomes the literal "(null)". Each placeholder is replaced once, so a
      // second call changes nothing.
      url = url.replace("<flavorId>", TextUtils.isEmpty(flavorId) ? "(null)" : flavorId);
      return this;
    }

    public URLBuilder withEntry(@Nullable String entryId) {
      if(!TextUtils.isEmpty(entryId)) {
        // replaceAll treats the id as a replacement string, where '$' and '\' are special; an
        // empty id leaves the placeholder in place.
        url = url.replaceAll("<kalturaId>", entryId);
      }

      return this;
    }

    public String toWatchVideoLink() {
      // Wraps the URL in a link around the bundled watch-video image.
      return "<a href='<video_url>'><img src='file:///android_asset/watch_video_default.png'></a>".replace("<video_url>", url);
    }

    public String build() {
      return url;
    }
  }

}
