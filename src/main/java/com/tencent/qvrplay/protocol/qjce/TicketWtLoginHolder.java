/*
 * Mutable box around one TicketWtLogin, letting a callee replace the struct its caller holds.
 */
package com.tencent.qvrplay.protocol.qjce;

/**
 * QQ通用登录的ticket
 *
 */

public final class TicketWtLoginHolder {
    public TicketWtLogin value;

    public TicketWtLoginHolder() {
    }

    public TicketWtLoginHolder(TicketWtLogin value) {
        this.value = value;
    }

}
