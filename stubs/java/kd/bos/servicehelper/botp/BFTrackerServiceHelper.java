/*
 * Answers link queries from the data file's "links" array, which is reread on every call:
 * findSourceBills and findTargetBills collect, keyed by entity, the bills on the other side of
 * each link that matches the given entity and bills, while loadLinkUpNodes and loadLinkDownNodes
 * build one tree per given row by following links recursively from target to source, or from
 * source to target.
 */
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;
import standin.Store;

/**
 * Stand-in for the host platform's document link tracker, over the data file's "links": each link
 * joins a source entity, entry, bill and row to a target entity, entry, bill and row.
 */
public class BFTrackerServiceHelper {

    public static Map<String, HashSet<Long>> findSourceBills(String entity, Long[] billIds) {
        return bills(entity, billIds, "target", "source");
    }

    public static Map<String, HashSet<Long>> findTargetBills(String entity, Long[] billIds) {
        return bills(entity, billIds, "source", "target");
    }

    public static List<BFRowLinkUpNode> loadLinkUpNodes(String entity, String entryKey, Long[] rowIds) {
        List<BFRowLinkUpNode> nodes = new ArrayList<>();
        for (Long rowId : rowIds) {
            nodes.add(upNode(entity, entryKey, rowId));
        }
        return nodes;
    }

    public static List<BFRowLinkDownNode> loadLinkDownNodes(String entity, String entryKey, Long[] rowIds) {
        List<BFRowLinkDownNode> nodes = new ArrayList<>();
        for (Long rowId : rowIds) {
            nodes.add(downNode(entity, entryKey, rowId));
        }
        return nodes;
    }

    private static BFRowLinkUpNode upNode(String entity, String entryKey, long rowId) {
        BFRowLinkUpNode node = new BFRowLinkUpNode(new BFRowId(EntityMetadataCache.loadTableDefine(entity, entryKey).getTableId(), rowId), entity);
        for (JSONObject link : links(entity, entryKey, rowId, "target")) {
            node.addSource(upNode(link.getString("source"), link.getString("sourceEntry"), link.getLongValue("sourceRow")));
        }
        return node;
    }

    private static BFRowLinkDownNode downNode(String entity, String entryKey, long rowId) {
        BFRowLinkDownNode node = new BFRowLinkDownNode(new BFRowId(EntityMetadataCache.loadTableDefine(entity, entryKey).getTableId(), rowId), entity);
        for (JSONObject link : links(entity, entryKey, rowId, "source")) {
            node.addTarget(downNode(link.getString("target"), link.getString("targetEntry"), link.getLongValue("targetRow")));
        }
        return node;
    }

    /** The links whose "source" or "target" side, as from says, is this entity, entry and row. */
    private static List<JSONObject> links(String entity, String entryKey, long rowId, String from) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject link : links()) {
            if (entity.equals(link.getString(from)) && entryKey.equals(link.getString(from + "Entry")) && rowId == link.getLongValue(from + "Row")) {
                found.add(link);
            }
        }
        return found;
    }

    private static Map<String, HashSet<Long>> bills(String entity, Long[] billIds, String from, String to) {
        Map<String, HashSet<Long>> bills = new HashMap<>();
        for (JSONObject link : links()) {
            if (entity.equals(link.getString(from)) && Arrays.asList(billIds).contains(link.getLong(from + "Bill"))) {
                bills.computeIfAbsent(link.getString(to), k -> new HashSet<>()).add(link.getLong(to + "Bill"));
            }
        }
        return bills;
    }

    private static List<JSONObject> links() {
        JSONArray links = Store.data().getJSONArray("links");
        return links == null ? new ArrayList<>() : links.toJavaList(JSONObject.class);
    }
}
