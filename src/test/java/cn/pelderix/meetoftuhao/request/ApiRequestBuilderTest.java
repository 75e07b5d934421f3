/*
 * Checks that a metrics request built from the fractional query string "1.5" still gets the
 * configured metrics path as its URL.
 */
package cn.pelderix.meetoftuhao.request;

import static org.junit.Assert.assertEquals;

import cn.pelderix.meetoftuhao.api.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests as the app builds them before sending. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestBuilderTest {

    @Test
    public void metricsRequestWithAFractionalQueryIsStillBuilt() {
        // The expected value is the configured path itself, so neither the query nor the two
        // numbers may change the URL.
        assertEquals(AppConstants.instance.metricsPath, ApiRequestBuilder.buildMetricsRequest("1.5", 3, 7).getUrl());
    }
}
