/*
 * Serves three HTTP endpoints over the single Elasticsearch index named by the es.index property:
 * a filtered, paged search, a save that indexes or overwrites content documents, and a batch
 * delete. Each endpoint turns its request body or parameter into client requests and calls the
 * injected RestHighLevelClient synchronously, so client IOExceptions and parse errors propagate
 * out of the handler. Search adds every supplied filter as a must clause of one bool query, sorts,
 * pages and maps hits into AmcContent inside a Pagination. Save picks its path from the fid
 * prefix: "c_" is indexed once, and "s_" is indexed once or once per channel entry in
 * channelArrayStr.
 */
package com.ralralia.amc.action.elasticsearch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.QueryParams;
import com.ralralia.amc.common.utils.R;
import com.ralralia.amc.model.elasticSearch.AmcContent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.delete.DeleteRequest;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.index.query.TermQueryBuilder;
import org.elasticsearch.rest.RestStatus;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.elasticsearch.search.sort.SortOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: es集群查询控制类
 */
@RestController
public class AmcController {

    /**
     * es查询索引
     */
    @Value("${es.index}")
    private String amcEsIndex;

    /**
     * Used for both the start and end date; input must match it exactly or parse throws
     * ParseException out of search. A new SimpleDateFormat is built for each parse because that
     * class keeps mutable state and must not be shared between request threads.
     */
    private static final String AMC_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    @Autowired
    private RestHighLevelClient restHighLevelClient;

