/*
 * Static helpers that open the app's screens with explicit intents and one shared slide
 * transition, plus login checks and a soft-keyboard hider. Each navigation method builds an Intent
 * for one activity and puts its arguments under string keys the target must read back. It then
 * starts the activity and overrides the pending transition on the caller. Methods typed with
 * Context cast it to Activity for that transition, so they throw ClassCastException unless given
 * an Activity. isLogin and getUserId share the "USERID" preference and its -1 sentinel.
 */
package com.android.mainbo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.mainbo.activity.ChatActivity;
import com.android.mainbo.activity.ChoosePersonActivity;
import com.android.mainbo.activity.ChooseTagByLoginActivity;
import com.android.mainbo.activity.ConcernedTopicActivity;
import com.android.mainbo.activity.FansListActivity;
import com.android.mainbo.activity.FeedBackActivity;
import com.android.mainbo.activity.FollowListActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.InvitingMeToAnswerActivity;
import com.android.mainbo.activity.LoginActivity;
import com.android.mainbo.activity.MyAnswerActivity;
import com.android.mainbo.activity.MyInviteTopicActivity;
import com.android.mainbo.activity.Register2Activity;
import com.android.mainbo.activity.RegisterActivity;
import com.android.mainbo.activity.ReplyToReplyActivity;
import com.android.mainbo.activity.SendTopicActivity;
import com.android.mainbo.activity.SendTopicListActivity;
import com.android.mainbo.activity.SettingActivity;
import com.android.mainbo.activity.SettingFeedbackActivity;
import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.activity.TopicDetailActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.activity.UserinfoEditActivity;
import com.android.mainbo.bean.User;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.ziyue.R;

import java.io.Serializable;

public class IntentUtils {

