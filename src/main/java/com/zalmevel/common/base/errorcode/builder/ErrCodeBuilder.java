/*
 * Turns a caught exception into an OutErrorCode carrying the system-error code, the exception
 * message, the service name and the host address. When a frame under the com.zalmevel prefix is
 * found, it also adds that frame's file, class and line and the full stack trace. Spring calls the
 * two setters on this configuration bean and copies properties into static fields that the static
 * build method reads, so those fields keep their fallbacks until the bean exists. The host address
 * is resolved once at class load.
 */
package com.zalmevel.common.base.errorcode.builder;

import com.zalmevel.common.base.errorcode.constants.ErrorCodeConstants;
import com.zalmevel.common.base.errorcode.domain.OutErrorCode;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * ErrorCode构建器
 *
 */
@Configuration
public class ErrCodeBuilder {

    private static final Logger log = LoggerFactory.getLogger(ErrCodeBuilder.class);
    private static final Pattern PATTERN = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String applicationName = "unknown";

    @Value("${spring.application.name:unknown}")
    public void setApplicationName(String applicationName) {
        ErrCodeBuilder.applicationName = applicationName;
    }

    /**
     * Starts false, but the setter below defaults to true when the property is absent, so once
     * Spring has built the bean it is true unless configured otherwise.
     */
    public static boolean isOutAllStack = false;

    @Value("${weaver.errorcode.isoutallstack:true}")
    public void setIsOutAllStack(Boolean isOutAllStack) {
        ErrCodeBuilder.isOutAllStack = isOutAllStack;
    }

    /**
     * Set once in the static block below; if the local host cannot be resolved it takes
     * UNKNOWN_ERROR_CODE_NAME instead.
     */
    public static String localIp;

    static {
        try {
            localIp = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            log.error("get local ip is error, cause by {}", e);
            localIp = ErrorCodeConstants.UNKNOWN_ERROR_CODE_NAME;
        }
    }

