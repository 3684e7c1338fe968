// Stand-in for JPush's CmdMessage (cn.jiguang.sdk:jpush, not served by any registry), the argument of
// JPushMessageReceiver.onCommandResult. The app issues no JPush command, so nothing here makes one.
package cn.jpush.android.api;

public class CmdMessage {
}
