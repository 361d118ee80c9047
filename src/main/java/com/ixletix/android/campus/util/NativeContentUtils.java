/*
 * Static helpers that turn course content into things the app can show. They pull attribute values
 * out of HTML snippets, map card type strings to int codes and back, and pick one video from a
 * JSONP manifest or from a list of sized sources. They also wrap HTML fragments into a full styled
 * page and load a page into a new WebView whose link handling depends on connectivity and a flag.
 * getVideoFromHtml and replaceVideoLinkForEmbedVideo find the embed player script with the same
 * backwards scan for the last "<script" before the player marker. No state is shared between calls
 * apart from the log tag.
 */
package com.ixletix.android.campus.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.model.carnegie_hall.CarnegieHallMetadata;
import com.ixletix.android.campus.model.native_blt.S3ManifestItem;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionAnswerWrapperDTO;
import com.ixletix.android.campus.model.native_blt.network.GuidedDiscussionDTO;
import com.ixletix.android.campus.model.native_content.EmbedVideoItem;
import com.ixletix.android.campus.model.native_content.NativeContentVideoSubtitlesItem;
import com.ixletix.android.campus.view.dialog.MaterialDialogWrapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native content utilities
 */

public class NativeContentUtils {
    /**
     * Tag passed to CampusLogger when getVideoFromHtml logs the JSON it extracted.
     */
    private static final String TAG = "NativeContentUtils";
    /**
     * Gets native blt id from html.
     *
     * @param html the html
     * @return the native blt id
     */
    public static String getNativeBltId(String html){
        /*
            Link example: javascript:;" data-guided-discussion="ew8Ocp" style="width: 200px; height: 200px" data-active
       */
        int digits_start = html.indexOf("data-guided-discussion=\"");
        // Only the first occurrence of the attribute is read; html must not be null, since indexOf
        // on null throws a NullPointerException.
        if(digits_start!=-1){
            // Skips the attribute name, the equals sign and the opening quote (24 characters), so
            // the index lands on the first character of the value.
            int startDigits = digits_start + "data-guided-discussion=\"".length();
            int endDigits = html.indexOf("\"", startDigits);
            // An attribute with no closing quote yields the same empty string as a missing
            // attribute, so callers cannot tell the two apart.
            if(endDigits==-1){
                return "";
            } else {
                // For data-guided-discussion="ew8Ocp" this returns ew8Ocp; an attribute written as
                // "" returns an empty string.
                return html.substring(startDigits, endDigits);
            }
        } else {
            return "";
        }
    }

    /**
     * Gets segment id from the link.
     *
     * @param html the html
     * @return the segment id
     */
    public static String getSegmentId(String html){
        /*
            Link example: javascript:;" segment-uuid="ew8Ocp" style="width: 200px; height: 200px" data-active
       */
        int digits_start = html.indexOf("segment-uuid=\"");
        // Same scan as getNativeBltId, with the 14-character prefix segment-uuid and its opening
        // quote; for segment-uuid="ew8Ocp" the result is ew8Ocp.
        if(digits_start!=-1){
            int startDigits = digits_start + "segment-uuid=\"".length();
            int endDigits = html.indexOf("\"", startDigits);
            // A missing closing quote gives an empty string, the same result as a missing
            // attribute.
            if(endDigits==-1){
                return "";
            } else {
                return html.substring(startDigits, endDigits);
            }
        } else {
            return "";
        }
    }

    /**
     * Check if any BLT card contains non-compatible native card type.
     * Returns false while the answers are not submitted.
     *
     * @param cards the cards list
     * @param answerWrapperDTO the answers, may be null
     * @return the boolean
     */
    public static boolean hasUnsupportedCards(List<GuidedDiscussionDTO> cards, GuidedDiscussionAnswerWrapperDTO answerWrapperDTO){
        // Answers that exist but are not yet submitted short-circuit to false; a null wrapper is
        // treated like submitted answers and falls through to the type check.
        if(answerWrapperDTO!= null && !answerWrapperDTO.submitted){
            return false;
        }

        // An empty card list returns false. Each card's cardType must be non-null, because
        // equalsIgnoreCase is called on it.
        for(GuidedDiscussionDTO card : cards){
            boolean bFound = false;
            // The allowed types are compared case-insensitively, so "Intro" and "intro" both count
            // as supported.
            for(String type : CampusConstants.NativeBlt.ALLOWED_NATIVE_CONTENT_TYPES){
                if(card.cardType.equalsIgnoreCase(type)){
                    bFound = true;
                    break;
                }
            }
            // One card whose type matches none of the allowed types is enough to report the whole
            // list as unsupported.
            if(!bFound) return true;
        }
        return false;
    }

