/*
 * Fills one chat-list row view from a single MessageInfo. The constructor looks up the row's child
 * views by resource name through MResource and then calls setData, which switches on the message
 * type (chat, gift, enter, star, guard). For each type it sets the text, the gender icon and
 * color, the level badges, a header view, and the row and slider colors. Header views are inflated
 * per message and added to the row's head container. After construction, getMessage, getName and
 * getTextString read back the message, the sender name from body key "n", and the shown text with
 * any gift or star marker cut off.
 */
package com.youku.laifeng.sdk.widget.tab.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.corncop.MResource;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.LevelStatic;
import com.youku.laifeng.libcuteroom.model.data.RoomInfo;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.GiftMessage;
import com.youku.laifeng.libcuteroom.model.socketio.chatdata.MessageInfo;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.Utils;
import com.youku.laifeng.sdk.util.NetworkImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Pairs a row view with the message it shows. All rendering happens inside the constructor, and
 * setData has no other caller, so one holder stands for exactly one message. No method rebinds an
 * existing holder to a different message.
 */
public class ChatBoxItemViewHolder {

    /**
     * Container for the gender icon and color strip. It is set VISIBLE in the ordinary chat, gift,
     * star and guard paths and INVISIBLE in the "gf" branches. Enter rows leave it as the layout
     * inflated it.
     */
    private LinearLayout mGender = null;
    /**
     * Icon chosen from body key "gd" together with mGenderColor. "1" selects the female resources;
     * "0" and every other value, including unexpected ones, select the male resources.
     */
    private ImageView mGenderIcon = null;
    private TextView mGenderColor = null;
    /**
     * Main message text. Several branches cast its layout params to LinearLayout.LayoutParams, so
     * its parent in the row layout must be a LinearLayout or a ClassCastException follows.
     */
    private TextView mChatDetail = null;
    /**
     * Receives the inflated head view through addView in the chat, gift, star and guard paths.
     * Enter rows hide it entirely with GONE.
     */
    private LinearLayout mHeadContainer = null;
    /**
     * Strip colored opposite to the row background. It gets the user color under anchor-colored
     * rows (the gf, isAnchor and enter paths) and the anchor color under user-colored rows.
     */
    private TextView mBottonSlider = null;
    /**
     * Root row view supplied by the caller. It provides the Context for id lookups and the
     * Resources for colors and drawables, and setData sets its background and list layout params.
     */
    private View mChatBg = null;
    /**
     * Obtained from the application Context when the field is initialized, which happens before
     * the constructor body runs. Every head view in this holder is therefore inflated through the
     * application Context rather than the row's Context.
     */
    private LayoutInflater mInflater = (LayoutInflater) LibAppApplication
            .getInstance().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
    /**
     * The header most recently inflated by a branch of setData, then handed to
     * mHeadContainer.addView. Each handled type except enter replaces it with a fresh inflation,
     * so it is null before setData and for enter rows.
     */
    private View mHeadView = null;

    /**
     * Sender name from body key "n", set at the start of each handled case. It stays empty for
     * types the inner switch does not handle. The "gf" branches use it as the header label, and
     * getName returns it.
     */
    private String mName = "";
    /**
     * Ids compared with body key "i" to show or hide the "user_item_ward" marker. The list is
     * stored as given but read only during setData, which runs inside the constructor. Changes the
     * caller makes afterwards therefore do not affect a row that is already built.
     */
    private ArrayList<String> userIds;

    /**
     * The message passed to the constructor. getTextString reads its type to decide which marker,
     * if any, to cut from the displayed text.
     */
    private MessageInfo mMessage = null;

    /**
     * Binds the row by caching its child views, then renders the message immediately. setData
     * calls addView on mHeadContainer for every type except enter and never removes earlier
     * children. Constructing two holders over the same bg view therefore leaves two head views in
     * its container.
     */
    public ChatBoxItemViewHolder(View bg, MessageInfo message, ArrayList<String> userIds) {
        mChatBg = bg;
        mMessage = message;
        this.userIds = userIds;

        // Ids are resolved by name at run time through MResource, using the row's own Context. The
        // row layout must contain each of these ids, because findViewById returns null for an
        // absent view and setData dereferences every field without checks.
        mGender = (LinearLayout) mChatBg
                .findViewById(MResource.getIdByName(mChatBg
                        .getContext(), "id", "chat_item_gender"));
        mGenderIcon = (ImageView) mChatBg
                .findViewById(MResource.getIdByName(mChatBg
                        .getContext(), "id", "chat_item_gender_icon"));
        mGenderColor = (TextView) mChatBg
                .findViewById(MResource.getIdByName(mChatBg
                        .getContext(), "id", "chat_item_gender_color"));
        mChatDetail = (TextView) mChatBg
                .findViewById(MResource.getIdByName(mChatBg
                        .getContext(), "id", "chat_item_message"));
        mHeadContainer = (LinearLayout) mChatBg
                .findViewById(MResource.getIdByName(mChatBg
                        .getContext(), "id", "chat_item_head_container"));
        // The id name differs from the field name; the strip is the view with id "item_slider".
        mBottonSlider = (TextView) mChatBg
                .findViewById(MResource.getIdByName(mChatBg
                        .getContext(), "id", "item_slider"));

        // Must come after all the lookups above, because setData reads every cached view field.
        setData(message);
    }

