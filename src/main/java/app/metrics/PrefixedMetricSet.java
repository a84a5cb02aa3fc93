/*
 * Presents another MetricSet's metrics under group.metric.name keys, copied once into a read-only
 * map at construction, so later additions to the source stay invisible.
 */
package app.metrics;

import com.codahale.metrics.MetricSet;

import java.util.Collections;
import java.util.Map;

class PrefixedMetricSet implements MetricSet {
    private final Map metrics;

    PrefixedMetricSet(MetricSet metricSet, String group, String metric) {
        metrics = Collections.unmodifiableMap(new PrefixedMetricMap(this, metricSet, group, metric));
    }

    @Override
    public Map getMetrics() {
        return metrics;
    }
}
