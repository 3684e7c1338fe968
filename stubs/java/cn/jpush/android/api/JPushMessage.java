// Stand-in for JPush's JPushMessage (cn.jiguang.sdk:jpush, not served by any registry), the argument
// of JPushMessageReceiver's alias, tag and mobile-number results. The app sets no alias, tag or
// number, so nothing here makes one.
package cn.jpush.android.api;

public class JPushMessage {
}
