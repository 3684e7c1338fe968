/*
 * Holds a header and a body with a list of TerListBean entries, each an image_url, sn and
 * type_name string, set only by reflection-based binding.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class TerListInfo {
    private JsonHeader.HeaderEntity header;
    private BodyBean body;

    public JsonHeader.HeaderEntity getHeader() {
        return header;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        /**
         * getTerList returns this list itself, and it is null, not empty, when the key was
         * missing.
         */
        private List<TerListBean> terList;

        public List<TerListBean> getTerList() {
            return terList;
        }

        public static class TerListBean {
            private String image_url;
            private String sn;
            private String type_name;

            public String getImage_url() {
                return image_url;
            }

            public String getSn() {
                return sn;
            }

            public String getType_name() {
                return type_name;
            }
        }
    }
}