    /**
     * 用参数替换占位符
     *
     * @param context 带有{}占位符的文本
     * @param args    参数
     * @return 替换完占位符的文本
     */
    private static String replacePlaceholder(String context, Object... args) {
        if (context == null) {
            return null;
        }
        char[] chars = context.toCharArray();
        boolean isRecord = false;
        StringBuilder replaceBuilder = new StringBuilder();
        int argsNumPoint = 0;

        for (int i = 0; i < chars.length; i++) {
            char currentChar = chars[i];

            //占位符包装
            if (isRecord) {
                // 跳过下一次比对
                isRecord = false;
                // Surplus placeholders beyond args.length stay literal, e.g. "a{}b{}" with one arg
                // "x" gives "axb{}".
                if ('}' == currentChar && argsNumPoint < args.length) {
                    // A null argument uses up its placeholder and adds nothing, so "a{}b" with a
                    // null argument gives "ab".
                    if (args[argsNumPoint] == null) {
                        // 替换为null... 不合理的..... 占位符删除处理
                        argsNumPoint++;
                        continue;
                    }
                    replaceBuilder.append(args[argsNumPoint].toString());
                    argsNumPoint++;
                } else {
                    replaceBuilder.append('{').append(chars[i]);
                }
            } else if ('{' == currentChar) {
                isRecord = !isRecord;
            } else {
                replaceBuilder.append(chars[i]);
            }
        }
        return new String(replaceBuilder.toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public static String unicodeToString(String string) {
        Charset charset = StandardCharsets.UTF_16;
        Matcher matcher = PATTERN.matcher(string);
        int start = 0;
        int end = 0;
        StringBuilder builder = new StringBuilder();

        while (matcher.find(start)) {
            end = matcher.start();
            if (end > start) {
                String seg = string.substring(start, end);
                builder.append(seg);
            }

            // 拼接
            String code = matcher.group(1);
            int codePoint = Integer.valueOf(code, 16);
            // The code unit as two big-endian bytes, decoded as UTF-16.
            byte[] bytes = new byte[2];
            bytes[0] = (byte) ((codePoint >> 8) & 0xFF);
            bytes[1] = (byte) (codePoint & 0xFF);
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            // UTF_16 with no byte-order mark reads big-endian, so 0x0041 becomes the bytes 0x00
            // and 0x41 and decodes to "A".
            builder.append(String.valueOf(charset.decode(buffer)));

            start = matcher.end();
        }

        end = string.length();
        if (end > start) {
            String seg = string.substring(start, end);
            builder.append(seg);
        }
        return builder.toString();
    }

    /**
     * 根据异常构建默认的错误码, 异常为空或无堆栈时返回未知错误码
     */
    public static OutErrorCode buildDefaultOutErrorCode(Throwable e) {
        // A null exception or an empty stack gives the unknown code with no domain, ip or message
        // set.
        if (e == null || e.getStackTrace() == null || e.getStackTrace().length == 0) {
            OutErrorCode unknown = new OutErrorCode(ErrorCodeConstants.UNKNOWN_ERROR_CODE);
            unknown.setCode(ErrorCodeConstants.UNKNOWN_ERROR_CODE);
            unknown.setName(ErrorCodeConstants.UNKNOWN_ERROR_CODE_NAME);
            unknown.setContext(ErrorCodeConstants.UNKNOWN_ERROR_CODE_CONTEXT);
            return unknown;
        }

        // A stack trace lists the most recent call first, so the first matching frame is the
        // com.zalmevel frame nearest the throw point.
        StackTraceElement stack = getRootErrStackFromException(e);
        OutErrorCode outErrorCode = new OutErrorCode();

        outErrorCode.setCode(ErrorCodeConstants.DEFAULT_ERROR_CODE);
        outErrorCode.setName(ErrorCodeConstants.DEFAULT_ERROR_CODE_NAME);
        outErrorCode.setContext(ErrorCodeConstants.DEFAULT_ERROR_CODE_CONTEXT);
        outErrorCode.setErrorDomain(applicationName);
        outErrorCode.setIp(localIp);
        outErrorCode.setErrorMessage(e.getMessage());

        // Class, line and full stack are only filled when some frame lies under the com.zalmevel
        // prefix; otherwise they stay unset.
        if (stack != null) {
            // The file name goes into the class-name field and the qualified class into the path
            // field, e.g. Foo.java and com.zalmevel.x.Foo.
            outErrorCode.setErrorClassName(stack.getFileName());
            outErrorCode.setErrorClassPath(stack.getClassName());
            outErrorCode.setErrorLineNum(stack.getLineNumber());
            // 记录完整堆栈
            outErrorCode.setStackContext(ExceptionUtils.getStackTrace(e));
        }
        log.error("default errorcode context : [{}]", e.getMessage(), e);

        return outErrorCode;
    }

    /**
     * 获取堆栈信息
     */
    private static StackTraceElement getStackInfo() {
        try {
            // Index 3 skips the frames of getStackTrace, this method and its direct caller, which
            // leaves the caller's caller; a shorter stack gives null.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace.length < 4) {
                return null;
            }
            return stackTrace[3];
        } catch (Throwable e) {
            log.error("get stack info is err, cause by {}", e.getMessage());
            return null;
        }
    }

    /**
     * 从异常中获取类型为com.weaver的堆栈
     */
    private static StackTraceElement getRootErrStackFromException(Throwable ex) {
        // Reads only this throwable's own frames, not those of its causes, and gives null when no
        // frame matches the prefix.
        if (ex == null || ex.getStackTrace() == null)
            return null;
        StackTraceElement[] stackTrace = ex.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            if (stackTraceElement == null)
                continue;
            if (stackTraceElement.getClassName().startsWith(ErrorCodeConstants.WEAVER_ERR_STACK_PACKAGE_PREFIX)) {
                return stackTraceElement;
            }
        }
        return null;
    }
}
