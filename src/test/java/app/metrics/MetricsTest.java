/*
 * Checks the shared registry: a name is the class's full name plus the given name, the same name
 * returns the same meter, and another metric type under a taken name is refused.
 */
package app.metrics;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MetricsTest {

    @Test
    void sameNameSameMetricAndAnotherTypeThrows() {
        assertSame(Metrics.meter2(MetricsTest.class, "calls"), Metrics.meter2(MetricsTest.class, "calls"));
        assertTrue(Metrics.getRegistry().getMeters().containsKey("app.metrics.MetricsTest.calls"));
        assertThrows(IllegalArgumentException.class, () -> Metrics.timer2(MetricsTest.class, "calls"));
        assertThrows(IllegalArgumentException.class, () -> Metrics.counter2(MetricsTest.class, "calls"));
    }

    @Test
    void jvmGarbageCollectorMetricsAreRegistered() {
        // Expects a count per garbage collector, named jvm.gc.<collector>.count.
        assertTrue(Metrics.getRegistry().getNames().stream().anyMatch(name -> name.matches("jvm\\.gc\\..+\\.count")));
    }
}
