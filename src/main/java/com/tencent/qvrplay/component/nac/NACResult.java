/*
 * Holds one address chosen by a NAC engine and a URL built from it.
 */
package com.tencent.qvrplay.component.nac;

public class NACResult {
    public NACEngine.NACEMode mode;
    public String host;
    public int port;
    public String path;
    private String scheme;
    public String url;
    /** Set only when the result is an address from an IP list; null for a domain. */
    public IPType ipType;

    public enum IPType {
        IPV4,
        IPV6
    }

    public NACResult(NACEngine.NACEMode mode, String host, int port, String path) {
        this.mode = mode;
        this.host = host;
        this.port = port;
        this.path = path;
        this.url = toUrl();
    }

    public String getIp() {
        // The constructor never sets ipType, so this returns null until a caller assigns it.
        return ipType == null ? null : host;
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
