package com.alipay.mobile.command.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.command.api.model.ConfigInfo;
import com.alipay.mobile.command.api.model.ConfigInfoRes;
import com.alipay.mobile.command.model.SeriMetaResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConfigSwitcherTest {

    private static ConfigInfoRes config(String flag, int rbtMaxTimes, long syncInterval) {
        ConfigInfo info = new ConfigInfo();
        info.setRbtMaxTimes(rbtMaxTimes);
        info.setRpcRetry(2);
        info.setTaskInterval(120);
        info.setSyncInterval(syncInterval);
        ConfigInfoRes res = new ConfigInfoRes();
        res.setUpdatedConfigFlag(flag);
        res.setConfigInfo(info);
        return res;
    }

    @Test
    public void aConfigWithABadFieldChangesNothingAndAGoodOneIsSavedForTheNextStart() {
        CommandConfig.initial(RuntimeEnvironment.getApplication());
        long before = ConfigSwitcher.getSysSynInterval();
        ConfigSwitcher.updateCfg(config("2", 50, 3600));
        assertEquals(before, ConfigSwitcher.getSysSynInterval());
        assertEquals(3, ConfigSwitcher.getRbtMaxTimes());

        ConfigSwitcher.updateCfg(config("3", 5, 3600));
        assertEquals(3600 * 1000L, ConfigSwitcher.getSysSynInterval());
        assertEquals(120 * 1000L, ConfigSwitcher.getTimeRepeattaskExpireMill());
        File saved = new File(RuntimeEnvironment.getApplication().getDir(CommandConstans.FILE_CMD_CONFIG, 0), "cmdconfig.cf");
        SeriMetaResult read = CommandUtil.readMeta(saved);
        assertTrue(read.isReadSuccess());
        assertEquals("3", ((ConfigInfoRes) read.getMeta()).getUpdatedConfigFlag());
    }
}