    /**
     * es：查询控制
     */
    @RequestMapping("/search.do")
    @ResponseBody
    public Pagination search(@RequestBody QueryParams params) throws ParseException, IOException {

        System.out.println("############################elasticSearch搜索查询start.#################################");
        // Root query: every supplied filter below is added as a must clause, so a hit has to
        // satisfy all of them; with no filters it has no clauses and matches every document in the
        // index.
        BoolQueryBuilder boolQueryBuilder = new BoolQueryBuilder();
        System.out.println("传入查询参数："+params);
        //记录查询耗时
        long startTime = System.currentTimeMillis();
        //搜索关键字、查询条件：标题，关键字，内容
        if (StringUtils.isNotBlank(params.getKeyword())) {
            System.out.println("传入搜索关键字：【"+params.getKeyword()+"】。。。@@@@@");
            // Split on single spaces, e.g. "foo bar" gives two keywords, each searched on its own.
            String[] keywordArr = params.getKeyword().split(" "); //分割空格
            // Gates the whole keyword block on at least one positive field flag; the inner checks
            // need exactly 1, so another positive value passes here but adds no clause for that
            // field.
            if(keywordArr!=null && keywordArr.length>0 && ((params.getSearchTitle()!=null && params.getSearchTitle()>0)
                    || (params.getSearchKeyWords()!=null && params.getSearchKeyWords()>0)
                    || (params.getSearchText()!=null && params.getSearchText()>0))) {
                // Holds only should clauses, so inside the outer must at least one of them has to
                // match: any keyword on any selected field, e.g. two keywords with title and text
                // selected give four alternatives.
                BoolQueryBuilder termQuery = new BoolQueryBuilder();
                for (String keyword : keywordArr) {
                    //标题
                    if (null != params.getSearchTitle() && params.getSearchTitle() == 1) {
                        System.out.println("传入搜索关键字：【"+params.getKeyword()+"】，查询【标题】"+keyword);
                        // Phrase-prefix matching treats the last term as a prefix, so a partial
                        // word still finds longer words that start with it.
                        termQuery.should().add(QueryBuilders.matchPhrasePrefixQuery("title", keyword));
                    }
                    //关键字
                    if (null != params.getSearchKeyWords() && params.getSearchKeyWords() == 1) {
                        System.out.println("传入搜索关键字：【"+params.getKeyword()+"】，查询【关键字】" + keyword);
                        termQuery.should().add(QueryBuilders.matchPhrasePrefixQuery("keyword", keyword));
                    }
                    //内容
                    if (null != params.getSearchText() && params.getSearchText() == 1) {
                        System.out.println("传入搜索关键字：【"+params.getKeyword()+"】，查询【内容】" + keyword);
                        termQuery.should().add(QueryBuilders.matchPhrasePrefixQuery("text", keyword));
                    }
                }
                boolQueryBuilder.must().add(termQuery);
            }
        }

        //资讯及专题专栏稿全局发布状态
        if (params.getAppPublishStatus() != null && params.getAppPublishStatus()>=0) {
            System.out.println("传入查询发布状态：【" + params.getAppPublishStatus() + "，】查询内容@@@@@@@@@@@@@@");
            TermQueryBuilder builder = QueryBuilders.termQuery("appPublishStatus", params.getAppPublishStatus());
            boolQueryBuilder.must().add(builder);
        }

        //专栏全局发布状态
        if (params.getIsUsed() != null && params.getIsUsed()>0) {
            System.out.println("传入查询栏目发布是否可用：【" + params.getIsUsed() + "，】查询内容@@@@@@@@@@@@@@");
            TermQueryBuilder builder = QueryBuilders.termQuery("isUsed", params.getIsUsed());
            boolQueryBuilder.must().add(builder);
        }

        //内容发布开始时间
        if (StringUtils.isNotBlank(params.getStartDate())) {
            System.out.println("传入查询开始时间：【" + params.getStartDate() + "】，查询内容@@@@@@@@@@@@@@");
            params.setStartDate(params.getStartDate());
            // Parsed in the JVM default time zone; the date and time parts are both required.
            Date startDate = new SimpleDateFormat(AMC_DATE_FORMAT).parse(params.getStartDate());
            // Inclusive bounds: with both dates given, the two must clauses form a closed range on
            // createdTime.
            RangeQueryBuilder builder = QueryBuilders.rangeQuery("createdTime").gte(startDate);
            boolQueryBuilder.must().add(builder);
        }

        //内容发布结束时间
        if (StringUtils.isNotBlank(params.getEndDate())) {
            System.out.println("传入查询结束时间：【" + params.getEndDate() + "】，查询内容@@@@@@@@@@@@@@");
            params.setEndDate(params.getEndDate());
            Date endDate = new SimpleDateFormat(AMC_DATE_FORMAT).parse(params.getEndDate());
            RangeQueryBuilder builder = QueryBuilders.rangeQuery("createdTime").lte(endDate);
            boolQueryBuilder.must().add(builder);
        }

        //内容类型：逗号分隔
        if (StringUtils.isNotBlank(params.getContentTypes())) {
            System.out.println("传入查询内容类型：【" + params.getContentTypes() + "】，查询内容@@@@@@@@@@@@@@");
            // Entries are not trimmed here, unlike the category ids below, so "1, 3" makes
            // Integer.parseInt throw NumberFormatException on " 3"; "1,3" matches contentType 1 or
            // 3.
            String[] contentTypeArr = params.getContentTypes().split(",");
            if (contentTypeArr != null && contentTypeArr.length > 0) {
                BoolQueryBuilder boolQueryContentTypeBuilder = new BoolQueryBuilder();
                for (String contentType : contentTypeArr) {
                    // Blank entries such as the empty piece of "1,,3" are skipped.
                    if (StringUtils.isNotBlank(contentType)) {
                        TermQueryBuilder builder = QueryBuilders.termQuery("contentType", Integer.parseInt(contentType));
                        boolQueryContentTypeBuilder.should().add(builder);
                    }
                }
                boolQueryBuilder.must().add(boolQueryContentTypeBuilder);
            }
        }

        //所属栏目：逗号分隔
        if (StringUtils.isNotBlank(params.getCategoryIds())) {
            System.out.println("传入查询所属栏目：【" + params.getCategoryIds() + "】，查询内容@@@@@@@@@@@@@@");
            String[] categoryArr = params.getCategoryIds().split(",");
            if (categoryArr != null && categoryArr.length > 0) {
                BoolQueryBuilder boolQueryCategoryBuilder = new BoolQueryBuilder();
                for (String category : categoryArr) {
                    if (StringUtils.isNotBlank(category)) {
                        // Entries are trimmed before parsing, so "5, 7" matches channelId 5 or 7.
                        TermQueryBuilder builder = QueryBuilders.termQuery("channelId", Integer.parseInt(category.trim()));
                        boolQueryCategoryBuilder.should().add(builder);
                    }
                }
                boolQueryBuilder.must().add(boolQueryCategoryBuilder);
            }
        }

        //稿件来源
        if (params.getFromFlag() != null && params.getFromFlag()>-1) {
            System.out.println("传入查询稿件来源：【" + params.getFromFlag() + "】查询内容@@@@@@@@@@@@@@");
            TermQueryBuilder builder = QueryBuilders.termQuery("fromFlag", params.getFromFlag());
            boolQueryBuilder.must().add(builder);
        }

        //专题稿件发布状态：匹配 -1 或 2
        if (params.getSpecialPubStutas() != null && params.getSpecialPubStutas()>0) {
            System.out.println("传入专题稿件发布状态：【" + params.getSpecialPubStutas() + "】查询内容@@@@@@@@@@@@@@");
            BoolQueryBuilder boolSpecialPubStutasBuilder = new BoolQueryBuilder();
            boolSpecialPubStutasBuilder.should().add(QueryBuilders.termQuery("specialAppPubStatus", -1));
            boolSpecialPubStutasBuilder.should().add(QueryBuilders.termQuery("specialAppPubStatus", 2));
            boolQueryBuilder.must().add(boolSpecialPubStutasBuilder);
        }

        //分页配置
        SearchSourceBuilder builder = new SearchSourceBuilder();
        // currentPage is zero-based here: page 0 with size 10 starts at hit 0, page 2 starts at
        // hit 20.
        builder.from(params.getCurrentPage() * params.getPageSize()) //分页查询
                .size(params.getPageSize())
                .query(boolQueryBuilder)
                .sort("appPublishedTime", SortOrder.DESC)
                .sort("createdTime", SortOrder.DESC);
        //构建搜索请求
        SearchRequest request = new SearchRequest(amcEsIndex);
        request.source(builder);
        // Blocking call; an IOException from the client ends the request with no Pagination.
        SearchResponse response = restHighLevelClient.search(request,RequestOptions.DEFAULT);
        SearchHit[] hits = response.getHits().getHits();
        // Total matching hits across all pages, not the length of this page; narrowed to int for
        // Pagination.
        long total = response.getHits().getTotalHits().value;
        List<AmcContent> list = new ArrayList<>();
        for (SearchHit hit : hits) {
            // Each hit's stored _source JSON is turned back into an AmcContent by fastjson.
            AmcContent amcContent = JSON.parseObject(hit.getSourceAsString(),AmcContent.class);
            list.add(amcContent);
        }
        // Built from the requested page, size and full hit total; the list holds at most pageSize
        // items.
        Pagination pagination = new Pagination(params.getCurrentPage(),params.getPageSize(),(int)total);
        pagination.setList(list);

        long endTime = System.currentTimeMillis();
        System.out.println("elasticSearch查询结果条数："+list.size()+"，完成本机结果查询耗时="+(endTime-startTime)+"ms");
        System.out.println("############################elasticSearch搜索查询end.#################################");
        return pagination;
    }


