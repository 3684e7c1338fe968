package chat.icloudsoft.userwebchatlib.data.bean;

/**
 * One message of the chat service: imcc.request holds its sequence, the message (time and
 * content) and, for a voice message, the local file and the side it is shown on.
 */
public class MessBean {
    private ImccBean imcc;

    public ImccBean getImcc() {
        return imcc;
    }

    public void setImcc(ImccBean imcc) {
        this.imcc = imcc;
    }

    public static class ImccBean {
        private RequestBean request;

        public RequestBean getRequest() {
            return request;
        }

        public void setRequest(RequestBean request) {
            this.request = request;
        }
    }

    public static class RequestBean {
        private String sequence;
        private MessageBean message;
        private String imgPath;
        private String positionFlag;

        public String getSequence() {
            return sequence;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }

        public MessageBean getMessage() {
            return message;
        }

        public void setMessage(MessageBean message) {
            this.message = message;
        }

        public String getimgPath() {
            return imgPath;
        }

        public void setimgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getpositionFlag() {
            return positionFlag;
        }

        public void setpositionFlag(String positionFlag) {
            this.positionFlag = positionFlag;
        }
    }

    public static class MessageBean {
        private String datetime;
        private String content;

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
