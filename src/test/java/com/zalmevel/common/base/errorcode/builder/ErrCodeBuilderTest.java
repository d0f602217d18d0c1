/*
 * Tests how ErrCodeBuilder.buildDefaultOutErrorCode turns a Throwable into an OutErrorCode and
 * picks the source location from the stack. They also check what it returns for null or frameless
 * input, how unicodeToString decodes escapes, and how the builder's static settings are loaded
 * when it is registered in a Spring context.
 */
package com.zalmevel.common.base.errorcode.builder;

import com.zalmevel.common.base.errorcode.domain.OutErrorCode;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * ErrCodeBuilder的测试
 */
class ErrCodeBuilderTest {

    @Test
    void buildsDefaultCodeFromOwnFrame() {
        IllegalStateException e = new IllegalStateException("order 7 failed");
        // Frame 0 is the line that created the exception above, so it is the expected error line.
        int line = e.getStackTrace()[0].getLineNumber();

        OutErrorCode code = ErrCodeBuilder.buildDefaultOutErrorCode(e);

        assertEquals("000000001|SYSTEM_ERROR|系统错误", code.getCode() + "|" + code.getName() + "|" + code.getContext());
        assertEquals(ErrCodeBuilder.applicationName, code.getErrorDomain());
        assertEquals(ErrCodeBuilder.localIp, code.getIp());
        assertEquals("order 7 failed", code.getErrorMessage());
        assertEquals("ErrCodeBuilderTest.java", code.getErrorClassName());
        assertEquals(ErrCodeBuilderTest.class.getName(), code.getErrorClassPath());
        assertEquals(line, code.getErrorLineNum());
        assertTrue(code.getStackContext().startsWith("java.lang.IllegalStateException: order 7 failed"));
    }

    @Test
    void takesDeepestOwnFrameOrLeavesLocationUnset() {
        Exception e = new Exception("boom");
        StackTraceElement lib = new StackTraceElement("org.lib.Inner", "run", "Inner.java", 5);
        e.setStackTrace(new StackTraceElement[]{lib,
                new StackTraceElement("com.zalmevel.a.Service", "call", "Service.java", 10),
                new StackTraceElement("com.zalmevel.a.Controller", "handle", "Controller.java", 20)});
        OutErrorCode code = ErrCodeBuilder.buildDefaultOutErrorCode(e);
        assertEquals("Service.java|com.zalmevel.a.Service|10",
                code.getErrorClassName() + "|" + code.getErrorClassPath() + "|" + code.getErrorLineNum());

        // With only the library frame left, the code and message are still filled, but all
        // location fields and the stack text stay null.
        e.setStackTrace(new StackTraceElement[]{lib});
        code = ErrCodeBuilder.buildDefaultOutErrorCode(e);
        assertEquals("000000001", code.getCode());
        assertEquals("boom", code.getErrorMessage());
        assertEquals(ErrCodeBuilder.localIp, code.getIp());
        assertNull(code.getErrorClassName());
        assertNull(code.getErrorClassPath());
        assertNull(code.getErrorLineNum());
        assertNull(code.getStackContext());
    }

    @Test
    void nullOrStacklessExceptionGivesUnknownCode() {
        Exception stackless = new Exception("no frames");
        stackless.setStackTrace(new StackTraceElement[0]);
        // Both a null Throwable and one with an empty stack yield the UNKNOWN code with every
        // detail field null.
        for (Throwable e : new Throwable[]{null, stackless}) {
            OutErrorCode code = ErrCodeBuilder.buildDefaultOutErrorCode(e);
            assertEquals("UNKNOWN|000000000|null|null|null|null|null|未知错误|null", code.toString());
            assertNull(code.getErrorMessage());
        }
    }

    @Test
    void decodesUnicodeEscapes() {
        assertEquals("id=7 订单", ErrCodeBuilder.unicodeToString("id=7 \\u8ba2\\u5355"));
        // Text without escapes, braces included, comes back unchanged.
        assertEquals("plain {text}", ErrCodeBuilder.unicodeToString("plain {text}"));
    }

    @Test
    void readsPropertiesFromSpringContext() {
        try (AnnotationConfigApplicationContext ctx = start(Map.of("spring.application.name", "order-service"))) {
            assertEquals("order-service", ErrCodeBuilder.buildDefaultOutErrorCode(new Exception()).getErrorDomain());
            // The stack flag is true here because this context does not set the property.
            assertTrue(ErrCodeBuilder.isOutAllStack);
        }
        try (AnnotationConfigApplicationContext ctx = start(Map.of("weaver.errorcode.isoutallstack", "false"))) {
            assertFalse(ErrCodeBuilder.isOutAllStack);
            // The builder's fields are static, so the second context overwrites them; without an
            // application name the domain falls back to unknown.
            assertEquals("unknown", ErrCodeBuilder.applicationName);
        }
    }

    private static AnnotationConfigApplicationContext start(Map<String, Object> properties) {
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
        // addFirst gives these test properties priority over the system and environment sources.
        ctx.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", properties));
        // Registering the builder lets Spring inject its settings during refresh.
        ctx.register(ErrCodeBuilder.class);
        ctx.refresh();
        return ctx;
    }
}
