/*
 * Static helpers for offline content that recognise Kaltura URLs and pull entry and flavor ids out
 * of them by plain substring search. They also collect and rewrite url(...) references in a
 * stylesheet and turn a JavaScript call into a script-tag assignment. Content types and HTML are
 * checked against the WebConstants lists. A bare URL is wrapped in a detached anchor element so
 * HtmlLink can map it to a local path.
 */
package com.ixletix.android.campus.offlinemode.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixletix.android.campus.model.offlinemode.HtmlLink;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.web.WebConstants;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

public class ContentUtils {


  private ContentUtils() {
  }


  public static void setKalturaParametersTo(@NonNull HtmlLink link, @NonNull String url) {
    if (url.contains("entryId")) {
      // The value starts one separator character after "entryId" and runs to the next slash. For
      // example, ".../entryId/0_ab/flavorId/1_cd/..." gives "0_ab". A value given as a query
      // parameter ends at the next '&'; one with neither after it runs to the end of the URL.
      String entryId = url.substring(url.indexOf("entryId") + "entryId".length() + 1);
      entryId = entryId.split("[/&]", 2)[0];
      link.setKalturaEntryId(entryId);
    }

    // Same extraction as for the entry id, e.g. ".../flavorId/1_cd/format/url/..." gives "1_cd";
    // the one skipped character may be '/' or '='.
    if (url.contains("flavorId")) {
      String flavorId = url.substring(url.indexOf("flavorId") + "flavorId".length() + 1);
      flavorId = flavorId.split("[/&]", 2)[0];
      link.setKalturaFlavorId(flavorId);
    }
  }

  @NonNull
  public static String getKalturaResourceEntryIdFrom(@NonNull final String url) {
    // Returned unchanged, as an empty string, when the URL holds neither key.
    String entryId = "";

    // entry_id is checked first, so a URL with both keys uses entry_id; here only '/' ends the
    // value, so "entry_id=0_ab&x=1" yields "0_ab&x=1".
    if (url.contains("entry_id")) {
      entryId = url.substring(url.indexOf("entry_id") + "entry_id".length() + 1);
      if (entryId.contains("/")) {
        entryId = entryId.substring(0, entryId.indexOf("/"));
      }
    } else if (url.contains("entryId")) {
      entryId = url.substring(url.indexOf("entryId") + "entryId".length() + 1);
      if (entryId.contains("/")) {
        entryId = entryId.substring(0, entryId.indexOf("/"));
      }
    }

    return entryId;
  }

  public static boolean isKalturaLink(@NonNull String url) {
    // Needs both camelCase keys, while isKalturaResource also accepts entry_id and needs no
    // flavor.
    return url.contains("kaltura") &&
        (url.contains("entryId") && url.contains("flavorId"));
  }

  public static boolean isKalturaResource(@NonNull String url) {
    return url.contains("kaltura") && (url.contains("entry_id") || url.contains("entryId"));
  }

  public static boolean isKalturaVideoResource(@NonNull String url) {
    return isKalturaResource(url) && url.contains("playManifest");
  }

  @NonNull
  public static Set<String> extractCSSLinksFrom(@NonNull File cssFile) {
    Set<String> result = new LinkedHashSet<>();

    // A missing or empty file returns an empty set without being read.
    if (!cssFile.exists() || cssFile.length() == 0) {
      return result;
    }

    StringBuilder cssContent = FileUtils.loadTextFile(cssFile);
    if (cssContent == null) {
      return result;
    }

    // Counts rewrites; the file is written back only when at least one url(...) changed.
    int replaceCounter = 0;
    // The ")" search starts at the "url(" found, so each pair brackets one reference.
    int urlStartIndex = cssContent.indexOf("url(", 0), urlEndIndex = cssContent.indexOf(")", urlStartIndex);
    while (urlStartIndex > -1 && urlEndIndex > -1) {
      // The four skipped characters are "url(", and any quotes stay, e.g. url('img/a.png') gives
      // "'img/a.png'".
      String link = cssContent.substring(urlStartIndex + 4, urlEndIndex);
      String newLink = FileUtils.extractFilename(link);

      // rewrite the url to point to the bare file name
      if (newLink.length() > 0 && !newLink.equals(link)) {
        // Editing the buffer shifts everything after it, which is why the next search below is
        // offset by the new link's length, not the old one's.
        cssContent.replace(urlStartIndex + 4, urlEndIndex, newLink);
        replaceCounter++;
      }

      // Quotes are removed only from the returned entry; the rewritten stylesheet keeps whatever
      // extractFilename returned.
      link = link.replace("'", "").replace("\"", "");
      result.add(link);

      urlStartIndex = cssContent.indexOf("url(", urlStartIndex + 4 + newLink.length());
      urlEndIndex = cssContent.indexOf(")", urlStartIndex);
    }

    if (replaceCounter > 0) {
      FileUtils.writeTextToFile(cssContent.toString(), cssFile);
    }

    return result;
  }

  @NonNull
  public static String buildNewOysterCallbackScript(@Nullable final String old) {
    if (TextUtils.isEmpty(old) || !old.contains("(") || !old.contains(")")) {
      return "";
    }

    // Keeps the text between the first "(" and the last ")". For cb({"entryId":"0_ab"}) the
    // content is {"entryId":"0_ab"}, the skip past entryId":" leaves 0_ab"} and cutting at the
    // quote gives 0_ab.
    String content = old.substring(old.indexOf("(") + 1);
    content = content.substring(0, content.lastIndexOf(")"));
    String entryId = "";
    if (content.contains("entryId")) {
      entryId = content.substring(content.indexOf("entryId") + "entryId\":\"".length());
      entryId = entryId.substring(0, entryId.indexOf("\""));

      CampusLogger.log("buildNewOysterCallback", "entryId: " + entryId);
    }

    // That example yields <script>callbackParameters["0_ab"] = {"entryId":"0_ab"};</script>;
    // without an entry id the key part is left out.
    return "<script>callbackParameters" + (entryId.length() > 0 ? "[\"" + entryId + "\"]" : "") + " = " + content + ";</script>";
  }

  public static boolean isContentTypeSupportedForDownload(@Nullable String contentType) {
    // A null or empty content type counts as supported.
    return TextUtils.isEmpty(contentType) || !WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_TYPES.contains(contentType);
  }

  public static boolean hasUnsupportedContent(@Nullable String htmlContent) {
    if (TextUtils.isEmpty(htmlContent)) {
      return false;
    }

    boolean hasUnsupportedMarker = false;
    // The first matching marker ends the search.
    for (String unsupportedMarker : WebConstants.OfflineMode.Content.UNSUPPORTED_CONTENT_MARKERS) {
      if (htmlContent.contains(unsupportedMarker)) {
        hasUnsupportedMarker = true;
        break;
      }
    }

    return hasUnsupportedMarker;
  }

  public static HtmlLink getLocalPathFromUrl(Context context, String url, String directoryPath) {
    Attributes attributes = new Attributes();
    attributes.put("href", url);
    // An empty base URI and a single href attribute let HtmlLink.createFrom treat a bare URL the
    // way it treats a parsed anchor.
    Element element = new Element(Tag.valueOf("a"), "", attributes);
    return HtmlLink.createFrom(context, element, directoryPath);
  }
}
