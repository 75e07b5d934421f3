/*
 * Renders rich-content messages as one of five bubble layouts, chosen by a type field in the
 * message's JSON extra. newView inflates one layout containing all five sub-layouts and keeps
 * their child views in a holder set as the view's tag. bindRichContent shows exactly one
 * sub-layout and hides the other four on every bind, so a reused view never keeps a layout from a
 * previous message. Clicking starts an activity in this app's package with the message URL, and
 * every preview uses the same string resource.
 */
package cn.pelderix.meetoftuhao.module.message.options;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.call.CallManager;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(
        messageContent = RichContentMessage.class,
        showReadState = true
)
public class RichContentItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    /**
     * Child views of all five sub-layouts, grouped by layout, looked up once in newView so
     * bindRichContent does not search the view tree on each bind.
     */
    private static class RichContentViewHolder {
        TextView dateTitle;
        AsyncImageView dateImage;
        RatingBar dateRating;
        TextView dateEnd;
        TextView dateCondition;
        ImageView dateLogo;
        TextView dateTips;
        RelativeLayout dateLayout;
        TextView voiceCallDialBack;
        RelativeLayout voiceCallLayout;
        AsyncImageView chessHead;
        TextView chessTitle;
        TextView chessContent;
        AsyncImageView chessImage;
        RelativeLayout chessLayout;
        TextView bookstoreTitle;
        TextView bookstoreContent;
        LinearLayout bookstoreButton;
        RelativeLayout bookstoreLayout;
        AsyncImageView defaultImage;
        TextView defaultTitle;
        TextView defaultContent;
        RelativeLayout defaultLayout;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage
            message) {
        bindRichContent(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int i, RichContentMessage content, UIMessage uiMessage) {
        openContent(view, i, content, uiMessage);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // One layout holds all five variants; which one is visible is decided only at bind time.
        View bubble = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message_copy, null);
        RichContentViewHolder rich = new RichContentViewHolder();
        rich.dateTitle = (TextView) bubble.findViewById(R.id.rc_item_rich_content_date_title_tv);
        rich.dateImage = (AsyncImageView) bubble.findViewById(R.id.rc_item_rich_date_content_image_iv);
        rich.dateRating = (RatingBar) bubble.findViewById(R.id.rc_item_rich_content_date_rating_bar);

        rich.dateEnd = (TextView) bubble.findViewById(R.id.rc_item_rich_content_date_end_tv);
        rich.dateCondition = (TextView) bubble.findViewById(R.id.rc_item_rich_content_date_condition_tv);
        rich.dateLogo = (ImageView) bubble.findViewById(R.id.rc_item_rich_content_date_logo_iv);
        rich.dateTips = (TextView) bubble.findViewById(R.id.rc_item_rich_content_date_tips_tv);
        rich.dateLayout = (RelativeLayout) bubble.findViewById(R.id.rc_item_rich_content_date_layout);

        rich.voiceCallDialBack = (TextView) bubble.findViewById(R.id.rc_item_rich_content_voice_call_dial_back_tv);
        rich.voiceCallLayout = (RelativeLayout) bubble.findViewById(R.id.rc_item_rich_content_voice_call_layout);

        rich.chessHead = (AsyncImageView) bubble.findViewById(R.id.rc_item_rich_content_chess_head_iv);
        rich.chessTitle = (TextView) bubble.findViewById(R.id.rc_item_rich_content_chess_title_tv);
        rich.chessContent = (TextView) bubble.findViewById(R.id.rc_item_rich_content_chess_content_tv);
        rich.chessImage = (AsyncImageView) bubble.findViewById(R.id.rc_item_rich_chess_content_image_iv);
        rich.chessLayout = (RelativeLayout) bubble.findViewById(R.id.rc_item_rich_content_chess_layout);

        rich.bookstoreTitle = (TextView) bubble.findViewById(R.id.rc_item_rich_content_bookstore_title_tv);
        rich.bookstoreContent = (TextView) bubble.findViewById(R.id.rc_item_rich_content_bookstore_content_tv);
        rich.bookstoreButton = (LinearLayout) bubble.findViewById(R.id.rc_item_rich_content_bookstore_btn);
        rich.bookstoreLayout = (RelativeLayout) bubble.findViewById(R.id.rc_item_rich_content_bookstore_layout);

        rich.defaultTitle = (TextView) bubble.findViewById(R.id.rc_title);
        rich.defaultContent = (TextView) bubble.findViewById(R.id.rc_content);
        rich.defaultImage = (AsyncImageView) bubble.findViewById(R.id.rc_img);
        rich.defaultLayout = (RelativeLayout) bubble.findViewById(R.id.rc_layout);

        // bindRichContent reads this tag back, so item views must come from this newView.
        bubble.setTag(rich);
        return bubble;
    }

    /**
     * Starts an activity whose action is a looked-up string and passes the message URL as a
     * looked-up extra.
     */
    public void openContent(View v, int position, RichContentMessage content, UIMessage data) {
        String action = StringLookup.resolve("");
        Intent intent = new Intent(action);
        // FLAG_ACTIVITY_NEW_TASK allows starting the activity when the view's context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringLookup.resolve(""), content.getUrl());
        // setPackage limits the intent to activities of this app.
        intent.setPackage(v.getContext().getPackageName());
        v.getContext().startActivity(intent);
    }

    /**
     * Maps the extra's type string to 1 to 4, and returns 0 when json is null, the type key is
     * missing or JSON null, or the value matches none of the four looked-up strings. The first
     * matching comparison wins.
     */
    private int parseContentType(JSONObject json) {
        int contentType = 0;
        if (json != null && !json.isNull(StringLookup.resolve(""))) {
            String type = json.optString(StringLookup.resolve(""));
            if (TextUtils.equals(type, StringLookup.resolve(""))) {
                contentType = 1;
            } else if (TextUtils.equals(type, StringLookup.resolve(""))) {
                contentType = 2;
            } else if (TextUtils.equals(type, StringLookup.resolve(""))) {
                contentType = 3;
            } else if (TextUtils.equals(type, StringLookup.resolve(""))) {
                contentType = 4;
            }
        }
        return contentType;
    }

    public void bindRichContent(View v, int position, RichContentMessage content, UIMessage data) {
        RichContentViewHolder rich = (RichContentViewHolder) v.getTag ();
        JSONObject json = null;
        try {
            // A null extra gives a null json. Malformed JSON is printed and json also stays null,
            // so parseContentType returns 0 and the default layout is used.
            json = content.getExtra() == null ? null : new JSONObject(content.getExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each case sets all five layout visibilities, keeping exactly one visible.
        switch (parseContentType(json)) {
            case 1: {
                rich.dateLayout.setVisibility(View.VISIBLE);
                rich.voiceCallLayout.setVisibility(View.GONE);
                rich.chessLayout.setVisibility(View.GONE);
                rich.bookstoreLayout.setVisibility(View.GONE);
                rich.defaultLayout.setVisibility(View.GONE);
                rich.dateTitle.setText(content.getTitle());
                // With an image URL, the image is loaded and sized to 55 dp. Without one, an icon
                // chosen by the extra's category number from MyApplication.categoryIconMap is
                // shown at 35 dp.
                if (!TextUtils.isEmpty(content.getImgUrl())) {
                    rich.dateImage.setResource(content.getImgUrl(), 0);
                    rich.dateImage.getLayoutParams().width = rich.dateImage.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(55);
                } else {
                    int category = json.optInt(StringLookup.resolve(""));
                    int categoryIconResId = (MyApplication.categoryIconMap.get(category));
                    rich.dateImage.setResource("", categoryIconResId);
                    rich.dateImage.getLayoutParams().width = rich.dateImage.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(35);
                }
                int stars = json.optInt(StringLookup.resolve(""));
                // The rating is at least one star: 0 or -2 becomes 1, while 4 stays 4.
                stars = stars > 0 ? stars : 1;
                rich.dateRating.setRating(stars);
                rich.dateEnd.setText(json.optString(StringLookup.resolve("")));
                rich.dateCondition.setText(json.optString(StringLookup.resolve("")));
                // The logo is the app's own launcher icon taken from its ApplicationInfo.
                rich.dateLogo.setImageResource(v.getContext().getApplicationInfo().icon);
                // Sent bubbles use the right-side background and received bubbles the left one;
                // the other cases follow the same rule.
                if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                    rich.dateTips.setText(StringLookup.resolve(""));
                    rich.dateLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    rich.dateTips.setText(StringLookup.resolve(""));
                    rich.dateLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                }
                break;
            }
            case 2: {
                rich.dateLayout.setVisibility(View.GONE);
                rich.voiceCallLayout.setVisibility(View.VISIBLE);
                rich.chessLayout.setVisibility(View.GONE);
                rich.bookstoreLayout.setVisibility(View.GONE);
                rich.defaultLayout.setVisibility(View.GONE);
                // The user to call back is parsed from the same extra JSON that selected this
                // case.
                User user = ResponseParser.parseUser(json);
                // The listener is replaced on every bind, so a reused view calls the user of the
                // message it currently shows.
                rich.voiceCallDialBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A call starts only when the user's register time is present and greater
                        // than 10000; otherwise the click does nothing.
                        if (user.getRegisterTime() != null && user.getRegisterTime() > 10000L) {
                            CallManager.getInstance().startVoiceCall(user);
                        }
                    }
                });
                break;
            }
            case 3: {
                rich.dateLayout.setVisibility(View.GONE);
                rich.voiceCallLayout.setVisibility(View.GONE);
                rich.chessLayout.setVisibility(View.VISIBLE);
                rich.bookstoreLayout.setVisibility(View.GONE);
                rich.defaultLayout.setVisibility(View.GONE);
                String headUrl = json.optString(StringLookup.resolve(""));
                // An empty head URL leaves the head image as it is, and an empty image URL below
                // does the same for the content image.
                if (!TextUtils.isEmpty(headUrl)) {
                    rich.chessHead.setResource(headUrl, 0);
                }
                rich.chessTitle.setText(content.getTitle());
                rich.chessContent.setText(content.getContent());
                if (!TextUtils.isEmpty(content.getImgUrl())) {
                    rich.chessImage.setResource(content.getImgUrl(), 0);
                }
                if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                    rich.chessLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    rich.chessLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                }
                break;
            }
            case 4: {
                rich.dateLayout.setVisibility(View.GONE);
                rich.voiceCallLayout.setVisibility(View.GONE);
                rich.chessLayout.setVisibility(View.GONE);
                rich.bookstoreLayout.setVisibility(View.VISIBLE);
                rich.defaultLayout.setVisibility(View.GONE);
                rich.bookstoreTitle.setText(content.getTitle());
                rich.bookstoreContent.setText(content.getContent());
                if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                    rich.bookstoreLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    rich.bookstoreLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                }
                break;
            }
            default: {
                rich.dateLayout.setVisibility(View.GONE);
                rich.voiceCallLayout.setVisibility(View.GONE);
                rich.chessLayout.setVisibility(View.GONE);
                rich.bookstoreLayout.setVisibility(View.GONE);
                rich.defaultLayout.setVisibility(View.VISIBLE);
                rich.defaultTitle.setText(content.getTitle());
                rich.defaultContent.setText(content.getContent());
                // Unlike the other cases, only null is checked here, so an empty URL is still
                // passed to setResource.
                if (content.getImgUrl() != null) {
                    rich.defaultImage.setResource(content.getImgUrl(), 0);
                }
                if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                    rich.defaultLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    rich.defaultLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                }
                break;
            }
        }
    }

    /**
     * Ignores data and returns the same rich-text string resource for every message, so previews
     * never show the title or content.
     */
    public Spannable buildSummary(RichContentMessage data) {
        Spannable summary;
        summary = new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_rich_text));
        return summary;
    }
}
