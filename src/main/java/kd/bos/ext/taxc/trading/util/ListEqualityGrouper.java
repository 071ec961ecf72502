/*
 * Groups lists by equal contents in order: each map key is a copy, each group holds the original
 * lists, and null or empty input gives an empty map.
 */
package kd.bos.ext.taxc.trading.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListEqualityGrouper {

    public static <T> Map<List<T>, List<List<T>>> groupByListEquality(List<List<T>> listOfLists) {
        if (listOfLists == null || listOfLists.isEmpty()) {
            return new HashMap<>();
        }

        Map<List<T>, List<List<T>>> groups = new HashMap<>();

        for (List<T> innerList : listOfLists) {
            // 为键创建新列表以避免引用问题
            List<T> key = new ArrayList<>(innerList);

            groups.computeIfAbsent(key, k -> new ArrayList<>())
                  .add(innerList);
        }

        return groups;
    }

}
