package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;

/**
 * Stand-in for the host platform's node of a row in an upstream link tree: the row and the
 * upstream rows it was made from.
 */
public class BFRowLinkUpNode {

    private final BFRowId rowId;

    private final String entity;

    private final List<BFRowLinkUpNode> sources = new ArrayList<>();

    public BFRowLinkUpNode(BFRowId rowId, String entity) {
        this.rowId = rowId;
        this.entity = entity;
    }

    public BFRowId getRowId() {
        return rowId;
    }

    public void addSource(BFRowLinkUpNode source) {
        sources.add(source);
    }

    /** The upstream nodes, at any depth, of the bill type whose head table is mainTableId. */
    public List<BFRowLinkUpNode> findSourceNodes(long mainTableId) {
        List<BFRowLinkUpNode> found = new ArrayList<>();
        for (BFRowLinkUpNode s : sources) {
            if (EntityMetadataCache.loadTableDefine(s.entity, s.entity).getTableId() == mainTableId) {
                found.add(s);
            }
            found.addAll(s.findSourceNodes(mainTableId));
        }
        return found;
    }
}
