/*
 * Builds the connection settings for the engines, keyed by host: here a single entry for
 * Global.getHost() with type id 1, port 80 and no path. A second entry with the same host would
 * replace the first.
 */
package com.tencent.qvrplay.component.nac;

import com.tencent.qvrplay.app.Global;

import java.util.HashMap;

public class NACEngineParameter {

    public class Parameter {
        public String host;
        public String path;
        public int port;
        public short typeId;

        public Parameter(short typeId, String host, int port, String path) {
            this.typeId = typeId;
            this.host = host;
            this.port = port;
            this.path = path;
        }
    }

    public HashMap<String, Parameter> parameters;

    public NACEngineParameter() {
        this.parameters = new HashMap();

        Parameter parameter = new Parameter((short) 1, Global.getHost(), 80, null);
        this.parameters.put(Global.getHost(), parameter);
    }
}