    /**
     * Determine the card type by the BLT card type.
     *
     * @param type the card type
     * @return the card int type
     */
    public static int getNativeCardTypeFromBltCardType(String type) {
        // Matching is exact and case-sensitive, and a null type throws a NullPointerException
        // because switch on a null String does. Codes 0 to 15 must stay in step with
        // getBltCardTypeFromNativeCardType.
        switch (type){
            case "intro":
                return 0;
            case "video-info":
                return 1;
            case "html-info":
                return 2;
            case "choice-question":
                return 3;
            case "input-question":
                return 4;
            case "short-question":
                return 5;
            case "matching-question":
                return 6;
            case "video-response-question":
                return 7;
            case "file-upload-question":
                return 8;
            case "oyster":
                return 9;
            case "inputform":
                return 10;
            case "submit":
                return 11;
            case "choice":
                return 12;
            case "essay":
                return 13;
            case "select":
                return 14;
            case "multiple-selection":
                return 15;
            // Any unknown type becomes 2, the code for "html-info", so an unknown type converted
            // back yields "html-info" rather than its own name.
            default:
                return 2;
        }
    }

    /**
     * Determine the BLT card type by the internal client type.
     *
     * @param type the card type
     * @return the card string type
     */
    public static String getBltCardTypeFromNativeCardType(int type){
        // Inverse of getNativeCardTypeFromBltCardType: each code from 0 to 15 returns the string
        // that maps to it there.
        switch (type){
            case 0:
                return "intro";
            case 1:
                return "video-info";
            case 2:
                return "html-info";
            case 3:
                return "choice-question";
            case 4:
                return "input-question";
            case 5:
                return "short-question";
            case 6:
                return "matching-question";
            case 7:
                return "video-response-question";
            case 8:
                return "file-upload-question";
            case 9:
                return "oyster";
            case 10:
                return "inputform";
            case 11:
                return "submit";
            case 12:
                return "choice";
            case 13:
                return "essay";
            case 14:
                return "select";
            case 15:
                return "multiple-selection";
            // Codes outside 0 to 15 fall back to "html-info", matching the default of the forward
            // mapping.
            default:
                return "html-info";
        }
    }

