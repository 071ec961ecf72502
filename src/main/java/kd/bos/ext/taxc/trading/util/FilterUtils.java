/*
 * Turns a JSON array of filter rows into one QFilter, either with typed literal values or, for
 * formula checks, with placeholder keys plus a separate map of values for those keys. buildFilter
 * parses the rows and passes them to buildFilterByFilterVo. That method makes one filter per row,
 * through getFilter for literals or getFilterString for placeholders. It then folds the filters on
 * a stack, using each row's bracket strings and its logic code. getFilterParams numbers the rows
 * the same way, so each placeholder key (field code plus row index) finds its converted value.
 * Values are converted by the row's field type name, and dates are read as yyyy-MM-dd.
 */
package kd.bos.ext.taxc.trading.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.taxc.trading.vo.BillTaxFilterVo;
import kd.bos.ext.taxc.trading.vo.FilterAssistDto;
import kd.bos.orm.query.QFilter;

/*
 * 过滤器工具
 */
public class FilterUtils {

	/**
	 * 将过滤条件里面的字段名称，当作参数key返回
	 * @param qFilter
	 * @return java.lang.String[]
	 */
	public static String[] getQFilterKey(QFilter[] qFilter){
		// Keys come back in the same order as the filters, one per filter, even when two filters
		// share a property.
		String[] key = new String[qFilter.length];
		for(int i =0;i<qFilter.length;i++){
			key[i] = qFilter[i].getProperty();
		}
		return key;
	}

	/**
	 * 根据结构化的json，组装过滤条件
	 * @param conditionjson
	 * @return
	 */
	public static QFilter buildFilter(String conditionjson,boolean isUserParams) {
		List<BillTaxFilterVo> dtos = JsonUtil.fromJsonList(conditionjson,BillTaxFilterVo.class);
		QFilter qFilter = buildFilterByFilterVo(dtos,isUserParams);
		return qFilter;
	}


	/**
	 * Returns null for a null or empty list, and also when no row yields a filter. A row whose
	 * compare type has no builder is skipped together with its brackets. It still uses up a row
	 * index, so placeholder keys stay aligned with getFilterParams.
	 */
	public static QFilter buildFilterByFilterVo(List<BillTaxFilterVo> billTaxFilterVo,boolean isUserParams){
		if (ObjectUtils.isEmpty(billTaxFilterVo)) {
			return null;
		}
		Deque<Object> filterStack = new LinkedList<>();
		int number = 0;
		for (BillTaxFilterVo dto : billTaxFilterVo) {
			// getFilterString runs for every row so the index always advances; in literal mode its
			// result is replaced by getFilter's typed filter.
			QFilter filter = FilterUtils.getFilterString(dto,number++);
			if(!isUserParams){
				filter = FilterUtils.getFilter(dto);
			}
			if(null == filter){
				continue;
			}
			//组装左括号
			String leftBracket = dto.getLeftBracket();
			// Each character of the left bracket string opens one level, so "((" pushes two
			// markers.
			if (!StringUtils.isEmpty(leftBracket)) {
				int count = leftBracket.length();
				while (count-- > 0) {
					filterStack.push("(");
				}
			}
			//次数压入条件
			filterStack.push(new FilterAssistDto(filter, dto.getLogic()));
			//组装右括号
			String rightBracket = dto.getRightBracket();
			if (!StringUtils.isEmpty(rightBracket)) {
				int count = rightBracket.length();
				List<FilterAssistDto> filterAssistDtos = new LinkedList<>();
				// Each closing character pops filters back to the nearest "(" marker, prepending
				// them so the list keeps row order. It then joins that group and pushes it back as
				// one item. Example: row A has "(" and logic "0", row B has ")" and logic "1",
				// then row C follows. The close joins A and B with and and gives the group B's
				// logic "1". The final fold then joins the group to C with or, giving (A and B) or
				// C.
				while (count > 0 && !filterStack.isEmpty()) {
					if (filterStack.peek() instanceof FilterAssistDto) {
						filterAssistDtos.add(0,(FilterAssistDto) filterStack.pop());
						continue;
					}
					filterStack.pop();
					for (int i = 0; i + 1 < filterAssistDtos.size(); i++) {
						FilterAssistDto head = filterAssistDtos.get(i);
						FilterAssistDto follow = filterAssistDtos.get(i + 1);
						// Each adjacent pair is joined on the earlier item's filter, using the
						// earlier item's logic; the group is then represented by the first item.
						if ("0".equals(head.getLogic())) {
							head.getqFilter().and(follow.getqFilter());
						} else {
							head.getqFilter().or(follow.getqFilter());
						}
					}
					// The group takes its last row's logic, which is the connector written after
					// the closing bracket.
					filterAssistDtos.get(0).setLogic(filterAssistDtos.get(filterAssistDtos.size() - 1).getLogic());
					filterStack.push(filterAssistDtos.get(0));
					count--;
					// Emptying the list lets the next closing character start a new group, which
					// first picks up the item just pushed.
					Iterator<FilterAssistDto> it = filterAssistDtos.iterator();
					while (it.hasNext()) {
						it.next();
						it.remove();
					}
				}
			}
		}
		//组装过滤条件
		QFilter endFilter = buildFilter(filterStack);
		return endFilter;
	}

