/*
 * Holds one process-wide MetricRegistry and static helpers that look up or create meters, timers,
 * histograms and counters named after a class plus extra name parts. Loading the class starts an
 * Slf4jReporter that logs every registered metric every 45 seconds.
 */
package app.metrics;

import com.codahale.metrics.Counter;
import com.codahale.metrics.Histogram;
import com.codahale.metrics.Meter;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Slf4jReporter;
import com.codahale.metrics.Timer;
import com.codahale.metrics.jvm.GarbageCollectorMetricSet;

import java.util.concurrent.TimeUnit;

public class Metrics {
    private static final MetricRegistry REGISTRY = new MetricRegistry();

    static {
        // The JVM's garbage-collector metrics, as jvm.gc.*
        REGISTRY.registerAll(new PrefixedMetricSet(new GarbageCollectorMetricSet(), "jvm", "gc"));
        // Rates are logged per second and durations in milliseconds, on the reporter's own
        // scheduled thread.
        Slf4jReporter.forRegistry(REGISTRY)
                .convertRatesTo(TimeUnit.SECONDS)
                .convertDurationsTo(TimeUnit.MILLISECONDS)
                .build().start(3 * 15, TimeUnit.SECONDS);

    }

    public static MetricRegistry getRegistry() {
        return REGISTRY;
    }

    public static Meter meter2(Class class_, String... strings) {
        // MetricRegistry.name joins the class's full name and the parts with dots, so repeated
        // calls with the same arguments return the same Meter; reusing that name for another
        // metric type throws IllegalArgumentException.
        return getRegistry().meter(MetricRegistry.name(class_, strings));
    }

    public static Timer timer2(Class class_, String... strings) {
        return getRegistry().timer(MetricRegistry.name(class_, strings));
    }

    public static Histogram histogram2(Class class_, String... strings) {
        return getRegistry().histogram(MetricRegistry.name(class_, strings));
    }

    public static Counter counter2(Class class_, String... strings) {
        return getRegistry().counter(MetricRegistry.name(class_, strings));
    }

}