    /**
     * Gets S3 video to play from the list.
     *
     * @param json the json
     * @return the best s3 video
     */
    public static S3ManifestItem getBestS3Video(String json){
        // Null or empty input returns null before any parsing.
        if(json == null || json.isEmpty()) return null;

        // Removes every occurrence of the callback prefix, not only the leading one.
        json = json.replace("videosCallback(", ""); // Cut off jsonp
        int lastPos = json.length();
        // Drops exactly one trailing character, which is expected to be the callback's closing
        // parenthesis. For videosCallback([...]) this leaves [...]; any further trailing text
        // stays in place and makes parsing fail.
        if(lastPos > 1) json = json.substring(0, lastPos - 1); // Cut off jsonp callback

        List<S3ManifestItem> resultList = new ArrayList<>();
        try {
            // A JSONException stops the loop at the failing item, but items added before it are
            // kept and still take part in the selection below.
            JSONArray jsonArray = new JSONArray(json);
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                // getString throws when a key is missing, so every object needs type, quality and
                // posterType or parsing stops there.
                String type = object.getString("type");
                String quality = object.getString("quality");
                String posterType = object.getString("posterType");
                if(type == null) continue;

                // Only mp4 and mpeg4 entries are kept, and both are stored as "mp4"; all other
                // types are skipped.
                if(type.equals("mp4") || type.equals("mpeg4")){ // treat mpeg4 as mp4
                    type = "mp4";
                } else continue;

                S3ManifestItem item = new S3ManifestItem(type, quality, posterType);
                resultList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null when the payload did not parse or held no mp4 entries.
        if(resultList.isEmpty()) return null;

        // Prefer low quality, then medium, then high
        S3ManifestItem preferred = getS3VideoByQuality(resultList, "low");
        // Each lookup runs only if the one before found nothing. For qualities [high, med] the
        // result is the med item.
        if(preferred == null) preferred = getS3VideoByQuality(resultList, "med");
        if(preferred == null) preferred = getS3VideoByQuality(resultList, "high");
        // Reached only when no item is labelled low, med or high; the first kept item is returned.
        if(preferred == null) preferred = resultList.get(0); // Fall back to the first item

        return preferred;
    }

    /**
     * Linear scan returning the first item whose quality equals the label exactly
     * (case-sensitive), or null when none match.
     */
    private static S3ManifestItem getS3VideoByQuality(List<S3ManifestItem> manifest, String quality){
        for(S3ManifestItem item: manifest){
            if(item.getQuality().equals(quality)){
                return item;
            }
        }
        return null;
    }

    /**
     * Get preferred carnegie hall video (the one with the smallest side)
     *
     * @param metadata - the Carnegie Hall metadata
     * @return preferred video
     */
    public static CarnegieHallMetadata.Source getBestCarnegieHallVideo(CarnegieHallMetadata metadata){
        // A null metadata object or a null source list gives null.
        if(metadata==null || metadata.getSources()==null) return null;
        CarnegieHallMetadata.Source source = null;
        // Starting at Integer.MAX_VALUE lets the first source with both dimensions set win the
        // first comparison.
        int resolution = Integer.MAX_VALUE;

        List<CarnegieHallMetadata.Source> sourceList = metadata.getSources();
        for(CarnegieHallMetadata.Source s : sourceList){
            // Sources with a zero height or width are ignored; if every source is ignored the
            // result is null.
            if((s.getHeight()==0) || (s.getWidth()==0)) continue;
            // The shorter side is the one compared; 1280x720 gives 720 and 720x1280 also gives
            // 720.
            int smallest = s.getHeight()<s.getWidth()?s.getHeight():s.getWidth();
            // A strictly smaller side always wins. On a tie, the current pick is replaced only
            // when it is labelled "original". With "original" at 720 followed by "720p" at 720,
            // the "720p" source is chosen, while "720p" followed by "original" keeps "720p".
            if(smallest<resolution || (smallest==resolution && source!=null && source.getLabel().equals("original"))){
                source = s;
                resolution = smallest;
            }
        }

        return source;
    }

    /**
     * Gets the root URL to use as referrer.
     *
     * @param context the context
     * @return the referrer
     */
    public static String getReferrer(Context context){
        // Any exception from the config lookup is printed and null is returned, so callers must
        // handle a null referrer.
        try {
            return CampusConfig.getInstance(context).getRootURL();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps html into a page with styles and, for MathML, the MathJax script.
     *
     * @param html the html
     * @return the native content html text
     */
    public static String getNativeContentHtmlText(String html){
        // Drop fixed widths
        html = html.replaceAll("width=\"\\d+\"", "").replaceAll("style=\"width: \\d+px;\"", "");

        // The replaceAll calls above remove only width="<digits>" attributes and style="width:
        // <digits>px;" written with that exact spacing; other width styles remain. The img
        // max-width rule here also keeps images within the screen width. A null html throws before
        // this point.
        String HTML_CONTENT_LOAD = "<html><head>"+
                " <meta name=\"viewport\" content=\"width=device-width\">"+
                "<meta name=\"viewport\" content=\"initial-scale=1.0\">"+
                "<style>html { }" +
                "body { font-size: 15px; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica; color: #000000 !important; padding: 10px !important; margin: 0px !important; }" +
                "img { max-width: 100% !important; } h1, h2, h3, h4, h5, h6 { font-weight: normal; font-family: \"HelveticaNeue-Light\", \"Helvetica Neue Light\", \"Helvetica Neue\", Helvetica; color: #000000; }" +
                "h1 { font-size: 28px; }" +
                "h2 { font-size: 22px; }" +
                "h3 { font-size: 20px; }" +
                "h4, h5, h6 { font-size: 17px; }" +
                "</style>";

        // All selectors are scoped under #contentwrap and .twou-syntax-highlight, so they only
        // apply because the body built below carries that id and wraps the content in a div of
        // that class. The first colour set targets pre directly; the second targets pre inside a
        // .syntax element.
        String pygmentCss = "<style>#contentwrap .twou-syntax-highlight pre { white-space: pre; }\n" +
                "#contentwrap #slides div.slide .twou-syntax-highlight { line-height: 120%; }\n" +
                "#contentwrap .oyster.oyster-desktop .presentation .slides .slide .twou-syntax-highlight pre { font-size:11px; line-height:1.3; }\n" +
                "#contentwrap #socraticcontent .twou-syntax-highlight pre { font-size:12px !important; }\n" +
                "#contentwrap .oyster.oyster-desktop .presentation .slides .slide .twou-syntax-highlight pre span.highlight { padding:0; }\n" +
                "#contentwrap .twou-syntax-highlight pre .hll { background-color: #ffffcc }\n" +
                "#contentwrap .twou-syntax-highlight pre  { background: #f0f0f0; }\n" +
                "#contentwrap .twou-syntax-highlight pre .c { color: #60a0b0; font-style: italic } /* Comment */\n" +
                "#contentwrap .twou-syntax-highlight pre .err { border: 1px solid #FF0000 } /* Error */\n" +
                "#contentwrap .twou-syntax-highlight pre .k { color: #007020; font-weight: bold } /* Keyword */\n" +
                "#contentwrap .twou-syntax-highlight pre .o { color: #666666 } /* Operator */\n" +
                "#contentwrap .twou-syntax-highlight pre .cm { color: #60a0b0; font-style: italic } /* Comment.Multiline */\n" +
                "#contentwrap .twou-syntax-highlight pre .cp { color: #007020 } /* Comment.Preproc */\n" +
                "#contentwrap .twou-syntax-highlight pre .c1 { color: #60a0b0; font-style: italic } /* Comment.Single */\n" +
                "#contentwrap .twou-syntax-highlight pre .cs { color: #60a0b0; background-color: #fff0f0 } /* Comment.Special */\n" +
                "#contentwrap .twou-syntax-highlight pre .gd { color: #A00000 } /* Generic.Deleted */\n" +
                "#contentwrap .twou-syntax-highlight pre .ge { font-style: italic } /* Generic.Emph */\n" +
                "#contentwrap .twou-syntax-highlight pre .gr { color: #FF0000 } /* Generic.Error */\n" +
                "#contentwrap .twou-syntax-highlight pre .gh { color: #000080; font-weight: bold } /* Generic.Heading */\n" +
                "#contentwrap .twou-syntax-highlight pre .gi { color: #00A000 } /* Generic.Inserted */\n" +
                "#contentwrap .twou-syntax-highlight pre .go { color: #888888 } /* Generic.Output */\n" +
                "#contentwrap .twou-syntax-highlight pre .gp { color: #c65d09; font-weight: bold } /* Generic.Prompt */\n" +
                "#contentwrap .twou-syntax-highlight pre .gs { font-weight: bold } /* Generic.Strong */\n" +
                "#contentwrap .twou-syntax-highlight pre .gu { color: #800080; font-weight: bold } /* Generic.Subheading */\n" +
                "#contentwrap .twou-syntax-highlight pre .gt { color: #0044DD } /* Generic.Traceback */\n" +
                "#contentwrap .twou-syntax-highlight pre .kc { color: #007020; font-weight: bold } /* Keyword.Constant */\n" +
                "#contentwrap .twou-syntax-highlight pre .kd { color: #007020; font-weight: bold } /* Keyword.Declaration */\n" +
                "#contentwrap .twou-syntax-highlight pre .kn { color: #007020; font-weight: bold } /* Keyword.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .kp { color: #007020 } /* Keyword.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight pre .kr { color: #007020; font-weight: bold } /* Keyword.Reserved */\n" +
                "#contentwrap .twou-syntax-highlight pre .kt { color: #902000 } /* Keyword.Type */\n" +
                "#contentwrap .twou-syntax-highlight pre .m { color: #40a070 } /* Literal.Number */\n" +
                "#contentwrap .twou-syntax-highlight pre .s { color: #4070a0 } /* Literal.String */\n" +
                "#contentwrap .twou-syntax-highlight pre .na { color: #4070a0 } /* Name.Attribute */\n" +
                "#contentwrap .twou-syntax-highlight pre .nb { color: #007020 } /* Name.Builtin */\n" +
                "#contentwrap .twou-syntax-highlight pre .nc { color: #0e84b5; font-weight: bold } /* Name.Class */\n" +
                "#contentwrap .twou-syntax-highlight pre .no { color: #60add5 } /* Name.Constant */\n" +
                "#contentwrap .twou-syntax-highlight pre .nd { color: #555555; font-weight: bold } /* Name.Decorator */\n" +
                "#contentwrap .twou-syntax-highlight pre .ni { color: #d55537; font-weight: bold } /* Name.Entity */\n" +
                "#contentwrap .twou-syntax-highlight pre .ne { color: #007020 } /* Name.Exception */\n" +
                "#contentwrap .twou-syntax-highlight pre .nf { color: #06287e } /* Name.Function */\n" +
                "#contentwrap .twou-syntax-highlight pre .nl { color: #002070; font-weight: bold } /* Name.Label */\n" +
                "#contentwrap .twou-syntax-highlight pre .nn { color: #0e84b5; font-weight: bold } /* Name.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .nt { color: #062873; font-weight: bold } /* Name.Tag */\n" +
                "#contentwrap .twou-syntax-highlight pre .nv { color: #bb60d5 } /* Name.Variable */\n" +
                "#contentwrap .twou-syntax-highlight pre .ow { color: #007020; font-weight: bold } /* Operator.Word */\n" +
                "#contentwrap .twou-syntax-highlight pre .w { color: #bbbbbb } /* Text.Whitespace */\n" +
                "#contentwrap .twou-syntax-highlight pre .mf { color: #40a070 } /* Literal.Number.Float */\n" +
                "#contentwrap .twou-syntax-highlight pre .mh { color: #40a070 } /* Literal.Number.Hex */\n" +
                "#contentwrap .twou-syntax-highlight pre .mi { color: #40a070 } /* Literal.Number.Integer */\n" +
                "#contentwrap .twou-syntax-highlight pre .mo { color: #40a070 } /* Literal.Number.Oct */\n" +
                "#contentwrap .twou-syntax-highlight pre .sb { color: #4070a0 } /* Literal.String.Backtick */\n" +
                "#contentwrap .twou-syntax-highlight pre .sc { color: #4070a0 } /* Literal.String.Char */\n" +
                "#contentwrap .twou-syntax-highlight pre .sd { color: #4070a0; font-style: italic } /* Literal.String.Doc */\n" +
                "#contentwrap .twou-syntax-highlight pre .s2 { color: #4070a0 } /* Literal.String.Double */\n" +
                "#contentwrap .twou-syntax-highlight pre .se { color: #4070a0; font-weight: bold } /* Literal.String.Escape */\n" +
                "#contentwrap .twou-syntax-highlight pre .sh { color: #4070a0 } /* Literal.String.Heredoc */\n" +
                "#contentwrap .twou-syntax-highlight pre .si { color: #70a0d0; font-style: italic } /* Literal.String.Interpol */\n" +
                "#contentwrap .twou-syntax-highlight pre .sx { color: #c65d09 } /* Literal.String.Other */\n" +
                "#contentwrap .twou-syntax-highlight pre .sr { color: #235388 } /* Literal.String.Regex */\n" +
                "#contentwrap .twou-syntax-highlight pre .s1 { color: #4070a0 } /* Literal.String.Single */\n" +
                "#contentwrap .twou-syntax-highlight pre .ss { color: #517918 } /* Literal.String.Symbol */\n" +
                "#contentwrap .twou-syntax-highlight pre .bp { color: #007020 } /* Name.Builtin.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight pre .vc { color: #bb60d5 } /* Name.Variable.Class */\n" +
                "#contentwrap .twou-syntax-highlight pre .vg { color: #bb60d5 } /* Name.Variable.Global */\n" +
                "#contentwrap .twou-syntax-highlight pre .vi { color: #bb60d5 } /* Name.Variable.Instance */\n" +
                "#contentwrap .twou-syntax-highlight pre .il { color: #40a070 } /* Literal.Number.Integer.Long */" +
                ".syntax pre .hll { background-color: #ffffcc }\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre  { background: #f8f8f8; }\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .c { color: #408080; font-style: italic } /* Comment */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .err { border: 1px solid #FF0000 } /* Error */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .k { color: #008000; font-weight: bold } /* Keyword */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .o { color: #666666 } /* Operator */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cm { color: #408080; font-style: italic } /* Comment.Multiline */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cp { color: #BC7A00 } /* Comment.Preproc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .c1 { color: #408080; font-style: italic } /* Comment.Single */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .cs { color: #408080; font-style: italic } /* Comment.Special */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gd { color: #A00000 } /* Generic.Deleted */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ge { font-style: italic } /* Generic.Emph */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gr { color: #FF0000 } /* Generic.Error */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gh { color: #000080; font-weight: bold } /* Generic.Heading */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gi { color: #00A000 } /* Generic.Inserted */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .go { color: #888888 } /* Generic.Output */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gp { color: #000080; font-weight: bold } /* Generic.Prompt */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gs { font-weight: bold } /* Generic.Strong */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gu { color: #800080; font-weight: bold } /* Generic.Subheading */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .gt { color: #0044DD } /* Generic.Traceback */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kc { color: #008000; font-weight: bold } /* Keyword.Constant */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kd { color: #008000; font-weight: bold } /* Keyword.Declaration */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kn { color: #008000; font-weight: bold } /* Keyword.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kp { color: #008000 } /* Keyword.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kr { color: #008000; font-weight: bold } /* Keyword.Reserved */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .kt { color: #B00040 } /* Keyword.Type */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .m { color: #666666 } /* Literal.Number */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s { color: #BA2121 } /* Literal.String */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .na { color: #7D9029 } /* Name.Attribute */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nb { color: #008000 } /* Name.Builtin */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nc { color: #0000FF; font-weight: bold } /* Name.Class */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .no { color: #880000 } /* Name.Constant */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nd { color: #AA22FF } /* Name.Decorator */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ni { color: #999999; font-weight: bold } /* Name.Entity */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ne { color: #D2413A; font-weight: bold } /* Name.Exception */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nf { color: #0000FF } /* Name.Function */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nl { color: #A0A000 } /* Name.Label */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nn { color: #0000FF; font-weight: bold } /* Name.Namespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nt { color: #008000; font-weight: bold } /* Name.Tag */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .nv { color: #19177C } /* Name.Variable */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ow { color: #AA22FF; font-weight: bold } /* Operator.Word */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .w { color: #bbbbbb } /* Text.Whitespace */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mf { color: #666666 } /* Literal.Number.Float */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mh { color: #666666 } /* Literal.Number.Hex */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mi { color: #666666 } /* Literal.Number.Integer */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .mo { color: #666666 } /* Literal.Number.Oct */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sb { color: #BA2121 } /* Literal.String.Backtick */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sc { color: #BA2121 } /* Literal.String.Char */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sd { color: #BA2121; font-style: italic } /* Literal.String.Doc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s2 { color: #BA2121 } /* Literal.String.Double */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .se { color: #BB6622; font-weight: bold } /* Literal.String.Escape */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sh { color: #BA2121 } /* Literal.String.Heredoc */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .si { color: #BB6688; font-weight: bold } /* Literal.String.Interpol */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sx { color: #008000 } /* Literal.String.Other */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .sr { color: #BB6688 } /* Literal.String.Regex */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .s1 { color: #BA2121 } /* Literal.String.Single */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .ss { color: #19177C } /* Literal.String.Symbol */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .bp { color: #008000 } /* Name.Builtin.Pseudo */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vc { color: #19177C } /* Name.Variable.Class */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vg { color: #19177C } /* Name.Variable.Global */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .vi { color: #19177C } /* Name.Variable.Instance */\n" +
                "#contentwrap .twou-syntax-highlight .syntax pre .il { color: #666666 } /* Literal.Number.Integer.Long */\n" +
                ".twou-syntax-highlight .highlight { background-color: #fff98a; .rounded-corners(3px); }</style>";

        // The MathJax script tag is added only when the fragment contains "<math", so pages
        // without MathML load no external script.
        String mathContent = "";
        if(isContainsMathML(html)){
            mathContent = "<script type=\"text/javascript\" async src=\"https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-AMS-MML_HTMLorMML\"></script>";
        }

        // The head holds the base styles, then the highlighting styles, then the optional script,
        // in that order. The body id and the div class must match the selectors in pygmentCss, or
        // none of those rules apply.
        return HTML_CONTENT_LOAD + pygmentCss + mathContent +
                "</head>" +
                "<body id=\"contentwrap\"><div class=\"twou-syntax-highlight\">" +
                html +
                "</div></body></html>";
    }

    /**
     * Check if html contains some of tags - then the text is counted as html
     *
     * @param html the html
     * @return the boolean
     */
    public static boolean isContainsHtml(String html){
        // Null or empty text is reported as plain text.
        if (TextUtils.isEmpty(html)) {
            return false;
        }

        // These are plain case-sensitive substring checks. "<h" also matches <html, <hr and <head,
        // and "</" matches any closing tag, so text containing a literal "</" counts as HTML.
        return html.contains("<p") || html.contains("<br") || html.contains("<div")
                || html.contains("<img") || html.contains("<table") || html.contains("<style")
                || html.contains("<h") || html.contains("<ul>") || html.contains("<li>") || html.contains("</")
                || isContainsMathML(html);
    }

    /**
     * Check if html contains an embed video player
     *
     * @param html the html
     * @return the boolean
     */
    public static boolean isHtmlContainsEmbedVideo(String html) {
        // True when the marker appears anywhere in the text, not only inside a script; null gives
        // false.
        return html != null && html.contains("embedVideoPlayer");
    }

    /**
     * Replace the videoRef value of the embed video player script
     *
     * @param html the html
     * @param videoUrl the new video url
     * @return the processed html
     */
    public static String replaceVideoLinkForEmbedVideo(String html, String videoUrl) {
        // Any exception is printed and the html is returned as it stood, so a failure leaves the
        // page unchanged.
        try {
            // Only the first occurrence of the player marker is used.
            int playerPos = html.indexOf("embedVideoPlayer");
            if (playerPos != -1) {
                // Position right after the last <script before the player
                int scriptPos = 0;
                // Leaves scriptPos one past the '<' of the last "<script" before the player, or at
                // 0 when there is none. With scripts at 10 and 50 and the player at 80, scriptPos
                // ends at 51.
                while (true) {
                    int nextScriptPos = html.indexOf("<script", scriptPos);
                    if (nextScriptPos == -1 || nextScriptPos >= playerPos) break;
                    scriptPos = nextScriptPos + 1;
                }

                // Find video ref
                int videoRefPos = html.indexOf("videoRef: '", scriptPos);
                if (videoRefPos != -1) {
                    // 11 is the length of "videoRef: '", so the start index points at the first
                    // character of the URL.
                    int videoRefStartPos = videoRefPos + 11;
                    // With no closing quote this is -1, the substring below throws, and the html
                    // is returned unchanged.
                    int videoRefEndPos = html.indexOf("'", videoRefStartPos);

                    String oldUrl = html.substring(videoRefStartPos, videoRefEndPos);
                    // String.replace swaps every occurrence of the old URL in the whole page, not
                    // only the one inside the script. An empty value is filled in place.
                    if (oldUrl.isEmpty()) {
                        // Splices the new URL between the quotes, so videoRef: '' becomes
                        // videoRef: 'newUrl'.
                        html = html.substring(0, videoRefStartPos) + videoUrl + html.substring(videoRefEndPos);
                    } else {
                        html = html.replace(oldUrl, videoUrl);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return html;
    }

    /**
     * Get embed video from html
     *
     * @param html the html
     * @return the video item with the rest of the content, or null
     */
    public static EmbedVideoItem getVideoFromHtml(String html) {
        // Two independent attempts run in turn: the embed player script first, then a plain .mp4
        // link. Each is wrapped in its own try, so an exception in the first falls through to the
        // second.
        try {
            int playerPos = html.indexOf("embedVideoPlayer");
            if (playerPos != -1) {
                // Position right after the last <script before the player
                int scriptPos = 0;
                // Same backwards scan as in replaceVideoLinkForEmbedVideo: scriptPos ends one past
                // the '<' of the last "<script" before the player.
                while (true) {
                    int nextScriptPos = html.indexOf("<script", scriptPos);
                    if (nextScriptPos == -1 || nextScriptPos >= playerPos) break;
                    scriptPos = nextScriptPos + 1;
                }

                // Find end of script
                int scriptEndPos = html.indexOf("</script", scriptPos);
                if (scriptEndPos != -1) {
                    // Steps back to the '<' of the opening tag. When no "<script" precedes the
                    // player, scriptPos is 0, this becomes -1, and the substring below throws, so
                    // the mp4 attempt runs instead.
                    int scriptStartPos = scriptPos - 1;
                    // 9 is the length of "</script>", so the slice includes the whole closing tag,
                    // provided '>' follows directly.
                    scriptEndPos += 9;

                    String scriptContent = html.substring(scriptStartPos, scriptEndPos);
                    // The JSON starts at the '{' after the first ", {" (the +2 skips the comma and
                    // space). It ends at the '}' of the first "});" (the +1 keeps the brace). For
                    // embedVideoPlayer('#p', {"videoRef":"v"}); the result is {"videoRef":"v"}.
                    int dataIndexStart = scriptContent.indexOf(", {") + 2;
                    int dataIndexLast = scriptContent.indexOf("});") + 1;

                    String jsonString = scriptContent.substring(dataIndexStart, dataIndexLast);

                    // Gson fills the EmbedVideoItem from the object's keys; malformed JSON throws
                    // and falls through to the mp4 attempt.
                    EmbedVideoItem videoItem = new Gson().fromJson(jsonString, EmbedVideoItem.class);
                    CampusLogger.log(TAG, "video data is " + jsonString);

                    // Move all content without video data
                    videoItem.content = html.replace(scriptContent, "");
                    return videoItem;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //Is it link to mp4 video instead of embed video?
            int videoExtenstionPos = html.indexOf(".mp4");
            if (videoExtenstionPos != -1) {
                videoExtenstionPos += 4;
                // srcLink holds everything up to and including ".mp4", so its last scheme marker
                // is the start of the link that ends there.
                String srcLink = html.substring(0, videoExtenstionPos);
                int videoLinkStartPos = srcLink.lastIndexOf("http://");

                if (videoLinkStartPos == -1 || srcLink.substring(videoLinkStartPos).contains("<a")) {
                    videoLinkStartPos = srcLink.lastIndexOf("https://");
                }

                // If neither scheme is found, the index is -1, this substring throws, and the
                // method returns null.
                String videoLink = srcLink.substring(videoLinkStartPos);
                // Constructed only for validation: a MalformedURLException is caught below and the
                // method returns null.
                new URL(videoLink);

                //Build item
                EmbedVideoItem videoItem = new EmbedVideoItem();
                videoItem.videoRef = videoLink;
                //Remove link tag from data
                int linkStartTag = html.substring(0, videoLinkStartPos).lastIndexOf("<a");
                // Cuts through the first "a>" after the opening tag (the +2 keeps those two
                // characters in the removed part), normally the end of "</a>".
                int linkEndTag = html.indexOf("a>", linkStartTag) + 2;

                // The content is the page with that anchor removed, while the link itself is kept
                // in videoRef.
                videoItem.content = html.substring(0, linkStartTag) + html.substring(linkEndTag);
                return videoItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when neither an embed script nor an .mp4 link could be extracted.
        return null;
    }

    /**
     * Gets subtitles link from the video subtitles items.
     *
     * @param nativeContentVideoSubtitlesItemList the subtitles items
     * @return the subtitles link for video
     */
    public static String getSubtitlesLink(List<NativeContentVideoSubtitlesItem> nativeContentVideoSubtitlesItemList) {
        // An empty string, not null, is returned for a null list or when no item matches.
        String subtitleUrl = "";
        if(nativeContentVideoSubtitlesItemList != null) {
            for (NativeContentVideoSubtitlesItem item : nativeContentVideoSubtitlesItemList) {
                // The first item whose type is exactly "subtitles" wins. Each item's type must be
                // non-null, and its url is returned as-is, even if null.
                if (item.type.equals("subtitles")) {
                    subtitleUrl = item.url;
                    break;
                }
            }
        }
        return subtitleUrl;
    }

    /**
     * Gets webview with content loaded to it.
     *
     * @param context the context
     * @param html content to load
     * @param needProcessLinks whether all links are opened externally, not only youtube ones
     * @return the webview with content
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static WebView getWebViewWithContent(final Context context, String html, final boolean needProcessLinks){
        WebView webView = new WebView(context);
        final WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        // Needed for scripts in the loaded page to run, such as the MathJax tag that
        // getNativeContentHtmlText may add.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);

        // These file-URL access setters exist only from API 16, so older versions skip them.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the WebView load some insecure subresources, such as images,
            // on a secure page, following the platform's rules for that mode.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // A fully transparent background lets the parent view's background show behind the
        // content.
        webView.setBackgroundColor(0x00000000);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A null view is ignored. Otherwise the view is redrawn and re-laid out once
                // loading ends, so its size can follow the finished content.
                if(view == null) return;

                view.invalidate();
                view.requestLayout();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Callback used before API 24; it and the request-based overload below both go
                // through handleUri, so link handling is the same on every version.
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Callback used from API 24 on, receiving the Uri directly from the request.
                return handleUri(request.getUrl());
            }

            private boolean handleUri(Uri uri) {
                // Any scheme containing "file" is handed to another app as ACTION_VIEW with any
                // MIME type, and the WebView does not navigate.
                if(uri.getScheme().contains("file")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setDataAndType(uri, "*/*");
                    context.startActivity(intent);
                    return true;
                }

                // When offline, a dialog is shown and the link is consumed; no navigation or
                // external app is started.
                if(!Utils.isOnline(context)){
                    new MaterialDialogWrapper.Builder(context)
                            .withText(R.string.offline_blt_on_link_click_text)
                            .withPositiveButton(R.string.ok)
                            .withAutoDismiss(true)
                            .build().show();
                    return true;
                }

                String host = uri.getHost();
                // Host matching is by substring, so hosts such as m.youtube.com also count as
                // YouTube links.
                boolean isYoutubeLink = host != null && (host.contains("youtube") || host.contains("youtu.be"));
                // Open youtube links, other links only when needProcessLinks is set
                if(isYoutubeLink || needProcessLinks){
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
                // Every path returns true, so the WebView itself never follows a clicked link.
                return true;
            }
        });

        // A null html leaves the WebView empty, with its settings and client already applied.
        if(html != null) {
            // The root URL serves as the base for relative links and images in the content; the
            // history URL is an empty string.
            webView.loadDataWithBaseURL(CampusConfig.getInstance(context).getRootURL(),
                html, "text/html", "UTF-8", "");
        }
        return webView;
    }

    private static boolean isContainsMathML(String html){
        // A case-sensitive substring check; html must not be null. isContainsHtml calls it only
        // after its empty check.
        return html.contains("<math");
    }

    /**
     * Generates a random name for a recorded video file.
     *
     * @return the video file name
     */
    public static String getVideoFileName() {
        // nextInt(899999) yields 0 to 899998, so after adding 100000 the number runs from 100000
        // to 999998 and always has six digits. Names are random, so two calls can return the same
        // one.
        int random = new Random().nextInt(899999)+100000;
        // No file extension is added here.
        String fileName = "recorded_entry_pid_" + random;
        return fileName;
    }
}
