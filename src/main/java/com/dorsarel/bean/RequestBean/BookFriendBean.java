/*
 * Holds the fields of one book post as a plain mutable bean: book id, text and picture, commit id
 * and text, a video flag, and product and topic ids. Each getter returns its field as stored and
 * each setter overwrites it.
 */
package com.dorsarel.bean.RequestBean;

public class BookFriendBean {
    /**
     * All ids are kept as Strings, so no numeric range or format is checked here.
     */
    private String bookId;

    private String bookInfo;

    private String bookPic;

    private String commitId;

    private String commitInfo;

    /**
     * The video flag is a String, not a boolean, so its values are text and it is null when never
     * set; nothing here maps it to true or false.
     */
    private String isVideo;

    private String productId;

    private String topicId;

    public String getBookId() {
        return bookId;
    }

    public String getBookInfo() {
        return bookInfo;
    }

    public String getBookPic() {
        return bookPic;
    }

    public String getCommitId() {
        return commitId;
    }

    public String getCommitInfo() {
        return commitInfo;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public String getProductId() {
        return productId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookInfo(String bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setBookPic(String bookPic) {
        this.bookPic = bookPic;
    }

    public void setCommitId(String commitId) {
        this.commitId = commitId;
    }

    public void setCommitInfo(String commitInfo) {
        this.commitInfo = commitInfo;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
