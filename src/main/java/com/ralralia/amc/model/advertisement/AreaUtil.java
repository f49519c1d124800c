/*
 * Loads the province and city list once, when the class is initialised, from the UTF-8 classpath
 * file json/sysArea.json, and exposes it through public static collections. The file is an array
 * of provinces, each holding its cities under "children". The tree copy keeps that nesting. The
 * maps and the province array hold flat objects keyed or listed by areaCode. Callers read the
 * fields directly, so every lookup depends on this static block having run without error.
 */
package com.ralralia.amc.model.advertisement;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CloneUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

/**
 * 省市工具类
 *
 */
@Component
public class AreaUtil {

	private static final Logger log = LoggerFactory.getLogger(AreaUtil.class);

	private static String jsonFilePath = "json/sysArea.json";

	//所有省市code-名称映射map：   <areaCode:{"areaCode":"370800","areaName":"济宁市","areaType":"2"}
	public static ConcurrentHashMap<String,JSONObject> AllProCityCodeValueMap = new ConcurrentHashMap<>();
	/**
	 * Maps a province areaCode to that province's "children" array of city objects.
	 */
	public static ConcurrentHashMap<String,JSONArray>  ProCitysMap = new ConcurrentHashMap<>();

	//所有省份纯数组形式： [{"areaCode":"320000","areaName":"江苏省","areaType":"1"}]
	public static JSONArray proArray = new JSONArray();
	//所有省市树形数组：[{"areaCode":"320000","areaName":"江苏省","areaType":"1","children":[{"areaCode":"320100","areaName":"南京市","areaType":"2"}]}]
	public static JSONArray AllProCityTreeArray = new JSONArray();

	public static  String  area_ad_default_area_code = "420100";

	public static Integer area_ad_start_code = 1;

	public static Integer area_ad_win_code=2;

    public static Integer area_ad_top_code= 3;//个人顶部
    static {

    	//FileReader流采用的是系统默认的字符编码。
		Resource resource = new ClassPathResource(jsonFilePath);
		BufferedReader br = null;
		try {
			// The reader is given UTF-8 explicitly, so the Chinese names decode the same way
			// whatever the platform default is.
			br = new BufferedReader(new InputStreamReader(resource.getInputStream(), StandardCharsets.UTF_8));

			String s = null;
			String arr = "";
			while ((s = br.readLine())!=null) {//使用readLine方法，一次读一行
				arr = arr + s;
			}
			br.close();

			// All lines are joined with no separator before parsing, which is harmless for JSON
			// because line breaks are only whitespace.
			JSONArray jsonArr =JSONArray.parseArray(arr);
			// The copy is taken before the loop removes "children" from the parsed provinces, so
			// the tree can keep its nesting.
			AllProCityTreeArray = CloneUtils.clone(jsonArr);
			int size =  jsonArr.size();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArr.getJSONObject(i);
				String   proCode = jsonObject.getString("areaCode");
				// If a province has no "children" key, the next use of citys throws. Loading then
				// stops at that province, and the entries added so far remain.
				JSONArray citys = jsonObject.getJSONArray("children");
				ProCitysMap.put(proCode,citys);

				int cSize = citys.size();
				for (int k = 0; k < cSize; k++) {
                     JSONObject city = citys.getJSONObject(k);
					AllProCityCodeValueMap.put(city.getString("areaCode"),city);
				}
				// fluentRemove strips the cities and returns the same object. The flat map and
				// proArray therefore hold provinces without children.
				JSONObject pro = jsonObject.fluentRemove("children");
				AllProCityCodeValueMap.put(proCode,pro);
				proArray.add(pro);
			}
		} catch (Exception e) {
			// Failures are only printed. The class still initialises, possibly with empty or
			// partly filled collections.
			e.printStackTrace();
		}
	}

}
