// Stand-in for the online-chat lib's builder of its unread-message notice service, a part of
// the outside chat service. The host app only creates it; it holds no options.
package chat.icloudsoft.userwebchatlib.service;

public class NotifyServiceBuilder {
}
