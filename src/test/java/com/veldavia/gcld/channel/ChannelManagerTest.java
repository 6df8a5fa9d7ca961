/*
 * Starts gcld before each test, clears the log and calls ChannelManager as the native side would.
 * Results reach the game as lines under "cocos2dlua" and SDK calls show as lines under
 * "MaingamesSdk", so each test compares those lists. SDK callbacks are driven by calling gcld's
 * onActivityResult, onAuthenticated and onUpdateInformationReceived directly.
 */
package com.veldavia.gcld.channel;

import static com.veldavia.gcld.GcldTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.veldavia.gcld.gcld;

import id.co.maingames.android.common.TError;
import id.co.maingames.android.sdk.MaingamesAndroidSdk;
import id.co.maingames.android.sdk.core.model.SMember;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The channel calls, made on ChannelManager as the native side does once gcld has started. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    /**
     * What the game is sent after a login: state 1, the channel id, the action and the member id
     * from the result, 1024 in member().
     */
    private static final String LOGIN_MESSAGE = "state=1 channelId=and_ina_maingames_goddess action=login userId=1024";
    private ActivityController<gcld> controller;
    private gcld activity;
    private final ChannelManager channel = ChannelManager.getInstance();

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(gcld.class).setup();
        activity = controller.get();
        // Cleared after setup so the activate and start events sent on start do not appear in the
        // lists compared below.
        ShadowLog.clear();
    }

    private static Intent member() {
        // The member id is put as a long, 1024L, and comes out as userId=1024 in LOGIN_MESSAGE.
        return new Intent().putExtra("member_id", 1024L).putExtra("member_username", "user")
                .putExtra("member_fullname", "User Name");
    }

    private void assertLoginScreenStarted() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaingamesAndroidSdk.ACTION_LOGIN, started.intent.getAction());
        // Request code 1 is the code whose results loginResultReachesTheGame feeds back to gcld's
        // onActivityResult.
        assertEquals(1, started.requestCode);
    }

    @Test
    public void loginResultReachesTheGame() {
        channel.login();
        assertLoginScreenStarted();

        // Neither a cancelled result nor an OK result without member extras sends anything to the
        // game; only the result carrying a member does.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(), log("cocos2dlua"));

        activity.onActivityResult(1, Activity.RESULT_OK, member());
        assertEquals(List.of(LOGIN_MESSAGE), log("cocos2dlua"));
    }

    @Test
    public void guestLoginFallsBackToLoginAndSuccessReachesTheGame() {
        // A guest login opens the same login screen and tells the game nothing until
        // onAuthenticated reports KErrNone with a member.
        channel.autoRegist();
        assertLoginScreenStarted();
        assertEquals(List.of(), log("cocos2dlua"));

        activity.onAuthenticated(TError.KErrNone, "", new SMember(1024, "user", "User Name"));
        assertEquals(List.of(LOGIN_MESSAGE), log("cocos2dlua"));
    }

    @Test
    public void logoutReachesTheGame() {
        channel.logout();
        assertEquals(List.of("state=1 channelId=and_ina_maingames_goddess action=logout"), log("cocos2dlua"));
    }

    @Test
    public void payReadsThePlayerLevelAndBadJsonSkipsThePurchase() {
        // Arguments that are not JSON lead to no purchase call at all; with playerLv "12" the SDK
        // is called for level 12 and player p1.
        channel.pay("u1", "p1", "name", "42", "not json");
        assertEquals(List.of(), log("MaingamesSdk"));

        channel.pay("u1", "p1", "name", "42", "{\"playerLv\":\"12\"}");
        assertEquals(List.of("purchase refused, unpaid: level 12, player p1"), log("MaingamesSdk"));
    }

    @Test
    public void playerInfoSetsTheServer() {
        channel.updatePlayerInfo("u1", "p1", "12", "name", "42");
        assertEquals(List.of("server 42"), log("MaingamesSdk"));
    }

    @Test
    public void gameEventsReachTheSdkAndOthersAreIgnored() {
        // Each known event maps to one SDK call: EnterWorld becomes "tutorial 1 true", VipLevelUp
        // 3 an achievement VIP3, Recharge 100 a top-up with 250.0 IDR; Unknown logs nothing.
        channel.customAction("CreateRole", "hero");
        channel.customAction("LevelUp", "12");
        channel.customAction("EnterWorld", "");
        channel.customAction("VipLevelUp", "3");
        channel.customAction("Recharge", "100");
        channel.customAction("Unknown", "1");
        assertEquals(List.of("event character creation hero", "event level 12", "event tutorial 1 true",
                "event achievement VIP3 vip Achieve VIP 3", "event top-up 100 250.0 IDR"), log("MaingamesSdk"));
    }

    @Test
    public void accountCenterIsShown() {
        channel.showAccountCenter();
        assertEquals(MaingamesAndroidSdk.ACTION_USER_CENTER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pauseAndResumeSendTheirEvents() {
        // Pause sends stop then deactivate, and resume sends start then activate, in that order.
        controller.pause();
        controller.resume();
        assertEquals(List.of("event stop", "event deactivate", "event start", "event activate"), log("MaingamesSdk"));
    }

    @Test
    public void switchAccountAndServerSelectionResultsAreLogged() {
        // Request codes 4 and 3 carry switch-account and server-selection results; both are only
        // logged under gcld.KTag and send nothing to the game.
        activity.onActivityResult(4, Activity.RESULT_OK, member());
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("server_id", 7L)
                .putExtra("server_name", "S7").putExtra("server_address", "a").putExtra("server_base_address", "b"));
        List<String> logged = log(gcld.KTag);
        assertTrue(logged.contains("member id: 1024"));
        assertTrue(logged.contains("server id: 7"));
        assertTrue(logged.contains("server name: S7"));
        assertEquals(List.of(), log("cocos2dlua"));
    }

    @Test
    public void updateErrorsOtherThanCancelAndAlreadyExistsAreLogged() {
        // Every call logs its start line; only an error other than KErrCancel and
        // KErrAlreadyExists adds an error line naming it.
        activity.onUpdateInformationReceived(TError.KErrCancel, null);
        activity.onUpdateInformationReceived(TError.KErrAlreadyExists, null);
        activity.onUpdateInformationReceived(TError.KErrNotFound, null);
        assertEquals(List.of("onUpdateInformationReceived - start", "onUpdateInformationReceived - start",
                "onUpdateInformationReceived - start", "onUpdateInformationReceived - error: KErrNotFound"), log(gcld.KTag));
    }
}