	/**
	 * 利用栈，组装过滤条件
	 * @param filterDeque
	 * @return kd.bos.orm.query.QFilter
	 */
	private static QFilter buildFilter(Deque<Object> filterDeque) {

		//按顺序组装过滤器对象
		List<FilterAssistDto> filterAssistDtos = new LinkedList<>();
		// Popping yields the top first, so prepending restores row order; "(" markers left by
		// unclosed brackets are dropped here.
		while (!filterDeque.isEmpty()) {
			Object obj = filterDeque.pop();
			if (obj instanceof FilterAssistDto) {
				filterAssistDtos.add(0, (FilterAssistDto) obj);
			}
		}

		//根据逻辑关系，拼装过滤器
		for (int i = 0; i + 1 < filterAssistDtos.size(); i++) {
			FilterAssistDto head = filterAssistDtos.get(i);
			FilterAssistDto follow = filterAssistDtos.get(i + 1);
			if ("0".equals(head.getLogic())) {
				head.getqFilter().and(follow.getqFilter());
			} else {
				head.getqFilter().or(follow.getqFilter());
			}
		}

		return filterAssistDtos.size() == 0 ? null :filterAssistDtos.get(0).getqFilter();
	}

	/**
	 * 主要用于校验公式的校验筛选过滤
	 * 粗粒度使用KEY组装
	 * @param dto
	 * @return
	 */
	private static QFilter getFilterString(BillTaxFilterVo dto,int number) {
		QFilter temp = null;
		String fieldNumber = dto.getFieldNumber();
		String compareType = dto.getConditonNumber();
		// Only comparison, like, in and not in get a placeholder filter; any other compare type
		// returns null, and the row is dropped in parameter mode. The value is the field code plus
		// row index, for example amount2 for the third row, which getFilterParams fills.
		switch (compareType) {
			case "="://等于
			case "!=":// 不等于
			case "<":// 小于
			case "<=":// 小于等于
			case ">":// 大于
			case ">=":// 大于等于
				temp = new QFilter(fieldNumber,compareType,fieldNumber+String.valueOf(number),true);
				break;
			case "like":// 包含 %value%
				temp = new QFilter(fieldNumber,compareType,fieldNumber+String.valueOf(number),true);
				break;
			case "in": // 在...里面
			case "not in": // 不在...里面
				temp = new QFilter(fieldNumber,compareType,fieldNumber+String.valueOf(number),true);
				break;
			default:
				return temp;
		}

		return temp;
	}

