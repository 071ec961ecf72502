/*
 * Plain holder for one remote reply, with a status code, a message and a typed payload; the
 * payment helpers return one per declare id, and the code reads as "success" or "fail".
 */
package kd.bos.ext.taxc.common.dao;

/**
 * The result of a remote tax service call for one request: a code, a message and the data.
 */
public class TaxResult<T> {

    private String code;

    private String message;

    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
