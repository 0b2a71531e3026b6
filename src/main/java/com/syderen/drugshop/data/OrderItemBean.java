package com.syderen.drugshop.data;

import java.io.Serializable;

public class OrderItemBean implements Serializable {
}
