// Stand-in for JPush's CustomMessage (cn.jiguang.sdk:jpush, not served by any registry): a pushed
// custom (pass-through) message as JPushMessageReceiver.onMessage gets it.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;

    public CustomMessage(String message, String extra) {
        this.message = message;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "', extra='" + extra + "'}";
    }
}
