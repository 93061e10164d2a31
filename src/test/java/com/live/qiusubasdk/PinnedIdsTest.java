/*
 * Walks each nested class of the two R classes by reflection and looks up each int field in the
 * running resources. The resource's type name must equal the nested class's name, and its entry
 * name the field's name. The final count fails the test when a field is added or dropped.
 */
package com.live.qiusubasdk;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import androidx.test.core.app.ApplicationProvider;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hand-written R classes name the compiled resources by their fixed ids. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void eachPinnedIdNamesItsResource() throws Exception {
        Resources res = ApplicationProvider.getApplicationContext().getResources();
        int checked = 0;
        for (Class<?> rClass : new Class<?>[] {R.class, com.hpplay.sdk.source.api.R.class}) {
            for (Class<?> type : rClass.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    int id = f.getInt(null);
                    assertEquals(f.toString(), type.getSimpleName(), res.getResourceTypeName(id));
                    // Field names can't hold dots, so entry names are compared with their dots
                    // turned into underscores.
                    assertEquals(f.toString(), f.getName(), res.getResourceEntryName(id).replace('.', '_'));
                    checked++;
                }
            }
        }
        assertEquals(145, checked);
    }
}
