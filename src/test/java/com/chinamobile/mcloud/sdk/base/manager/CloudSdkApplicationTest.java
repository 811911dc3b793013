package com.chinamobile.mcloud.sdk.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.chinamobile.mcloud.sdk.base.config.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSdkApplicationTest {

    /** K01: the host's start initialises the SDK: context, request headers, router. */
    @Test
    public void initFillsContextAndHeaders() {
        Application app = RuntimeEnvironment.getApplication();
        CloudSdkApplication.getInstance().init(app);
        assertSame(app, CloudSdkApplication.getInstance().getGlobalContext());
        assertEquals("1", Constant.xSvcType);
        assertFalse(Constant.xDeviceInfo.isEmpty());
    }
}
