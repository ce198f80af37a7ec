package com.draralor.hailyes;

import org.junit.After;

/** A test of the running app: the stand-in server with a data file, and the launcher with a position fix. */
abstract class AppCase {

    static final String NO_BOOKING = "src/test/resources/no-booking.json";
    static final String WITH_BOOKING = "stubs/server/data.json";

    AppHarness app;

    /**
     * Sets app before launching, so tearDown closes the server even when the launch throws.
     */
    HomePageFragment start(String dataFile) throws Exception {
        app = new AppHarness(dataFile);
        // The fix the tests assert against: 40.42, -3.699.
        return app.launch(40.4200, -3.6990);
    }

    @After
    public void tearDown() {
        if (app != null) { // null when the server could not start: its exception shows
            app.close();
        }
    }
}
