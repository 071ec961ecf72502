/*
 * Thin JSON helpers: toJson and fromJsonList go through fastjson, and fromJson goes through the
 * platform's SerializationUtils.
 */
package kd.bos.ext.taxc.trading.util;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;

/**
 * json 序列化工具
 */
public class JsonUtil {

	/** 将一个java对象转换成json格式的字符串
	 * */
	public static String toJson(Object src) {
		// A null object yields the text null, the JSON literal.
		if (src!=null){
			return JSONObject.toJSONString(src);
		}
		return "null";
	}

	/** 将json格式转换成java对象
	 * */
	public static <T> T fromJson(String json, Class<T> clzz) {
		return (T)SerializationUtils.fromJsonString(json, clzz);
	}

	/**
	 * 	根据fastjson 将json转换为对应的list对象
	 */
	public static <T>List<T> fromJsonList(String json, Class<T> clzz){
		return JSONObject.parseArray(json, clzz);
	}
}
