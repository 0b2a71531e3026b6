/*
 * Placeholder for Invoice, which issue J brings; until then an order's invoice carries only the
 * header the order confirmation shows.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

public class Invoice implements Serializable {

    private String headertype;
    private String headername;

    public String getHeadertype() {
        return headertype;
    }

    public String getHeadername() {
        return headername;
    }
}
