/*
 * Holds a header and one page of ContentBean entries under body.res, with flags for whether the
 * page is the first and the last; nothing but reflection sets them.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class ServerApplyInfo {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private ResBean res;

        public ResBean getRes() {
            return res;
        }

        public static class ResBean {
            private List<ContentBean> content;
            /**
             * Both false means a page in the middle; both true means the only page.
             */
            private boolean firstPage;
            private boolean lastPage;

            public List<ContentBean> getContent() {
                return content;
            }

            public boolean isFirstPage() {
                return firstPage;
            }

            public boolean isLastPage() {
                return lastPage;
            }
        }
    }
}
