/*
 * Holds search and paging criteria as nullable fields; Lombok's @Data generates the getters,
 * setters, equals, hashCode and toString, so the class has no hand-written logic.
 */
package com.ralralia.amc.common.utils;

import lombok.Data;

@Data
public class QueryParams {

    private String keyword;

    private Integer searchTitle;

    private Integer searchKeyWords;

    private Integer searchText;

    private Integer appPublishStatus;

    private Integer isUsed;

    private String startDate;

    private String endDate;

    private String contentTypes;

    private String categoryIds;

    private Integer pageSize;

    private Integer currentPage;

    private Integer recommendStatus;

    private Integer fromFlag;

    private Integer specialPubStutas;

}