    /**
     * es：新增或修改AmcContent到es中
     */
    @RequestMapping("/save.do")
    @ResponseBody
    public R save(@RequestBody AmcContent amcContent) throws IOException {
        System.out.println("es搜索【新增或修改】start.");
        System.out.println("新增或修改 amcContent="+amcContent);
        // A missing body or fid is rejected before any index call.
        if(amcContent==null || amcContent.getFid()==null){
            return R.error();
        }
        /**
         * 第一：fid
         * 普通稿件 fid=c_contentid
         * 专题专栏：  fid=s_contentid_channelsid
         * 第二：channelArrayStr 为null,使用这组fid
         * 第三：channelArrayStr 为栏目数组时，遍历生成新fid
         */
        String channelArrayStr = amcContent.getChannelArrayStr();
        System.out.println("es搜索【新增或修改】传入channelArrayStr="+channelArrayStr);
        String fid = amcContent.getFid();
        if(null!=fid && fid.startsWith("s_")) {//专题专栏稿件
            // E.g. "s_11111_22222" splits into three parts; any other count, such as a content id
            // that itself contains "_", is rejected with code 0.
            String[] fidArr = fid.split("_");
            if(fidArr.length!=3){
                System.out.println("fid属性异常");
                return R.error(0, "fid属性异常");
            }
            String contentClasslContentId = new String(fidArr[1]);
            // This channel id from the fid only appears in the log line inside the loop; documents
            // written there take their channel from each array entry.
            String channelId = new String(fidArr[2]);
            if(StringUtils.isBlank(channelArrayStr)){
                System.out.println("es搜索【新增或修改】专题专栏稿件 【单条】 直接新增或更新");
                IndexRequest request = new IndexRequest(amcEsIndex);
                // The fid is the document id, so saving the same fid again overwrites that
                // document: OK means replaced, CREATED means new.
                request.id(amcContent.getFid());
                //将amcContent对象转化为json格式为数据
                request.source(JSON.toJSONString(amcContent), XContentType.JSON);
                IndexResponse response = restHighLevelClient.index(request,RequestOptions.DEFAULT);
                if(response.status()== RestStatus.OK||response.status()== RestStatus.CREATED){
                    return R.ok();
                }else{
                    return R.error(response.status().getStatus(), "");
                }
            }
            // Expects a JSON array of objects with channelId, channelName, channelType, isUsed and
            // specialAppPubStatus; an empty array skips the loop and the method falls through to
            // its final R.ok() with nothing indexed.
            JSONArray lst = JSON.parseArray(channelArrayStr);
            if(lst.size()>0){
                System.out.println("es搜索【新增或修改】专题专栏稿件 【多条】【循环】新增或更新");
                int success_result = 0;
                for (int i=0; i<lst.size(); i++) {
                    JSONObject map = lst.getJSONObject(i);
                    Integer cId = null;
                    if(map.containsKey("channelId")&&null!=map.get("channelId")){
                        cId = Integer.parseInt(map.get("channelId").toString());
                    }
                    // Entries without channelId are skipped and not counted, which makes the
                    // result below an error even though the other entries were indexed.
                    if(cId==null){
                        continue;
                    }
                    String channelName = new String("");
                    if(map.containsKey("channelName")&&null!=map.get("channelName")){
                        channelName = map.get("channelName").toString();
                    }
                    String channelType = new String("");
                    if(map.containsKey("channelType")&&null!=map.get("channelType")){
                        channelType = map.get("channelType").toString();
                    }
                    Integer isUsed = null;
                    if(map.containsKey("isUsed")&&null!=map.get("isUsed")){
                        isUsed = Integer.parseInt(map.get("isUsed").toString());
                    }
                    Integer specialAppPubStatus = null;
                    if(map.containsKey("specialAppPubStatus")&&null!=map.get("specialAppPubStatus")){
                        specialAppPubStatus = Integer.parseInt(map.get("specialAppPubStatus").toString());
                    }
                    System.out.println("channelId="+channelId+"，channelName="+channelName+"，channelType="+channelType
                            +"，isUsed="+isUsed+"，specialAppPubStatus="+specialAppPubStatus);
                    // One document per channel, e.g. content 11111 with channelId 33 gives id
                    // "s_11111_33".
                    String update_fid = "s_"+contentClasslContentId+"_"+cId;
                    // The same request object is modified on every pass rather than copied; each
                    // channel field is reassigned each time, so no value carries over from the
                    // previous entry, and channelArrayStr is cleared so the stored document does
                    // not hold the array.
                    AmcContent update_amcContent = amcContent;
                    update_amcContent.setFid(update_fid);
                    update_amcContent.setChannelId(cId);
                    update_amcContent.setChannelName(channelName);
                    update_amcContent.setChannelType(StringUtils.isBlank(channelType) ? null : Integer.parseInt(channelType));
                    update_amcContent.setChannelArrayStr("");
                    update_amcContent.setIsUsed(isUsed);
                    update_amcContent.setSpecialAppPubStatus(specialAppPubStatus);
                    IndexRequest request = new IndexRequest(amcEsIndex);
                    request.id(update_amcContent.getFid());
                    request.source(JSON.toJSONString(update_amcContent),XContentType.JSON);
                    restHighLevelClient.index(request,RequestOptions.DEFAULT);
                    // The index response status is not examined; every call that returns without
                    // an exception is counted.
                    success_result++;
                }
                // E.g. three entries with one lacking channelId give 2 < 3 and code 0, after two
                // documents were written.
                if(success_result<lst.size()){
                    return R.error(0, "");
                }else{
                    return R.ok();
                }
            }
        }else if(null!=fid && fid.startsWith("c_")){//普通稿件
            // Plain content uses its fid, e.g. "c_11111", as the document id, in a single index
            // call.
            System.out.println("es搜索【新增或修改】普通资讯稿件 直接新增或更新");
            IndexRequest request = new IndexRequest(amcEsIndex);
            request.id(amcContent.getFid());
            //将amcContent对象转化为json格式为数据
            request.source(JSON.toJSONString(amcContent), XContentType.JSON);
            IndexResponse response = restHighLevelClient.index(request,RequestOptions.DEFAULT);
            if(response.status()== RestStatus.OK||response.status()== RestStatus.CREATED){
                return R.ok();
            }else{
                return R.error(response.status().getStatus(), "");
            }
        }
        // A fid with neither prefix reaches here and returns success without touching the index.
        return R.ok();
    }

