package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import android.app.Activity;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void mainStarts() {
        ((AppApplication) RuntimeEnvironment.getApplication()).setAlbums(new ArrayList<>());
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.btnCollage));
    }
}
