package com.alrirex._internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.alrirex.android.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void create() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle props = new Bundle();
        props.putString("backendEndpoint", "http://127.0.0.1:1");
        LegacyAlriRexImpl sdk = new LegacyAlriRexImpl(app, null, "key", "secret", props);
        shadowOf(Looper.getMainLooper()).idle();
        sdk.tearDown();
    }
}
