/*
 * Shared constants for the error-code classes: properties-file suffixes, the fixed default and
 * unknown codes, header key names, a header message length limit and the package prefix used to
 * pick stack frames.
 */
package com.zalmevel.common.base.errorcode.constants;

/**
 * 错误码常量
 */
public interface ErrorCodeConstants {

    String ERROR_CODE_NAME_MAPPING_PROPERTIES_SUFFIX = "_code_name.properties";

    String ERROR_CODE_CONTEXT_PROPERTIES_SUFFIX = "_code_context.properties";


    /**
     * ErrCodeBuilder uses this set when the exception has a stack, and the unknown set below when
     * the exception is null or has no stack.
     */
    String DEFAULT_ERROR_CODE = "000000001";
    String DEFAULT_ERROR_CODE_NAME = "SYSTEM_ERROR";
    String DEFAULT_ERROR_CODE_CONTEXT = "系统错误";

    String UNKNOWN_ERROR_CODE = "000000000";
    String UNKNOWN_ERROR_CODE_NAME = "UNKNOWN";
    String UNKNOWN_ERROR_CODE_CONTEXT = "未知错误";

    String OUT_ERROR_CODE = "outErrorCode";


    String ERROR_CODE_HEADER_KEY = "error_code";
    String ERROR_CODE_NAME_HEADER_KEY = "error_code_name";
    String LINE_NUM_HEADER_KEY = "line_num";
    String ERROR_DOMAIN_HEADER_KEY = "domain";
    String ERROR_CLASS_NAME_HEADER_KEY = "error_class";
    String ERROR_PATH_HEADER_KEY = "path";
    String ERROR_IP_HEADER_KEY = "ip";
    String ERROR_CONTEXT_HEADER_KEY = "error_context";
    String ERROR_MESSAGE_HEADER_KEY = "error_message";

    int HEADER_MAX_MESSAGE_LENGTH = 30;

    String WEAVER_ERR_STACK_PACKAGE_PREFIX = "com.zalmevel";
}
