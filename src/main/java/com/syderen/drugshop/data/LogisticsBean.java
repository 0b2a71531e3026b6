package com.syderen.drugshop.data;

import java.io.Serializable;

public class LogisticsBean implements Serializable {
}
