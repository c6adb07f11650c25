package com.telvivo.selfie.picture.collage;

import static org.junit.Assert.*;
import android.widget.GridView;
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
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.btnCollage));
    }

    @Test
    public void galleryQueries() throws Exception {
        TestHost.prepare(5);
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView grid = g.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
    }
}
