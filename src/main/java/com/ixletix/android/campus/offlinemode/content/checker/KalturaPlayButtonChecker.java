/*
 * Rewrites HTML so that each script whose src contains embedIframeJs is replaced by a link wrapped
 * around the local watch_video_default.png image, pointing at an mp4 URL built from ids taken out
 * of that src. onCheckContent parses with Jsoup and swaps the scripts; buildKalturaLink fills the
 * kaltura_cdn_url template, asking extractKalturaParameter for each id. The image name also serves
 * as a marker that the content was already rewritten.
 */
package com.ixletix.android.campus.offlinemode.content.checker;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixletix.android.campus.CampusApplication;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.offlinemode.content.IContentChecker;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class KalturaPlayButtonChecker implements IContentChecker
{
    private static final String REG_VALUE = "embedIframeJs";

    /**
     * Example: a src containing /p/123/sp/12300/ and /uiconf_id/456?entry_id=0_abc&x=1 yields
     * partner 123, sub-partner 12300, 456 in the flavorId slot and entry 0_abc; an id that isn't
     * found leaves an empty path segment.
     */
    private String buildKalturaLink(@NonNull String embedIframeJsValue)
    {
        String kalturaUrlPattern = CampusApplication.getContext().getString(R.string.kaltura_cdn_url) + "/p/<kalturaPartnerID>/sp/<kalturaSubPartnerID>/playManifest/entryId/<kalturaId>/flavorId/<flavorId>/format/url/protocol/http/a.mp4";

        kalturaUrlPattern = kalturaUrlPattern.replace("<kalturaPartnerID>",
                extractKalturaParameter("partnerId", embedIframeJsValue));

        kalturaUrlPattern = kalturaUrlPattern.replace("<kalturaSubPartnerID>",
                extractKalturaParameter("subPartnerId", embedIframeJsValue));

        kalturaUrlPattern = kalturaUrlPattern.replace("<flavorId>",
                extractKalturaParameter("flavorId", embedIframeJsValue));

        // Unlike the literal replace calls above, replaceAll reads its first argument as a regex
        // and its second as a replacement string.
        kalturaUrlPattern = kalturaUrlPattern.replaceAll("<kalturaId>",
                extractKalturaParameter("entryId", embedIframeJsValue));

        return kalturaUrlPattern;
    }

    /**
     * Returns the text after the parameter's marker up to the next '/' ('/' or '?' for flavorId),
     * or up to '&' for entryId. An absent marker gives "". For partnerId and subPartnerId a
     * missing '/' makes indexOf yield -1 and substring throw; for flavorId and entryId a missing
     * terminator keeps the rest of the value.
     */
    private String extractKalturaParameter(@NonNull String parameter, @NonNull String value)
    {
        String res = "";

        if (parameter.equalsIgnoreCase("partnerId") && value.contains("/p/"))
        {
            res = value.substring(value.indexOf("/p/") + 3);
            res = res.substring(0, res.indexOf("/"));
        }
        else if (parameter.equalsIgnoreCase("subPartnerId") && value.contains("/sp/"))
        {
            res = value.substring(value.indexOf("/sp/") + 4);
            res = res.substring(0, res.indexOf("/"));
        }
        else if (parameter.equalsIgnoreCase("flavorId") && value.contains("/uiconf_id/"))
        {
            res = value.substring(value.indexOf("/uiconf_id/") + 11);
            // The limit of 2 keeps only the text before the first '/' or '?', for example
            // 456?entry_id=0_abc gives 456.
            res = res.split("[/?]", 2)[0];
        }
        else if (parameter.equalsIgnoreCase("entryId") && value.contains("entry_id="))
        {
            res = value.substring(value.indexOf("entry_id=") + 9);
            // For example 0_abc&x=1 gives 0_abc.
            res = res.split("&", 2)[0];
        }

        return res;
    }

    @Override
    public String onCheckContent(@Nullable String content)
    {
        if (content == null)
        {
            return content;
        }

        // Content that already references the placeholder image is returned as is, so running the
        // checker twice leaves it unchanged.
        if (content.contains("watch_video_default.png"))
        {
            return content;
        }

        boolean isParsed = false;

        Document doc = Jsoup.parse(content);
        Elements scripts = doc.getElementsByTag("script");
        for (Element script : scripts)
        {
            // Inline scripts have no src and are left in place.
            if (!script.hasAttr("src"))
            {
                continue;
            }

            if (script.attr("src").contains(REG_VALUE))
            {
                Element offLineVideo = new Element(Tag.valueOf("a"), "");
                offLineVideo.attr("href", buildKalturaLink(script.attr("src")));
                offLineVideo.html("<img src='file:///android_asset/watch_video_default.png'>");

                // Elements is a list collected before the loop, so replacing nodes in the document
                // doesn't disturb the iteration.
                script.replaceWith(offLineVideo);

                isParsed = true;
            }
        }

        // The content is reserialised only when something changed, because doc.html() emits a full
        // html/head/body document; content with no match keeps its original text.
        if (isParsed)
        {
            return doc.html();
        }
        else
        {
            return content;
        }
    }
}