	/**
	 * 主要用于校验公式的校验筛选过滤
	 * 粗粒度使用KEY组装
	 * @param conditionjson
	 * @return
	 */
	public static Map<String,Object> getFilterParams(String conditionjson) {
		// Only the first entry of each row's value list is read, except for in and not in, which
		// take the whole list. A row with an unsupported compare type adds no parameter, but still
		// takes its row number, as in buildFilterByFilterVo.
		Map<String,Object> params = new HashMap<>();
		List<BillTaxFilterVo> dtos = JsonUtil.fromJsonList(conditionjson,BillTaxFilterVo.class);
		// 第几个参数
		int number = 0;
		for (BillTaxFilterVo dto : dtos) {
			String fieldNumber = dto.getFieldNumber();
			String fieldsType = dto.getFieldType();
			String compareType = dto.getConditonNumber();
			String value = ObjectUtils.isEmpty(dto.getValue()) ? null : dto.getValue().get(0);
			switch (compareType) {
				case "=":// 等于
				case "!=":// 不等于
				case "<":// 小于
				case "<=":// 小于等于
				case ">":// 大于
				case ">=":// 大于等于
					//key+num用于处理相同的key的情况
					params.putAll(createParamsByFieldTpye(fieldNumber,fieldsType,value,number++));
					break;
				case "in": // 在...里面
				case "not in": // 不在...里面
					List<Object> values = new ArrayList<>();
					for (String v : dto.getValue()) {
						// Each entry is converted alone, and only the converted value is kept, so
						// one key carries the whole typed list.
						values.addAll(createParamsByFieldTpye(fieldNumber, fieldsType, v, number).values());
					}
					params.put(fieldNumber + String.valueOf(number++), values);
					break;
				case "like":// 包含 %value%
					// Like values are wrapped in % without any type conversion.
					params.put(fieldNumber + String.valueOf(number++), "%" + value + "%");
					break;

				default:
					// Advancing here keeps later keys in step with the row index used by
					// buildFilterByFilterVo.
					number++;
					break;
			}
		}

		return params;
	}

	/**
	 * 根据结构化的fitlerVo，转换成过滤对象， 如果application中的数据类型和database中的不一致
	 * 进行转换
	 * @param dto
	 * @return kd.bos.orm.query.QFilter
	 */
	private static QFilter getFilter(BillTaxFilterVo dto) {
		QFilter temp = null;
		String fieldNumber = dto.getFieldNumber();
		String fieldsType = dto.getFieldType();
		String compareType = dto.getConditonNumber();
		// Read before the switch; "is null" rows may have no value.
		String value = ObjectUtils.isEmpty(dto.getValue()) ? null : dto.getValue().get(0);
		// Unlike getFilterString, this also handles is null, is not null, not like, start with and
		// end with; an unknown compare type returns null.
		switch (compareType) {
			case "=":// 等于
			case "!=":// 不等于
			case "<":// 小于
			case "<=":// 小于等于
			case ">":// 大于
			case ">=":// 大于等于
				temp = createQFilterByFieldTpye(fieldNumber, compareType, fieldsType, value);
				break;
			case "is null"://为空
			case "is not null"://不为空
				// Null-check filters carry no value.
				temp = new QFilter(dto.getFieldNumber(), compareType, null);
				break;
			case "in": // 在...里面
			case "not in": // 不在...里面
				temp = createQFilterInByFieldTpye(fieldNumber, compareType, fieldsType, dto.getValue());
				break;
			case "like":// 包含 %value%
			case "not like":// 不包含 %value%
				temp = new QFilter(dto.getFieldNumber(), compareType, "%" + dto.getValue().get(0) + "%");
				break;
			case "start with"://以...开头
				// start with and end with become like, with a single % on the open side.
				temp = new QFilter(dto.getFieldNumber(), "like", dto.getValue().get(0) + "%");
				break;
			case "end with"://以...结尾
				temp = new QFilter(dto.getFieldNumber(), "like",  "%"+dto.getValue().get(0));
				break;
			default:
				return temp;
		}

		return temp;
	}

