/*
 * Traces bill links recorded by the BOTP tracker. findSourceBills merges the upstream and
 * downstream bill ids of one bill into a map the caller supplies. findSourceEntryBills resolves
 * one entry row to a single linked entry row of another bill type. It first asks
 * findSourceEntryDownBills for rows pushed down from the given row. Only when that yields nothing
 * does it ask findSourceEntryUpBills for the rows it was pushed from. Both walkers load table
 * definitions from metadata and compare table ids, keeping only nodes of the wanted entry tables.
 */
package kd.bos.ext.taxc.trading.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.fs.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

/**
 * 协同及解析工具类
 */
public class BotpUtils {

    private static Log logger=LogFactory.getLog(BotpUtils.class);
    /**
     * Fills sourceBills in place, and the caller keeps ownership of the map. Upstream ids are put
     * first and downstream ids second, so a bill type found in both directions ends up with only
     * its downstream set. Any exception is logged and swallowed, which leaves whatever was put
     * before the failure.
     */
    public static void findSourceBills(Map<String, HashSet<Long>> sourceBills,String entityNumber,long billIds) {
        try{
            Map<String, HashSet<Long>> map = BFTrackerServiceHelper.findSourceBills(entityNumber, new Long[]{billIds});
            map.forEach((k, v) -> sourceBills.put(k, v));
            Map<String, HashSet<Long>> targetBills = BFTrackerServiceHelper.findTargetBills(entityNumber, new Long[]{billIds});
            targetBills.forEach((k, v) -> sourceBills.put(k, v));
        }catch (Exception e){
            logger.error("findSourceBills:",e);
        }
    }
    /**
     * Returns one linked entry row id, or 0 when sourceNumber is empty or neither direction finds
     * a row. With several matches the pick is the first element in HashSet iteration order: a
     * result set {7, 9} may yield either 7 or 9.
     */
    public static long findSourceEntryBills(String sourceNumber, String sourceEntryNumber,
                                                 String targetNumber, String targetEntityNumber, long id) {
        logger.info("TradingTax-findSourceEntryBills:开始调用");
        Set<Long> set = null;
        if(StringUtils.isNotEmpty(sourceNumber)){
            // 从前向后区已下推行
            set = findSourceEntryDownBills(sourceNumber, sourceEntryNumber, targetNumber, targetEntityNumber, id);
            // An empty set, as well as null, falls through to the upward search.
            if(null == set || ObjectUtils.isEmpty(set)){
                set = findSourceEntryUpBills(sourceNumber, sourceEntryNumber, targetNumber, targetEntityNumber, id);
            }
        }
        logger.info("TradingTax-set:"+JsonUtil.toJson(set));
        if(null == set){
            return 0;
        }else if(set.size()>0){
            return (set.toArray(new Long[]{}))[0];
        }
        return 0;
    }
    /**
     * Walks link-up nodes of row id in sourceNumber/sourceEntryNumber and collects rows of
     * targetEntityNumber in targetNumber. Returns null when no node matches, and also when id is
     * not among the collected keys.
     */
    public static Set<Long> findSourceEntryUpBills(String sourceNumber, String sourceEntryNumber,
                                                    String targetNumber, String targetEntityNumber, long id) {
        // Table definitions are read for the targetNumber bill's main table and its
        // targetEntityNumber entry, and for the sourceNumber entry that id belongs to. Their table
        // ids filter the nodes below.
        TableDefine srcMainTable = EntityMetadataCache.loadTableDefine(targetNumber, targetNumber);
        TableDefine srcEntryTable = EntityMetadataCache.loadTableDefine(targetNumber, targetEntityNumber);
        TableDefine targetEntryTable = EntityMetadataCache.loadTableDefine(sourceNumber, sourceEntryNumber);
        List<BFRowLinkUpNode> linkUpNodes = BFTrackerServiceHelper.loadLinkUpNodes(sourceNumber, sourceEntryNumber, new Long[]{id});
        logger.info("TradingTax-linkUpNodes"+JsonUtil.toJson(linkUpNodes));
        Map<Long, Set<Long>> rowId_SrcRowIds = new HashMap<>();
        for(BFRowLinkUpNode linkUpNode: linkUpNodes){
            // Skip nodes whose row does not belong to the sourceNumber entry table.
            if(Long.compare(targetEntryTable.getTableId(), linkUpNode.getRowId().getTableId()) != 0){
                continue;
            }
            Long targetRowId = linkUpNode.getRowId().getEntryId();
            // The set is created before the source nodes are examined. A matching row therefore
            // gets a key even when it has no qualifying source rows, and the result is then an
            // empty set rather than null.
            if(!rowId_SrcRowIds.containsKey(targetRowId)){
                rowId_SrcRowIds.put(targetRowId, new HashSet<>());
            }
            // Only source nodes under the target main table are returned, and of those only rows
            // of the target entry table are kept.
            List<BFRowLinkUpNode> srcRowNodes = linkUpNode.findSourceNodes(srcMainTable.getTableId());
            for(BFRowLinkUpNode srcRowNode: srcRowNodes){
                if(Long.compare(srcEntryTable.getTableId(), srcRowNode.getRowId().getTableId()) != 0){
                    continue;
                }
                Long srcRowId = srcRowNode.getRowId().getEntryId();
                rowId_SrcRowIds.get(targetRowId).add(srcRowId);
            }
        }
        if(!rowId_SrcRowIds.isEmpty()) {
            return rowId_SrcRowIds.get(id);
        }
        return null;
    }
    /**
     * Walks link-down nodes of row id in sourceNumber/sourceEntryNumber and collects rows of
     * targetEntityNumber in targetNumber. Returns null when no node matches, and also when id is
     * not among the collected keys.
     */
    public static Set<Long> findSourceEntryDownBills(String sourceNumber, String sourceEntryNumber,
                                                    String targetNumber, String targetEntityNumber, long id) {
        TableDefine sourceEntryTable = EntityMetadataCache.loadTableDefine(sourceNumber, sourceEntryNumber);
        TableDefine targetMainTable = EntityMetadataCache.loadTableDefine(targetNumber, targetNumber);
        TableDefine targetEntryTable = EntityMetadataCache.loadTableDefine(targetNumber, targetEntityNumber);
        List<BFRowLinkDownNode> linkDownNodes = BFTrackerServiceHelper.loadLinkDownNodes(sourceNumber, sourceEntryNumber, new Long[]{id});
        logger.info("TradingTax-linkDownNodes"+JsonUtil.toJson(linkDownNodes));
        Map<Long, Set<Long>> rowId_targetRowIds = new HashMap<>();
        for(BFRowLinkDownNode linkDownNode: linkDownNodes) {
            // Same filtering as the upward walk, mirrored: only nodes of the source entry table
            // become keys, and only target nodes of the target entry table add entry ids.
            if (Long.compare(sourceEntryTable.getTableId(), linkDownNode.getRowId().getTableId()) != 0) {
                continue;
            }
            Long sourceRowId = linkDownNode.getRowId().getEntryId();
            if (!rowId_targetRowIds.containsKey(sourceRowId)) {
                rowId_targetRowIds.put(sourceRowId, new HashSet<>());
            }
            for (BFRowLinkDownNode targetRowNode : linkDownNode.findTargetNodes(targetMainTable.getTableId())) {
                if (Long.compare(targetEntryTable.getTableId(), targetRowNode.getRowId().getTableId()) == 0) {
                    rowId_targetRowIds.get(sourceRowId).add(targetRowNode.getRowId().getEntryId());
                }
            }
        }
        if(!rowId_targetRowIds.isEmpty()){
            return rowId_targetRowIds.get(id);
        }
        return null;
    }
}
