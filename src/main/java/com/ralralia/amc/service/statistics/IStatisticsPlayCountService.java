/*
 * Declares the play-count statistics service, where most JSON query methods have an export method
 * that takes the same filter arguments plus an HttpServletResponse. Besides queries and exports,
 * it offers a lookup of a single StatisticsPlayCount record by time slot, content and channel, and
 * methods to add or update one record.
 */
package com.ralralia.amc.service.statistics;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.model.statistics.StatisticsPlayCount;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IStatisticsPlayCountService {

    /**
     * Returns a JSONArray built from the given filters; the time range arrives here as two
     * Strings, whereas contentRanking takes Long times.
     */
    JSONArray findStatisticsPlayCount(Integer statisticsType, ArrayList<String> names, Integer searchType,
            String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes,
            ArrayList<Integer> channelIds, Integer contentId, HttpServletRequest request);

    /**
     * Takes the same filter arguments in the same order as findStatisticsPlayCount plus the
     * response, and returns nothing, so its output can only go through that response.
     */
    void exportExcelStatisticsPlayCount(Integer statisticsType, ArrayList<String> names, Integer searchType,
            String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes,
            ArrayList<Integer> channelIds, Integer contentId, HttpServletRequest request, HttpServletResponse response);

    /**
     * Takes the same filters as findStatisticsPlayCount, with categoryTypes and topN in place of
     * contentId.
     */
    JSONArray findStatisticsPlayCountPeople(Integer statisticsType, ArrayList<String> names, Integer searchType,
            String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes,
            ArrayList<Integer> channelIds, ArrayList<Integer> categoryTypes, Integer topN, HttpServletRequest request);

    /**
     * Export twin of findStatisticsPlayCountPeople, with the response appended after the request.
     */
    void exportExcelStatisticsPlayCountPeople(Integer statisticsType, ArrayList<String> names, Integer searchType,
            String searchStartTime, String searchEndTime, ArrayList<Integer> memberIds, Integer contentType, ArrayList<Integer> contentTypes,
            ArrayList<Integer> channelIds, ArrayList<Integer> categoryTypes, Integer topN, HttpServletRequest request,
            HttpServletResponse response);

    /**
     * Puts searchType before names, unlike the play-count queries above, which take names first,
     * and has no member or content-type filters.
     */
    JSONArray columnPV(Integer statisticsType, Integer searchType, ArrayList<String> names, String searchStartTime,
            String searchEndTime, ArrayList<Integer> channelIds, ArrayList<Integer> categoryTypes, HttpServletRequest request);

    /**
     * Export twin of columnPV, taking its arguments in the same order plus the response.
     */
    void exportColumnPV(Integer statisticsType, Integer searchType, ArrayList<String> names, String searchStartTime,
            String searchEndTime, ArrayList<Integer> channelIds, ArrayList<Integer> categoryTypes, HttpServletRequest request,
            HttpServletResponse response);

    /**
     * Takes a time range as two Strings plus content-type, channel and category lists and a topn
     * count.
     */
    JSONArray getContentRanking(String beginTime, String endTime, ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds,
            ArrayList<Integer> categoryTypes,Integer topn, HttpServletRequest request);

    void exportContentRanking(String beginTime, String endTime, ArrayList<Integer> contentTypes, ArrayList<Integer> channelIds,
            ArrayList<Integer> categoryTypes, Integer topN, HttpServletRequest request, HttpServletResponse response);

    /**
     * Unlike the other queries, this one takes no request and adds skip and code.
     */
    JSONArray contentRanking(Long beginTime, Long endTime, ArrayList<Integer> contentTypes,
            ArrayList<Integer> channelIds, Integer topN, Integer skip, String code);

    /**
     * Looks up one record by the five values given. day_time is a Long, while the others are
     * Integer.
     */
    StatisticsPlayCount findBy(Long day_time, Integer hour_of_day, Integer contentType, Integer contentId,
            Integer channelId);

    void addStatisticsPlayCount(StatisticsPlayCount playCount);

    void updateStatisticsPlayCount(StatisticsPlayCount playCount);

}
