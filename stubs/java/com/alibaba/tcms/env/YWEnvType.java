package com.alibaba.tcms.env;

/** Stand-in for the IM SDK's server environment switch (closed OpenIM SDK). The in-memory service has one environment. */
public enum YWEnvType {
    ONLINE
}
