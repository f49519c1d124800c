package com.ralralia.amc.service.statistics;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IStatisticsPublishCountService {

    /**
     * Returns chart JSON. exportExcelStatisticsPublishCount takes the same filters and writes only
     * through the response.
     */
    JSONArray findStatisticsPublishCount(ArrayList<String> channelNames, Integer searchType, String time,
            String timeEnd, ArrayList<Integer> contentIds, String name, HttpServletRequest request);

    void exportExcelStatisticsPublishCount(ArrayList<String> channelNames, Integer searchType, String time,
            String timeEnd, ArrayList<Integer> contentIds, String name, HttpServletRequest request,
            HttpServletResponse response);

    /**
     * Adds contentType, channelId, categoryIds and topN to the filters, and its export twin takes
     * the same set.
     */
    JSONArray findStatisticsPublishCountRanking(Integer contentType, ArrayList<String> names, Integer searchType,
            String time, String timeEnd, ArrayList<Integer> contentIds, Integer channelId, ArrayList<Integer> categoryIds,
            Integer topN, HttpServletRequest request);

    void exportExcelStatisticsPublishCountRanking(Integer contentType, ArrayList<String> names, Integer searchType,
            String time, String timeEnd, ArrayList<Integer> contentIds, Integer channelId,
            ArrayList<Integer> categoryIds, Integer topN, HttpServletRequest request, HttpServletResponse response);

    /**
     * contentType is a raw ArrayList, so the compiler does not check its element type.
     */
    JSONArray details(String time,String timeEnd, ArrayList contentType,
            ArrayList<String> names, ArrayList<Integer> contentIds, HttpServletRequest request);

    void exportExcelDetails(String time,String timeEnd, ArrayList contentType, ArrayList<String> names,
            ArrayList<Integer> contentIds, HttpServletRequest request, HttpServletResponse response);

}
