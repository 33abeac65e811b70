/*
 * Decodes the settings server's answer, with ret required at tag 0 and the settings list optional
 * at tag 1.
 */
package com.tencent.downloadsdk.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * ret 0 is success; settings holds one entry per settings type and revision.
 */
public final class GetSettingsResponse extends JceStruct {
    /**
     * A one-entry prototype list that tells the reader to decode tag 1 as a list of SettingsCfg.
     */
    static ArrayList<SettingsCfg> cache_settings = new ArrayList<SettingsCfg>();

    static {
        cache_settings.add(new SettingsCfg());
    }

    public int ret = 0;
    public ArrayList<SettingsCfg> settings = new ArrayList<SettingsCfg>();

    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
        os.write(settings, 1);
    }

    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, true);
        // The cast is unchecked because read returns a list typed only by the prototype it is
        // given.
        settings = (ArrayList<SettingsCfg>) is.read(cache_settings, 1, false);
    }
}
