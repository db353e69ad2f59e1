package com.tallavex.laxman.eonsquareappplus1;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildSmokeTest {
    @Test
    public void inflatesLayout() {
        Context c = RuntimeEnvironment.getApplication();
        View v = View.inflate(new androidx.appcompat.view.ContextThemeWrapper(c, R.style.AppTheme), R.layout.fragment_login_page, null);
        assertEquals(true, v.findViewById(R.id.btnLogin) != null);
    }
}
