/*
 * Tests the chain of OutErrorCode objects kept in the Dubbo RpcContext. It covers appending,
 * replacing the head, ignoring values of the wrong type, and cloning plus toString formatting.
 */
package com.zalmevel.common.base.errorcode.domain;

import com.zalmevel.common.base.errorcode.constants.ErrorCodeConstants;
import org.apache.dubbo.rpc.RpcContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * OutErrorCode的测试
 */
class OutErrorCodeTest {

    @BeforeEach
    void clearContext() {
        // RpcContext is bound to the thread, so clearing it keeps chains from earlier tests out of
        // this one.
        RpcContext.removeContext();
    }

    @Test
    void saveToReturnAppendsAtTail() {
        OutErrorCode first = new OutErrorCode("A");
        OutErrorCode second = new OutErrorCode("B");
        OutErrorCode third = new OutErrorCode("C");
        first.saveToReturn();
        second.saveToReturn();
        third.saveToReturn();
        // Saving the same object again must not link it a second time, so third stays the tail.
        third.saveToReturn();

        assertSame(first, OutErrorCode.getOutErrorCode());
        assertSame(second, first.getNext());
        assertSame(third, second.getNext());
        assertNull(third.getNext());
    }

    @Test
    void coverSaveToReturnMakesNewHead() {
        OutErrorCode old = new OutErrorCode("A");
        old.saveToReturn();
        OutErrorCode head = new OutErrorCode("B");
        head.coverSaveToReturn();
        // The new code becomes the stored head with the old one as its prev; a repeat call leaves
        // the links unchanged.
        head.coverSaveToReturn();

        assertSame(head, OutErrorCode.getOutErrorCode());
        assertSame(old, head.getPrev());
        assertSame(head, old.getNext());
    }

    @Test
    void valueOfAnotherTypeCountsAsAbsent() {
        assertNull(OutErrorCode.getOutErrorCode());
        // A value under the key that is not an OutErrorCode reads as null, and saveToReturn below
        // replaces it.
        RpcContext.getContext().set(ErrorCodeConstants.OUT_ERROR_CODE, "not a code");
        assertNull(OutErrorCode.getOutErrorCode());

        OutErrorCode code = new OutErrorCode("A");
        code.saveToReturn();
        assertSame(code, OutErrorCode.getOutErrorCode());
    }

    @Test
    void cloneCopiesFieldsButNotLinksAndToStringJoinsThem() {
        OutErrorCode code = new OutErrorCode("SYSTEM_ERROR");
        code.setCode("000000001");
        code.setContext("系统错误");
        code.setTraceId("t1");
        code.setErrorDomain("order");
        code.setIp("127.0.0.1");
        code.setErrorClassName("Service.java");
        code.setErrorClassPath("com.zalmevel.Service");
        code.setErrorLineNum(42);
        code.setStackContext("stack");
        code.setErrorMessage("msg");
        code.setNext(new OutErrorCode());
        code.setPrev(new OutErrorCode());

        OutErrorCode copy = code.clone();

        // toString joins nine fields with |, leaving out errorClassName and errorMessage, which
        // are checked separately; the links set above are not copied.
        assertEquals("SYSTEM_ERROR|000000001|t1|order|127.0.0.1|com.zalmevel.Service|42|系统错误|stack", copy.toString());
        assertEquals("Service.java", copy.getErrorClassName());
        assertEquals("msg", copy.getErrorMessage());
        assertNull(copy.getNext());
        assertNull(copy.getPrev());
    }
}
