/*
 * Customizes how a plain chat text message is drawn and how its preview is built. bindView may
 * first promote the current user's own sent message to read once it is more than 30 seconds old.
 * It then runs applyExtras, which reads the message's JSON extra and edits the UIMessage's
 * SpannableStringBuilder in place: keyword coloring, a video or audio call icon at the start or
 * end, and a thumbnail image for messages without text. These edits happen before the superclass
 * bind is called, and the text color is set per direction afterwards. getContentSummary builds the
 * conversation-list preview from the message text or, if there is none, from the extra.
 */
package cn.pelderix.meetoftuhao.module.message.options;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.BitmapLoader;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(
        messageContent = TextMessage.class,
        showReadState = true
)
public class AppTextMessageItemProvider extends TextMessageItemProvider {

    /**
     * Tag for the Log.e calls in the image and color steps; it is the class's simple name.
     */
    private static final String logTag = AppTextMessageItemProvider.class.getSimpleName();

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        // A boolean resource gates the read promotion, so it can be turned off without code
        // changes.
        boolean ifFailedShowRead = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
        long currentTime = System.currentTimeMillis();
        // Age of the message in milliseconds: one sent 45000 ms ago gives true, one sent 10000 ms
        // ago gives false.
        boolean canShowDelay = currentTime - message.getSentTime() > 30000L;
        // Only a message still marked SENT, sent by the current user, is changed. The user id is
        // turned into a string with + "" so it can be compared with the sender id string.
        if (ifFailedShowRead && message.getSentStatus() == Message.SentStatus.SENT && TextUtils.equals(message.getSenderUserId(), MyApplication.getCurrentUserId() + "") && canShowDelay) {
            // This changes the UIMessage object itself, so the later superclass bind sees READ.
            message.setSentStatus(Message.SentStatus.READ);
        }
        // Must run before super.bindView so the builder already holds the icons, colors and
        // thumbnail when the superclass binds it.
        applyExtras(v, content, message);
        super.bindView(v, position, content, message);
        // The cast assumes the item view passed in is a TextView.
        TextView textView = (TextView)v;
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            // Both colors come from looked-up strings passed to Color.parseColor, which throws
            // IllegalArgumentException for a string it cannot parse.
            textView.setTextColor(Color.parseColor(StringLookup.resolve("")));
        } else {
            textView.setTextColor(Color.parseColor(StringLookup.resolve("")));
        }
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        Spannable spannable;
        if (data == null) {
            spannable = null;
        } else {
            String content = data.getContent();

            if (!TextUtils.isEmpty(content)) {
                // Long previews are cut, for example a 250-character message keeps its first 100
                // characters.
                if (content.length() > 100) {
                    content = content.substring(0, 100);
                }
                // Only non-empty text reaches here; an empty text falls to the extra branch below.
                spannable = new SpannableString(AndroidEmoji.ensure(content));
            } else {
                // For a message without text, the preview is a fixed looked-up label, used only
                // when a looked-up key in the extra exists and is not JSON null. Otherwise the
                // summary is null.
                String extra = data.getExtra();
                if (TextUtils.isEmpty(extra)) {
                    spannable = null;
                } else {
                    JSONObject extraJson;
                    try {
                        extraJson = new JSONObject(extra);
                        if (!extraJson.isNull(StringLookup.resolve(""))) {
                            spannable = new SpannableString(StringLookup.resolve(""));
                        } else {
                            spannable = null;
                        }
                    } catch (JSONException e) {
                        // Malformed extra JSON yields a null summary instead of throwing.
                        e.printStackTrace();
                        spannable = null;
                    }
                }
            }
        }
        return spannable;
    }

    /**
     * Handles four optional keys of the extra, each independently. The order matters: keywords are
     * colored before any icon text is inserted. The thumbnail comes last, and because the call
     * icons add text to the builder, appendThumbnail skips any message that just received a call
     * icon.
     */
    private void applyExtras(View v, TextMessage content, UIMessage message) {
        // Nothing is changed unless the extra passes AppUtils2.isValidJson.
        if (AppUtils2.isValidJson(content.getExtra())) {
            try {
                JSONObject extraJson = new JSONObject(content.getExtra());
                if (!extraJson.isNull(StringLookup.resolve(""))) {
                    String keyword = extraJson.optString(StringLookup.resolve(""));
                    // A looked-up default color, replaced when the extra carries its own color
                    // key.
                    String highlightColor = StringLookup.resolve("");
                    if (!extraJson.isNull(StringLookup.resolve(""))) {
                        highlightColor = extraJson.optString(StringLookup.resolve(""));
                    }
                    highlightKeywords(keyword, highlightColor, message);
                }
                if (!extraJson.isNull(StringLookup.resolve(""))) {
                    String videoCallIcon = extraJson.optString(StringLookup.resolve(""));
                    addVideoCallIcon(videoCallIcon, message, v.getContext());
                }
                if (!extraJson.isNull(StringLookup.resolve(""))) {
                    String audioCallIcon = extraJson.optString(StringLookup.resolve(""));
                    addAudioCallIcon(audioCallIcon, message, v.getContext());
                }
                if (!extraJson.isNull(StringLookup.resolve(""))) {
                    String thumbnailUrl = extraJson.optString(StringLookup.resolve(""));
                    appendThumbnail(thumbnailUrl, message, v);
                }
            } catch (JSONException e) {
                // A JSONException stops the remaining steps, but edits already applied to the
                // builder stay.
                e.printStackTrace();
            }
        }
    }

    /**
     * Colors every occurrence of keyword in the message text with highlightColor. The spans are
     * set directly on the builder held by the UIMessage.
     */
    private void highlightKeywords(String keyword, String highlightColor, UIMessage message) {
        SpannableStringBuilder stringBuilder = message.getTextMessageContent();
        String content = stringBuilder.toString();
        // An empty keyword would match at every position, so it returns early, as it does when the
        // text lacks the keyword.
        if (keyword.isEmpty() || !content.contains(keyword)) {
            return;
        }
        int color;
        try {
            // An unparseable color is logged and nothing is colored.
            color = Color.parseColor(highlightColor);
        } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
            Log.e(logTag, e.toString());
            return;
        }
        List<Integer> indexList = new ArrayList<>();
        // Pattern.quote makes regex characters in the keyword literal. Matches do not overlap:
        // "ab" in "abxab" starts at 0 and 3, but "aa" in "aaa" matches only at 0.
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            indexList.add(matcher.start());
        }
        if (indexList.size() > 0) {
            for (int i = 0; i < indexList.size(); i++) {
                // For "abxab" and "ab" this sets spans [0,2) and [3,5). EXCLUSIVE_EXCLUSIVE keeps
                // text inserted at either edge, such as an icon placeholder at index 0, from
                // taking the color.
                stringBuilder.setSpan(new ForegroundColorSpan(color),
                        indexList.get(i), indexList.get(i) + keyword.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Puts the placeholder text videoCallIconText into the message and shows it as a left or right
     * video icon through an ImageSpan over that text.
     */
    private void addVideoCallIcon(String videoCallIconText, UIMessage message, Context context) {
        SpannableStringBuilder stringBuilder = message.getTextMessageContent();
        String content = stringBuilder.toString();
        // Inserting only when the text is absent keeps a rebind of the same UIMessage from adding
        // a second placeholder.
        if (!content.contains(videoCallIconText)) {
            // 发送就插入到末尾，接收就插入到开头
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                stringBuilder.append(videoCallIconText);
            } else {
                stringBuilder.insert(0, videoCallIconText);
            }
        }

        content = stringBuilder.toString();
        // A received "hi" with placeholder "[v]" becomes "[v]hi" with the left icon over [0,3). A
        // sent one becomes "hi[v]" with the right icon over [2,5). If the placeholder already sits
        // only in the middle of the text, no span is set.
        if (content.startsWith(videoCallIconText)) {
            // 左侧，插入到开头；右侧，插入到末尾
            stringBuilder.setSpan(new ImageSpan(context, R.drawable.icon_video_call_left), 0,
                    videoCallIconText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (content.endsWith(videoCallIconText)) {
            stringBuilder.setSpan(new ImageSpan(context, R.drawable.icon_video_call_right),
                    content.length() - videoCallIconText.length(), content.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Works like addVideoCallIcon, but a tab separates the placeholder from the text.
     */
    private void addAudioCallIcon(String audioCallIconText, UIMessage message, Context context) {
        SpannableStringBuilder stringBuilder = message.getTextMessageContent();
        String content = stringBuilder.toString();
        if (!content.contains(audioCallIconText)) {
            // 发送就插入到末尾，接收就插入到开头
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                // Sent "hi" with placeholder "[a]" becomes "hi\t[a]", and the span below covers
                // the last three characters [3,6).
                stringBuilder.append("\t" + audioCallIconText);
            } else {
                // Received "hi" becomes "[a]\thi", so the span covers [0,3) and the tab stays as a
                // gap.
                stringBuilder.insert(0, audioCallIconText + "\t");
            }
        }

        content = stringBuilder.toString();
        if (content.startsWith(audioCallIconText)) {
            // 左侧，插入到开头；右侧，插入到末尾
            stringBuilder.setSpan(new ImageSpan(context, R.drawable.rc_voip_audio_left_cancel), 0,
                    audioCallIconText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (content.endsWith(audioCallIconText)) {
            stringBuilder.setSpan(new ImageSpan(context, R.drawable.rc_voip_audio_left_cancel),
                    content.length() - audioCallIconText.length(), content.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Adds a direction-specific label and an inline image for a message whose text is empty. It
     * tries, in order, a bundled resource named in the URL, a cached bitmap, and a fixed fallback
     * resource.
     */
    private void appendThumbnail(String thumbnailUrl, UIMessage message, View v) {
        SpannableStringBuilder stringBuilder = message.getTextMessageContent();
        // Any existing text, including placeholders added by the call-icon steps, means no
        // thumbnail.
        if (!TextUtils.isEmpty(stringBuilder)) {
            return;
        }

        // A message whose direction is neither SEND nor RECEIVE gets no label, but can still get
        // the image.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            stringBuilder.append(StringLookup.resolve(""));
        } else if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            stringBuilder.append(StringLookup.resolve(""));
        }

        Bitmap bitmap = null;

        // Text size in pixels, used below as the target size for small images.
        int textSize = (int) ((TextView)v).getTextSize();

        try {
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                Uri uri = Uri.parse(thumbnailUrl);
                List<String> segmentList = uri.getPathSegments();
                // The resource name is the last path segment up to a looked-up separator. If the
                // separator is missing, or the URL has no path segments, the exception is caught
                // and the next source is tried.
                String lastSegment = segmentList.get(segmentList.size() - 1);
                lastSegment = lastSegment.substring(0, lastSegment.indexOf(StringLookup.resolve("")));
                bitmap = BitmapLoader.loadResourceBitmap(lastSegment, v.getContext());
            }
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }

        if (bitmap == null) {
            // The URL's cached bitmap is requested at 150 by 150.
            bitmap = BitmapLoader.loadCachedBitmap(thumbnailUrl, 150, 150);
        }

        if (bitmap == null) {
            try {
                bitmap = BitmapLoader.loadResourceBitmap(StringLookup.resolve(""), v.getContext());
            } catch (Exception e) {
                Log.e(logTag, e.toString());
            }
        }

        // If all three sources fail, only the label is appended.
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int scaledWidth = width;
            int scaledHeight = height;
            // Small images are scaled up to the text size, keeping their aspect ratio
            if (width < textSize && height < textSize) {
                // For a text size of 40 and a 20x10 image, the ratios are 2.0 and 4.0; the smaller
                // one wins, giving 40x20. A 50x10 image is not below the text size in both
                // dimensions, so it keeps its size.
                float widthScaledRatio = textSize * 1.0f / scaledWidth;
                float heightScaledRatio = textSize * 1.0f / scaledHeight;
                if (widthScaledRatio < heightScaledRatio) {
                    scaledWidth = textSize;
                    scaledHeight = (int) (scaledHeight * widthScaledRatio);
                } else {
                    scaledWidth = (int) (scaledWidth * heightScaledRatio);
                    scaledHeight = textSize;
                }
            }
            drawable.setBounds(0, 0, scaledWidth, scaledHeight);
            // The 1 is DynamicDrawableSpan.ALIGN_BASELINE, which puts the image on the text
            // baseline.
            ImageSpan span = new ImageSpan(drawable, 1);
            stringBuilder.append("   ");
            // The span covers only the last of the three appended spaces, so two plain spaces
            // separate the label from the image.
            stringBuilder.setSpan(span, stringBuilder.length()-1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