	/**
	 * 根据参数映射关系，创建相应的
	 * 【value】-】【类型转换】-->fieldNumber+number：【getTYpeValue:value】
	 * @param fieldNumber 字段编码
	 * @param fieldsType 字段类型
	 * @param value 字段值
	 * @param number 第几个参数
	 * @return 用于返回fieldNumber+number和转换后的value的映射
	 */
	private static Map<String, Object> createParamsByFieldTpye(String fieldNumber, String fieldsType, String value, int number) {
		// Returns a one-entry map keyed by field code plus index. Type names match
		// case-insensitively. An empty value becomes that type's default (0D, 0L, null date, 0 or
		// ""), and a malformed number throws NumberFormatException from the parse call.
		Map<String, Object> map = new HashMap<>();
		StringBuilder fieldKeyBu = new StringBuilder();
		fieldKeyBu.append(fieldNumber).append(number);
		String fieldKey = fieldKeyBu.toString();
		if (StringUtils.equalsIgnoreCase(fieldsType, "BigDecimal")
				||StringUtils.equalsIgnoreCase(fieldsType, "Double")) {
			// An empty value yields a Double 0, not a BigDecimal, so the stored type depends on
			// the input.
			map.put(fieldKey, StringUtils.isEmpty(value) ? 0D : BigDecimal.valueOf(Double.parseDouble(value)));
		} else if(StringUtils.equalsIgnoreCase(fieldsType, "Long")||
				StringUtils.equalsIgnoreCase(fieldsType, "DynamicObject")) {
			map.put(fieldKey, StringUtils.isEmpty(value) ? 0L : Long.parseLong(value));
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "Date")) {
			map.put(fieldKey, StringUtils.isEmpty(value) ? null : stringToDate(value));
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "int") ||
				StringUtils.equalsIgnoreCase(fieldsType, "Integer")) {
			map.put(fieldKey, StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "String") ||
				StringUtils.equalsIgnoreCase(fieldsType, "ILocaleString")) {
			map.put(fieldKey, StringUtils.isEmpty(value) ? "" : value);
		} else  if(StringUtils.equalsIgnoreCase(fieldsType, "Boolean")) {
			// An empty Boolean value becomes the Integer 0, while a non-empty one stays the raw
			// string.
			map.put(fieldKey, StringUtils.isEmpty(value) ? 0 : value);
		} else {
			// Unknown type names fall back to the string handling.
			map.put(fieldKey, StringUtils.isEmpty(value) ? "" : value);
		}
		return map;
	}


	/**
	 * 字符转换成日期 根据固定的格式(yyyy-MM-dd)
	 *
	 * @param datestr
	 * @return
	 */
	public static Date stringToDate(String datestr) {
		// Null or empty input returns null rather than throwing.
		if (null == datestr || "".equals(datestr)) {
			return null;
		}
		// Creating the formatter per call avoids sharing SimpleDateFormat, which is not
		// thread-safe. It is lenient by default, and parse reads from the start of the string, so
		// text after a matching prefix is ignored.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = df.parse(datestr);
			return date;
		} catch (ParseException e) {
			// A parse failure becomes a RuntimeException with a localized message naming the
			// expected pattern, keeping the cause.
			throw new RuntimeException(String.format(ResManager.loadKDString("日期格式错误，正确格式为:%1$s。","FilterUtils_0","bos-ext-taxc",new Object[0]), "yyyy-MM-dd"), e);
		}
	}


	/**
	 * 根据字段类型，创建过滤对象 <br/>
	 * 1. 判断字段类型 <br/>
	 * 2. 按类型转换值后组装条件 <br/>
	 * 创建 IN 或者 NOT IN 的过滤对象
	 * @param fieldNumber
	 * @param compareType
	 * @param fieldsType
	 * @param value
	 * @return kd.bos.orm.query.QFilter
	 */
	private static QFilter createQFilterInByFieldTpye(String fieldNumber, String compareType, String fieldsType, List<String> value) {
		QFilter qFilter = null;
		// A null or empty value list gives a filter whose value is an empty string, not an empty
		// list.
		if (ObjectUtils.isEmpty(value)) {
			return new QFilter(fieldNumber, compareType, "");
		}
		List<Object> list = new ArrayList<>(value.size());
		// Entries are converted with the same type rules as createParamsByFieldTpye, so literal
		// filters and parameter lists carry matching types.
		if (StringUtils.equalsIgnoreCase(fieldsType, "BigDecimal") || StringUtils.equalsIgnoreCase(fieldsType, "Double")) {
			list = value.stream().map(v -> StringUtils.isEmpty(v) ? 0D : BigDecimal.valueOf(Double.parseDouble(v))).collect(Collectors.toList());
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "Long") ||  StringUtils.equalsIgnoreCase(fieldsType, "DynamicObject")) {
			// 入参是String,为对象时数据库中是long类型
			list = value.stream().map(v -> StringUtils.isEmpty(v) ? 0L : Long.parseLong(v)).collect(Collectors.toList());
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "String") || StringUtils.equalsIgnoreCase(fieldsType, "ILocaleString")) {
			list = value.stream().map(v -> StringUtils.isEmpty(v) ? "" : v).collect(Collectors.toList());
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "Date")) {
			list = value.stream().map(v -> StringUtils.isEmpty(v) ? null : stringToDate(v)).collect(Collectors.toList());
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "int") || StringUtils.equalsIgnoreCase(fieldsType, "Integer")) {
			list = value.stream().map(v -> StringUtils.isEmpty(v) ? 0 : Integer.parseInt(v)).collect(Collectors.toList());
		} else  if(StringUtils.equalsIgnoreCase(fieldsType, "Boolean")) {
			list = value.stream().map(v -> StringUtils.isEmpty(v) ? 0 : v).collect(Collectors.toList());
		} else {
			list = value.stream().map(v -> StringUtils.isEmpty(v) ? "" : v).collect(Collectors.toList());
		}
		qFilter = new QFilter(fieldNumber, compareType, list);

		return qFilter;
	}

	/**
	 * 根据字段类型，创建过滤对象 <br/>
	 * 1. 判断字段类型 <br/>
	 * 2. 按类型转换值后组装条件 <br/>
	 *
	 * @param fieldNumber
	 * @param compareType
	 * @param fieldsType
	 * @param value
	 * @return kd.bos.orm.query.QFilter
	 */
	private static QFilter createQFilterByFieldTpye(String fieldNumber, String compareType, String fieldsType, String value) {
		QFilter qFilter = null;
		// Same type dispatch as createParamsByFieldTpye, applied to one value in literal mode; the
		// Date branch passes null for an empty value.
		if (StringUtils.equalsIgnoreCase(fieldsType, "BigDecimal") ||StringUtils.equalsIgnoreCase(fieldsType, "Double")) {
			qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? 0D : BigDecimal.valueOf(Double.parseDouble(value)));
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "Long") ||  StringUtils.equalsIgnoreCase(fieldsType, "DynamicObject")) {
			qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? 0L : Long.parseLong(value));
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "Date")) {
			qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? null : stringToDate(value));
		}else if (StringUtils.equalsIgnoreCase(fieldsType, "int") ||
				StringUtils.equalsIgnoreCase(fieldsType, "Integer")) {
			qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
		} else if (StringUtils.equalsIgnoreCase(fieldsType, "String") ||
				StringUtils.equalsIgnoreCase(fieldsType, "ILocaleString")) {
			qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? "" : value);
		} else  if (StringUtils.equalsIgnoreCase(fieldsType, "Boolean")) {
			qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? 0 : value);
		} else {
			qFilter = new QFilter(fieldNumber, compareType, StringUtils.isEmpty(value) ? "" : value);
		}

		return qFilter;
	}
}
