// Stand-in for Create's AllConfigs (only what Lorvevia calls).
package com.simibubi.create.infrastructure.config;

/** Create's configs; the stand-in keeps the server values at their defaults unless set. */
public class AllConfigs {
    private static final CServer SERVER = new CServer();

    public static CServer server() {
        return SERVER;
    }

    private static final CClient CLIENT = new CClient();

    public static CClient client() {
        return CLIENT;
    }
}
