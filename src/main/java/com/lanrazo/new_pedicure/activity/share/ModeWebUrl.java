/*
 * Holds a shared title and url pair and decides which of the two is the link by which one starts
 * with http, the title taking precedence; the other field becomes the display text, and toString
 * joins both with a newline for plain-text sending.
 */
package com.lanrazo.new_pedicure.activity.share;

public class ModeWebUrl {
    public String title;
    public String url;

    public String getText() {
        // When the title starts with http the roles swap and the url field is returned as text;
        // when neither does, both are concatenated without a separator, with nulls as empty.
        if (this.title != null && this.title.startsWith("http")) {
            return this.url;
        } else if (this.url != null && this.url.startsWith("http")) {
            return this.title;
        }
        StringBuilder sb = new StringBuilder();
        String str = "";
        sb.append(this.title == null ? str : this.title);
        if (this.url != null) {
            str = this.url;
        }
        sb.append(str);
        return sb.toString();
    }

    public String getUrl() {
        if (this.title != null && this.title.startsWith("http")) {
            return this.title;
        } else if (this.url != null && this.url.startsWith("http")) {
            return this.url;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String str = "";
        sb.append(this.title == null ? str : this.title);
        sb.append("\n");
        if (this.url != null) {
            str = this.url;
        }
        sb.append(str);
        return sb.toString();
    }
}
