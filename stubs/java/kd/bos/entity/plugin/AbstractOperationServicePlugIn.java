package kd.bos.entity.plugin;

/**
 * Stand-in for the host platform's base of operation plug-ins; it adds nothing.
 */
public abstract class AbstractOperationServicePlugIn {
}
