/*
 * Holds the editor's start-up strings in an immutable object made through a fluent Builder. Each
 * setter returns the builder so calls can be chained, and build() copies the current values into a
 * new EditorConfig.
 */
package com.my.zssedit;

/**
 * What the editor page is loaded with: the page itself and its base URL, the hints shown in the
 * empty title and content fields, and the title and HTML an earlier edit left.
 */
public class EditorConfig {
    public final String baseUrl;
    public final String htmlEditor;
    public final String titleHint;
    public final String contentHint;
    public final String oldTitle;
    public final String oldHtml;

    /**
     * The fields are copied here, so later changes to the builder do not reach configs that are
     * already built.
     */
    private EditorConfig(Builder builder) {
        baseUrl = builder.baseUrl;
        htmlEditor = builder.htmlEditor;
        titleHint = builder.titleHint;
        contentHint = builder.contentHint;
        oldTitle = builder.oldTitle;
        oldHtml = builder.oldHtml;
    }

    public static class Builder {
        /**
         * Every field starts as an empty string, so a value that is never set reaches the page as
         * "" rather than null.
         */
        private String baseUrl = "";
        private String htmlEditor = "";
        private String titleHint = "";
        private String contentHint = "";
        private String oldTitle = "";
        private String oldHtml = "";

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder htmlEditor(String htmlEditor) {
            this.htmlEditor = htmlEditor;
            return this;
        }

        public Builder titleHint(String titleHint) {
            this.titleHint = titleHint;
            return this;
        }

        public Builder contentHint(String contentHint) {
            this.contentHint = contentHint;
            return this;
        }

        public Builder oldTitle(String oldTitle) {
            this.oldTitle = oldTitle;
            return this;
        }

        public Builder oldHtml(String oldHtml) {
            this.oldHtml = oldHtml;
            return this;
        }

        /**
         * The same builder may be reused to build further configs.
         */
        public EditorConfig build() {
            return new EditorConfig(this);
        }
    }
}
