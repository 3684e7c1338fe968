/*
 * Holds a paged list of messages. The shared HeaderEntity comes with a body that carries a content
 * list, first-page and last-page flags and a total count. Each message record holds text, links,
 * images and several long time fields. Nothing here assigns fields, so lists are null and numbers
 * are zero unless set reflectively.
 */
package com.albeza.albeza_shop.model;

import java.util.List;

public class MerMessage {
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
         * Null, not empty, when unset; check before iterating.
         */
        private List<Content> content;
        /**
         * Page-position flags for this content list; unset they are false.
         */
        private boolean firstPage;
        private boolean lastPage;
        /**
         * Primitive int, so unset reads 0; it is kept apart from content.size().
         */
        private int totalElements;

        public List<Content> getContent() {
            return content;
        }

        public boolean getFirstPage() {
            return firstPage;
        }

        public boolean getLastPage() {
            return lastPage;
        }

        public int getTotalElements() {
            return totalElements;
        }
    }

    public static class Content {
        private String content;
        /**
         * Time values are kept as primitive longs, so an unset one reads 0 rather than null; this
         * class does not fix the unit.
         */
        private long create_time;
        private long issued_time;
        private String link;
        private String message_img;
        private String nt_id;
        private String show_status;
        private String title;
        private String title_img;
        private long valid_begin_time;
        private long valid_end_time;

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getIssued_time() {
            return issued_time;
        }

        public String getLink() {
            return link;
        }

        public String getMessage_img() {
            return message_img;
        }

        public String getNt_id() {
            return nt_id;
        }

        public String getShow_status() {
            return show_status;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_img() {
            return title_img;
        }

        public long getValid_begin_time() {
            return valid_begin_time;
        }

        public long getValid_end_time() {
            return valid_end_time;
        }
    }
}
