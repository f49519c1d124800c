package com.ralralia.amc.service.statistics;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.model.statistics.StatisticsPlayCount;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IStatisticsPlayCountService {

    /**
     * Each find method returns chart JSON. Its export twin takes the same filters plus the
     * response and returns nothing.
     */
    JSONArray findStatisticsPlayCount(Integer contentType, ArrayList<String> names, Integer searchType,
            String time, String timeEnd, ArrayList<Integer> contentIds, Integer channelId, ArrayList<Integer> categoryIds,
            ArrayList<Integer> regionIds, Integer topN, HttpServletRequest request);

    void exportExcelStatisticsPlayCount(Integer contentType, ArrayList<String> names, Integer searchType,
            String time, String timeEnd, ArrayList<Integer> contentIds, Integer channelId, ArrayList<Integer> categoryIds,
            ArrayList<Integer> regionIds, Integer topN, HttpServletRequest request, HttpServletResponse response);

    /**
     * Takes the same filters as findStatisticsPlayCount, plus ageIds.
     */
    JSONArray findStatisticsPlayCountPeople(Integer contentType, ArrayList<String> names, Integer searchType,
            String time, String timeEnd, ArrayList<Integer> contentIds, Integer channelId, ArrayList<Integer> categoryIds,
            ArrayList<Integer> regionIds, ArrayList<Integer> ageIds, Integer topN, HttpServletRequest request);

    void exportExcelStatisticsPlayCountPeople(Integer contentType, ArrayList<String> names, Integer searchType,
            String time, String timeEnd, ArrayList<Integer> contentIds, Integer channelId, ArrayList<Integer> categoryIds,
            ArrayList<Integer> regionIds, ArrayList<Integer> ageIds, Integer topN, HttpServletRequest request,
            HttpServletResponse response);

    JSONArray columnPV(Integer contentType, Integer searchType, ArrayList<String> names, String time,
            String timeEnd, ArrayList<Integer> contentIds, ArrayList<Integer> channelIds, HttpServletRequest request);

    void exportColumnPV(Integer contentType, Integer searchType, ArrayList<String> names, String time,
            String timeEnd, ArrayList<Integer> contentIds, ArrayList<Integer> channelIds, HttpServletRequest request,
            HttpServletResponse response);

    /**
     * Takes the time range as strings, while contentRanking takes it as Long values.
     */
    JSONArray getContentRanking(String beginTime, String endTime, ArrayList<Integer> contentIds, ArrayList<Integer> channelIds,
            ArrayList<Integer> categoryIds,Integer topn, HttpServletRequest request);

    void exportContentRanking(String beginTime, String endTime, ArrayList<Integer> contentIds, ArrayList<Integer> channelIds,
            ArrayList<Integer> categoryIds, Integer topN, HttpServletRequest request, HttpServletResponse response);

    /**
     * Unlike the other queries, this one takes no request and adds numberType and statisticsNum.
     */
    JSONArray contentRanking(Long beginTime, Long endTime, ArrayList<Integer> contentIds,
            ArrayList<Integer> channelIds, Integer topN, Integer numberType, String statisticsNum);

    /**
     * Looks up one record by the five values given. contentId is a Long, while the other ids are
     * Integer.
     */
    StatisticsPlayCount findBy(Long contentId, Integer contentType, Integer catalogId, Integer catalogType,
            Integer spec);

    /**
     * add stores a new record and update changes an existing one; each takes the whole
     * StatisticsPlayCount.
     */
    void addStatisticsPlayCount(StatisticsPlayCount playCount);

    void updateStatisticsPlayCount(StatisticsPlayCount playCount);

}
