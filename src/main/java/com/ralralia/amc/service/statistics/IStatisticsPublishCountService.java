/*
 * Declares the publish-count statistics service, where each of its three JSON query methods has an
 * export twin that adds an HttpServletResponse after the request. The first pair takes contentType
 * as a String, while the ranking pair takes it as an Integer alongside a contentTypes list.
 */
package com.ralralia.amc.service.statistics;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IStatisticsPublishCountService {

    /**
     * Takes names, member ids and a String contentType over a time range passed as two Strings.
     */
    JSONArray findStatisticsPublishCount(ArrayList<String> names, Integer searchType, String searchStartTime,
            String searchEndTime, ArrayList<Integer> memberIds, String contentType, HttpServletRequest request);

    /**
     * Export twin of findStatisticsPublishCount.
     */
    void exportExcelStatisticsPublishCount(ArrayList<String> names, Integer searchType, String searchStartTime,
            String searchEndTime, ArrayList<Integer> memberIds, String contentType, HttpServletRequest request,
            HttpServletResponse response);

    /**
     * Adds statisticsType, contentTypes and topN to the filters, and its export twin takes
     * the same set.
     */
    JSONArray findStatisticsPublishCountRanking(Integer statisticsType, ArrayList<String> names, Integer searchType,
            String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes,
            Integer topN, HttpServletRequest request);

    void exportExcelStatisticsPublishCountRanking(Integer statisticsType, ArrayList<String> names, Integer searchType,
            String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds, Integer contentType,
            ArrayList<Integer> contentTypes, Integer topN, HttpServletRequest request, HttpServletResponse response);

    /**
     * memberIds is a raw ArrayList, so the compiler does not check its element type.
     */
    JSONArray details(String searchStartTime,String searchEndTime, ArrayList memberIds,
            ArrayList<String> names, ArrayList<Integer> contentTypes, HttpServletRequest request);

    /**
     * Export twin of details, with the same raw memberIds list and the same argument order.
     */
    void exportExcelDetails(String searchStartTime,String searchEndTime, ArrayList memberIds, ArrayList<String> names,
            ArrayList<Integer> contentTypes, HttpServletRequest request, HttpServletResponse response);

}
