/*
 * Tests the support package: a CircuitBreaker subclass whose health answer the test sets,
 * ResourceReader reading one resource three ways and failing on a missing one, and the lenient
 * enum lookups that fall back to NULL or na.
 */
package app.support;

import app.support.types.AdAction;
import app.support.types.AdSource;
import app.support.types.Browser;
import app.support.types.Channel;
import app.support.types.NetworkType;
import app.support.types.Os;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

class SupportTest {

    /**
     * The breaker calls isHealthy itself; healthyAnswer lets the test choose the reply.
     */
    static class Breaker extends CircuitBreaker {
        boolean healthyAnswer = true;

        @Override
        public boolean isHealthy(long rest) {
            return healthyAnswer;
        }
    }

    @Test
    void breakerAcquiresReleasesTripsAndRestores() {
        Breaker breaker = new Breaker();
        assertTrue(breaker.tryAcquire());
        // One acquire leaves 2 permits.
        assertEquals(2, breaker.getPermits());
        assertFalse(breaker.isOpen());

        // A trip makes the breaker unavailable, refuses acquire and drops permits to 1; a second
        // trip of the same length leaves them at 1.
        breaker.trip(60_000);
        assertFalse(breaker.isAvailable());
        assertFalse(breaker.tryAcquire());
        assertEquals(1, breaker.getPermits());
        breaker.trip(60_000);
        assertEquals(1, breaker.getPermits());

        // A trip of 0 pushes permits below -1000 and opens the breaker; a release while isHealthy
        // answers false then closes it again.
        breaker.trip(0);
        assertTrue(breaker.getPermits() < -1000);
        assertTrue(breaker.isOpen());
        breaker.healthyAnswer = false;
        breaker.release();
        assertFalse(breaker.isOpen());
    }

    @Test
    void readerGivesLinesTextAndBytes() {
        ResourceReader reader = new ResourceReader();
        String path = "/app/core/dict/apps.txt";
        assertEquals("tencent_brand", reader.readLines(path).get(0));
        // readText equals the lines joined by "\n", so it has no trailing newline; readBytes holds
        // that text at its start and may carry more after it.
        assertEquals(String.join("\n", reader.readLines(path)), reader.readText(path));
        assertTrue(new String(reader.readBytes(path), StandardCharsets.UTF_8).startsWith(reader.readText(path)));
        // A missing resource throws RuntimeException with the message "read <path> failed. ",
        // trailing space included.
        assertEquals("read missing.txt failed. ", assertThrows(RuntimeException.class, () -> reader.readLines("missing.txt")).getMessage());
        assertThrows(RuntimeException.class, () -> reader.readBytes("missing.txt"));
    }

    @Test
    void lenientLookupsFallBack() {
        // fromName matches case exactly and throws; fromNameSafe returns NULL, or na for AdSource,
        // for a name it lacks or for null.
        assertThrows(IllegalArgumentException.class, () -> NetworkType.fromName("WIFI"));
        assertEquals(NetworkType.NULL, NetworkType.fromNameSafe("WIFI"));
        assertEquals(NetworkType.wifi, NetworkType.fromNameSafe("wifi"));
        assertEquals(AdSource.na, AdSource.fromNameSafe("Google"));
        assertEquals(Browser.NULL, Browser.fromNameSafe(null));
        // An ordinal one past the end or below zero also falls back instead of throwing.
        assertEquals(AdSource.na, AdSource.fromOrdinal(AdSource.values().length));
        assertEquals(Os.NULL, Os.fromOrdinal(-1));
        assertEquals(Channel.WX_PUB, Channel.fromOrdinal(Channel.WX_PUB.ordinal()));
        assertEquals(AdAction.NULL, AdAction.fromNameSafe("click"));
    }
}
