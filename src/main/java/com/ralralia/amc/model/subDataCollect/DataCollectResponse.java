/*
 * A mutable bean that carries one collected record as 43 private fields, each read and written
 * only through its own getter and setter pair, with toString rendering every field in declaration
 * order. No constructor is declared, so Java supplies the public no-argument one, and a caller
 * fills the object field by field through the setters. The class has no validation, conversion or
 * links between fields: every value is stored and returned exactly as given. Four fields are
 * primitive longs and the other 39 are Strings, which affects how unset values look.
 */
package com.ralralia.amc.model.subDataCollect;

public class DataCollectResponse {

    /**
     * Kept as a String rather than a boolean, so any text is accepted and nothing here maps it to
     * true or false; the same holds for enabled and isForward.
     */
    private String isContainsImg;
    private String newsPosition;
    /**
     * Primitive long, so an instance that never had its setter called reports 0 here rather than
     * null; this also applies to thumbsUpNum, createDate and crawlDate.
     */
    private long publishDate;
    private String project;
    private String source;
    private String title;
    private String domain_pri;
    private String wcType;
    private String bloggerId;
    /**
     * Stored independently of htmlcontent; neither value is derived from the other, so a caller
     * that sets one must set the other itself if both are needed.
     */
    private String content;
    private String enabled;
    private String coverurl;
    /**
     * Unlike commentNum and readNum, this count is numeric, so it cannot carry a non-numeric or
     * missing value other than the default 0.
     */
    private long thumbsUpNum;
    private String videoUrl;
    private String headPicUrl;
    private String byline;
    private String leadtitle;
    private String mediaName;
    private long createDate;
    private String editor;
    private String languageType;
    private String news_province;
    private String author;
    private String nickName;
    private String channelurl;
    private String htmlcontent;
    private String pictureUrl;
    private String articleId;
    private long crawlDate;
    private String mediaType;
    private String url;
    private String formerId;
    private String isForward;
    /**
     * Held as a String even though readNum and thumbsUpNum sit alongside it as counts; nothing
     * here parses it, so a caller that wants arithmetic must convert it and handle text that is
     * not a number.
     */
    private String commentNum;
    private String readNum;
    private String publishChannel;
    private String domain_sec;
    private String subtitle;
    private String location2;
    private String location3;
    private String dataSource;
    private String news_city;
    /**
     * No behaviour attaches to this value in the class; it is stored and printed like any other
     * String field.
     */
    private String rowKey;

    public String getIsContainsImg() {
        return isContainsImg;
    }

    public void setIsContainsImg(String isContainsImg) {
        this.isContainsImg = isContainsImg;
    }

    public String getNewsPosition() {
        return newsPosition;
    }

    public void setNewsPosition(String newsPosition) {
        this.newsPosition = newsPosition;
    }

    /**
     * Returns the primitive directly, so callers cannot tell an unset date from one explicitly set
     * to 0.
     */
    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor keeps the underscore from the field name, so bean-style tooling sees the
     * property as domain_pri rather than a camel-cased form; domain_sec, news_province and
     * news_city follow the same pattern.
     */
    public String getDomain_pri() {
        return domain_pri;
    }

    public void setDomain_pri(String domain_pri) {
        this.domain_pri = domain_pri;
    }

    public String getWcType() {
        return wcType;
    }

    public void setWcType(String wcType) {
        this.wcType = wcType;
    }

    public String getBloggerId() {
        return bloggerId;
    }

    public void setBloggerId(String bloggerId) {
        this.bloggerId = bloggerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public long getThumbsUpNum() {
        return thumbsUpNum;
    }

    public void setThumbsUpNum(long thumbsUpNum) {
        this.thumbsUpNum = thumbsUpNum;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getByline() {
        return byline;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }

    public String getLeadtitle() {
        return leadtitle;
    }

    public void setLeadtitle(String leadtitle) {
        this.leadtitle = leadtitle;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getNews_province() {
        return news_province;
    }

    public void setNews_province(String news_province) {
        this.news_province = news_province;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getChannelurl() {
        return channelurl;
    }

    public void setChannelurl(String channelurl) {
        this.channelurl = channelurl;
    }

    public String getHtmlcontent() {
        return htmlcontent;
    }

    public void setHtmlcontent(String htmlcontent) {
        this.htmlcontent = htmlcontent;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public long getCrawlDate() {
        return crawlDate;
    }

    public void setCrawlDate(long crawlDate) {
        this.crawlDate = crawlDate;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFormerId() {
        return formerId;
    }

    public void setFormerId(String formerId) {
        this.formerId = formerId;
    }

    public String getIsForward() {
        return isForward;
    }

    public void setIsForward(String isForward) {
        this.isForward = isForward;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getPublishChannel() {
        return publishChannel;
    }

    public void setPublishChannel(String publishChannel) {
        this.publishChannel = publishChannel;
    }

    public String getDomain_sec() {
        return domain_sec;
    }

    public void setDomain_sec(String domain_sec) {
        this.domain_sec = domain_sec;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLocation2() {
        return location2;
    }

    public void setLocation2(String location2) {
        this.location2 = location2;
    }

    public String getLocation3() {
        return location3;
    }

    public void setLocation3(String location3) {
        this.location3 = location3;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getNews_city() {
        return news_city;
    }

    public void setNews_city(String news_city) {
        this.news_city = news_city;
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and long fields are printed bare, so an unset
        // String prints as 'null' and cannot be told apart from the literal text null. Because
        // content and htmlcontent are included in full, the output can be as long as the article
        // text itself.
        return "DataCollectResponse{" +
                "isContainsImg='" + isContainsImg + '\'' +
                ", newsPosition='" + newsPosition + '\'' +
                ", publishDate=" + publishDate +
                ", project='" + project + '\'' +
                ", source='" + source + '\'' +
                ", title='" + title + '\'' +
                ", domain_pri='" + domain_pri + '\'' +
                ", wcType='" + wcType + '\'' +
                ", bloggerId='" + bloggerId + '\'' +
                ", content='" + content + '\'' +
                ", enabled='" + enabled + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", thumbsUpNum=" + thumbsUpNum +
                ", videoUrl='" + videoUrl + '\'' +
                ", headPicUrl='" + headPicUrl + '\'' +
                ", byline='" + byline + '\'' +
                ", leadtitle='" + leadtitle + '\'' +
                ", mediaName='" + mediaName + '\'' +
                ", createDate=" + createDate +
                ", editor='" + editor + '\'' +
                ", languageType='" + languageType + '\'' +
                ", news_province='" + news_province + '\'' +
                ", author='" + author + '\'' +
                ", nickName='" + nickName + '\'' +
                ", channelurl='" + channelurl + '\'' +
                ", htmlcontent='" + htmlcontent + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", articleId='" + articleId + '\'' +
                ", crawlDate=" + crawlDate +
                ", mediaType='" + mediaType + '\'' +
                ", url='" + url + '\'' +
                ", formerId='" + formerId + '\'' +
                ", isForward='" + isForward + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", readNum='" + readNum + '\'' +
                ", publishChannel='" + publishChannel + '\'' +
                ", domain_sec='" + domain_sec + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", location2='" + location2 + '\'' +
                ", location3='" + location3 + '\'' +
                ", dataSource='" + dataSource + '\'' +
                ", news_city='" + news_city + '\'' +
                ", rowKey='" + rowKey + '\'' +
                '}';
    }
}
