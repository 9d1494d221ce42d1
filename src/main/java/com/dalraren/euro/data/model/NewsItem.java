package com.dalraren.euro.data.model;

/**
 * One item of the news feed: its title, the address of the full story, the address of its image
 * and its text.
 */
public final class NewsItem {

    private final String title;
    private final String url;
    private final String imageUrl;
    private final String content;

    /**
     * No field is checked, so any of them may be null exactly as passed in.
     */
    public NewsItem(String title, String url, String imageUrl, String content) {
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }
}
