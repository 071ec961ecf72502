/*
 * Single-field request bean: the caller fills taskId and puts one instance per declare id into the
 * map that batchGetTaskResult takes.
 */
package kd.bos.ext.taxc.mservice.tsate.dao;

/**
 * The query for the result of one bank payment task: the task id that batchSendPaymentTask
 * returned for the declare id.
 */
public class QueryReq {

    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
