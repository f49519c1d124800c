/*
 * Declares the ballot statistics service: one method returns chart data for a ballot's named
 * options, and the other writes the same figures as a spreadsheet download.
 */
package com.ralralia.amc.service.statistics;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IStatisticsBallotService {

    /**
     * @param names 投票选项名称
     */
    JSONArray ballotitemPV(Integer ballotId, ArrayList<String> names);

    void ballotitemPVGetExcel(Integer ballotId, ArrayList<String> names,
            HttpServletRequest request, HttpServletResponse response);

}
