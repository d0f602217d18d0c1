package com.zalmevel.common.base.errorcode.domain;

import com.zalmevel.common.base.errorcode.constants.ErrorCodeConstants;
import org.apache.dubbo.rpc.RpcContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 出错包对象
 *
 */
public class OutErrorCode extends AbstractErrorCode {


    private static final long serialVersionUID = 495608678682707193L;
    private static final Logger log = LoggerFactory.getLogger(OutErrorCode.class);

    /**
     * The next and prev fields link codes collected within one RPC context, with the head stored
     * under OUT_ERROR_CODE.
     */
    private OutErrorCode next;

    private OutErrorCode prev;


    public OutErrorCode getNext() {
        return next;
    }

    public void setNext(OutErrorCode next) {
        this.next = next;
    }

    public OutErrorCode getPrev() {
        return prev;
    }

    public void setPrev(OutErrorCode prev) {
        this.prev = prev;
    }

    public OutErrorCode() {
        super();
    }

    public OutErrorCode(String errorCodeName) {
        super();
        this.setName(errorCodeName);
    }


    /**
     * Appends this code to the tail of the chain already in the context, leaving the head in
     * place, unless it is already in that chain; an absent or non-OutErrorCode value is replaced
     * by this one as the new head.
     */
    public void saveToReturn() {
        RpcContext rpcContext = RpcContext.getContext();
        if (rpcContext == null) {
            return;
        }
        Object errOj = rpcContext.get(ErrorCodeConstants.OUT_ERROR_CODE);
        if (errOj instanceof OutErrorCode) {
            //设置链表参数
            while (errOj != this && ((OutErrorCode) errOj).next != null) {
                errOj = ((OutErrorCode) errOj).next;
            }
            if (errOj != this) {
                ((OutErrorCode) errOj).next = this;
            }
        } else {
            rpcContext.set(ErrorCodeConstants.OUT_ERROR_CODE, this);
        }
    }


    /**
     * Makes this code the stored head and links it after the previous head only, with links set
     * both ways; any earlier next of that previous head is overwritten. Saving the head again
     * leaves its links as they are.
     */
    public void coverSaveToReturn() {
        RpcContext rpcContext = RpcContext.getContext();
        if (rpcContext == null) {
            return;
        }
        Object errOj = rpcContext.get(ErrorCodeConstants.OUT_ERROR_CODE);
        rpcContext.set(ErrorCodeConstants.OUT_ERROR_CODE, this);
        if (errOj instanceof OutErrorCode && errOj != this) {
            ((OutErrorCode) errOj).next = this;
            this.prev = (OutErrorCode) errOj;
        }
    }

    /**
     * Returns only the stored head; a value of another type is logged and treated as absent.
     */
    public static OutErrorCode getOutErrorCode() {
        RpcContext rpcContext = RpcContext.getContext();
        if (rpcContext == null) {
            return null;
        }
        Object errOj = rpcContext.get(ErrorCodeConstants.OUT_ERROR_CODE);
        if (errOj == null) {
            return null;
        }
        if (errOj instanceof OutErrorCode) {
            return (OutErrorCode) errOj;
        }
        log.error("rpc context have out error code, but [{}] its not an out error code type", errOj.getClass().getTypeName());
        return null;
    }

    @Override
    public String toString() {
        // Pipe-separated; null fields print as "null", and the error message and class name are
        // not included.
        return getName()+"|"+getCode()+"|"+getTraceId()+"|"+getErrorDomain()+"|"+getIp()+"|"+getErrorClassPath()+"|"+getErrorLineNum()+"|"+getContext()+"|"+getStackContext();
    }

    @Override
    public OutErrorCode clone() {
        OutErrorCode outErrorCode = new OutErrorCode();
        outErrorCode.setContext(this.getContext());
        outErrorCode.setErrorDomain(this.getErrorDomain());
        outErrorCode.setErrorClassName(this.getErrorClassName());
        outErrorCode.setErrorClassPath(this.getErrorClassPath());
        outErrorCode.setErrorLineNum(this.getErrorLineNum());
        outErrorCode.setName(this.getName());
        outErrorCode.setCode(this.getCode());
        outErrorCode.setIp(this.getIp());
        outErrorCode.setTraceId(this.getTraceId());
        outErrorCode.setStackContext(this.getStackContext());
        outErrorCode.setErrorMessage(this.getErrorMessage());
        return outErrorCode;
    }
}
