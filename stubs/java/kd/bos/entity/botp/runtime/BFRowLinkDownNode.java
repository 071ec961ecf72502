package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.EntityMetadataCache;

/**
 * Stand-in for the host platform's node of a row in a downstream link tree: the row and the
 * downstream rows made from it.
 */
public class BFRowLinkDownNode {

    private final BFRowId rowId;

    private final String entity;

    private final List<BFRowLinkDownNode> targets = new ArrayList<>();

    public BFRowLinkDownNode(BFRowId rowId, String entity) {
        this.rowId = rowId;
        this.entity = entity;
    }

    public BFRowId getRowId() {
        return rowId;
    }

    public void addTarget(BFRowLinkDownNode target) {
        targets.add(target);
    }

    /** The downstream nodes, at any depth, of the bill type whose head table is mainTableId. */
    public List<BFRowLinkDownNode> findTargetNodes(long mainTableId) {
        List<BFRowLinkDownNode> found = new ArrayList<>();
        for (BFRowLinkDownNode t : targets) {
            if (EntityMetadataCache.loadTableDefine(t.entity, t.entity).getTableId() == mainTableId) {
                found.add(t);
            }
            found.addAll(t.findTargetNodes(mainTableId));
        }
        return found;
    }
}