    /**
     * Appends one inline picture to the current text of mChatDetail: a one-character
     * SpannableString whose character is drawn as the drawable. Because it appends, it must run
     * after the text is set; a later setText would discard the picture. setGuardDetail is the only
     * caller.
     */
    private void addImageSpan() {
        // The single space is only a carrier for the ImageSpan; the span replaces its glyph when
        // drawn, so the plain text gains one trailing space.
        SpannableString spannableString = new SpannableString(" ");
        // The id is looked up against the application Context but the drawable is loaded through
        // the row's Resources; both must resolve the same package for the id to be valid.
        Drawable drawable = mChatBg.getResources()
                .getDrawable(
                        MResource.getIdByName(LibAppApplication.getInstance(),
                                "drawable", "lf_chat_item_tiefen_icon"));
        // ImageSpan draws the drawable within its bounds. These fix it at 15 by 17 dp, converted
        // to pixels by Utils.DpToPx, whatever the drawable's intrinsic size.
        drawable.setBounds(0, 0, Utils.DpToPx(15), Utils.DpToPx(17));
        // ALIGN_BOTTOM places the picture's bottom at the bottom of the line, not on the text
        // baseline.
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The span covers index 0 to 1, exactly the carrier character. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge out of the span.
        spannableString.setSpan(span, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the existing spans of the current text and adds this one after it. For
        // guard rows, the current text is the pledge line that setGuardDetail set just before.
        mChatDetail.append(spannableString);
    }

    /**
     * Renders one message into the cached views. The outer switch has only a default label, so
     * every message source reaches the inner switch on type. Each handled type sets mName, sizes
     * mChatDetail, picks gender resources from "gd", builds or hides a header, colors the row and
     * slider, fills the text and gives the row AbsListView params. Unknown types get only the
     * gravity below.
     */
    private void setData(MessageInfo message) {
        // Applied before the type switch, so it holds for every message, handled or not.
        mChatDetail.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        switch (message.getMesasgeSource()) {
            default:
                // Cases end in break. The "gf" branches break early after their own finishing
                // steps, because the shared tail of their case would call addView again and set
                // mGender VISIBLE.
                switch (message.getType()) {
                    // Plain chat: up to two lines ending in an ellipsis inside a fixed 42 dp
                    // height. One of three headers follows, chosen in order by "gf" equal to "1",
                    // then isAnchor(), then neither.
                    case MessageInfo.TYPE_CHAT: {
                        mName = message.getBodyValueByKey("n");
                        // setHeight fixes the TextView height in pixels. Longer content is cut by
                        // maxLines and the ellipsis instead of growing the row.
                        mChatDetail.setHeight(Utils.DpToPx(42));
                        mChatDetail.setMaxLines(2);
                        mChatDetail.setEllipsize(TextUtils.TruncateAt.END);
                        // The margin is changed on the existing params object, and setLayoutParams
                        // re-applies it so the view requests layout. Chat uses 1 dp here, the same
                        // as star and guard; gifts use 5 dp.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChatDetail
                                .getLayoutParams();
                        layoutParams.bottomMargin = Utils.DpToPx(1);
                        mChatDetail.setLayoutParams(layoutParams);
                        // The pattern matches the tokens f000 to f099, f100 to f107, g000 to g099
                        // and g100 to g107. It is handed to MessageInfo.getMessageDetail with a
                        // null third argument, and the returned SpannableString is shown. The text
                        // is set before the header choice, so all three header branches share it.
                        mChatDetail.setText(message.getMessageDetail(SpannableString.class, "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]",
                                null));
                        // Gender block: "0" picks the male icon and color, "1" the female ones,
                        // and any other value falls back to the male pair. The same three-way
                        // block repeats in each handled case.
                        if (message.getBodyValueByKey("gd").equals("0")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        } else if (message.getBodyValueByKey("gd").equals("1")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_female_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_female"));
                        } else {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        }
                        // A "gf" value of "1" takes this branch before isAnchor is checked. The
                        // sender gets the anchor layout with the network avatar hidden, the super
                        // admin icon shown and no level badge. The branch finishes the row itself
                        // and breaks.
                        if (message.getBodyValueByKey("gf").equals("1")) {
                            // Inflated with a null root, so the layout's root layout_ attributes
                            // are not applied. mHeadContainer supplies default params when the
                            // view is added.
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_anchor"), null);
                            ((NetworkImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_image")))
                                    .setVisibility(View.GONE);
                            // The icon resource and VISIBLE are set explicitly on the super image.
                            // The anchor level badge is then set to GONE, so this header shows no
                            // level whatever "al" holds.
                            ImageView image = (ImageView) mHeadView
                                    .findViewById(MResource.getIdByName(LibAppApplication
                                                    .getInstance(), "id",
                                            "chat_item_head_super_image"));
                            image.setImageResource(MResource.getIdByName(LibAppApplication
                                            .getInstance(), "drawable",
                                    "lf_chat_item_super_admin_icon"));
                            image.setVisibility(View.VISIBLE);
                            ((ImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_lv")))
                                    .setVisibility(View.GONE);
                            ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_name")))
                                    .setText(mName);
                            // Anchor background with the user-colored slider, the same pairing as
                            // the isAnchor branch.
                            mChatBg.setBackgroundColor(mChatBg
                                    .getResources()
                                    .getColor(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "color",
                                                            "lf_chat_item_bg_anchor")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_user")));
                            // Added here because the early break skips the case's shared addView
                            // step.
                            mHeadContainer.addView(mHeadView);
                            // INVISIBLE rather than GONE keeps the gender column's space, so the
                            // text keeps its horizontal position relative to rows that show it.
                            mGender.setVisibility(View.INVISIBLE);
                            // Row params for an AbsListView parent: full parent width and content
                            // height. The same assignment closes every handled case.
                            AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    AbsListView.LayoutParams.WRAP_CONTENT);
                            mChatBg.setLayoutParams(layoutParams1);
                            // Leaves the inner switch, skipping the shared addView, gender and
                            // layout steps below. The outer break then ends setData.
                            break;
                        } else if (message.isAnchor()) {
                            // Sender is the anchor. The anchor layout gets a network avatar from
                            // the room's anchor info instead of the message, plus the anchor level
                            // badge from "al". The name label below uses the message's "n".
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_anchor"), null);
                            NetworkImageView anchorHeadImage = ((NetworkImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_image")));
                            // The default and round-background drawables are set on the
                            // NetworkImageView before setImageUrl is called further down.
                            anchorHeadImage.setImageDefault(mHeadView
                                    .getResources()
                                    .getDrawable(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "drawable",
                                                            "lf_user_default_avatar")));
                            // Round background: "0" selects the male variant and every other "gd"
                            // value the female one. This differs from the gender icon block, which
                            // falls back to male.
                            if (message.getBodyValueByKey("gd").equals("0")) {
                                anchorHeadImage
                                        .setImageRound(mHeadView
                                                .getResources()
                                                .getDrawable(
                                                        MResource
                                                                .getIdByName(
                                                                        LibAppApplication
                                                                                .getInstance(),
                                                                        "drawable",
                                                                        "lf_user_avatar_round_background_male")));
                            } else {
                                anchorHeadImage.setImageRound(mHeadView.getResources().getDrawable(
                                        MResource.getIdByName(LibAppApplication.getInstance(),
                                                "drawable",
                                                "lf_user_avatar_round_background_female")));
                            }
                            // The avatar URL is the room anchor's "faceUrl" from the RoomInfo
                            // singleton, not a field of the message. Every anchor-branch row
                            // therefore shows the current room anchor's face.
                            anchorHeadImage
                                    .setImageUrl(RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("faceUrl"));
                            ImageView alView = (ImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_lv"));
                            // Anchor level badge: "0" hides it. Any other value is looked up in
                            // LevelStatic; the returned bitmap is shown if non-null, otherwise the
                            // badge is hidden. Example: "al" = "5" with a bitmap returned for "5"
                            // shows that bitmap; a null result leaves it GONE.
                            if (!message.getBodyValueByKey("al").equals("0")) {
                                if(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                    alView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                } else {
                                    alView.setVisibility(View.GONE);
                                }
                            } else {
                                alView.setVisibility(View.GONE);
                            }
                            ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_name")))
                                    .setText(message.getBodyValueByKey("n"));
                            // Anchor-colored row with a user-colored slider; the user branch swaps
                            // the pair.
                            mChatBg.setBackgroundColor(mChatBg
                                    .getResources()
                                    .getColor(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "color",
                                                            "lf_chat_item_bg_anchor")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_user")));
                        } else {
                            // Ordinary sender: the user layout with two level badges, the name
                            // from "n", and the ward marker driven by userIds.
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_user"), null);

                            // The two badges read body keys "al" and "l" through
                            // getAnchorLevelById and getUserLevelById respectively, each hidden on
                            // "0" or on a null lookup.
                            ImageView anchorLevelImageView = (ImageView) mHeadView.findViewById(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_user_lv"));
                            ImageView userLevelImageView = (ImageView) mHeadView.findViewById(
                                    MResource.getIdByName(LibAppApplication
                                                    .getInstance(), "id",
                                            "chat_item_head_user_lv"));
                            // Any exception inside the two lookups is caught and ignored. An
                            // exception in the first block skips the second, leaving the user
                            // badge in its inflated state, which the name placement check below
                            // then reads.
                            try {
                                if (!message.getBodyValueByKey("al").equals("0")) {
                                    if (LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                        anchorLevelImageView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                    } else {
                                        anchorLevelImageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    anchorLevelImageView.setVisibility(View.GONE);
                                }

                                if (!message.getBodyValueByKey("l").equals("0")) {
                                    if (LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")) != null) {
                                        userLevelImageView.setImageBitmap(LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")));
                                    } else {
                                        userLevelImageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    userLevelImageView.setVisibility(View.GONE);
                                }
                            } catch (Exception exception) {
                            }

                            TextView userNameTextView = ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id", "chat_item_head_user_name")));

                            userNameTextView.setText(message.getBodyValueByKey("n"));

                            // Only this combination changes the name's position: user badge GONE
                            // and anchor badge VISIBLE puts the name BELOW the anchor badge. When
                            // both are GONE, or the user badge shows, the name keeps its rules
                            // from the layout. The cast requires the name's parent to be a
                            // RelativeLayout.
                            if (userLevelImageView.getVisibility() == View.GONE) {
                                if (anchorLevelImageView
                                        .getVisibility() == View.VISIBLE) {
                                    ((RelativeLayout.LayoutParams) userNameTextView
                                            .getLayoutParams()).addRule(
                                            RelativeLayout.BELOW,
                                            anchorLevelImageView.getId());
                                    userNameTextView
                                            .setLayoutParams((RelativeLayout.LayoutParams) userNameTextView
                                                    .getLayoutParams());
                                }
                            }
                            // User rows swap the colors: user background with an anchor-colored
                            // slider.
                            mChatBg.setBackgroundColor(mChatBg.getResources().getColor(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "color",
                                            "lf_chat_item_bg_user")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_anchor")));
                            // The ward marker shows only when the sender id from "i" is in
                            // userIds. contains compares with equals, so ids must match exactly as
                            // strings.
                            ImageView ward = (ImageView) mHeadView.findViewById(MResource.getIdByName(
                                    LibAppApplication.getInstance(), "id", "user_item_ward"));
                            if(userIds.contains(message.getBodyValueByKey("i"))) {
                                ward.setVisibility(View.VISIBLE);
                            } else {
                                ward.setVisibility(View.GONE);
                            }
                        }
                        // Shared tail for the isAnchor and user branches. The "gf" branch breaks
                        // before reaching it.
                        mHeadContainer.addView(mHeadView);
                        // Both branches that reach here show the gender column, undoing nothing
                        // set earlier in this holder.
                        mGender.setVisibility(View.VISIBLE);
                        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT);
                        mChatBg.setLayoutParams(layoutParams1);
                        break;
                    }
                    // Gift: the same three-way header choice as chat, but with a 5 dp bottom
                    // margin and no line limit or ellipsis. The text is built from a gift file
                    // path and a gift marker pattern.
                    case MessageInfo.TYPE_GIFT: {
                        mName = message.getBodyValueByKey("n");
                        mChatDetail.setHeight(Utils.DpToPx(42));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChatDetail
                                .getLayoutParams();
                        // 5 dp, against the 1 dp used by the chat, star and guard cases.
                        layoutParams.bottomMargin = Utils.DpToPx(5);
                        mChatDetail.setLayoutParams(layoutParams);

                        if (message.getBodyValueByKey("gd").equals("0")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        } else if (message.getBodyValueByKey("gd").equals("1")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_female_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_female"));
                        } else {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        }
                        // The "gf" sender for gifts, built as in chat. The gift text is set inside
                        // this branch because its early break skips the case's shared text step.
                        if (message.getBodyValueByKey("gf").equals("1")) {
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_anchor"), null);
                            ((NetworkImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_image")))
                                    .setVisibility(View.GONE);
                            ImageView image = (ImageView) mHeadView
                                    .findViewById(MResource.getIdByName(LibAppApplication
                                                    .getInstance(), "id",
                                            "chat_item_head_super_image"));
                            image.setImageResource(MResource.getIdByName(LibAppApplication
                                            .getInstance(), "drawable",
                                    "lf_chat_item_super_admin_icon"));
                            image.setVisibility(View.VISIBLE);
                            ((ImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_lv")))
                                    .setVisibility(View.GONE);
                            ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_name")))
                                    .setText(mName);
                            mChatBg.setBackgroundColor(mChatBg
                                    .getResources()
                                    .getColor(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "color",
                                                            "lf_chat_item_bg_anchor")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_user")));
                            mHeadContainer.addView(mHeadView);
                            mGender.setVisibility(View.INVISIBLE);
                            // The cast requires every gift-type message to be a GiftMessage; any
                            // other MessageInfo throws ClassCastException here. Body key "g" gives
                            // the gift id.
                            String itemGalleryId = ((GiftMessage) message)
                                    .getBodyValueByKey("g");
                            // Gift path: gifts directory, separator, fixed prefix, then the id.
                            // Example: directory "/d/gifts" and "g" = "12" give
                            // "/d/gifts/xingmeng_gift_12".
                            String itemId = FileUtils.getInstance()
                                    .getGiftsDirPath()
                                    + File.separator
                                    + "xingmeng_gift_" + itemGalleryId;
                            // The pattern matches the prefix followed by one or more digits, e.g.
                            // "xingmeng_gift_12", and the path goes in as the third argument.
                            // getTextString later cuts the displayed text at this prefix, so it
                            // expects the prefix in the plain text.
                            SpannableString spannableString = message
                                    .getMessageDetail(SpannableString.class,
                                            "xingmeng_gift_[0-9]{1,}", itemId);
                            mChatDetail.setText(spannableString);
                            AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    AbsListView.LayoutParams.WRAP_CONTENT);
                            mChatBg.setLayoutParams(layoutParams1);
                            break;
                        } else if (message.isAnchor()) {
                            // Anchor header for gifts, as in chat, except that the name label
                            // below takes the room's "nickName" instead of the message's "n".
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_anchor"), null);
                            NetworkImageView anchorHeadImage = ((NetworkImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_image")));
                            anchorHeadImage.setImageDefault(mHeadView
                                    .getResources()
                                    .getDrawable(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "drawable",
                                                            "lf_user_default_avatar")));
                            if (message.getBodyValueByKey("gd").equals("0")) {
                                anchorHeadImage
                                        .setImageRound(mHeadView
                                                .getResources()
                                                .getDrawable(
                                                        MResource
                                                                .getIdByName(
                                                                        LibAppApplication
                                                                                .getInstance(),
                                                                        "drawable",
                                                                        "lf_user_avatar_round_background_male")));
                            } else {
                                anchorHeadImage.setImageRound(mHeadView.getResources().getDrawable(
                                        MResource.getIdByName(LibAppApplication.getInstance(),
                                                "drawable",
                                                "lf_user_avatar_round_background_female")));
                            }
                            anchorHeadImage
                                    .setImageUrl(RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("faceUrl"));
                            // Same "al" rule as chat: "0" or a null bitmap hides the badge.
                            ImageView alView = (ImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_lv"));
                            if (!message.getBodyValueByKey("al").equals("0")) {
                                if(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                    alView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                } else {
                                    alView.setVisibility(View.GONE);
                                }
                            } else {
                                alView.setVisibility(View.GONE);
                            }
                            ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_name")))
                                    .setText(RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("nickName"));
                            // Anchor colors, identical to the chat anchor branch.
                            mChatBg.setBackgroundColor(mChatBg
                                    .getResources()
                                    .getColor(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "color",
                                                            "lf_chat_item_bg_anchor")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_user")));
                        } else {
                            // User header for gifts. Unlike chat, star and guard, the level
                            // lookups below sit outside any try block, so an exception from them
                            // leaves the constructor.
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_user"), null);
                            ImageView anchorLevelImageView = (ImageView) mHeadView.findViewById(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_user_lv"));
                            ImageView userLevelImageView = (ImageView) mHeadView.findViewById(
                                    MResource.getIdByName(LibAppApplication
                                                    .getInstance(), "id",
                                            "chat_item_head_user_lv"));

                            // "al" drives the anchor badge and "l" the user badge, each hidden on
                            // "0" or on a null LevelStatic result.
                            if (!message.getBodyValueByKey("al").equals("0")) {
                                if (LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                    anchorLevelImageView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                } else {
                                    anchorLevelImageView.setVisibility(View.GONE);
                                }
                            } else {
                                anchorLevelImageView.setVisibility(View.GONE);
                            }

                            if (!message.getBodyValueByKey("l").equals("0")) {
                                if (LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")) != null) {
                                    userLevelImageView.setImageBitmap(LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")));
                                } else {
                                    userLevelImageView.setVisibility(View.GONE);
                                }
                            } else {
                                userLevelImageView.setVisibility(View.GONE);
                            }
                            TextView userNameTextView = ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id", "chat_item_head_user_name")));

                            userNameTextView.setText(message.getBodyValueByKey("n"));

                            // Same placement rule as chat: the name moves BELOW the anchor badge
                            // only when the user badge is GONE and the anchor badge VISIBLE.
                            if (userLevelImageView.getVisibility() == View.GONE) {
                                if (anchorLevelImageView
                                        .getVisibility() == View.VISIBLE) {
                                    ((RelativeLayout.LayoutParams) userNameTextView
                                            .getLayoutParams()).addRule(
                                            RelativeLayout.BELOW,
                                            anchorLevelImageView.getId());
                                    userNameTextView
                                            .setLayoutParams((RelativeLayout.LayoutParams) userNameTextView
                                                    .getLayoutParams());
                                }
                            }
                            mChatBg.setBackgroundColor(mChatBg.getResources().getColor(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "color",
                                            "lf_chat_item_bg_user")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_anchor")));
                            ImageView ward = (ImageView) mHeadView.findViewById(MResource.getIdByName(
                                    LibAppApplication.getInstance(), "id", "user_item_ward"));
                            // Ward marker shown only for ids present in userIds.
                            if(userIds.contains(message.getBodyValueByKey("i"))) {
                                ward.setVisibility(View.VISIBLE);
                            } else {
                                ward.setVisibility(View.GONE);
                            }
                        }
                        // Shared tail: header added, gender shown, then the gift text built
                        // exactly as in the "gf" branch.
                        mHeadContainer.addView(mHeadView);
                        mGender.setVisibility(View.VISIBLE);
                        // Recomputed for the isAnchor and user paths, with the same GiftMessage
                        // cast and path layout as above.
                        String itemGalleryId = ((GiftMessage) message)
                                .getBodyValueByKey("g");
                        String itemId = FileUtils.getInstance()
                                .getGiftsDirPath()
                                + File.separator
                                + "xingmeng_gift_" + itemGalleryId;
                        // Same pattern and path argument as the "gf" branch, so getTextString
                        // finds the same prefix for every gift row.
                        SpannableString spannableString = message
                                .getMessageDetail(SpannableString.class,
                                        "xingmeng_gift_[0-9]{1,}", itemId);
                        mChatDetail.setText(spannableString);
                        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT);
                        mChatBg.setLayoutParams(layoutParams1);
                        break;
                    }
                    // Enter notice: no header. The row's own inline level badges and welcome label
                    // are used, and the head container is hidden. The gender block still runs.
                    case MessageInfo.TYPE_ENTER: {
                        mName = message.getBodyValueByKey("n");
                        // 34 dp, shorter than the 42 dp of chat, gift and guard. Enter leaves the
                        // margin, line limit and ellipsis untouched.
                        mChatDetail.setHeight(Utils.DpToPx(34));
                        if (message.getBodyValueByKey("gd").equals("0")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        } else if (message.getBodyValueByKey("gd").equals("1")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_female_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_female"));
                        } else {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        }

                        // These badges and the welcome label live in the row layout itself, found
                        // through mChatBg, not in an inflated header.
                        ImageView anchorLevelIV = (ImageView) mChatBg.findViewById(MResource.getIdByName(LibAppApplication.getInstance(),
                                "id", "chat_item_text_anchor_lv"));
                        ImageView userLevelIV = (ImageView) mChatBg.findViewById(MResource.getIdByName(LibAppApplication.getInstance(),
                                "id", "chat_item_text_user_lv"));
                        ((TextView) mChatBg.findViewById(MResource.getIdByName(LibAppApplication.getInstance(),
                                "id", "chat_item_text_welcome"))).setVisibility(View.VISIBLE);
                        // Integer.valueOf parses "al", and values below 1 hide the badge, e.g. "0"
                        // or "-2". A value that is not an integer throws NumberFormatException,
                        // and this case has no try block.
                        if (Integer.valueOf(message.getBodyValueByKey("al")) < 1) {
                            anchorLevelIV.setVisibility(View.GONE);
                        }
                        else {
                            if (LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                anchorLevelIV.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                            } else {
                                anchorLevelIV.setVisibility(View.GONE);
                            }
                            anchorLevelIV.setVisibility(View.VISIBLE);
                        }

                        // Same parse and below-1 test for the user level from "l".
                        if (Integer.valueOf(message.getBodyValueByKey("l")) < 1) {
                            userLevelIV.setVisibility(View.GONE);
                        } else {
                            if (LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")) != null) {
                                userLevelIV.setImageBitmap(LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")));
                            } else {
                                userLevelIV.setVisibility(View.GONE);
                            }
                            userLevelIV.setVisibility(View.VISIBLE);
                        }
                        // The no-argument getMessageDetail supplies the text, with no marker
                        // pattern.
                        mChatDetail.setText(message.getMessageDetail());
                        // GONE removes the header space entirely; no head view is inflated for
                        // enter rows.
                        mHeadContainer.setVisibility(View.GONE);
                        // Anchor background with a user slider, the pairing also used by
                        // anchor-branch rows.
                        mChatBg.setBackgroundColor(mChatBg.getResources()
                                .getColor(MResource.getIdByName(
                                        LibAppApplication.getInstance(),
                                        "color", "lf_chat_item_bg_anchor")));
                        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT);
                        mChatBg.setLayoutParams(layoutParams1);
                        mBottonSlider.setBackgroundColor(mChatBg.getResources()
                                .getColor(
                                        MResource.getIdByName(
                                                LibAppApplication.getInstance(),
                                                "color",
                                                "lf_chat_item_bg_user")));
                        // The ward marker here comes from the row layout, not a header, with the
                        // same userIds test on "i".
                        ImageView ward = (ImageView) mChatBg.findViewById(MResource.getIdByName(
                                LibAppApplication.getInstance(), "id", "user_item_ward"));
                        if(userIds.contains(message.getBodyValueByKey("i"))) {
                            ward.setVisibility(View.VISIBLE);
                        } else {
                            ward.setVisibility(View.GONE);
                        }
                        break;
                    }
                    // Star: a single line ellipsized at the start, and text built with the
                    // "livehouse_gift_star" pattern. The header choice is the same three-way test
                    // as chat and gift.
                    case MessageInfo.TYPE_STAR: {
                        mName = message.getBodyValueByKey("n");
                        mChatDetail.setHeight(Utils.DpToPx(34));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChatDetail
                                .getLayoutParams();
                        layoutParams.bottomMargin = Utils.DpToPx(1);
                        mChatDetail.setLayoutParams(layoutParams);
                        // One line with TruncateAt.START: an over-long line loses its beginning
                        // and keeps its end on screen.
                        mChatDetail.setMaxLines(1);
                        mChatDetail.setEllipsize(TextUtils.TruncateAt.START);
                        if (message.getBodyValueByKey("gd").equals("0")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        } else if (message.getBodyValueByKey("gd").equals("1")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_female_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_female"));
                        } else {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        }
                        // The "gf" sender for stars; as with gifts, this branch sets its own text
                        // before breaking.
                        if (message.getBodyValueByKey("gf").equals("1")) {
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_anchor"), null);
                            ((NetworkImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_image")))
                                    .setVisibility(View.GONE);
                            ImageView image = (ImageView) mHeadView
                                    .findViewById(MResource.getIdByName(LibAppApplication
                                                    .getInstance(), "id",
                                            "chat_item_head_super_image"));
                            image.setImageResource(MResource.getIdByName(LibAppApplication
                                            .getInstance(), "drawable",
                                    "lf_chat_item_super_admin_icon"));
                            image.setVisibility(View.VISIBLE);
                            ((ImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_lv")))
                                    .setVisibility(View.GONE);
                            ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_name")))
                                    .setText(mName);
                            mChatBg.setBackgroundColor(mChatBg
                                    .getResources()
                                    .getColor(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "color",
                                                            "lf_chat_item_bg_anchor")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_user")));
                            // Gender hidden with INVISIBLE, keeping its space; here it is done
                            // before addView, the reverse of the gift branch, with the same
                            // result.
                            mGender.setVisibility(View.INVISIBLE);
                            mHeadContainer.addView(mHeadView);
                            // Set here because the early break skips the case's shared text step.
                            // getTextString cuts the shown text at this marker.
                            mChatDetail
                                    .setText(message
                                            .getMessageDetail(
                                                    SpannableString.class,
                                                    "livehouse_gift_star",
                                                    null));
                            AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    AbsListView.LayoutParams.WRAP_CONTENT);
                            mChatBg.setLayoutParams(layoutParams1);
                            break;
                        } else if (message.isAnchor()) {
                            // Anchor header for stars; the name label comes from the room's
                            // "nickName", as for gifts.
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_anchor"), null);
                            NetworkImageView anchorHeadImage = ((NetworkImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_image")));
                            anchorHeadImage.setImageDefault(mHeadView
                                    .getResources()
                                    .getDrawable(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "drawable",
                                                            "lf_user_default_avatar")));
                            if (message.getBodyValueByKey("gd").equals("0")) {
                                anchorHeadImage
                                        .setImageRound(mHeadView
                                                .getResources()
                                                .getDrawable(
                                                        MResource
                                                                .getIdByName(
                                                                        LibAppApplication
                                                                                .getInstance(),
                                                                        "drawable",
                                                                        "lf_user_avatar_round_background_male")));
                            } else {
                                anchorHeadImage.setImageRound(mHeadView.getResources().getDrawable(
                                        MResource.getIdByName(LibAppApplication.getInstance(),
                                                "drawable",
                                                "lf_user_avatar_round_background_female")));
                            }
                            anchorHeadImage
                                    .setImageUrl(RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("faceUrl"));
                            ImageView alView = (ImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_lv"));
                            // Same "al" rule: "0" or a null bitmap hides the anchor badge.
                            if (!message.getBodyValueByKey("al").equals("0")) {
                                if(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                    alView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                } else {
                                    alView.setVisibility(View.GONE);
                                }
                            } else {
                                alView.setVisibility(View.GONE);
                            }
                            ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_name")))
                                    .setText(RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("nickName"));
                            mChatBg.setBackgroundColor(mChatBg
                                    .getResources()
                                    .getColor(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "color",
                                                            "lf_chat_item_bg_anchor")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_user")));
                        } else {
                            // User header for stars, with the level lookups in a try block as in
                            // chat.
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_user"), null);
                            ImageView anchorLevelImageView = (ImageView) mHeadView.findViewById(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_user_lv"));
                            ImageView userLevelImageView = (ImageView) mHeadView.findViewById(
                                    MResource.getIdByName(LibAppApplication
                                                    .getInstance(), "id",
                                            "chat_item_head_user_lv"));
                            // Exceptions from either lookup are ignored; a failure in the first
                            // skips the second.
                            try {
                                if (!message.getBodyValueByKey("al").equals("0")) {
                                    if (LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                        anchorLevelImageView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                    } else {
                                        anchorLevelImageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    anchorLevelImageView.setVisibility(View.GONE);
                                }

                                if (!message.getBodyValueByKey("l").equals("0")) {
                                    if (LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")) != null) {
                                        userLevelImageView.setImageBitmap(LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")));
                                    } else {
                                        userLevelImageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    userLevelImageView.setVisibility(View.GONE);
                                }
                            } catch (Exception exception) {

                            }

                            TextView userNicknameTextView = ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id", "chat_item_head_user_name")));
                            userNicknameTextView.setText(message.getBodyValueByKey("n"));
                            // Name moves BELOW the anchor badge only when the user badge is GONE
                            // and the anchor badge VISIBLE.
                            if (userLevelImageView.getVisibility() == View.GONE) {
                                if (anchorLevelImageView
                                        .getVisibility() == View.VISIBLE) {
                                    ((RelativeLayout.LayoutParams) userNicknameTextView
                                            .getLayoutParams()).addRule(
                                            RelativeLayout.BELOW,
                                            anchorLevelImageView.getId());
                                    userNicknameTextView
                                            .setLayoutParams((RelativeLayout.LayoutParams) userNicknameTextView
                                                    .getLayoutParams());
                                }
                            }
                            mChatBg.setBackgroundColor(mChatBg.getResources().getColor(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "color",
                                            "lf_chat_item_bg_user")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_anchor")));
                            ImageView ward = (ImageView) mHeadView.findViewById(MResource.getIdByName(
                                    LibAppApplication.getInstance(), "id", "user_item_ward"));
                            // Ward marker shown only for ids present in userIds.
                            if(userIds.contains(message.getBodyValueByKey("i"))) {
                                ward.setVisibility(View.VISIBLE);
                            } else {
                                ward.setVisibility(View.GONE);
                            }
                        }
                        mHeadContainer.addView(mHeadView);
                        mGender.setVisibility(View.VISIBLE);
                        // Shared tail text for the isAnchor and user paths, using the same marker
                        // pattern as the "gf" branch.
                        mChatDetail.setText(message.getMessageDetail(
                                SpannableString.class,
                                "livehouse_gift_star", null));
                        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT);
                        mChatBg.setLayoutParams(layoutParams1);
                        break;
                    }
                    // Guard: the text comes from setGuardDetail, not from the message. There is no
                    // "gf" branch, so only the anchor or user header is built.
                    case MessageInfo.TYPE_GUARD: {
                        mName = message.getBodyValueByKey("n");
                        // 42 dp with a 1 dp margin, as in chat, but without the two-line limit or
                        // ellipsis.
                        mChatDetail.setHeight(Utils.DpToPx(42));
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChatDetail
                                .getLayoutParams();
                        layoutParams.bottomMargin = Utils.DpToPx(1);
                        mChatDetail.setLayoutParams(layoutParams);
                        // Builds the pledge line from the room anchor's nickname and appends the
                        // inline icon. Nothing in this text is read from the message.
                        setGuardDetail();
                        if (message.getBodyValueByKey("gd").equals("0")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        } else if (message.getBodyValueByKey("gd").equals("1")) {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_female_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_female"));
                        } else {
                            mGenderIcon
                                    .setImageResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "drawable",
                                                    "lf_chat_item_gender_male_icon"));
                            mGenderColor
                                    .setBackgroundResource(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "color",
                                                    "lf_chat_item_gender_male"));
                        }
// 主播的主播等级
                        if (message.isAnchor()) {
                            // Anchor header for guard rows, labelled with the message's "n" as in
                            // chat.
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_anchor"), null);
                            NetworkImageView anchorHeadImage = ((NetworkImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_image")));
                            anchorHeadImage.setImageDefault(mHeadView
                                    .getResources()
                                    .getDrawable(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "drawable",
                                                            "lf_user_default_avatar")));
                            if (message.getBodyValueByKey("gd").equals("0")) {
                                anchorHeadImage
                                        .setImageRound(mHeadView
                                                .getResources()
                                                .getDrawable(
                                                        MResource
                                                                .getIdByName(
                                                                        LibAppApplication
                                                                                .getInstance(),
                                                                        "drawable",
                                                                        "lf_user_avatar_round_background_male")));
                            } else {
                                anchorHeadImage.setImageRound(mHeadView.getResources().getDrawable(
                                        MResource.getIdByName(LibAppApplication.getInstance(),
                                                "drawable",
                                                "lf_user_avatar_round_background_female")));
                            }
                            anchorHeadImage
                                    .setImageUrl(RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("faceUrl"));
                            // Same "al" rule as the other anchor headers.
                            ImageView alView = (ImageView) mHeadView
                                    .findViewById(MResource
                                            .getIdByName(
                                                    LibAppApplication
                                                            .getInstance(),
                                                    "id",
                                                    "chat_item_head_anchor_lv"));
                            if (!message.getBodyValueByKey("al").equals("0")) {
                                if (LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                    alView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                } else {
                                    alView.setVisibility(View.GONE);
                                }
                            } else {
                                alView.setVisibility(View.GONE);
                            }


                            ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id",
                                            "chat_item_head_anchor_name")))
                                    .setText(message.getBodyValueByKey("n"));
                            // Anchor background with a user slider.
                            mChatBg.setBackgroundColor(mChatBg
                                    .getResources()
                                    .getColor(
                                            MResource
                                                    .getIdByName(
                                                            LibAppApplication
                                                                    .getInstance(),
                                                            "color",
                                                            "lf_chat_item_bg_anchor")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_user")));
                        } else {
                            // User header for guard rows. The ward marker is shown unconditionally
                            // below, and the name placement has an extra fallback.
                            mHeadView = mInflater.inflate(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "layout",
                                            "lf_chat_item_head_user"), null);
                            ImageView anchorLevelImageView = (ImageView) mHeadView.findViewById(MResource.getIdByName(
                                    LibAppApplication.getInstance(), "id", "chat_item_head_anchor_user_lv"));
                            ImageView userLevelImageView = (ImageView) mHeadView.findViewById(MResource.getIdByName(
                                    LibAppApplication.getInstance(), "id", "chat_item_head_user_lv"));

                            // Exceptions from the level lookups are ignored, as in chat and star.
                            try {
                                if (!message.getBodyValueByKey("al").equals("0")) {
                                    if (LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")) != null) {
                                        anchorLevelImageView.setImageBitmap(LevelStatic.getInstance().getAnchorLevelById(message.getBodyValueByKey("al")));
                                    } else {
                                        anchorLevelImageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    anchorLevelImageView.setVisibility(View.GONE);
                                }

                                if (!message.getBodyValueByKey("l").equals("0")) {
                                    if (LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")) != null) {
                                        userLevelImageView.setImageBitmap(LevelStatic.getInstance().getUserLevelById(message.getBodyValueByKey("l")));
                                    } else {
                                        userLevelImageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    userLevelImageView.setVisibility(View.GONE);
                                }
                            } catch (Exception exception) {

                            }

                            TextView userNameTextView = ((TextView) mHeadView
                                    .findViewById(MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "id", "chat_item_head_user_name")));
                            userNameTextView.setText(message.getBodyValueByKey("n"));

                            ImageView ward = (ImageView) mHeadView.findViewById(MResource.getIdByName(
                                    LibAppApplication.getInstance(), "id", "user_item_ward"));
                            // Shown for every guard sender, without consulting userIds.
                            ward.setVisibility(View.VISIBLE);

                            // Name placement when the user badge is GONE: BELOW the anchor badge
                            // if that is VISIBLE, otherwise BELOW the ward marker, which is
                            // visible here. A visible user badge leaves the layout rules
                            // untouched.
                            if (userLevelImageView.getVisibility() == View.GONE) {
                                if (anchorLevelImageView
                                        .getVisibility() == View.VISIBLE) {
                                    ((RelativeLayout.LayoutParams) userNameTextView
                                            .getLayoutParams()).addRule(
                                            RelativeLayout.BELOW,
                                            anchorLevelImageView.getId());
                                    userNameTextView
                                            .setLayoutParams((RelativeLayout.LayoutParams) userNameTextView
                                                    .getLayoutParams());
                                } else {
                                    ((RelativeLayout.LayoutParams) userNameTextView
                                            .getLayoutParams()).addRule(
                                            RelativeLayout.BELOW,
                                            ward.getId());
                                    userNameTextView
                                            .setLayoutParams((RelativeLayout.LayoutParams) userNameTextView
                                                    .getLayoutParams());
                                }
                            }
                            mChatBg.setBackgroundColor(mChatBg.getResources().getColor(
                                    MResource.getIdByName(
                                            LibAppApplication.getInstance(),
                                            "color",
                                            "lf_chat_item_bg_user")));
                            mBottonSlider
                                    .setBackgroundColor(mChatBg.getResources()
                                            .getColor(
                                                    MResource
                                                            .getIdByName(
                                                                    LibAppApplication
                                                                            .getInstance(),
                                                                    "color",
                                                                    "lf_chat_item_bg_anchor")));
                        }
                        // Shared tail for both guard headers.
                        mHeadContainer.addView(mHeadView);
                        mGender.setVisibility(View.VISIBLE);
                        AbsListView.LayoutParams layoutParams1 = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT);
                        mChatBg.setLayoutParams(layoutParams1);
                        break;
                    }
                    // Unhandled types: mName stays empty and only the gravity set at the top is
                    // applied.
                    default:
                        break;
                }
                // Ends the outer switch, which has only this default label.
                break;
        }
    }

    /**
     * Builds a two-part colored line and then appends the inline icon through addImageSpan. The
     * first part is a fixed Chinese pledge sentence; the second is the room anchor's nickname in
     * quotes followed by two spaces. Each part gets its own ForegroundColorSpan placed by a
     * running character offset.
     */
    private void setGuardDetail() {
        String name = "";
        // Without room info the name stays empty, so the second part is just two quote marks and
        // two spaces, 4 characters.
        if (RoomInfo.getInstance().getRoomInfo() != null) {
            name = RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey(
                    "nickName");
        }
        // Second part: quote, name, quote, two spaces. Example: name "abc" gives a 7-character
        // part.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\"");
        stringBuffer.append(name);
        stringBuffer.append("\"  ");

        // names[i] is paired with colorIds[i] in the span loop, so the two arrays must keep the
        // same length and order.
        String names[] = new String[]{"我在此宣誓，要一直守护着",
                stringBuffer.toString()};

        // Resource ids, not colors; getColor resolves them inside the loop.
        int guardBarTitleTextColor = MResource.getIdByName(LibAppApplication
                        .getInstance(), "color",
                "lf_chat_item_guard_bar_title_text");
        int guardBarMaleColor = MResource.getIdByName(LibAppApplication
                .getInstance(), "color", "lf_chat_item_gender_male");

        // Part 0 gets the guard title text color, part 1 the male gender color.
        int[] colorIds = new int[]{guardBarTitleTextColor, guardBarMaleColor};

        StringBuffer stringBufferAll = new StringBuffer();

        // Concatenates the parts so that the builder holds the full plain text before any span is
        // placed.
        for (int i = 0; i < names.length; i++) {
            stringBufferAll.append(names[i]);
        }

        // Spans are placed by offset into this single builder rather than by joining separately
        // spanned pieces.
        SpannableStringBuilder builderAll = new SpannableStringBuilder(
                stringBufferAll.toString());

        // Running start offset of the current part within the full text.
        int currentCount = 0;

        // Each part spans from the running offset for its own length. Example: a 12-character
        // first part and a 7-character second part give spans 0–12 and 12–19.
        for (int i = 0; i < names.length; i++) {
            int fontSize = names[i].length();
            ForegroundColorSpan fgSpan = new ForegroundColorSpan(mChatBg.getResources()
                    .getColor(colorIds[i]));
            // SPAN_EXCLUSIVE_INCLUSIVE: text inserted at a span's end joins the span, while text
            // inserted at its start does not.
            builderAll.setSpan(fgSpan, currentCount, currentCount + fontSize,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Advances past the part just colored, so the next span starts where this one ended.
            currentCount = currentCount + fontSize;
        }
        // Must come before addImageSpan, which appends to this text.
        mChatDetail.setText(builderAll);
        addImageSpan();
    }

    /**
     * The message the row was built from, as passed to the constructor.
     */
    public MessageInfo getMessage() {
        return mMessage;
    }

    /**
     * Sender name from "n", or an empty string for types setData does not handle.
     */
    public String getName() {
        return mName;
    }


    /**
     * Returns the displayed text as a plain String. For gift and star rows it is cut just before
     * the marker. Example: shown text "abc xingmeng_gift_7" returns "abc ". If the marker is
     * absent, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
     */
    public String getTextString() {
        String textString = "";
        // Uses the type of mMessage, the same message setData rendered, so the marker chosen
        // matches the pattern used to build the text.
        if (mMessage.getType() == MessageInfo.TYPE_GIFT) {
            String contentStr = mChatDetail.getText().toString();
            textString = contentStr.substring(0, contentStr.indexOf("xingmeng_gift_"));
        } else if (mMessage.getType() == MessageInfo.TYPE_STAR) {
            String contentStr = mChatDetail.getText().toString();
            // Same cut for star rows, at the pattern text passed in the star case.
            textString = contentStr.substring(0, contentStr.indexOf("livehouse_gift_star"));
        } else {
            // Other types return the whole text; for guard rows this includes the trailing space
            // that carries the inline icon.
            textString = mChatDetail.getText().toString();
        }
        return textString;
    }
}
