// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

/**
 * build hands out the builder's own object, so later setters still change it, unlike the SDK.
 */
public final class GameRequestContent {
    private String message;
    private String to;
    private String title;

    public String getMessage() {
        return message;
    }

    public String getTo() {
        return to;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setTo(String to) {
            content.to = to;
            return this;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public GameRequestContent build() {
            return content;
        }
    }
}
