/*
 * Runnable demo that starts ErrCodeBuilder in a Spring context. It saves into the RpcContext chain
 * one code built from a caught exception and one built from null, then prints the head, its
 * successor and a decoded string.
 */
package com.zalmevel.common.base.errorcode.example;

import com.zalmevel.common.base.errorcode.builder.ErrCodeBuilder;
import com.zalmevel.common.base.errorcode.domain.OutErrorCode;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 示例: 在Spring中启动ErrCodeBuilder, 构建并保存错误码, 再解码unicode文本
 */
public class ErrCodeExample {

    public static void main(String[] args) {
        // Set before the context starts so the builder picks it up as the application name.
        System.setProperty("spring.application.name", "order-service");
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(ErrCodeBuilder.class)) {
            try {
                placeOrder();
            } catch (IllegalStateException e) {
                ErrCodeBuilder.buildDefaultOutErrorCode(e).saveToReturn();
            }
            // A null Throwable gives the UNKNOWN code, which is appended after the first and read
            // back as head.getNext().
            ErrCodeBuilder.buildDefaultOutErrorCode(null).saveToReturn();

            OutErrorCode head = OutErrorCode.getOutErrorCode();
            System.out.println("head: " + head.getErrorClassName() + " " + head);
            System.out.println("next: " + head.getNext());
            System.out.println("decoded: " + ErrCodeBuilder.unicodeToString("id=7 \\u8ba2\\u5355"));
        }
    }

    private static void placeOrder() {
        throw new IllegalStateException("order 7 failed");
    }
}
