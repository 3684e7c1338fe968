/*
 * Lists feedback types, each pairing a problem_type code with a display name; body is null, not an
 * empty list, when nothing was written.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class FeedBackTypeInfo {
    private List<BodyBean> body;

    public List<BodyBean> getBody() {
        return body;
    }

    public static class BodyBean {
        private String problem_type;
        private String type_name;

        public String getProblem_type() {
            return problem_type;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
