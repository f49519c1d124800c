package com.ralralia.amc.service.statistics;

import com.alibaba.fastjson.JSONArray;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IStatisticsTopCountService {

    /**
     * The implementation uses name as the series name and reads both times as epoch
     * milliseconds.
     */
    JSONArray statisticsTopCount(Integer searchType, Integer typeId, Integer id, Long startTime,
            Long endTime, String name,HttpServletRequest request);

    void statisticsTopCountGetExcel(Integer searchType, Integer typeId, Integer id, Long startTime, Long endTime,
            String statisticsNum,HttpServletRequest request, HttpServletResponse response);

}
