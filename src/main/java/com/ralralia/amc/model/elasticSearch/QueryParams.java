/*
 * Holds the criteria for one search request, such as a keyword, which fields to search, filters, a
 * date range and paging, as a mutable bean with a getter and setter per field and no logic of its
 * own.
 */
package com.ralralia.amc.model.elasticSearch;

public class QueryParams {


    private String keyword;

    /**
     * These search switches are primitive ints, so each is 0 until set and can never be null.
     */
    private int searchTitle;
    private int searchKeyWords;
    private int searchText;


    /**
     * A primitive like the switches above, so an unset value reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    private int appPublishStatus;

    /**
     * A boxed Integer, so it stays null until set, unlike the primitive fields.
     */
    private Integer isUsed;
    /**
     * Dates are kept as raw strings, and nothing here parses them or checks their format.
     */
    private String startDate;
    private String endDate;

    /**
     * Both are single strings, and any splitting into separate values is left to callers.
     */
    private String contentTypes;
    private String categoryIds;

    /**
     * The paging values default to 0 and have no range check, so the setters accept zero or
     * negative numbers.
     */
    private int pageSize;
    private int currentPage;

    private Integer recommendStatus;


    //来源
    private Integer fromFlag = -1;

    //专题库查询参数
    private Integer specialPubStutas;
    //查询媒资名称
    private Integer searchMediaName;

    /**
     * Returns null until set, unlike the int search switches.
     */
    public Integer getSearchMediaName() {
        return searchMediaName;
    }

    public void setSearchMediaName(Integer searchMediaName) {
        this.searchMediaName = searchMediaName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getSearchTitle() {
        return searchTitle;
    }

    public void setSearchTitle(int searchTitle) {
        this.searchTitle = searchTitle;
    }

    public int getSearchText() {
        return searchText;
    }

    public void setSearchText(int searchText) {
        this.searchText = searchText;
    }

    public int getSearchKeyWords() {
        return searchKeyWords;
    }

    public void setSearchKeyWords(int searchKeyWords) {
        this.searchKeyWords = searchKeyWords;
    }

    public int getAppPublishStatus() {
        return appPublishStatus;
    }

    public void setAppPublishStatus(int appPublishStatus) {
        this.appPublishStatus = appPublishStatus;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getContentTypes() {
        return contentTypes;
    }

    public void setContentTypes(String contentTypes) {
        this.contentTypes = contentTypes;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getRecommendStatus() {
        return recommendStatus;
    }

    public void setRecommendStatus(Integer recommendStatus) {
        this.recommendStatus = recommendStatus;
    }

    public Integer getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Integer isUsed) {
        this.isUsed = isUsed;
    }

    /**
     * Returns -1 unless the setter has been called, since the field is initialised to -1.
     */
    public Integer getFromFlag() {
        return fromFlag;
    }

    /**
     * Accepts null, which replaces the -1 default.
     */
    public void setFromFlag(Integer fromFlag) {
        this.fromFlag = fromFlag;
    }

    public Integer getSpecialPubStutas() {
        return specialPubStutas;
    }

    public void setSpecialPubStutas(Integer specialPubStutas) {
        this.specialPubStutas = specialPubStutas;
    }
}
