/*
 * Builds the message-center screen: a three-page pager for system, review and private messages, a
 * tab row that follows the pager, and an edit toggle in the title bar. Tab clicks and page swipes
 * both restyle the three labels, giving the selected tab title_lightGray and the others
 * title_gray. Red-dot icons are shown when MessageManager's sysMessage, cheMessage or priMessage
 * count is positive. setEdit passes the edit state to the pager adapter and locks paging while
 * editing.
 */
package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.adapter.MessageFragmentViewPagerAdapter;
import com.youku.ui.YoukuFragment;
import com.youku.util.MessageManager;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.ViewPager;
import com.syravel.apps.R;

public class MessageFragment extends YoukuFragment {

    /**
     * Tab labels in page order: 0 system, 1 checked, 2 private.
     */
    private TextView systemMsg, checkedMsg, privateMsg;
    /**
     * Title-bar button that toggles edit mode; setEditView switches its text between the done and
     * edit wording.
     */
    public TextView editMsg;
    private ImageView systemMsgIcon, checkedMsgIcon, privateMsgIcon;
    private RelativeLayout systemMsgRel, checkedMsgRel, privateMsgRel;
    private LinearLayout messaegLayout;
    public ViewPager viewPager;
    private MessageFragmentViewPagerAdapter pagerAdapter;
    private MessageManager mManager;
    private String userId;
    /**
     * Index of the last selected page, updated only in onPageSelected.
     */
    public int position = 0;
    /**
     * Current edit mode; setEdit keeps it in step with the pager adapter and the title button.
     */
    public boolean isEdit = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = MessageManager.getInstance();
        userId = UserBean.getInstance().getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(2130903288, container, false);
        initTitle(layout);
        initView(layout);
        return layout;
    }
    
    private void initTitle(View layout) {
        View statusBarLayout = layout.findViewById(R.id.statusbar);
        Util.showsStatusBarView(statusBarLayout);
        editMsg = (TextView) layout.findViewById(R.id.txt_title_right);

        ImageView back = (ImageView) layout.findViewById(R.id.img_btn_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        TextView txtTitle = (TextView) layout.findViewById(R.id.txt_title);
        txtTitle.setText(2131558940);

        editMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips between edit and normal mode.
                if (!isEdit) {
                    setEdit(true);
                } else {
                    setEdit(false);
                }
            }
        });
    }

    private void initView(View layout) {
        systemMsg = (TextView) layout.findViewById(R.id.id_system_msg);
        checkedMsg = (TextView) layout.findViewById(R.id.id_checked_msg);
        privateMsg = (TextView) layout.findViewById(R.id.id_private_msg);
        systemMsgIcon = (ImageView) layout.findViewById(R.id.msg_red_icon);
        checkedMsgIcon = (ImageView) layout.findViewById(R.id.checked_red_icon);
        privateMsgIcon = (ImageView) layout.findViewById(R.id.private_red_icon);

        systemMsgRel = (RelativeLayout) layout.findViewById(R.id.rel_system_msg);
        checkedMsgRel = (RelativeLayout) layout.findViewById(R.id.rel_checked_msg);
        privateMsgRel = (RelativeLayout) layout.findViewById(R.id.rel_private_msg);
        viewPager = (ViewPager) layout.findViewById(R.id.pager);

        messaegLayout = (LinearLayout) layout.findViewById(R.id.message_layout);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new MessageFragmentViewPagerAdapter(getActivity(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes land here as well as tab clicks, so the label styles stay correct however
                // the page changed.
                position = i;
                systemMsg.setTextAppearance(getActivity(), i == 0 ? R.style.title_lightGray : R.style.title_gray);
                checkedMsg.setTextAppearance(getActivity(), i == 1 ? R.style.title_lightGray : R.style.title_gray);
                privateMsg.setTextAppearance(getActivity(), i == 2 ? R.style.title_lightGray : R.style.title_gray);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The system tab never hides its red dot, unlike the other two tabs.
        systemMsgRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                systemMsg.setTextAppearance(getActivity(), R.style.title_lightGray);
                checkedMsg.setTextAppearance(getActivity(), R.style.title_gray);
                privateMsg.setTextAppearance(getActivity(), R.style.title_gray);
            }
        });

        checkedMsgRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                systemMsg.setTextAppearance(getActivity(), R.style.title_gray);
                checkedMsg.setTextAppearance(getActivity(), R.style.title_lightGray);
                privateMsg.setTextAppearance(getActivity(), R.style.title_gray);
                // The dot hides only when review messages are counted, and this path also logs the
                // entry event. Swiping to page 1 leaves the dot unchanged.
                if (mManager.cheMessage > 0) {
                    MessageManager.trackExtendCustomEvent("进入审核消息界面", "进入审核消息界面",
                            "MyChannel|Message|ReviewMessage");
                    checkedMsgIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        privateMsgRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                systemMsg.setTextAppearance(getActivity(), R.style.title_gray);
                checkedMsg.setTextAppearance(getActivity(), R.style.title_gray);
                privateMsg.setTextAppearance(getActivity(), R.style.title_lightGray);
                // Works like the review tab but logs no tracking event.
                if (mManager.priMessage > 0) {
                    privateMsgIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 初始 消息 按钮显示
        if (mManager.sysMessage > 0) {
            // The counts are read once at view creation, so the dots reflect the manager's state
            // at that moment until a tab click hides them.
            systemMsgIcon.setVisibility(View.VISIBLE);
        } else {
            systemMsgIcon.setVisibility(View.INVISIBLE);
        }
        if (mManager.cheMessage > 0) {
            checkedMsgIcon.setVisibility(View.VISIBLE);
        } else {
            checkedMsgIcon.setVisibility(View.INVISIBLE);
        }
        if (mManager.priMessage > 0) {
            privateMsgIcon.setVisibility(View.VISIBLE);
        } else {
            privateMsgIcon.setVisibility(View.INVISIBLE);
        }

    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // The null check lets the adapter update be skipped before initView has run. setEditView
        // below still uses viewPager, messaegLayout and editMsg, so the view must exist.
        if (pagerAdapter != null) {
            pagerAdapter.setEdit(this.isEdit);
        }
        setEditView(this.isEdit);
    }

    private void setEditView(boolean isEdit) {
        if (isEdit) {
            // While editing, paging is locked and the tab row is hidden, so the page being edited
            // cannot change until editing ends.
            viewPager.setPagingEnabled(false);
            messaegLayout.setVisibility(View.GONE);
            editMsg.setText("完成");
        } else {
            viewPager.setPagingEnabled(true);
            messaegLayout.setVisibility(View.VISIBLE);
            editMsg.setText("编辑");
        }
    }

}
