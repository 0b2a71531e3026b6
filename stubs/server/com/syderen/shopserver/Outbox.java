// Stand-in for the mail and SMS services the shop server sends codes through: it keeps what was sent.
package com.syderen.shopserver;

import java.util.ArrayList;
import java.util.List;

public class Outbox {

    private final List<String[]> sent = new ArrayList<>();

    synchronized void send(String to, String code) {
        // Kept here and never delivered, unlike a mail or SMS service.
        sent.add(new String[]{to, code});
    }

    /** The newest code sent to an e-mail address or phone number, or null. */
    public synchronized String lastCodeTo(String to) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[0].equals(to)) {
                return sent.get(i)[1];
            }
        }
        return null;
    }
}
