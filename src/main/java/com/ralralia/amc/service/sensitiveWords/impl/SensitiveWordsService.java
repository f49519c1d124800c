/*
 * Keeps each node's sensitive-word list and pushes it to a barrage service. Words are added from a
 * JSON labels document, either sent by the caller or read from a bundled resource, and each label
 * becomes one saved row tied to the node id. sendToBarrage joins the node's words with commas,
 * pairs them with the node's strategy from SensitiveWordStrategyService, and posts both over HTTP
 * when the node has anchor-live or live-room ids to send to.
 */
package com.ralralia.amc.service.sensitiveWords.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.sensitiveWords.SensitiveWordsDao;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SensitiveWordsService implements ISensitiveWordsService {

    @Resource
    private SensitiveWordsDao sensitiveWordsdao;

    @Resource
    private ISystemConfigService systemConfigService;

    @Resource
    private IAnchorLiveForService anchorLiveForService;

    /**
     * Concrete strategy service, used by sendToBarrage to read the node's strategy; that service
     * in turn injects this one for word lists.
     */
    @Resource
    private SensitiveWordStrategyService sensitiveWordStrategyService;

    @Resource
    private ILiveRoomService liveRoomService;

    /**
     * Callers pass either a node code or a comment's node id here; both select the same stored
     * words.
     */
    @Override
    public List<SensitiveWords> getAllSensitiveWords(String enterpriseId) {
        return sensitiveWordsdao.getAllSensitiveWords(enterpriseId);
    }

    @Override
    public void addSensitiveWords(String enterpriseId,String labels) {
        // labels is a JSON object whose "labels" field holds an array of objects with a "label"
        // key, e.g. {"labels":[{"label":"a"},{"label":"b"}]} saves two rows. The field is read as
        // a string and parsed again, so it may also hold the array as JSON text.
        JSONObject OBJ = JSONObject.parseObject(labels);
        String title =  OBJ.getString("labels");
        JSONArray array = JSONArray.parseArray(title);
        // Each element becomes its own row; an element without "label" is saved with a null search
        // value.
        for(int i = 0;i<array.size();i++){
            JSONObject obj = (JSONObject)array.get(i);
            String label = obj.getString("label");
            SensitiveWords sensitiveWords = new SensitiveWords();
            sensitiveWords.setCreationTime(new Date());
            sensitiveWords.setSearch(label);
            sensitiveWords.setNodeId(enterpriseId);
            sensitiveWordsdao.save(sensitiveWords);
        }
    }

    @Override
    public void deleteSensitiveWords(Integer id) {
        // A failed delete is printed and not rethrown, so the call returns normally either way.
        try {
            sensitiveWordsdao.delete(id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the bundled default word list for the node and reports success as a boolean instead of
     * throwing.
     */
    @Override
    public boolean addDefaultSensitiveWords(String enterpriseId) {
        try{
            // The bundled list is read as a stream from its resource URL. A missing resource or
            // a read error makes the method return false.
            URL url = SensitiveWordsService.class.getResource("/json/sensitiveWords.json");
            InputStreamReader isr = new InputStreamReader(url.openStream(), "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String s = null;
            String labels = "";
            // Lines are joined without separators; JSON treats line breaks between tokens as
            // whitespace, so dropping them does not change the parse.
            while((s=br.readLine())!=null){
                labels+=s;
            }
            br.close();
            JSONObject labelsJSON = JSONObject.parseObject(labels);
            // Unlike addSensitiveWords, the resource must hold "labels" as a real JSON array; a
            // missing key leaves array null and the size call throws, which the catch below turns
            // into false.
            JSONArray array = labelsJSON.getJSONArray("labels");
            for(int i = 0;i<array.size();i++) {
                JSONObject obj = (JSONObject) array.get(i);
                String label = obj.getString("label");
                SensitiveWords sensitiveWords = new SensitiveWords();
                sensitiveWords.setCreationTime(new Date());
                sensitiveWords.setSearch(label);
                sensitiveWords.setNodeId(enterpriseId);
                sensitiveWordsdao.save(sensitiveWords);
            }
            // True is returned only after every label has been passed to save.
            return true;
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 将敏感词及敏感词策略同步到弹幕服务
     * @param nodeCode
     */
    @Override
    public void sendToBarrage(String nodeCode){
        // A stored strategy for nodeCode is needed here, since its four fields are read below.
        List<SensitiveWords> swList = this.getAllSensitiveWords(nodeCode);
        SensitiveWordStrategy sensitiveWordStrategy = this.sensitiveWordStrategyService.getSensitiveWordStrategy(nodeCode);
        String sensitiveWords = "";
        if (null!=swList&&swList.size() > 0) {
            for (SensitiveWords s : swList) {
                sensitiveWords+=s.getSearch()+",";
            }
        }
        // Strips the trailing comma, e.g. words a and b give "a,b"; an empty list leaves an empty
        // string.
        if(sensitiveWords.length()>0){
            sensitiveWords = sensitiveWords.substring(0,sensitiveWords.length()-1);
        }

        JSONObject strategy = new JSONObject();
        strategy.put("strategyType",sensitiveWordStrategy.getStrategyType());
        strategy.put("replaceString",sensitiveWordStrategy.getReplaceString());
        strategy.put("highlightType",sensitiveWordStrategy.getHighlightType());
        strategy.put("highlightCode",sensitiveWordStrategy.getHighlightCode());

        // The POST body looks like
        // {"sensitives":"a,b","strategy":{"strategyType":1,"replaceString":"*",...}}.
        JSONObject node = new JSONObject();
        node.put("sensitives",sensitiveWords);
        node.put("strategy",strategy);
        String anchorLiveIds = this.anchorLiveForService.getAnchorLiveOnAirId(nodeCode);
        if(Assure.isNotNull(anchorLiveIds)){
            // Drops the last character of the id string before it goes into the query, as was done
            // for the word list.
            anchorLiveIds = anchorLiveIds.substring(0,anchorLiveIds.length()-1);
        }
        String liveroomIds = this.liveRoomService.getLiveroomOnAirId(nodeCode);
        if(Assure.isNotNull(liveroomIds)){
            liveroomIds = liveroomIds.substring(0,liveroomIds.length()-1);
        }
        // Nothing is sent unless at least one of the two id strings passes Assure.isNotNull.
        if(Assure.isNotNull(anchorLiveIds)||Assure.isNotNull(liveroomIds)) {
            // Host and port come from the system config keys barrageIp and barragePoint; the ids
            // travel in the query string and the words and strategy in the body.
            String pathUrl = "http://"+systemConfigService.getConfig("barrageIp")+":"+systemConfigService.getConfig("barragePoint");
            String url = pathUrl+"/BarrageCenter/updateCheckInfo.do?liveroomIds="+liveroomIds+"&anchorLiveIds="+anchorLiveIds;
            HttpRequestUtil.httpPostRequest(url, new HashMap<String, String>(),node.toString());
        }
    }
}