    public static void gotoGSendTopic(Context cx, Serializable obj) {
        // The object goes in under "qrcode" through the Serializable overload, so
        // SendTopicActivity must read it with getSerializableExtra and that key.
        Intent appIntent = new Intent(cx, SendTopicActivity.class);
        appIntent.putExtra("qrcode", obj);
        cx.startActivity(appIntent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static void gotoHomeActivity(Context cx, int userId) {
        Intent appIntent = new Intent(cx, HomeActivity.class);
        appIntent.putExtra("userid", userId);
        // overridePendingTransition takes effect because it runs right after startActivity; moving
        // it elsewhere drops the custom animation for this launch.
        cx.startActivity(appIntent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    //动画跳转不传值
    private static void startActivityWithAnim(Context cx, Class<?> clazz) {
        // Same launch as the public helpers but with no extras; setClass with a Class object sets
        // the explicit target component.
        Intent intent = new Intent();
        intent.setClass(cx, clazz);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static boolean isLogin() {

        // A missing preference yields the -1 default, which is the only value treated as logged
        // out; any other stored id, including 0, counts as logged in.
        Integer uid = SharedPreferencesUtils.getInstance().getInt("USERID",
                -1);
        if (uid != -1)
            return true;
        else
            return false;
    }

    /**
     * 获取登录用户id
     *
     * @return
     */
    public static int getUserId() {
        // Returns -1 when no user is stored, so callers must check isLogin or compare against -1
        // before using the value as an id.
        int userid = SharedPreferencesUtils.getInstance().getInt(
                "USERID", -1);
        return userid;
    }

    /**
     * Opens LoginActivity with no extras, unlike the overload below that also passes mType as an
     * int.
     */
    public static void showLoginDialog(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static void showLoginDialog(Context context, int mType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("mType", mType);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static void gotoUserDetail(Context context, Integer uid) {
        Intent intent = new Intent(context, UserInfoMenuActivity.class);
        // Since uid is an Integer, Java picks the putExtra(String, Serializable) overload, and a
        // null uid is stored as a null extra rather than failing here.
        intent.putExtra("uid", uid);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    //动画跳转传值
    public static void gotoTopicDetail(Context cx, Serializable topicBean) {
        // The bean travels inside a Bundle under Constants.TOPIC_DETAIL_BEAN, while the int
        // overload below uses Constants.TOPIC_ID, so TopicDetailActivity receives one key or the
        // other depending on which overload was called.
        Intent intent = new Intent(cx, TopicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.TOPIC_DETAIL_BEAN, topicBean);
        intent.putExtras(bundle);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static void gotoTopicDetail(Context cx, int topicid) {
        Intent intent = new Intent(cx, TopicDetailActivity.class);
        intent.putExtra(Constants.TOPIC_ID, topicid);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static void gotoTopicReply(Context cx, Serializable replyBean) {
        // The reply object is wrapped in a Bundle under "replyBean", and putExtras adds that
        // bundle's entries to the intent.
        Intent intent = new Intent(cx, ReplyToReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("replyBean", replyBean);
        intent.putExtras(bundle);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static void gotoChat(Context cx, int receiverid, int message_id) {
        Intent intent = new Intent(cx, ChatActivity.class);
        intent.putExtra("receiverid", receiverid);
        intent.putExtra("message_id", message_id);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * userdetail
     * @param cx
     * @param uid 被查看对象的uid
     * @param from 查看用户信息的来源
     */
    public static void gotoUserDetailInfo(Context cx, Integer uid, String from) {
        Intent intent = new Intent(cx, ShowUserDetailActivity.class);
        // The same Integer overload rule as in gotoUserDetail applies to uid; from is a plain
        // string extra.
        intent.putExtra("uid", uid);
        intent.putExtra("from", from);
        cx.startActivity(intent);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    public static void hideIM(Context cx, View edt) {
        try {
            // Any exception, including a missing input service, is swallowed, so a failure to hide
            // the keyboard is silent.
            InputMethodManager im = (InputMethodManager) cx
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            // A view not attached to a window has a null token and nothing is hidden; flag 0 hides
            // the keyboard even if it was shown explicitly.
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 跳转到关注列表
     *
     * @param cx
     * @param uid
     */
    public static void gotoFollowList(Activity cx, int uid) {
        // Helpers typed with Activity from here on need no cast for the transition call.
        Intent intent = new Intent(cx, FollowListActivity.class);
        intent.putExtra("uid", uid);
        cx.startActivity(intent);
        cx.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 跳转到我的粉丝
     *
     * @param cx
     * @param uid
     */
    public static void gotoFansList(Activity cx, int uid) {
        Intent intent = new Intent(cx, FansListActivity.class);
        intent.putExtra("uid", uid);
        cx.startActivity(intent);
        cx.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 跳转到编辑个人信息
     *
     * @param cx
     * @param flag
     * @param userBean
     */
    public static void toUpdateUserinfoDialog(Activity cx, String flag,
                                              User userBean, int requestCode) {
        // Started for a result with the caller's requestCode, so the calling activity's
        // onActivityResult must match that same code to see the result.
        Intent intent = new Intent(cx, UserinfoEditActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("user", userBean);
        cx.startActivityForResult(intent, requestCode);
        cx.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 跳转到专注
     *
     * @param cx
     * @param loginUid
     */
    public static void gotoConcernTopic(Activity cx, int loginUid) {
        Intent intent = new Intent(cx, ConcernedTopicActivity.class);
        intent.putExtra("uid", loginUid);
        cx.startActivity(intent);
        cx.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 意见反馈页面跳转
     *
     * @param cx
     * @param feedBackType
     */
    public static void gotoFeedBackActivity(SettingFeedbackActivity cx,
                                            int feedBackType) {
        // A logged-out user is sent to LoginActivity instead and the feedback screen is not
        // opened; nothing here opens it after login.
        if (!isLogin()) {
            showLoginDialog(cx);
        } else {
            Intent intent = new Intent(cx, FeedBackActivity.class);
            intent.putExtra("feedBackType", feedBackType);
            cx.startActivity(intent);
            cx.overridePendingTransition(R.anim.slide_in_from_center,
                    R.anim.slide_out_from_center);
        }
    }

    /**
     * 邀请答题 跳转 有返回值
     *
     * @param myid
     */
    public static void gotoSelectFriendsForResult(Context cx, Serializable myid) {
        // The request code is always Constants.GO_SELECT_FRIENDS; the caller's onActivityResult
        // must check for it.
        Intent intent = new Intent(cx, ChoosePersonActivity.class);
        // myid can be any Serializable and is stored under "userid" through the Serializable
        // overload.
        intent.putExtra("userid", myid);
        ((Activity) cx).startActivityForResult(intent, Constants.GO_SELECT_FRIENDS);
        ((Activity) cx).overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 邀请我的答题
     *
     * @param cx
     * @param uid
     */
    public static void gotoInviteMeToAnswer(Activity cx, int uid) {
        // This helper and the three list helpers below share the int extra key "uid".
        Intent intent = new Intent(cx, InvitingMeToAnswerActivity.class);
        intent.putExtra("uid", uid);
        cx.startActivity(intent);
        cx.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 我的邀请答题
     *
     * @param cx
     * @param uid
     */
    public static void gotoMyInviteTopic(Activity cx, int uid) {
        Intent intent = new Intent(cx, MyInviteTopicActivity.class);
        intent.putExtra("uid", uid);
        cx.startActivity(intent);
        cx.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 跳转到我的回答
     *
     * @param context
     * @param loginUid
     */
    public static void gotoAnswerList(Activity context, int loginUid) {
        Intent intent = new Intent(context, MyAnswerActivity.class);
        intent.putExtra("uid", loginUid);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 跳转到我的提问
     *
     * @param context
     * @param uid
     */
    public static void gotoTopicList(Activity context, int uid) {
        Intent intent = new Intent(context, SendTopicListActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /*
        跳转到注册页面
     */
    public static void gotoRegister(Activity context){
        // RegisterActivity opens with no extras; the registration flow continues through
        // gotoRegister2 and gotoRegistSucessActivity.
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * Typed to RegisterActivity, so only that screen can call it; phone and code are passed on as
     * string extras.
     */
    public static void gotoRegister2(RegisterActivity context,String phone,String code){
        Intent intent = new Intent(context, Register2Activity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("code",code);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }
    public static void gotoRegistSucessActivity(Register2Activity context){
        // Opens ChooseTagByLoginActivity with no extras, and its Register2Activity parameter
        // limits callers to that screen.
        Intent intent = new Intent(context, ChooseTagByLoginActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);
    }

    /**
     * 跳转设置页
     * @param cx
     */
    public static void gotoSetActivity(Activity cx){
        // Opens SettingActivity with no extras and the shared transition.
        Intent intent = new Intent(cx, SettingActivity.class);
        cx.startActivity(intent);
        cx.overridePendingTransition(R.anim.slide_in_from_center,
                R.anim.slide_out_from_center);

    }

}
