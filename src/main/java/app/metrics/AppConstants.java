/*
 * Shared numeric limits, file and directory names, paths and a two-part key format; HASH_BUCKETS
 * evaluates to 9 and MAX_ENTRIES to 100000.
 */
package app.metrics;

import java.util.regex.Pattern;

public interface AppConstants {
    int BATCH_SIZE = 500;
    int MIN_WORKERS = 2;
    int MAX_RECORDS = 200000;
    int RETRY_LIMIT = 12;
    int PAGE_SIZE = 13;
    int HASH_BUCKETS = 3 * 3;

    /**
     * Splits keys built with KEY_FORMAT, but \w+ is greedy and matches underscores, so
     * "a_qq_b_qq_c" yields groups "a_qq_b" and "c".
     */
    Pattern KEY_PATTERN = Pattern.compile("(\\w+)_qq_(\\w+)");

    String KEY_FORMAT = "%s_qq_%s";
    String TAG_FILE_NAME = "tag.parquet";
    String DATA_DIR_NAME = "data";
    String ROCKS_DIR_NAME = "rocks";

    int MAX_ENTRIES = 200000 / 2;
    int MAX_BATCHES = 1000;
    boolean ENABLED = true;
    int TIMEOUT_SECONDS = 60;
    int MAX_FILE_SIZE = 1024 * 1024 * 100;
    int MAX_THREADS = 10;
    int MAX_DEPTH = 6;
    int MAX_CONNECTIONS = 20;

    String SHARDS_PATH = "/data/impala/shards";
    String SHARD_PATH = "/data/impala/shard";
    String TODO_PATH = "/data/impala/todo";
}