    /**
     * es：稿件批量删除接口
     * @param fIds 逗号分隔的fid列表
     */
    @RequestMapping("/delete.do")
    @ResponseBody
    public R deleteButch(String fIds) throws IOException {
        System.out.println("es搜索【批量删除】稿件批量删除:fIds"+fIds);
        // Only null is rejected; an empty string splits into one empty id and is sent on to
        // Elasticsearch.
        if(fIds==null){
            return R.error();
        }
        String[] fIdList = fIds.split(",");
        if(null!=fIdList && fIdList.length>0) {
            int count=0;
            for (String fid : fIdList) {
                //fid = c_11111 或者  s_11111_22222
                DeleteRequest request = new DeleteRequest(amcEsIndex);
                // Ids are used exactly as split, without trimming, so "c_1, c_2" sends " c_2" as
                // the second id.
                request.id(fid);
                DeleteResponse response = restHighLevelClient.delete(request,RequestOptions.DEFAULT);
                // Only OK counts; deleting an id that is not in the index comes back NOT_FOUND, so
                // the call reports failure even though the other ids were deleted.
                if (response.status()== RestStatus.OK){
                    count++;
                }else{
                    System.out.println("删除出现异常，fid:"+fid);
                }
            }
            // All ids must succeed for R.ok(); there is no partial result listing which ones
            // failed.
            if(count==fIdList.length){
                return R.ok();
            }else{
                return R.error("fIds出现异常");
            }
        }else{
            System.out.println("传入fIds解析数组为空");
            return R.ok();
        }
    }


    public static void main(String[] args){
        Date data = new Date();
        data.getTime();
        System.out.println("时间"+data.getTime());

        String url = "http://www.sample-site.example/xwdt_38/hyyw/202008/W020200804370797055965.jpg";
        // Takes the text after the last "/"; with no slash lastIndexOf gives -1, so the +1 yields
        // index 0 and the whole string.
        String picFileName = url.substring(url.lastIndexOf("/") + 1);
        System.out.println("图片名称="+picFileName);
    }

}
