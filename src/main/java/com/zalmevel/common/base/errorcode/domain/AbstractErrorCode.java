/*
 * Serializable, mutable bean that describes one error: its code identity (name, code, context)
 * plus where and how it happened (trace, application, host, source class, line, stack and raw
 * message). It holds no logic beyond getters and setters. Subclasses such as OutErrorCode add
 * linking and formatting. ErrCodeBuilder fills the fields from a Throwable and leaves the location
 * fields null when no matching stack frame is found.
 */
package com.zalmevel.common.base.errorcode.domain;

import java.io.Serializable;

/**
 * 错误码基础对象
 *
 */
public abstract class AbstractErrorCode implements Serializable {

    /**
     * 错误码名称
     */
    private String name;

    /**
     * 错误码
     */
    private String code;

    /**
     * 错误描述
     */
    private String context;

    /**
     * The builder does not fill this in the shown tests, so it stays null unless a caller sets it.
     */
    private String traceId;

    /**
     * 出错的应用名
     */
    private String errorDomain;

    /**
     * Host address of the process that built the code; the builder copies it in even when no stack
     * frame matches.
     */
    private String ip;

    /**
     * 出错的文件名
     */
    private String errorClassName;

    /**
     * 出错的类全名
     */
    private String errorClassPath;

    /**
     * 出错的行号, 未找到时为null
     */
    private Integer errorLineNum;

    /**
     * 完整堆栈
     */
    private String stackContext;

    /**
     * The Throwable's own message, kept apart from context, which holds the fixed text of the
     * code.
     */
    private String errorMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public void setErrorDomain(String errorDomain) {
        this.errorDomain = errorDomain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getErrorClassName() {
        return errorClassName;
    }

    public void setErrorClassName(String errorClassName) {
        this.errorClassName = errorClassName;
    }

    public String getErrorClassPath() {
        return errorClassPath;
    }

    public void setErrorClassPath(String errorClassPath) {
        this.errorClassPath = errorClassPath;
    }

    public Integer getErrorLineNum() {
        return errorLineNum;
    }

    public void setErrorLineNum(Integer errorLineNum) {
        this.errorLineNum = errorLineNum;
    }

    public String getStackContext() {
        return stackContext;
    }

    public void setStackContext(String stackContext) {
        this.stackContext = stackContext;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
