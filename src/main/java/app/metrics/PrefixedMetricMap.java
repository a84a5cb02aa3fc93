/*
 * Fills the renamed map for PrefixedMetricSet from the source set's metrics at construction time;
 * the metric objects are shared, not copied.
 */
package app.metrics;

import com.codahale.metrics.Metric;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.MetricSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class PrefixedMetricMap extends HashMap {
    final MetricSet sourceSet;
    final PrefixedMetricSet owner;
    final String prefix;
    final String subPrefix;

    PrefixedMetricMap(PrefixedMetricSet caller, MetricSet metricSet, String group, String metric) {
        this.owner = caller;
        this.sourceSet = metricSet;
        this.prefix = group;
        this.subPrefix = metric;

        Set<Map.Entry<String, Metric>> metrics = this.sourceSet.getMetrics().entrySet();

        // re-key every metric as prefix.subPrefix.originalName
        for (Map.Entry<String, Metric> entry : metrics) {
            // For group "jvm", metric "gc" and key "count" the new key is "jvm.gc.count";
            // MetricRegistry.name skips null or empty parts, so an empty metric gives "jvm.count".
            this.put(MetricRegistry.name(this.prefix, this.subPrefix, entry.getKey()), entry.getValue());
        }
    }
}
