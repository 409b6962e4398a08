/*
 * Checks that DatabaseHandler stores update times, returns them in the order added, counts them
 * and clears them. The test runs on the Robolectric application context.
 */
package com.zaldetra.fahad.agc;

import static org.junit.Assert.assertEquals;

import com.zaldetra.fahad.agc.Database.DatabaseHandler;
import com.zaldetra.fahad.agc.Models.DatabaseModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Test
    public void storesListsCountsAndClearsUpdateTimes() {
        DatabaseHandler handler = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The strings are stored exactly as given; DatabaseModel does not parse them.
        for (String time : new String[] {"12/16/2026 08:00:00", "12/17/2026 14:30:00"}) {
            DatabaseModel model = new DatabaseModel();
            model.setDateandTime(time);
            handler.addData(model);
        }
        ArrayList<DatabaseModel> data = handler.getData();
        // The expected order is insertion order.
        assertEquals("12/16/2026 08:00:00", data.get(0).getDateandTime());
        assertEquals("12/17/2026 14:30:00", data.get(1).getDateandTime());
        assertEquals(2, handler.getUserCount());
        // After clearTable the count must drop to zero.
        handler.clearTable();
        assertEquals(0, handler.getUserCount());
    }
}
