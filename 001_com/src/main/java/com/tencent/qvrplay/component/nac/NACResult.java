package com.tencent.qvrplay.component.nac;

public class NACResult {
    public NACEngine.NACEMode mode;
    public String host;
    public int port;
    public String path;
    private String scheme;

    public NACResult(NACEngine.NACEMode mode, String host, int port, String path) {
        this.mode = mode;
        this.host = host;
        this.port = port;
        this.path = path;
    }

    public String toUrl() {
        return getScheme() + "://" + this.host + getPath();
    }

    public String getPath() {
        return this.path == null ? "" : this.path;
    }

    public String getScheme() {
        return this.scheme == null ? "http" : this.scheme;
    }
}
