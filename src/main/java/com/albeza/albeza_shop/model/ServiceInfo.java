/*
 * Holds a header and a body with agentNo, parentNode and one page of Content entries under res,
 * each entry having bp_id, bp_name, bp_type, a link, a remark and an isApply flag. The page is an
 * array, not a list, with flags for the first and last page, and isApply is the only value with a
 * setter.
 */
package com.albeza.albeza_shop.model;

public class ServiceInfo {
    private JsonHeader.HeaderEntity header;
    private Body body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String agentNo;
        private String parentNode;
        private Res res;

        public String getAgentNo() {
            return agentNo;
        }

        public String getParentNode() {
            return parentNode;
        }

        public Res getRes() {
            return res;
        }

        public static class Res {
            /**
             * A plain array: getContent returns it itself, its length is fixed, and a missing key
             * leaves it null rather than empty, so loops need a null check.
             */
            private Content[] content;
            private boolean firstPage;
            private boolean lastPage;

            public Content[] getContent() {
                return content;
            }

            public boolean getFirstPage() {
                return firstPage;
            }

            public boolean getLastPage() {
                return lastPage;
            }

            public static class Content {
                private String bp_id;
                private String bp_name;
                private String bp_type;
                private boolean isApply;
                private String link;
                private String remark;

                public String getBp_id() {
                    return bp_id;
                }

                public String getBp_name() {
                    return bp_name;
                }

                public String getBp_type() {
                    return bp_type;
                }

                public boolean getIsApply() {
                    return isApply;
                }

                /**
                 * Changes the flag on the very object held in the array, so a later getContent
                 * sees the new value.
                 */
                public void setIsApply(boolean isApply) {
                    this.isApply = isApply;
                }

                public String getLink() {
                    return link;
                }

                public String getRemark() {
                    return remark;
                }
            }
        }
    }
}
