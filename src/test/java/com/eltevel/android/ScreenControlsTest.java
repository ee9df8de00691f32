package com.eltevel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.syravel.apps.R;
import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.GameManagerActivity;
import com.youku.gamecenter.GamePresentActivity;
import com.youku.gamecenter.GameSearchActivity;
import com.youku.gamecenter.GameSearchResultActivity;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.util.Util;
import com.youku.widget.TudouDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * From the start, on the default screen: the controls that a screen's code looks up and gives a
 * listener or a text have a size, lie on screen (or in a list that scrolls) and show their word.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest extends ServerPerClass {

    /**
     * The tabs' debounce keeps its last times in a static, which outlives a test's clock, and the
     * game centre its list of installed packages, which outlives a test's device.
     */
    @Before
    public void forgetTheLastRun() {
        Util.TimeMap.clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(GameCenterModel.class, "sInstalledPackages")).clear();
    }

    /** The discovery tab's entry, tapped; the screen it opens. */
    private static Activity discovery(Activity home, String entry) throws Exception {
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "发现"));
        ListView list = (ListView) home.findViewById(R.id.discovery_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (entry.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        UserWalk.idle(500);
        return UserWalk.follow(home);
    }

    /** A tap in the game centre, half a second or more after the last, as its debounce reads the wall clock. */
    private static void tap(View view) {
        ReflectionHelpers.setStaticField(AppClickActionUtils.class, "sClickTime", 0L);
        UserWalk.click(view);
    }

    /** The view is shown with a size, inside the screen or inside a list or scroll view. */
    private static void assertSeen(View view) {
        assertTrue(view + " shown", view.isShown());
        assertTrue(view + " has a size", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        boolean scrolls = false;
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            scrolls |= parent instanceof AbsListView || parent instanceof ScrollView;
        }
        assertTrue(view + " on screen", scrolls || at[1] + view.getHeight() <= root.getHeight()
                && at[0] + view.getWidth() <= root.getWidth() && at[0] >= 0 && at[1] >= 0);
    }

    /** The page's back control is seen, and its tap leaves the page. */
    private static void assertLeavesBy(Activity page, int back) {
        assertSeen(page.findViewById(back));
        UserWalk.click(page.findViewById(back));
        assertTrue(page.isFinishing());
    }

    private static void assertSeen(View root, String word) {
        View view = UserWalk.find(root, word);
        assertTrue(word + " in " + UserWalk.texts(root), view != null);
        assertSeen(view);
    }

    /**
     * The game centre's title bar shows 搜索, 礼包 and 管理, each opening its page, and its tabs fit the screen; a search with
     * no result says so, and a new word typed on the result page is searched by the keyboard key.
     */
    @Test
    public void gameCentresTitleBarAndASearchWithNoResult() throws Exception {
        Activity home = UserWalk.startToHome();
        Activity games = discovery(home, "游戏中心");
        View bar = games.findViewById(R.id.btn_game_search).getRootView();
        for (String word : new String[] {"搜索", "礼包", "管理"}) {
            assertSeen(bar, word);
        }
        assertSeen(games.findViewById(R.id.title_icon));
        for (String tab : new String[] {"首页", "分类", "排行", "精品"}) {
            assertSeen(bar, tab);
        }
        tap(UserWalk.find(bar, "排行"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(bar, "总下载51.2万次") != null));
        assertSeen(bar, "总下载51.2万次");
        tap(games.findViewById(R.id.game_manager_entry));
        Activity manager = UserWalk.follow(games);
        assertEquals(GameManagerActivity.class, manager.getClass());
        // 我的游戏 has no 管理: 礼包 keeps its place right of 搜索, and back leaves
        assertSeen(manager.findViewById(R.id.btn_game_search));
        assertSeen(manager.findViewById(R.id.btn_game_search).getRootView(), "礼包");
        assertTrue(manager.findViewById(R.id.game_present).getLeft() >= manager.findViewById(R.id.btn_game_search).getRight());
        tap(manager.findViewById(R.id.title_icon));
        assertTrue(manager.isFinishing());
        tap(games.findViewById(R.id.game_present));
        assertEquals(GamePresentActivity.class, UserWalk.follow(games).getClass());

        tap(games.findViewById(R.id.btn_game_search));
        Activity search = UserWalk.follow(games);
        assertEquals(GameSearchActivity.class, search.getClass());
        // the served hot games each show a row (the page scrolls)
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(search.getWindow().getDecorView(), "糖果消除") != null));
        assertSeen(search.getWindow().getDecorView(), "糖果消除");
        EditText word = (EditText) search.findViewById(R.id.et_search_game);
        assertSeen(word);
        word.setText("没有这种游戏");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final Activity result = UserWalk.follow(search);
        assertEquals(GameSearchResultActivity.class, result.getClass());
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(result.getWindow().getDecorView(), "没有找到相关游戏") != null));
        assertSeen(result.getWindow().getDecorView(), "没有找到相关游戏");
        assertFalse(UserWalk.texts(result.getWindow().getDecorView()).contains("正在加载…"));

        word = (EditText) result.findViewById(R.id.et_search_game);
        assertSeen(word);
        // the user's tap focuses the box, and the host's window tells the activity so
        assertTrue(word.requestFocus());
        shadowOf(result).setCurrentFocus(word);
        word.setText("跑酷");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(result.getWindow().getDecorView()).contains("极速跑酷")));
        assertSeen(result.getWindow().getDecorView(), "24.3万次下载");
    }

    /** With the game installed, 礼包 (its tabs on screen) → its gift → 领取: the code's dialog shows 复制, which copies it, and 关闭. */
    @Test
    public void theGiftCodeDialogCopiesAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game.xianjian";
        game.versionCode = 21;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        Activity home = UserWalk.startToHome();
        Activity games = discovery(home, "游戏中心");
        tap(games.findViewById(R.id.game_present));
        final Activity presents = UserWalk.follow(games);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(presents.getWindow().getDecorView(), "仙剑新手礼包") != null));
        assertSeen(presents.getWindow().getDecorView(), "存号箱");
        tap(UserWalk.find(presents.getWindow().getDecorView(), "仙剑新手礼包"));
        final Activity gift = UserWalk.follow(presents);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(gift.getWindow().getDecorView(), "领取") != null));
        tap(UserWalk.find(gift.getWindow().getDecorView(), "领取"));
        assertTrue(UserWalk.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制") != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSeen(dialog.getWindow().getDecorView(), "复制");
        assertSeen(dialog.getWindow().getDecorView(), "关闭");
        tap(UserWalk.find(dialog.getWindow().getDecorView(), "复制"));
        assertFalse(dialog.isShowing());
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().startsWith("XJ-2001-"));
    }

    /** The home feed's live room: the chat box has its width beside 发送 and 送星星, and takes typed text. */
    @Test
    public void theLiveRoomsChatBoxTakesText() throws Exception {
        Activity home = UserWalk.startToHome();
        ListView feed = (ListView) home.findViewById(R.id.home_list);
        assertTrue(UserWalk.waitUntil(() -> feed.getCount() > 0));
        for (int i = 0; i < feed.getCount(); i++) {
            if ("Live now: Evening songs".equals(feed.getItemAtPosition(i))) {
                feed.setSelection(i);
            }
        }
        UserWalk.idle(100);
        UserWalk.tapRow(home, "Live now: Evening songs");
        assertTrue(UserWalk.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null)); // the room's address comes first
        Activity room = UserWalk.follow(home);
        EditText box = (EditText) room.findViewById(R.id.edit_chat_tab_inputbox);
        for (View control : new View[] {box, room.findViewById(R.id.btn_chat_tab_expression),
                room.findViewById(R.id.btn_chat_send), room.findViewById(R.id.send_star_button)}) {
            assertSeen(control);
        }
        assertTrue(box.requestFocus());
        for (int key : new int[] {KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I}) {
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("hi", box.getText().toString());
    }

    /** 发现 → 会员: the products show as rows of their own, each opening the order dialog. */
    @Test
    public void vipProductsShowAsRows() throws Exception {
        Activity vip = discovery(UserWalk.startToHome(), "会员");
        final ViewGroup rows = (ViewGroup) vip.findViewById(R.id.linear_vip_pay);
        assertTrue(UserWalk.waitUntil(() -> rows.getChildCount() > 0 && rows.isShown()));
        UserWalk.idle(600);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertSeen(rows.getChildAt(i).findViewById(R.id.item_bg));
            assertSeen(rows.getChildAt(i).findViewById(R.id.saleprice));
        }
        for (int id : new int[] {R.id.go_back, R.id.title_left_img, R.id.pay_tip_linkreg, R.id.phone_num}) {
            assertSeen(vip.findViewById(id));
        }
        UserWalk.click(rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.item_bg));
        assertSeen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去支付");
    }

    /** Signed in, 我的 → 上传管理: the list of uploaded videos shows above 本地上传 and 拍摄上传. */
    @Test
    public void theUploadListShows() throws Exception {
        Activity home = UserWalk.startToHome();
        assertTrue(UserWalk.signIn("alice@mail.example", "paper-boats"));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "上传管理"));
        final Activity uploads = UserWalk.follow(home);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(uploads.getWindow().getDecorView(), "Harbour Walk") != null));
        assertSeen(uploads.findViewById(R.id.pull_to_refresh_list_uploading));
        assertSeen(uploads.getWindow().getDecorView(), "Harbour Walk");
        assertSeen(uploads.getWindow().getDecorView(), "本地上传");
        assertSeen(uploads.getWindow().getDecorView(), "拍摄上传");
    }

    /** 发现 → 应用推荐 and the home feed's picks: each shows its back arrow, which leaves it. */
    @Test
    public void theBackArrowsShowAndLeave() throws Exception {
        Activity home = UserWalk.startToHome();
        Activity apps = discovery(home, "应用推荐");
        assertLeavesBy(apps, R.id.title_left_img);

        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "首页"));
        ListView feed = (ListView) home.findViewById(R.id.home_list);
        for (int i = 0; i < feed.getCount(); i++) {
            if ("All picks".equals(feed.getItemAtPosition(i))) {
                feed.setSelection(i);
            }
        }
        UserWalk.idle(100);
        UserWalk.tapRow(home, "All picks");
        Activity picks = UserWalk.follow(home);
        assertLeavesBy(picks, R.id.reply_back);
    }

    /** Signed in, 我的 → the user's name: the nickname screen shows back, its picture's 更换头像, the fields and 保存. */
    @Test
    public void theNicknameScreenShowsItsControls() throws Exception {
        Activity home = UserWalk.startToHome();
        assertTrue(UserWalk.signIn("alice@mail.example", "paper-boats"));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
        UserWalk.idle(1000);
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "Alice"));
        Activity details = UserWalk.follow(home);
        for (int id : new int[] {R.id.user_icon_iv, R.id.user_name_count_tv, R.id.user_name_et, R.id.introduction_et}) {
            assertSeen(details.findViewById(id));
        }
        assertSeen(details.getWindow().getDecorView(), "更换头像");
        assertSeen(details.getWindow().getDecorView(), "保存");
        assertLeavesBy(details, R.id.back_iv);
    }

    /**
     * Signed in, 发现 → 通告色排行 → the top video's gift → a gift: the pay screen shows − and +,
     * and its count field takes no more digits than the highest count needs, so 立即支付 goes on.
     */
    @Test
    public void aHugeGiftCountCannotBeTyped() throws Exception {
        Activity home = UserWalk.startToHome();
        assertTrue(UserWalk.signIn("bob@mail.example", "piano42"));
        final Activity rank = discovery(home, "通告色排行");
        assertTrue(UserWalk.waitUntil(() -> rank.findViewById(R.id.gift).isShown()));
        UserWalk.idle(500);
        assertSeen(rank.findViewById(R.id.gift));
        UserWalk.click(rank.findViewById(R.id.gift));
        final GridView gifts = (GridView) rank.findViewById(R.id.gift_grid);
        assertTrue(UserWalk.waitUntil(() -> gifts.getCount() > 0));
        shadowOf(gifts).performItemClick(0);
        Activity pay = UserWalk.follow(rank);
        assertSeen(pay.findViewById(R.id.gift_minus_img));
        assertSeen(pay.findViewById(R.id.gift_add_img));
        EditText count = (EditText) pay.findViewById(R.id.gift_num_et);
        count.setText("99999999999");
        assertEquals("1000", count.getText().toString());
        UserWalk.click(pay.findViewById(R.id.gift_pay_btn));
        assertTrue(UserWalk.waitUntil(() -> ShadowToast.showedToast("支付失败")));
    }

    /** 订阅's 登录 opens the sign-in screen, whose other ways in show while no field is focused. */
    @Test
    public void theSignInScreensLinksShow() throws Exception {
        Activity home = UserWalk.startToHome();
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "订阅"));
        assertSeen(home.findViewById(R.id.btn_login));
        assertSeen(home.getWindow().getDecorView(), "登录");
        UserWalk.click(home.findViewById(R.id.btn_login));
        Activity login = UserWalk.follow(home);
        login.findViewById(R.id.login_edt_email).requestFocus();
        UserWalk.idle(100);
        assertSeen(login.getWindow().getDecorView(), "短信验证码登录");
        assertSeen(login.getWindow().getDecorView(), "找回密码");
        // the third-party row: its slots show as the server's switches turn them on
        assertSeen((View) login.findViewById(R.id.login_linear_sina).getParent());
    }

    /** A video's 分享: each way to share shows with its word, and 其他 hands the video to the system's chooser. */
    @Test
    public void theShareChoicesShowWithTheirWords() throws Exception {
        Activity home = UserWalk.startToHome();
        View item = UserWalk.find(home.getWindow().getDecorView(), "Paper Boats");
        AdapterView<?> feed = (AdapterView<?>) item.getParent();
        feed.performItemClick(item, feed.getPositionForView(item), feed.getItemIdAtPosition(feed.getPositionForView(item)));
        UserWalk.idle(1000);
        final Activity detail = UserWalk.follow(home);
        final View panel = detail.findViewById(R.id.detail_content_panel);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, "分享") != null));
        UserWalk.click(UserWalk.find(panel, "分享"));
        View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int id : new int[] {R.id.bind_sina_button, R.id.bind_wx_button, R.id.bind_wxf_button,
                R.id.bind_qqzone_button, R.id.bind_qq_button, R.id.bind_other_button, R.id.bind_cancel}) {
            assertSeen(chooser.findViewById(id));
        }
        for (String word : new String[] {"新浪微博", "微信好友", "朋友圈", "QQ空间", "QQ好友", "其他", "取消"}) {
            assertSeen(chooser, word);
        }
        UserWalk.click(chooser.findViewById(R.id.bind_other_button));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
    }

    /** A dialog of the three-button kind shows its message and its three buttons with their words. */
    @Test
    public void aThreeButtonDialogShowsItsButtons() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TudouDialog dialog = new TudouDialog(activity, TudouDialog.TYPE.three);
        dialog.setMessage("空间不足");
        dialog.setNormalPositiveBtn("清理", (View.OnClickListener) null);
        dialog.setNormalMiddleBtn("稍后", (View.OnClickListener) null);
        dialog.setNormalNegtiveBtn("取消", (View.OnClickListener) null);
        dialog.show();
        UserWalk.idle(100);
        for (String word : new String[] {"空间不足", "清理", "稍后", "取消"}) {
            assertSeen(dialog.getWindow().getDecorView(), word);
        }
    }
}
